/*
 * Screen that lists official notifications one page at a time. onCreate builds the title bar,
 * adapter and pull-to-refresh list, then requests the first page and marks the notifications as
 * read. The page number mPage is shared by refresh, load-more and the request callback. A response
 * for page 1 replaces the adapter's rows, and any later page is appended.
 */
package com.valvavan.timsdk.notification.official.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.entity.NotifyEntity
import com.valvavan.timsdk.IMBaseActivity
import com.valvavan.timsdk.R
import com.valvavan.timsdk.listener.OnItemClickListener
import com.valvavan.timsdk.notification.official.adapter.OfficialNotificationAdapter

import org.greenrobot.eventbus.EventBus

class OfficialNotificationActivityIM : IMBaseActivity() {
    private lateinit var title: com.valvavan.timsdk.widget.CommonActionBar
    private lateinit var officialNotificationAdapter: OfficialNotificationAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_official_notification)
        // initTitle must run before loadData because it assigns the lateinit adapter that the load
        // callback writes to.
        initTitle()
        loadData()
        clearUnRead()
    }

    private var mPage = 1

    /**
     * Asks the server to mark this notification category as read. The callback ignores its
     * arguments, so NotifyRefresh is posted on EventBus whatever the outcome.
     */
    private fun clearUnRead() {
        val token = com.valvavan.timsdk.login.UserInfo.getInstance().token
        com.valvavan.csly.net.NotifyModel.setNotifyRead(
            token,
            110
        ) { _, _, _ -> EventBus.getDefault().post(com.valvavan.csly.event.NotifyRefresh()) }
    }

    private fun initTitle() {
        title = findViewById(R.id.title_bar)
        // The back button ignores taps that come too soon after the previous one.
        title.onBack {
            it.setOnClickListener {
                //快速点击屏蔽
                if (com.valvavan.csly.utils.BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                } else {
                    onBackPressed()
                }
            }
        }
        title.onTitle("官方通知") {}
        title.hideIcon()
        officialNotificationAdapter = OfficialNotificationAdapter(this)
        // A tapped row's item is cast to NotifyEntity and handed to ClickUtils.clickNotify.
        officialNotificationAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, dataAny: Any?) {
                com.valvavan.timsdk.utils.ClickUtils.clickNotify(dataAny as NotifyEntity)
            }
        })
        val mFriendListView = findViewById<XRecyclerView>(R.id.card_favorite_recyclerview)
        mFriendListView.adapter = officialNotificationAdapter
        mFriendListView.layoutManager =
            LinearLayoutManager(mFriendListView.context, LinearLayoutManager.VERTICAL, false)

        //刷新监听
        mFriendListView.setLoadingListener(object : XRecyclerView.LoadingListener {
            // Pull-to-refresh restarts at page 1, so the response replaces the list instead of
            // adding to it.
            override fun onRefresh() {
                mPage = 1
                loadData()
            }

            override fun onLoadMore() {
                // The page is raised before the request and lowered again if it fails, so the
                // next load-more asks for the same page again.
                mPage++
                loadData()
            }

        })
    }


    /**
     * Requests page mPage. The callback receives the response object o, a status i and a message
     * s.
     */
    private fun loadData() {
        val token = com.valvavan.timsdk.login.UserInfo.getInstance().token
        com.valvavan.csly.net.NotifyModel.getMyNotifyDetail(token, 110, mPage)
        { o, i, s ->
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).refreshComplete()
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).loadMoreComplete()
            // On failure the page steps back, but never below 1, and the message s is shown. For
            // example, if page 3 fails, mPage drops back to 2.
            if (!com.valvavan.csly.net.BaseResponse.isSuccessful(i)) {
                if (mPage > 1) mPage--
                com.tencent.uikit.utils.ToastUtil.toastShortMessage(s)
            } else {
                val resp = o as BaseDataListResp<NotifyEntity>?
                val list = resp?.data?.list
                // On page 1, clear replaces the rows, and a null list empties them. On any later
                // page, setData appends, and a null list changes nothing.
                if (mPage == 1) {
                    officialNotificationAdapter.clear(list)
                } else {
                    officialNotificationAdapter.setData(list)
                }
            }
        }
    }

    companion object {
        const val TAG = "PersonalCenterAty"
        private const val EXTRA_DATA = "extra_user_id"
        /**
         * Starts this screen, passing userID as an extra under EXTRA_DATA.
         */
        fun toOpenPage(context: Context, userID: String?) {
            val intent = Intent(context, OfficialNotificationActivityIM::class.java)
            intent.putExtra(EXTRA_DATA, userID)
            context.startActivity(intent)
        }
    }
}
