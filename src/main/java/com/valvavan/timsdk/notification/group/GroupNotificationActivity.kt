/*
 * Shows a paged list of group notifications and marks them read when the screen opens. onCreate
 * builds the title bar and list, fetches page 1 and sends the mark-read request. A pull-to-refresh
 * resets mPage to 1, and the result goes to the adapter's clear; a load-more increments mPage, and
 * the result goes to setData. The response callback reads mPage when it runs to choose between
 * those two. Item clicks are cast to NotifyEntity and handed to ClickUtils.clickNotify.
 */
package com.valvavan.timsdk.notification.group

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.event.NotifyRefresh
import com.valvavan.csly.entity.NotifyEntity
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseResponse
import com.valvavan.csly.net.NotifyModel
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.timsdk.BaseActivity
import com.valvavan.timsdk.R
import com.valvavan.timsdk.listener.OnItemClickListener
import com.valvavan.timsdk.login.UserInfo
import com.valvavan.timsdk.utils.ClickUtils
import com.valvavan.timsdk.widget.CommonActionBar
import com.tencent.uikit.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

/**
 * 组局通知列表页
 */
public class GroupNotificationActivity : BaseActivity() {

    /**
     * 1-based page index sent with every fetch; the value 1 is what makes a response go to clear
     * instead of setData.
     */
    private var mPage: Int = 1
    private lateinit var title: CommonActionBar
    private lateinit var officialNotificationAdapter: GroupNotificationAdapter


    companion object {
        const val TAG = "PersonalCenterAty"
        /**
         * Key for the user ID extra that toOpenPage writes; nothing shown here reads it back.
         */
        private const val EXTRA_DATA = "extra_user_id"

        fun toOpenPage(context: Context, userID: String?) {
            context.startActivity(
                Intent(
                    context,
                    GroupNotificationActivity::class.java
                ).putExtra(EXTRA_DATA, userID)
            )
        }
    }

    /**
     * initTitle must run before loadData, because loadData's callback uses
     * officialNotificationAdapter, a lateinit that only initTitle assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_official_notification)
        initTitle()
        loadData()
        clearUnRead()
    }

    //清除未读
    private fun clearUnRead() {
        // Uses the same 150 that loadData sends; the callback ignores the result and posts
        // NotifyRefresh whether or not the call succeeded.
        NotifyModel.setNotifyRead(
            UserInfo.getInstance().token,
            150
        ) { baseResp, resp_code, resp_msg ->
            EventBus.getDefault().post(NotifyRefresh())//通知刷新消息列表页
        }
    }

    private fun initTitle() {
        title = findViewById(R.id.title_bar)
        title.onBack {
            it.setOnClickListener {
                // While isFastClick() returns true, the tap is dropped and the screen stays open.
                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                onBackPressed()
            }
        }
        title.onTitle("组局通知") {

        }
        title.hideIcon()
        officialNotificationAdapter = GroupNotificationAdapter(this)
        officialNotificationAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(pos: Int, dataAny: Any?) {
                // The cast also smart-casts dataAny; it throws if the adapter passes null or any
                // other type.
                dataAny as NotifyEntity
                ClickUtils.clickNotify(dataAny)////判断对应的点击状态
            }
        })
        val recyclerView: XRecyclerView = findViewById(R.id.card_favorite_recyclerview)
        recyclerView.adapter = officialNotificationAdapter
        val layoutManage = LinearLayoutManager(recyclerView.context)
        layoutManage.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManage
        recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                mPage = 1
                loadData()
            }

            override fun onLoadMore() {
                mPage += 1
                loadData()
            }
        })
    }

    private fun loadData() {
        NotifyModel.getMyNotifyDetail(
            UserInfo.getInstance().token,
            150,
            mPage
        ) { baseResp, resp_code, resp_msg ->
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).refreshComplete()
            // Both refreshComplete and loadMoreComplete run on every response, success or failure,
            // because the callback does not know which gesture started the load.
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).loadMoreComplete()
            if (BaseResponse.isSuccessful(resp_code)) {
                // Unchecked cast of the response body; a null body or a missing list leaves
                // arrayList null, and the null is still passed to the adapter.
                baseResp as BaseDataListResp<NotifyEntity>?
                val arrayList = baseResp?.data?.list
                // Example: after two load-mores mPage is 3, so the page goes to setData; a refresh
                // sets mPage back to 1, and the next result goes to clear.
                if (mPage == 1) {
                    officialNotificationAdapter.clear(arrayList)
                } else {
                    officialNotificationAdapter.setData(arrayList)
                }
            } else {
                // On failure a toast is shown and a load-more page is stepped back so it is retried.
                ToastUtil.toastShortMessage(resp_msg)
                // Keeps mPage at least 1, so a failed refresh leaves it at 1.
                if (mPage > 1) {
                    mPage -= 1
                }
            }
        }
    }
}
