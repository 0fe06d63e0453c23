/*
 * Lists eleven login-related modes, and SwitchLoginEvent carries one of them as its mode.
 */
package com.valvavan.csly.event

enum class LoginModel {
    CODE_LOGIN,
    PWD_LOGIN,
    PHONE_NUM_LOGIN,
    CLOSE_LOGIN,
    WECHAT_LOGIN,
    WEIBO_LOGIN,
    FORGOT_PWD,
    RESET_PWD,
    SET_PWD,
    ADD_INFO,
    ADD_TAG
}
