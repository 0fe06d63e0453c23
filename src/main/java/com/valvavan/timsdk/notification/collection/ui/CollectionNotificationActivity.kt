/*
 * Shows a paged list of notifications of type 140 for the logged-in user and marks that type as
 * read when the screen opens. onCreate builds the title bar and the list, then requests page one
 * and sends the read call. Pull-to-refresh and load-more on the recycler change the shared mPage
 * counter and call loadData. When a request returns, loadData gives its list to the adapter:
 * through clear on page one and through setData on later pages.
 */
package com.valvavan.timsdk.notification.collection.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.entity.NotifyEntity
import com.valvavan.csly.event.NotifyRefresh
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseResponse
import com.valvavan.csly.net.NotifyModel
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.timsdk.BaseActivity
import com.valvavan.timsdk.R
import com.valvavan.timsdk.listener.OnItemClickListener
import com.valvavan.timsdk.login.UserInfo
import com.valvavan.timsdk.notification.collection.adapter.CollectionNotificationAdapter
import com.valvavan.timsdk.notification.collection.viewmodel.CollectionNotificationViewModel
import com.valvavan.timsdk.utils.ClickUtils
import com.valvavan.timsdk.widget.CommonActionBar
import com.tencent.uikit.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

class CollectionNotificationActivity : BaseActivity() {

    private val viewModel: CollectionNotificationViewModel by viewModels()

    companion object {
        const val TAG = "PersonalCenterAty"
        private const val EXTRA_DATA = "extra_user_id"
        fun toOpenPage(context: Context, userID: String?) {
            context.startActivity(
                Intent(context, CollectionNotificationActivity::class.java)
                    .putExtra(EXTRA_DATA, userID)
            )
        }
    }

    private lateinit var collectionNotificationAdapter: CollectionNotificationAdapter
    /**
     * One-based page number, shared by loadData and the loading listener.
     */
    private var mPage = 1
    private lateinit var title: CommonActionBar
    /**
     * Marks type 140 as read on the server. The callback ignores the result code, so NotifyRefresh
     * is posted whether or not the call succeeded.
     */
    private fun clearUnRead() {
        val token = UserInfo.getInstance().token
        // 140 is the notification type shown on this page
        NotifyModel.setNotifyRead(
            token,
            140
        ) { o1, code, msg ->
            EventBus.getDefault().post(NotifyRefresh())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_notification)
        // Must run before loadData, because the load callback uses the lateinit adapter that
        // initTitle creates.
        initTitle()
        loadData()
        clearUnRead()
    }

    private fun loadData() {
        val token = UserInfo.getInstance().token
        // Keeps the requested page so the callback can compare it with the value mPage holds by
        // the time the response arrives.
        val page = mPage
        NotifyModel.getMyNotifyDetail(
            token,
            140,
            page
        ) { o, i, s ->
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).refreshComplete()
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).loadMoreComplete()
            if (BaseResponse.isSuccessful(i)) {
                val resp = o as BaseDataListResp<NotifyEntity>?
                val list = resp?.data?.list
                // Reads the current mPage, not the requested page, to choose between clear and
                // setData.
                if (mPage == 1) {
                    collectionNotificationAdapter.clear(list)
                } else {
                    collectionNotificationAdapter.setData(list)
                }
            } else {
                // Example: load-more sets mPage to 3 and the request for page 3 fails, so mPage
                // goes back to 2. If a refresh has reset mPage to 1 in the meantime, the check
                // fails and nothing is rolled back.
                if (page > 1 && mPage == page) {
                    mPage--
                }
                ToastUtil.toastShortMessage(s)
            }
        }
    }

    private fun initTitle() {
        val aty = this
        title = findViewById(R.id.title_bar)
        title.onBack {
            it.setOnClickListener {
                // Drops taps that come too quickly after the last one, so the screen is not closed
                // twice.
                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                aty.onBackPressed()
            }
        }
        title.onTitle("收藏通知") {
        }
        title.hideIcon()

        collectionNotificationAdapter = CollectionNotificationAdapter(aty)
        collectionNotificationAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, dataAny: Any?) {
                // Assumes the adapter passes a NotifyEntity. Any other type throws
                // ClassCastException.
                val data = dataAny as NotifyEntity
                ClickUtils.clickNotify(data)
            }
        })
        val cardFavoriteRecyclerview: XRecyclerView =
            findViewById(R.id.card_favorite_recyclerview)
        cardFavoriteRecyclerview.setAdapter(collectionNotificationAdapter)
        cardFavoriteRecyclerview.layoutManager =
            LinearLayoutManager(cardFavoriteRecyclerview.context, LinearLayoutManager.VERTICAL, false)
        cardFavoriteRecyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // A refresh always starts again from page one.
                mPage = 1
                loadData()
            }

            override fun onLoadMore() {
                // The page is advanced before the request. On failure it is rolled back, so
                // the next load-more asks for the same page again.
                mPage++
                loadData()
            }
        })
    }

}
