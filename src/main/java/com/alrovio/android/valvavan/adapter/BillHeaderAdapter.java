/*
 * Month header model for the bill sections, holding display strings for month, expenses and
 * income; QMUI's diff methods match headers across updates.
 */
package com.alrovio.android.valvavan.adapter;

import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.Serializable;

public class BillHeaderAdapter implements QMUISection.Model<BillHeaderAdapter>, Serializable {

    private String tvMonth;
    private String tvPay;
    private String tvInCome;

    public String getTvMonth() {
        return tvMonth;
    }

    public void setTvMonth(String tvMonth) {
        this.tvMonth = tvMonth;
    }

    public String getTvInCome() {
        return tvInCome;
    }

    public void setTvInCome(String tvInCome) {
        this.tvInCome = tvInCome;
    }


    public String getTvPay() {
        return tvPay;
    }

    public void setTvPay(String tvPay) {
        this.tvPay = tvPay;
    }

    public BillHeaderAdapter(String tvMonth, String tvInCome, String tvPay) {
        this.tvMonth = tvMonth;
        this.tvInCome = tvInCome;
        this.tvPay = tvPay;
    }

    @Override
    public BillHeaderAdapter cloneForDiff() {
        // The arguments go in constructor order (month, income, pay), not in field declaration
        // order.
        return new BillHeaderAdapter(tvMonth,tvInCome,tvPay);
    }

    @Override
    public boolean isSameItem(BillHeaderAdapter other) {
        // Headers match by month text alone, so tvMonth must not be null.
        return tvMonth.equals(other.tvMonth);
    }

    @Override
    public boolean isSameContent(BillHeaderAdapter other) {
        // Always reports equal content, so only isSameItem tells headers apart.
        return true;
    }
}
