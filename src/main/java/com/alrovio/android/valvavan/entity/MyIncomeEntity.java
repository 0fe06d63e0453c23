/*
 * Income entry linking a gift and its picture to a bll_id, with a date string, an int ycount and
 * an int is_del flag.
 */
package com.alrovio.android.valvavan.entity;

public class MyIncomeEntity {

    public String id;
    public String user_id;
    public String gift_id;
    public String gift_pic;
    public String bll_id;
    public String rdate;
    public int ycount;
    public int is_del;
    public String title;
}
