/*
 * Summary record holding the last message and its time, an int unread count, and a nickname,
 * avatar and sex.
 */
package com.alrovio.android.valvavan.entity;

public class CenterMsgEntity {

    public String id;
    public String last_msg;
    public String last_time;
    public int unread_count;
    public String nickname;
    public String avatar;
    public int sex;
}
