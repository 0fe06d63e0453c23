/*
 * Shows the follow-notification list for the signed-in user, paging it through NotifyModel with
 * notification type 120. onCreate builds the title bar, adapter and XRecyclerView first. It then
 * requests the page held in mPage and marks the same type as read. Pull-to-refresh resets mPage to
 * 1 and load-more advances it; both go through loadData, whose callback fills the adapter. Tapping
 * a row posts a UserInfoEvent for the notification's sender.
 */
package com.valvavan.timsdk.notification.follow.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.event.NotifyRefresh
import com.valvavan.csly.entity.NotifyEntity
import com.valvavan.csly.event.UserInfoEvent
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseResponse
import com.valvavan.csly.net.NotifyModel
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.timsdk.BaseActivity
import com.valvavan.timsdk.R
import com.valvavan.timsdk.listener.OnItemClickListener
import com.valvavan.timsdk.login.UserInfo
import com.valvavan.timsdk.notification.collection.viewmodel.CollectionNotificationViewModel
import com.valvavan.timsdk.notification.follow.adapter.FollowNotificationAdapter
import com.valvavan.timsdk.widget.CommonActionBar
import com.tencent.uikit.utils.ToastUtil

import org.greenrobot.eventbus.EventBus

/**
 * 关注通知列表
 */
class FollowNotificationActivity : BaseActivity() {
    private val viewModel: CollectionNotificationViewModel by viewModels()
    /**
     * One-based page number shared by refresh, load-more and loadData. It is read once when the
     * request starts and again in the callback to choose between replacing and appending.
     */
    private var mPage =1
    private lateinit var title:CommonActionBar
    private lateinit var followNotificationAdapter: FollowNotificationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_notification)
        // initTitle must run before loadData because the request callback uses the lateinit
        // adapter.
        initTitle()
        loadData()
        clearUnRead()

    }

    private fun clearUnRead() {
        val token = UserInfo.getInstance().token
        // The callback ignores all three arguments, so NotifyRefresh is posted on EventBus
        // whatever the result of the read request.
        NotifyModel.setNotifyRead(token, 120) { _, _, _ ->
            EventBus.getDefault().post(NotifyRefresh())
        }
    }

    private fun loadData() {
        val token = UserInfo.getInstance().token
        NotifyModel.getMyNotifyDetail(token, 120, mPage) { o, i, s ->
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).refreshComplete()
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).loadMoreComplete()
            if(BaseResponse.isSuccessful(i)) {
                // The nullable cast accepts a null payload but throws if o is some other type. A
                // null resp or data leaves list null, and that value is handed to the adapter
                // unchanged.
                val resp = o as BaseDataListResp<NotifyEntity>?
                val list = resp?.data?.list
                // Page 1, from the first load or from pull-to-refresh, goes through clear with the
                // new list; later pages go through setData. For example, after two load-mores
                // mPage is 3, so the result goes to setData.
                if (mPage == 1) {
                    followNotificationAdapter.clear(list)
                } else {
                    followNotificationAdapter.setData(list)
                }
            } else {
                // The page never drops below 1. A failed first page leaves mPage at 1, while a
                // failed page 3 goes back to 2.
                if (mPage > 1) mPage -= 1
                ToastUtil.toastShortMessage(s)
            }
        }
    }


    //初始化标题栏和列表
    private fun initTitle() {
        title = findViewById<CommonActionBar>(R.id.title_bar)
        // Taps for which BaseClickUtils.isFastClick returns true are ignored, and onBackPressed is
        // not called for them.
        title.onBack { img -> img.setOnClickListener {
                if(BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                onBackPressed()
            } }
        title.onTitle("关注通知") { }
        title.hideIcon()
        followNotificationAdapter = FollowNotificationAdapter(this)
        followNotificationAdapter.setItemClickListener(object : OnItemClickListener{
            override fun onItemClick(position: Int, dataAny: Any?) {
                // The cast requires every item handed to the listener to be a non-null
                // NotifyEntity.
                val notifyEntity = dataAny as NotifyEntity
                EventBus.getDefault().post(UserInfoEvent(notifyEntity.fromUserId))
            }
        })
        with(findViewById<XRecyclerView>(R.id.card_favorite_recyclerview)) {
            adapter = followNotificationAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    mPage = 1
                    loadData()
                }
                override fun onLoadMore() {
                    // The page advances before the request and is rolled back in loadData if it
                    // fails, so the next load-more asks for the same page again.
                    mPage += 1
                    loadData()
                }
            })
        }
    }

    companion object {
        const val TAG = "PersonalCenterAty"
        private const val EXTRA_DATA = "extra_user_id"
        /**
         * Starts this activity from any Context, storing userID, which may be null, under
         * EXTRA_DATA.
         */
        fun toOpenPage(context: Context, userID: String?) {
            val intent = Intent(context, FollowNotificationActivity::class.java)
            intent.putExtra(EXTRA_DATA, userID)
            context.startActivity(intent)
        }
    }
}
