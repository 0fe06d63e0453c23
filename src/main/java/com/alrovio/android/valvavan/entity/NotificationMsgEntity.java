/*
 * Holds an id, the message text, a bll_date string and a subtitle, with no behavior.
 */
package com.alrovio.android.valvavan.entity;

/**
 * @description :系统消息通知
 */
public class NotificationMsgEntity {

    public String id;
    public String msg;
    public String bll_date;
    public String sub_title;
}
