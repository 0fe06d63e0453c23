/*
 * Holds a search key as LiveData that starts as an empty string; setKey uses postValue, so it may
 * be called from a background thread.
 */
package com.alrovio.android.valvavan.activity.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class  SearchViewModel : ViewModel() {
    val seatList = MutableLiveData<String>("")

    fun setKey(key: String){
        seatList.postValue(key)
    }

}
