/*
 * Public-field holder for one bank card record. The trailing is_selected flag defaults to false
 * and holds selection state kept alongside the record fields.
 */
package com.alrovio.android.valvavan.entity;

public class BankCardEntity {

    public String id;
    public String user_id;
    public String card_no;
    public String card_type;
    public String card_name;
    public String phone;
    public String add_date;
    public int is_del;
    public String bank_id;
    public String bg_color;
    public String bg_img;
    public String ico;
    public String bank_code;
    public String bank_name;

    //自定义
    public boolean is_selected;
}
