/*
 * Exposes a fixed string as read-only LiveData, while the mutable source stays private to this
 * ViewModel.
 */
package com.alrovio.android.valvavan.page.circle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CircleFragViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is CircleFrag Fragment"
    }
    val text: LiveData<String> = _text
}
