/*
 * Serves a fixed set of three sample collection notifications. getData appends the three prebuilt
 * TestEntity values to the shared list and then publishes that same list object through dataArray,
 * so observers of dataArray receive it.
 */
package com.valvavan.timsdk.notification.collection.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.valvavan.timsdk.base.BaseViewModel
import com.valvavan.timsdk.entity.TestEntity

class CollectionNotificationViewModel : BaseViewModel() {
    private val _errorMsg   = MutableLiveData<String>()
    val errorMsg: LiveData<String> = _errorMsg

    val dataArray = MutableLiveData<List<TestEntity>>()
    /**
     * Backing list that getData appends to. It lives as long as the view model and is never reset
     * between calls.
     */
    val list = ArrayList<TestEntity>()
    var testEntity = TestEntity("id","https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1442342147,4215676959&fm=26&gp=0.jpg","Cooper","收藏了你的帖子","brand","time")
    var testEntity2 = TestEntity("ids","https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1194131577,2954769920&fm=26&gp=0.jpg","Justin","收藏了你的攻略","brand","time")
    var testEntity3 = TestEntity("id3","https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1553333127,808057401&fm=26&gp=0.jpg","小妮子","收藏了你的帖子","brand","time")

    fun getData(){
        list.add(testEntity)
        list.add(testEntity2)
        list.add(testEntity3)
        // Each call adds the three entries again, so a second call publishes six items. Assigning
        // value directly requires the main thread.
        dataArray.value = list
    }
}
