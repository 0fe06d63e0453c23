/*
 * Shows a paged list of social notifications in an XRecyclerView and marks them read on the server
 * when the screen opens, then posts NotifyRefresh. onCreate builds the title bar, adapter and list
 * in initTitle before the first loadData, because the load callback writes into the lateinit
 * adapter. mPage is shared by pull-to-refresh, load-more and the loadData callback: refresh resets
 * it to 1, load-more increments it, and the callback reads it to choose between replacing and
 * appending rows. Tapping a row hands its NotifyEntity to ClickUtils.clickNotify.
 */
package com.valvavan.timsdk.notification.social.ui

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
import com.valvavan.timsdk.widget.CommonActionBar
import com.valvavan.timsdk.IMBaseActivity
import com.valvavan.timsdk.R
import com.valvavan.timsdk.listener.OnItemClickListener
import com.valvavan.timsdk.login.UserInfo
import com.valvavan.timsdk.notification.social.adapter.SocialNotificationAdapter
import com.valvavan.timsdk.utils.ClickUtils
import com.tencent.uikit.utils.ToastUtil

import org.greenrobot.eventbus.EventBus

class SocialNotificationActivityIM : IMBaseActivity(){

    private lateinit var socialNotificationAdapter: SocialNotificationAdapter
    private lateinit var title: CommonActionBar

    /**
     * This is the page requested from getMyNotifyDetail. It starts at 1 and is stepped back when a
     * later page fails.
     */
    private var mPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_notification)
        initTitle()
        loadData()
        clearUnRead()
    }

    private fun clearUnRead() {
        // The event is posted on every callback, whether or not the read call succeeded, and the
        // callback's arguments are ignored.
        val subscribe: (Any?, Int, String) -> Unit = { result: Any?, code: Int, msg: String ->
            EventBus.getDefault().post(NotifyRefresh())
        }
        // Uses the same 130 value that loadData passes to getMyNotifyDetail.
        NotifyModel.setNotifyRead(UserInfo.getInstance().token, 130, subscribe)
    }

    private fun initTitle() {
        title = findViewById(R.id.title_bar)
        title.onBack { imageView ->
            imageView.setOnClickListener {
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                onBackPressed()
            }
        }
        title.onTitle("社交通知") { textView ->
        }
        //隐藏Icon
        title.hideIcon()
        socialNotificationAdapter = SocialNotificationAdapter(this)
        socialNotificationAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, dataAny: Any?) {
                // The cast relies on the adapter passing the bound NotifyEntity, which its click
                // handler does.
                val notifyEntity = dataAny as NotifyEntity
                ClickUtils.clickNotify(notifyEntity)
            }
        })
        val favorites_recyclerview: XRecyclerView = findViewById(R.id.card_favorite_recyclerview)
        favorites_recyclerview.adapter = socialNotificationAdapter
        favorites_recyclerview.layoutManager = LinearLayoutManager(favorites_recyclerview.context, RecyclerView.VERTICAL, false)

        favorites_recyclerview.setLoadingListener(object : XRecyclerView.LoadingListener{
            // Pull-to-refresh restarts from page 1, so the callback replaces the list instead of
            // appending to it.
            override fun onRefresh() {
                //加载
                mPage = 1
                loadData()
            }

            // Advances the page before loading, and if that request fails the callback steps it
            // back, for example from 3 to 2.
            override fun onLoadMore() {
                mPage ++
                loadData()
            }
        })
    }

    private fun loadData(){
        // Both indicators are stopped on every response, because this one callback serves refresh
        // and load-more alike.
        val subscribe: (Any?, Int, String) -> Unit = { result: Any?, code: Int, msg: String ->
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).refreshComplete()
            findViewById<XRecyclerView>(R.id.card_favorite_recyclerview).loadMoreComplete()
            if (BaseResponse.isSuccessful(code)) {
                val resp = result as BaseDataListResp<NotifyEntity>?
                val list = resp?.data?.list
                // Page 1 replaces all rows, and a null list empties them. Later pages append, and
                // a null list there changes nothing.
                if (mPage == 1) {
                    socialNotificationAdapter.clear(list)
                } else {
                    socialNotificationAdapter.setData(list)
                }

            } else {
                ToastUtil.toastShortMessage(msg)
                // Stops mPage from staying ahead of the last loaded page, so the next load-more
                // asks for the failed page again, while page 1 is never lowered.
                if (mPage > 1) mPage--
            }
        }
        NotifyModel.getMyNotifyDetail(UserInfo.getInstance().token, 130, mPage, subscribe)
    }


    companion object {

        const val TAG = "PersonalCenterAty"
        private const val EXTRA_DATA = "extra_user_id"

        /**
         * Starts this activity with userID, which may be null, stored under the EXTRA_DATA key.
         */
        fun toOpenPage(context: Context, userID: String?) {
            context.startActivity(
                Intent(context, SocialNotificationActivityIM::class.java)
                    .putExtra(EXTRA_DATA, userID)
            )
        }
    }
}
