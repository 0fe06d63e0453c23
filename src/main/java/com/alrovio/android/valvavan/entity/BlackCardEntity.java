/*
 * Public-field record tying a card to a store and a user, with an int status, a review date, a
 * reviewer name, a memo and a picture.
 */
package com.alrovio.android.valvavan.entity;

public class BlackCardEntity {

    public String id;
    public String store_id;
    public String store_name;
    public int card_status;
    public String confirm_date;
    public String confirm_name;
    public String confirm_memo;
    public String card_pic;
    public String user_id;
}
