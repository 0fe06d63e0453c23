/*
 * No-argument callback fired on a time change; it carries no value.
 */
package com.valvavan.csly.listener;

/**
 * 时间选择回调接口
 */
public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
