/*
 * Two callbacks: a refresh request, and a confirmation passing address and code.
 */
package com.valvavan.csly.listener;

public interface LocationListener {
    void onRefresh();

    void onClickOk(String address,String code);
}
