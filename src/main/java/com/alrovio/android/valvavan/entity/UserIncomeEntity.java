/*
 * Balance record with int ymoney, rcount and ycount, plus double conversion rates and a double
 * amount.
 */
package com.alrovio.android.valvavan.entity;

public class UserIncomeEntity {

    public String id;
    public int ymoney;
    public int rcount;
    public int ycount;
    public double ycount_to_rcount_rate;
    public double amount;
    public double ycount_to_rmb_rate;
}
