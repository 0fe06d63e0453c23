/*
 * One charge option holding counts and integer prices per platform. isSelected is a local flag
 * that defaults to false.
 */
package com.alrovio.android.valvavan.entity;

public class ChargeEntity {

    public String id;
    public String sort;
    public int rcount;
    public int price;
    public int price_type;
    public int price_ios;
    public int is_del;
    public int price_android;

    //是否是选中的充值方案
    public boolean isSelected;
}
