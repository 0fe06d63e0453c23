/*
 * Shows a paged, pull-to-refresh list of notifications fetched through NotifyModel with the fixed
 * code 110, and marks them read when the screen opens. onCreate runs initTitle before loadData
 * because the load callback writes to officialNotificationAdapter, which must already be set.
 * mPage is the shared paging state: refresh sets it to 1, load-more raises it, and the callback
 * replaces the list on page 1, appends through setData on later pages, or steps mPage back on
 * failure.
 */
package com.valvavan.timsdk.notification.official.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.valvavan.timsdk.notification.official.adapter.OfficialNotificationAdapter
import com.valvavan.timsdk.utils.ClickUtils
import com.valvavan.timsdk.widget.CommonActionBar
import com.tencent.uikit.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

class OfficialNotificationActivity : BaseActivity() {
    private var mPage = 1
    private lateinit var officialNotificationAdapter: OfficialNotificationAdapter
    private lateinit var title: CommonActionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_official_notification)
        initTitle()
        loadData()
        clearUnRead()
    }

    /**
     * The callback ignores its result, status and message and posts NotifyRefresh in every case,
     * so subscribers are told to refresh whether or not marking read succeeded.
     */
    private fun clearUnRead(){
        NotifyModel.setNotifyRead(
            UserInfo.getInstance().token, 110
        ) { _: Any?, _: Int, _: String ->
            EventBus.getDefault().post(NotifyRefresh())
        }
    }

    private fun initTitle() {
        title = findViewById(R.id.title_bar)
        title.onBack { button: ImageView ->
            button.setOnClickListener {
                // Back only fires when BaseClickUtils.isFastClick returns false.
                if (!BaseClickUtils.isFastClick()) {
                    this@OfficialNotificationActivity.onBackPressed()
                }
            }
        }
        title.onTitle("官方通知") { }
        title.hideIcon()

        officialNotificationAdapter = OfficialNotificationAdapter(this)
        officialNotificationAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, dataAny: Any?) {
                // The adapter hands its item over as Any?, so this cast throws if the item is null
                // or not a NotifyEntity.
                val entity = dataAny as NotifyEntity
                ClickUtils.clickNotify(entity)
            }
        })

        val data = findViewById<XRecyclerView>(R.id.card_favorite_recyclerview)
        data.setAdapter(officialNotificationAdapter)
        data.setLayoutManager(LinearLayoutManager(data.context, LinearLayoutManager.VERTICAL, false))
        data.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Going back to page 1 makes the callback take the replace branch and drop earlier
                // pages.
                mPage = 1
                loadData()
            }
            override fun onLoadMore() {
                // mPage advances before the request and is rolled back in loadData when it fails,
                // so the next load-more asks for the failed page again.
                mPage += 1
                loadData()
            }
        })
    }

    private fun loadData() {
        NotifyModel.getMyNotifyDetail(
            UserInfo.getInstance().token, 110, mPage
        ) { o: Any?, i: Int, s: String ->
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).refreshComplete()
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).loadMoreComplete()
            if (BaseResponse.isSuccessful(i)) {
                val resp = o as BaseDataListResp<NotifyEntity>?
                val dataArr = resp?.data?.list
                // After a refresh, mPage is 1 and clear gets the new list. A load-more from page 1
                // asks for page 2 and goes to setData. dataArr is null when the response or its
                // data is missing, and it is passed on as it is.
                if (mPage == 1){
                    officialNotificationAdapter.clear(dataArr)
                }else{
                    officialNotificationAdapter.setData(dataArr)
                }
            } else {
                // On failure mPage 3 becomes 2, while page 1 stays 1.
                if (mPage > 1) mPage -= 1
                ToastUtil.toastShortMessage(s)
            }
        }
    }

    companion object{
        const val TAG = "PersonalCenterAty"
        private const val EXTRA_DATA = "extra_user_id"

        /**
         * Starts this screen from any Context and puts userID in the Intent under EXTRA_DATA.
         */
        fun toOpenPage(context: Context, userID: String?){
            context.startActivity(Intent(context, OfficialNotificationActivity::class.java).apply {
                putExtra(EXTRA_DATA, userID)
            })
        }
    }
}
