/*
 * Carries the outcome of one payment as a plain bean: the sender sets the type and result code
 * before posting, and subscribers read them back.
 */
package com.alrovio.android.valvavan.pay;

/**
 * EventBus result of a payment: type is a PayMethod name, resultCode a PayMethod.PAY_* code.
 */
public class PayEvent {
    private String type;
    private int resultCode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
