/*
 * Supplies the message screen with a fixed set of sample entries through LiveData. Six TestEntity
 * values are built when the view model is constructed. getData appends them in five reordered
 * rounds to a shared list and publishes that list, which the fragment observes. Error text is kept
 * in a private mutable LiveData and exposed read-only.
 */
package com.valvavan.timsdk.index.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valvavan.timsdk.entity.TestEntity

class MessageViewModel : ViewModel() {

    /**
     * Holds the same list instance as list, not a copy, so later appends reach earlier receivers
     * without a new notification.
     */
    val dataArray = MutableLiveData<MutableList<TestEntity>>();
    /**
     * Never cleared, so each getData call adds thirty more entries and a second call leaves sixty.
     */
    val list = arrayListOf<TestEntity>();
    private val _errorMsg = MutableLiveData<String>();
    /**
     * Every entry passes the literal strings "brand" and "time" as its last two arguments.
     */
    var testEntity = TestEntity(
        "id",
        "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=3603927680,1115263328&fm=26&gp=0.jpg",
        "一路向北", "听说你开车很6嘛 今晚秋名山约一个 不见不散，风里雨里车里等你", "brand", "time"
    );
    var testEntity2 = TestEntity(
        "ids",
        "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2782811848,1901978413&fm=26&gp=0.jpg",
        "草莓音乐节", "老刘：@冰冰 我也准备去成都参加今晚的夜场演出", "brand", "time"
    );
    var testEntity3 = TestEntity(
        "id3",
        "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=2944018931,1324016057&fm=26&gp=0.jpg",
        "备胎3号倩倩", "老李：真是可惜了，今晚过来我看看时间，来得及的话就过来", "brand", "time"
    );
    var testEntity4 = TestEntity(
        "id4",
        "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1553333127,808057401&fm=26&gp=0.jpg",
        "小妮子", "我：今晚走一个？", "brand", "time"
    );
    var testEntity5 = TestEntity(
        "id5",
        "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1417922401,3774661659&fm=26&gp=0.jpg",
        "左手烟草香", "感觉很棒，再来", "brand", "time"
    );
    var testEntity6 = TestEntity(
        "id5",
        "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3336763205,2072370061&fm=26&gp=0.jpg",
        "SPACE走起", "我：今晚走一个？", "brand", "time"
    );

    /**
     * Adds five rounds of six, thirty additions in all, with each entity appearing five times.
     * testEntity leads every round, and only the order of the other five changes between rounds.
     */
    fun getData() {
        list.add(testEntity);
        list.add(testEntity2);
        list.add(testEntity3);
        list.add(testEntity4);
        list.add(testEntity5);
        list.add(testEntity6);

        list.add(testEntity);
        list.add(testEntity2);
        list.add(testEntity4);
        list.add(testEntity3);
        list.add(testEntity5);
        list.add(testEntity6);

        list.add(testEntity);
        list.add(testEntity2);
        list.add(testEntity4);
        list.add(testEntity5);
        list.add(testEntity3);
        list.add(testEntity6);

        list.add(testEntity);
        list.add(testEntity3);
        list.add(testEntity2);
        list.add(testEntity5);
        list.add(testEntity6);
        list.add(testEntity4);

        list.add(testEntity);
        list.add(testEntity3);
        list.add(testEntity4);
        list.add(testEntity2);
        list.add(testEntity6);
        list.add(testEntity5);

        // setValue must run on the main thread, which holds here because the fragment calls
        // getData from onActivityCreated.
        dataArray.setValue(list);
    }

    /**
     * Read-only view of _errorMsg, so observers cannot publish errors themselves.
     */
    val errorMsg: LiveData<String>
        get() = _errorMsg
}
