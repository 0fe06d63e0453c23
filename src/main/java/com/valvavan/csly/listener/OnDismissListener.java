/*
 * Dismiss callback receiving an untyped Object that the implementer must cast.
 */
package com.valvavan.csly.listener;

public interface OnDismissListener {
    /**
     * 消失时回调
     */
    void onDismiss(Object obj);
}
