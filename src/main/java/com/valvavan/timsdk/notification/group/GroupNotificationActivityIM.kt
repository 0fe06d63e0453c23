/*
 * Shows a paged list of group notifications fetched from NotifyModel and marks them read when the
 * screen opens, posting a NotifyRefresh event once that call answers. onCreate builds the title
 * bar, adapter and list in initTitle before the first loadData. The field mPage is the shared
 * paging state: pull-to-refresh resets it to 1, load-more raises it, and loadData reads it both
 * for the request and to decide whether the reply replaces or extends the adapter's rows.
 */
package com.valvavan.timsdk.notification.group

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.event.NotifyRefresh
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseResponse
import com.valvavan.csly.net.NotifyModel
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.timsdk.widget.CommonActionBar
import com.valvavan.csly.entity.NotifyEntity
import com.valvavan.timsdk.IMBaseActivity
import com.valvavan.timsdk.R
import com.valvavan.timsdk.listener.OnItemClickListener
import com.valvavan.timsdk.login.UserInfo
import com.valvavan.timsdk.utils.ClickUtils
import com.tencent.uikit.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

class GroupNotificationActivityIM : IMBaseActivity() {

    private lateinit var officialNotificationAdapter: GroupNotificationAdapter
    private lateinit var title: CommonActionBar
    /**
     * Page number sent with each request, starting at 1; the reply for page 1 replaces the list,
     * any later page is appended.
     */
    private var mPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_official_notification)
        // initTitle creates the lateinit adapter that loadData's callback writes to, so it has to
        // run before loadData.
        initTitle()
        loadData()
        clearUnRead()
    }

    private fun clearUnRead() {
        // The callback ignores all three of its arguments, so NotifyRefresh is posted whether or
        // not the read call succeeded.
        NotifyModel.setNotifyRead(
            UserInfo.getInstance().token,
            150
        ) { _, _, _ -> EventBus.getDefault().post(NotifyRefresh()) }
    }

    private fun initTitle() {
        title = findViewById(R.id.title_bar)
        title.onBack {
            // The fast-click guard drops a quick second tap, so onBackPressed is not called twice
            // for one gesture.
            it.setOnClickListener { v ->
                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }

                onBackPressed()
            }
        }

        title.onTitle("组局通知") { }

        title.hideIcon()

        officialNotificationAdapter = GroupNotificationAdapter(this)

        officialNotificationAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, dataAny: Any?) {
                // The adapter passes the bound NotifyEntity as dataAny, so this cast matches what
                // it sends.
                val info: NotifyEntity = dataAny as NotifyEntity
                ClickUtils.clickNotify(info)
            }
        })

        val xRecyclerView = findViewById<XRecyclerView>(R.id.card_favorite_recyclerview)
        xRecyclerView.adapter = officialNotificationAdapter
        xRecyclerView.layoutManager = LinearLayoutManager(
            xRecyclerView.context,
            LinearLayoutManager.VERTICAL, false
        )
        // Both callbacks go through loadData and differ only in mPage: after two load-mores mPage
        // is 3, and a pull-to-refresh sets it back to 1 so the reply clears the list.
        xRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                mPage = 1
                loadData()
            }

            override fun onLoadMore() {
                mPage++
                loadData()
            }
        })
    }

    companion object {
        const val TAG = "PersonalCenterAty"
        private const val EXTRA_DATA = "extra_user_id"

        /**
         * Starts this screen from any Context, putting userID into the intent under EXTRA_DATA.
         */
        fun toOpenPage(context: Context, userID: String?) {
            val intent = Intent(context, GroupNotificationActivityIM::class.java)
            intent.putExtra(EXTRA_DATA, userID)
            context.startActivity(intent)
        }
    }

    private fun loadData() {
        NotifyModel.getMyNotifyDetail(
            UserInfo.getInstance().token,
            150,
            mPage
        ) { it, code, msg ->
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview)
                .refreshComplete()
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview)
                .loadMoreComplete()

            if (BaseResponse.isSuccessful(code)) {
                // A missing response, data or list gives null here; clear then empties the
                // adapter, while setData ignores it.
                val list = (it as BaseDataListResp<NotifyEntity>?)?.data?.list
                if (mPage == 1) {
                    officialNotificationAdapter.clear(list)
                } else {
                    officialNotificationAdapter.setData(list)
                }
            } else {
                // On failure the adapter keeps whatever it already shows, and a failed later page
                // is requested again on the next load-more.
                if (mPage > 1) {
                    // Page 1 is never decremented, so a failed refresh leaves mPage at 1.
                    mPage--
                }
                ToastUtil.toastShortMessage(msg)
            }
        }
    }
}
