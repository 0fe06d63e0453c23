/*
 * Receives three int option indices each time the wheels change.
 */
package com.valvavan.csly.listener;

/**
 * 滚轮滑动监听接口（滑动回调）
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int option2, int options3);
}
