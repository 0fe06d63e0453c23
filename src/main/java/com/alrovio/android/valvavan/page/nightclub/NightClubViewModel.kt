/*
 * Exposes one read-only LiveData text that starts with a fixed value and is never changed here.
 */
package com.alrovio.android.valvavan.page.nightclub

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NightClubViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "成都"
    }
    val text: LiveData<String> = _text
}
