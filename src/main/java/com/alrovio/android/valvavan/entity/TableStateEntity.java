/*
 * Desktop state record with user identity, statuses and their pictures, a price and a service
 * name. is_top is an int flag that defaults to zero.
 */
package com.alrovio.android.valvavan.entity;

public class TableStateEntity {

    public String id;
    public int vip_status;
    public int card_status;
    public int user_level;
    public int is_my_customer;
    public String nickname;
    public String user_id;
    public String phone;
    public int price;
    public String user_level_pic;
    public String vip_status_pic;
    public String card_status_pic;
    public String service_name;

    public int is_top;
}
