/*
 * Publishes a fixed list of three follow notifications to observers. getData appends the three
 * hardcoded entries to the shared list and sets that list as the value of dataArray. errorMsg is a
 * read-only view of a private value that nothing in this class sets.
 */
package com.valvavan.timsdk.notification.follow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.valvavan.timsdk.base.BaseViewModel
import com.valvavan.timsdk.entity.TestEntity

class FollowNotificationViewModel : BaseViewModel(){

    val dataArray = MutableLiveData<List<TestEntity>>()

    val list = arrayListOf<TestEntity>()

    private val _errorMsg = MutableLiveData<String>()
    val errorMsg  = _errorMsg as LiveData<String>

    var testEntity = TestEntity("id",
        "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1194131577,2954769920&fm=26&gp=0.jpg"
        ,"Cooper","帅哥，我刚刚关注了你哈","brand","time")
    var testEntity2 = TestEntity("ids",
        "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1194131577,2954769920&fm=26&gp=0.jpg"
        ,"Justin","帅哥，我刚刚关注了你哈","brand","time")
    var testEntity3 = TestEntity("id3",
        "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1553333127,808057401&fm=26&gp=0.jpg"
        ,"TONY","帅哥，我刚刚关注了你哈，记得来玩儿","brand","time")

    /**
     * Each call appends the same three entries again, so a second call publishes six items; the
     * value set is the same list instance every time.
     */
    fun getData(){
        list.add(testEntity)
        list.add(testEntity2)
        list.add(testEntity3)
        dataArray.value = list
    }


}
