/*
 * Holds sample notification items in LiveData for a list screen. getData appends three fixed
 * TestEntity values to list and publishes that same list through dataArray. errorMsg gives outside
 * code read-only access to the private _errorMsg, so only this class can set it.
 */
package com.valvavan.timsdk.notification.official.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valvavan.timsdk.base.BaseViewModel
import com.valvavan.timsdk.entity.TestEntity

class OfficialNotificationViewModel : BaseViewModel(){
    val dataArray = MutableLiveData<MutableList<TestEntity>>()
    val list = arrayListOf<TestEntity>()

    /**
     * 定义消息数据
     * _errorMsg私有的，用于内部数据修改
     */
    private val _errorMsg = MutableLiveData<String>()
    /**
     * errorMsg公共的，用于外部数据获取
     */
    val errorMsg:LiveData<String>
        get() = _errorMsg

    var testEntity = TestEntity(
        "id","https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1194131577,2954769920&fm=26&gp=0.jpg", "草莓音乐节", "好家伙，今年在成都要举办4场音乐节大家要积极参与极参与极参与",
        "brand","time")

    var testEntity2 = TestEntity(
        "ids","https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1194131577,2954769920&fm=26&gp=0.jpg", "电音国度节", "好家伙，今年在成都要举办4场音乐节大家要积极参与极参与极参与",
        "brand","time")

    var testEntity3 = TestEntity(
        "id3","https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1553333127,808057401&fm=26&gp=0.jpg", "电音国度节_", "好家伙，今年在成都要举办4场音乐节大家要积极参与极参与极参与",
        "brand","time")
    /**
     * 获取数据
     */
    fun getData() {
        list.add(testEntity)
        list.add(testEntity2)
        list.add(testEntity3)
        // Assigning value must happen on the main thread, and observers receive the list field
        // itself rather than a copy.
        dataArray.value = list
    }
}
