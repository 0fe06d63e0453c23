/*
 * Holds the page addresses opened in the in-app X5 browser. Each address is one base host followed
 * by a page path.
 */
package com.alrovio.android.valvavan.x5;

/**
 * X5 浏览器页面使用的跳转地址
 */
public final class ConstantJumpUrl {

    /**
     * Read only while the class initializes, when the final constants below are built from it;
     * reassigning it later would not change them.
     */
    private static String BASE_HOST = "https://files.example/doc";

    /**
     * 用户协议
     */
    public static final String AGREEMENT_URL = BASE_HOST + "/4.html";

    /**
     * 隐私协议
     */
    public static final String PRIVACY_URL = BASE_HOST + "/3.html";

    /**
     * 银行服务
     */
    public static final String BANK_SERVICE_URL = BASE_HOST + "/4.html";

    /**
     * 实名认证
     */
    public static final String AUTH_REALNAME_URL = BASE_HOST + "/5.html";

    /**
     * 充值协议
     */
    public static final String RECHARGE_URL = BASE_HOST + "/3.html";

    /**
     * 关于RAVELAND
     */
    public static final String ABOUT_URL = BASE_HOST + "/4.html";

    /**
     * 组局协议
     */
    public static final String GROUP_URL = BASE_HOST + "/6.html";

}
