/*
 * Receives the chosen time as a Date, together with a View.
 */
package com.valvavan.csly.listener;

import android.view.View;

import java.util.Date;

/**
 * 时间选择监听接口
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
