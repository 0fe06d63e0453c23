/*
 * Shows one category of notifications in a paged pull-to-refresh list and marks that category read
 * when the screen opens. onCreate builds the title bar and adapter, then requests page 1 and sends
 * the read request. The XRecyclerView refresh listener resets mPage to 1 and load-more raises it,
 * and both then call loadData. The loadData callback replaces the rows on page 1 and appends them
 * on later pages. Tapping a row hands its NotifyEntity to ClickUtils.clickNotify.
 */
package com.valvavan.timsdk.notification.collection.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.event.NotifyRefresh
import com.valvavan.csly.entity.NotifyEntity
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseResponse
import com.valvavan.csly.net.NotifyModel
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.timsdk.widget.CommonActionBar
import com.valvavan.timsdk.IMBaseActivity
import com.valvavan.timsdk.R
import com.valvavan.timsdk.listener.OnItemClickListener
import com.valvavan.timsdk.login.UserInfo
import com.valvavan.timsdk.notification.collection.adapter.CollectionNotificationAdapter
import com.valvavan.timsdk.utils.ClickUtils
import com.tencent.uikit.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

class CollectionNotificationActivityIM : IMBaseActivity() {
    private lateinit var title: CommonActionBar
    private lateinit var collectionNotificationAdapter: CollectionNotificationAdapter
    /**
     * Page number of the latest request, starting at 1; the loading listener and the loadData
     * callback both read and change it.
     */
    private var mPage = 1

    private fun clearUnRead() {
        // A NotifyRefresh event is posted on the default EventBus once the server answers,
        // whatever the result.
        NotifyModel.setNotifyRead(UserInfo.getInstance().token, 140) { _, _, _ ->
            EventBus.getDefault().post(NotifyRefresh())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_notification)
        // initTitle must run first, because it assigns the lateinit adapter that the loadData
        // callback uses.
        initTitle()
        loadData()
        clearUnRead()
    }


    private fun loadData() {
        NotifyModel.getMyNotifyDetail(
            UserInfo.getInstance().token, 140, mPage
        ) { data, code, message ->
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).refreshComplete()
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).loadMoreComplete()
            if (BaseResponse.isSuccessful(code)) {
                // A null response gives a null list, so page 1 empties the adapter and later pages
                // add nothing.
                val info = data as BaseDataListResp<NotifyEntity>?
                val list = info?.data?.list
                if (mPage == 1) {
                    collectionNotificationAdapter.clear(list)
                } else {
                    collectionNotificationAdapter.setData(list)
                }
            } else {
                // The guard keeps a failed first page at 1, while a failed page 3 returns mPage to
                // 2.
                if (mPage > 1) mPage--
                ToastUtil.toastShortMessage(message)
            }
        }
    }

    private fun initTitle() {
        title = findViewById(R.id.title_bar)
        title.onBack {
            it.setOnClickListener {
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                onBackPressed()
            }
        }
        title.onTitle("收藏通知") {
        }
        title.hideIcon()
        // The adapter is created and attached here, before any request is made.
        collectionNotificationAdapter = CollectionNotificationAdapter(this)
        collectionNotificationAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                ClickUtils.clickNotify(data as NotifyEntity)
            }
        })
        val xr = findViewById<XRecyclerView>(R.id.card_favorite_recyclerview)
        xr.adapter = collectionNotificationAdapter
        xr.layoutManager = LinearLayoutManager(xr.context, LinearLayoutManager.VERTICAL, false)
        xr.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Refresh always reloads from page 1, which replaces every row.
                mPage = 1
                loadData()
            }

            override fun onLoadMore() {
                // mPage is raised before the request; a failed page lowers it again so the next
                // load-more retries it, while an empty page does not lower it.
                mPage++
                loadData()
            }

        })
    }

    companion object {
        private const val EXTRA_DATA = "extra_user_id"

        const val TAG = "PersonalCenterAty"
        /**
         * Starts this activity with userID stored in the intent under EXTRA_DATA.
         */
        fun toOpenPage(context: Context, userID: String?) {
            context.startActivity(
                Intent(context, CollectionNotificationActivityIM::class.java)
                    .putExtra(EXTRA_DATA, userID)
            )
        }
    }
}
