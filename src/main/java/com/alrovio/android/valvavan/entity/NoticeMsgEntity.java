/*
 * Notice record with a type code and name, a title, a subtitle, a cover and a date, plus store_id
 * and festival_id strings.
 */
package com.alrovio.android.valvavan.entity;

/**
 * @description : 公告消息实体类
 */
public class NoticeMsgEntity {

    public String id;
    public int msg_type;
    public String msg_type_name;
    public String msg_title;
    public String msg_subtitle;
    public String msg_cover;
    public String msg_date;
    public String store_id;
    public String festival_id;
}
