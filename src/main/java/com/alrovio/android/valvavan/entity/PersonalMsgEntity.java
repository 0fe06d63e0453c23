/*
 * Message summary with a name, a time string, an int msg_num, the last message and a user icon.
 */
package com.alrovio.android.valvavan.entity;

/**
 * @description : 私信实体类
 */
public class PersonalMsgEntity {

    public String name;
    public String time;
    public int msg_num;
    public String last_msg;
    public String user_icon;
}
