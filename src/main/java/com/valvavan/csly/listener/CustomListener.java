/*
 * Single-method callback that receives a View for custom layout setup.
 */
package com.valvavan.csly.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
