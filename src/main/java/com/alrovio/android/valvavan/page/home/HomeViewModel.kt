/*
 * Holds a fixed greeting string in a private MutableLiveData and exposes it read-only as text.
 */
package com.alrovio.android.valvavan.page.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = _text
}
