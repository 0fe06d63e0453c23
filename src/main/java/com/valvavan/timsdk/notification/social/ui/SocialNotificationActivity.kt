/*
 * Shows a paged list of notifications fetched through NotifyModel with the user's token and the
 * fixed value 130, and marks them read once the screen opens. onCreate builds the action bar and
 * the list, asks for page 1, then posts the read request. Pull-to-refresh and load-more only
 * change mPage and call loadData. Its callback settles the list, or rolls the page back on
 * failure. Tapping an item passes its NotifyEntity to ClickUtils.clickNotify.
 */
package com.valvavan.timsdk.notification.social.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.valvavan.timsdk.notification.social.adapter.SocialNotificationAdapter
import com.valvavan.timsdk.utils.ClickUtils
import com.valvavan.timsdk.widget.CommonActionBar
import com.tencent.uikit.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

class SocialNotificationActivity : BaseActivity() {

    private lateinit var title: CommonActionBar
    private lateinit var socialNotificationAdapter: SocialNotificationAdapter
    /**
     * 1-based page number shared by the refresh and load-more handlers and by loadData. The
     * callback reads its value when the response arrives, not the value that was sent.
     */
    private var mPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_notification)
        // Must run before loadData because it assigns the lateinit socialNotificationAdapter that
        // the load callback writes to.
        initTitle()
        loadData()
        clearUnRead()
    }

    private fun clearUnRead() {
        // The callback ignores data, code and msg, so NotifyRefresh is posted after every
        // response, successful or not.
        NotifyModel.setNotifyRead(UserInfo.getInstance().token, 130) { data, code, msg ->
            EventBus.getDefault().post(NotifyRefresh())
        }
    }

    private fun initTitle() {
        title = findViewById(R.id.title_bar)
        title.onBack {
            // The lambda form of onBack hands over the back ImageView, and the listener is set
            // here. Taps that BaseClickUtils.isFastClick reports as fast are dropped.
            it.setOnClickListener {
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                onBackPressed()
            }
        }
        title.onTitle("社交通知") {}
        title.hideIcon()

        socialNotificationAdapter = SocialNotificationAdapter(this)
        socialNotificationAdapter!!.itemClickListener = object: OnItemClickListener{
            override fun onItemClick(position: Int, dataAny: Any?) {
                // The cast is unchecked, so a null or non-NotifyEntity item throws here.
                ClickUtils.clickNotify((dataAny as NotifyEntity))
            }
        }
        val recyclerView = findViewById<XRecyclerView>(R.id.card_favorite_recyclerview)
        recyclerView.adapter = socialNotificationAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                mPage = 1
                loadData()
            }
            override fun onLoadMore() {
                // The page is advanced before the request and is rolled back if that request
                // fails.
                mPage ++
                loadData()
            }
        })
    }

    private fun loadData(){
        NotifyModel.getMyNotifyDetail(UserInfo.getInstance().token, 130, mPage
        ) { data, code, msg ->
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).refreshComplete()
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).loadMoreComplete()
            if (BaseResponse.isSuccessful(code)) {
                // The unchecked cast and safe calls give a null list when data, its data or its
                // list is missing.
                val list = (data as BaseDataListResp<NotifyEntity>?)?.data?.list
                // Page 1 goes through clear(list), and later pages assign the list to data.
                if (mPage == 1) socialNotificationAdapter.clear(list)
                else socialNotificationAdapter.data = list
            } else {
                // Steps back the page that onLoadMore advanced. For example, a load-more from page
                // 2 asks for 3, and if it fails mPage returns to 2, so the next load-more asks for
                // 3 again. A failed page 1 stays at 1.
                if (mPage > 1) mPage--
                ToastUtil.toastShortMessage(msg)
            }
        }
    }

    companion object {
        const val TAG = "PersonalCenterAty"
        private const val EXTRA_DATA = "extra_user_id"

        /**
         * Puts userID into the intent under EXTRA_DATA before starting the activity.
         */
        fun toOpenPage(context: Context, userID: String?) {
            val intent = Intent(context, SocialNotificationActivity::class.java)
            intent.putExtra(EXTRA_DATA, userID)
            context.startActivity(intent)
        }
    }
}
