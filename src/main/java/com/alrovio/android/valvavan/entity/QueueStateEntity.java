/*
 * Queue entry record with user identity, level, vip and card statuses and their pictures, an int
 * price, rank_no stored as a string, and queue_type.
 */
package com.alrovio.android.valvavan.entity;

public class QueueStateEntity {

    public String id;
    public String service_name;
    public int vip_status;
    public int card_status;
    public int user_level;
    public int price;
    /**
     * is_my_customer is an int flag that stays zero when it is never set.
     */
    public int is_my_customer;
    public String nickname;
    public String user_id;
    public int queue_type;
    public String phone;
    public String rank_no;
    public String user_level_pic;
    public String vip_status_pic;
    public String card_status_pic;
}
