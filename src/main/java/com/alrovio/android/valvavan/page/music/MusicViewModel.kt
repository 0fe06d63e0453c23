/*
 * Holds a fixed placeholder string in a private mutable LiveData and exposes it read-only to
 * observers.
 */
package com.alrovio.android.valvavan.page.music

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MusicViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is Music Fragment"
    }
    val text: LiveData<String> = _text
}
