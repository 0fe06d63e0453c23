/*
 * Order row with an int bll_status, a subtitle and a date, plus a user's nickname, phone, level,
 * and vip and card statuses, where each status has its own picture string.
 */
package com.alrovio.android.valvavan.entity;

public class SellOrderInfoEntity {

    public String id;
    public int bll_status;
    public String sub_title;
    public String bll_date;
    public String user_id;
    public String nickname;
    public int vip_status;
    public int card_status;
    public int user_level;
    public String phone;
    public String user_level_pic;
    public String vip_status_pic;
    public String card_status_pic;
}
