/*
 * Mutable holder for WeChat prepay data; PayHelper.startWXPay copies appID, noncestr, package,
 * partnerid, prepayid, timestamp and sign one-to-one into a PayReq before sending it.
 */
package com.alrovio.android.valvavan.pay;

/**
 * 类描述：微信支付预支付信息
 */

public class WXPrepayParams {
    /**
     * Also passed to registerApp before the request is sent, so it must be set before startWXPay.
     */
    private String mAppID;
    private String mNoncestr;
    /**
     * Becomes the request's packageValue field.
     */
    private String mPackage;
    private String mPartnerid;
    private String mPrepayid;
    private String mTimestamp;
    /**
     * Sent as-is as the request signature; this class neither computes nor checks it.
     */
    private String mSign;
    /**
     * Neither time field is copied into the PayReq by startWXPay.
     */
    private String mTimeExpire;//订单失效时间（yyyyMMddHHmmss）
    private String mTimeStart;//订单生成时间（yyyyMMddHHmmss）

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String appID) {
        mAppID = appID;
    }

    public String getNoncestr() {
        return mNoncestr;
    }

    public void setNoncestr(String noncestr) {
        mNoncestr = noncestr;
    }

    public String getPackage() {
        return mPackage;
    }

    public void setPackage(String aPackage) {
        mPackage = aPackage;
    }

    public String getPartnerid() {
        return mPartnerid;
    }

    public void setPartnerid(String partnerid) {
        mPartnerid = partnerid;
    }

    public String getPrepayid() {
        return mPrepayid;
    }

    public void setPrepayid(String prepayid) {
        mPrepayid = prepayid;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        mTimestamp = timestamp;
    }

    public String getSign() {
        return mSign;
    }

    public void setSign(String sign) {
        mSign = sign;
    }

    public String getTimeExpire() {
        return mTimeExpire;
    }

    public void setTimeExpire(String timeExpire) {
        mTimeExpire = timeExpire;
    }

    public String getTimeStart() {
        return mTimeStart;
    }

    public void setTimeStart(String timeStart) {
        mTimeStart = timeStart;
    }
}
