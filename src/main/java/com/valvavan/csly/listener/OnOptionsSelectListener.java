/*
 * Receives three selected option indices together with a View argument.
 */
package com.valvavan.csly.listener;

import android.view.View;

/**
 * 滚轮选中监听接口
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int option2, int options3, View v);
}
