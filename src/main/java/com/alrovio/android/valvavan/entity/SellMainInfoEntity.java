/*
 * Summary record with int counts for bidding, orders, users, queue, bll and messages, plus avatar,
 * number, name and telephone strings.
 */
package com.alrovio.android.valvavan.entity;

public class SellMainInfoEntity {

    public int bidding_count;
    public String id;
    public String store_name;
    public int order_count;
    public int user_count;
    public int queue_count;
    public int bll_count;
    public int msg_count;
    public String avatar;
    public String user_no;
    public String user_name;
    public String telephone;
}
