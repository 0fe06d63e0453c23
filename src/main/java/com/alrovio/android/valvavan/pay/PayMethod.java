/*
 * Payment method names used as PayEvent types, plus the result codes PayHelper reports: 0 success,
 * -1 failure, -2 cancel.
 */
package com.alrovio.android.valvavan.pay;

/**
 * 类名称：支付方式
 */

public final class PayMethod {
    //支付宝
    public static final String ALIPAY = "ALIPAY";
    //微信
    public static final String WEXIN_PAY = "WXPAY";
    //银联
    public static final String UNION_PAY = "UNIONPAY";

    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAIL =-1;
    public static final int PAY_CANCEL = -2;


    private PayMethod(){

    }
}
