/*
 * Receives the time currently scrolled to, as a java.util.Date.
 */
package com.valvavan.csly.listener;

import java.util.Date;

/**
 * 时间选择滑动监听接口（滑动回调）
 */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
