/*
 * Shows the user's current queue or bidding entry at a night venue. On creation it fetches the
 * user's order through NightDeskModel. The server's type and id, not the launch extras, pick which
 * fragment fills line_container and how the CommonActionBar title and refresh button look. The
 * refresh button and the bid dialog work through the default EventBus: taps post RefreshPage, and
 * an incoming BidEvent opens BidDialogFrg. MyLineFrag can later call switchToBidding to move the
 * screen to the MyPayLineFrag page.
 */
package com.alrovio.android.valvavan.activity.night

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.valvavan.csly.event.BidEvent
import com.valvavan.csly.event.RefreshPage
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.MyOrderEntity
import com.alrovio.android.valvavan.net.model.NightDeskModel
import com.alrovio.android.valvavan.page.nightclub.BidDialogFrg
import com.alrovio.android.valvavan.page.nightclub.MyBidSeatFrag
import com.alrovio.android.valvavan.page.nightclub.MyLineFrag
import com.alrovio.android.valvavan.page.nightclub.MyPayLineFrag
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyLineUpAty : BaseActivity(), MyLineFrag.OnSwitchToBiddingListener {

    companion object {
        private const val EXTRA_TYPE = "extra_type"
        private const val EXTRA_BILL_ID = "extra_any_id"

        /**
         * The type is read into isCommonLine in onCreate, but it is replaced once loadLineState
         * gets an answer with isExist == 1.
         */
        fun toOpenPage(context: Context, type: Int, id:String) {
            val intent = Intent(context, MyLineUpAty::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            intent.putExtra(EXTRA_BILL_ID, id)
            context.startActivity(intent)
        }

        /**
         * Without extras, isCommonLine starts at the default 1 until the server answer arrives.
         */
        fun toOpenPage(context: Context) {
            val intent = Intent(context, MyLineUpAty::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Page type: 4 for the live bidding page, 3 for the plain queue, and any other value for bid
     * booking; see loadPage.
     */
    var isCommonLine = 1
    var title : CommonActionBar? = null
    //刷新按钮颜色值
    var refreshColor = "#BB9957"

    /**
     * Set only from a server answer with isExist == 1, and null until then.
     */
    var currentID : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCommonLine = intent.getIntExtra(EXTRA_TYPE, 1)
        setContentView(R.layout.activity_my_line_up)
        title = findViewById(R.id.title_bar)
        title?.onBack {
            it.setOnClickListener {
                // isFastClick drops repeated taps, so a double tap does not call onBackPressed
                // twice.
                if(BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                onBackPressed()
            }
        }
        title?.hideIcon()
        // Nothing is drawn in line_container until this request returns.
        loadLineState()
    }

    private fun loadLineState() {
        UIUtils.withAuth(this)
        // With no stored token the request is skipped and the container stays empty.
        SharePreferenceUtil.getToken()?.let {
            NightDeskModel.getMyOrder(it) {
         data, code, msg ->
                if (isFinishing || isDestroyed) {
                    return@getMyOrder
                }
                if (BaseResponse.isSuccessful(code)){
                    // isExist == 1 means there is an active entry, and its type drives loadPage.
                    // For example, type 3 gives MyLineFrag with no refresh button.
                    if((data as BaseResp<MyOrderEntity>).data.isExist == 1){
                        isCommonLine = data.data.type
                        currentID = data.data.id

                        loadPage(currentID!!)
                    } else {
                        //当前还没有排号，给出提示
                        ToastUtils.showMsg(this,getString(R.string.toast_no_line))
                    }
                }else {
                    // A failed request shows the server message and closes the screen. A
                    // successful answer with no entry instead keeps the screen open with a toast.
                    ToastUtils.showMsg(this,msg)
                    finish()
                }
            }
        }
    }

    private fun loadPage(id:String){
        // Each branch sets the title, adds a refresh button only for the bidding pages, and
        // replaces whatever fragment is in line_container, so a later call swaps pages rather than
        // stacking them.
        when (isCommonLine) {
            4 -> {
                title?.onTitle(getString(R.string.title_bar_jingjiashikuang)){}
                title?.onRightTitle(getString(R.string.label_btn_refresh)){
                    it.setTextColor(Color.parseColor(refreshColor))
                    // Refresh does not reload anything here; it posts RefreshPage to the default
                    // EventBus for whichever subscribers are registered.
                    it.setOnClickListener {
                        //点击刷新页面
                        if(BaseClickUtils.isFastClick()) {
                            return@setOnClickListener
                        }
                        EventBus.getDefault().post(RefreshPage())
                    }
                }
                // commitAllowingStateLoss lets the transaction run even if the async answer comes
                // after onSaveInstanceState, where commit would throw; the cost is that this
                // change may be lost when state is restored.
                supportFragmentManager.beginTransaction()
                        .replace(R.id.line_container, MyPayLineFrag.newInstance(id), "MyPayLineFrag")
                        .commitAllowingStateLoss()
            }
            3 -> {
                title?.onTitle(getString(R.string.title_bar_are_lining_up_to)){}
                //普通排号状态
                supportFragmentManager.beginTransaction()
                        .replace(R.id.line_container, MyLineFrag.newInstance(id), "MyLineFrag")
                        .commitAllowingStateLoss()

            }
            else -> {
                title?.onTitle(getString(R.string.title_jingjiayuding)){}
                title?.onRightTitle(getString(R.string.label_btn_refresh)){
                    //刷新按钮
                    it.setTextColor(Color.parseColor(refreshColor))
                    it.setOnClickListener {
                        //点击刷新页面
                        if(BaseClickUtils.isFastClick()) {
                            return@setOnClickListener
                        }
                        EventBus.getDefault().post(RefreshPage())
                    }
                }
                supportFragmentManager.beginTransaction()
                        .replace(R.id.line_container, MyBidSeatFrag.newInstance(id), "MyBidSeatFrag")
                        .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Runs on the main thread for each BidEvent posted while this activity is registered with the
     * default EventBus. It opens a dialog built from the event's range and lowest values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun displayBidDialog(event : BidEvent) {
        //显示竞价弹窗
        BidDialogFrg.newInstance(event.range,event.lowest).show(supportFragmentManager, "MyBidSeatFrag")
    }

    /**
     * Called by MyLineFrag. It repeats the type 4 branch of loadPage but leaves isCommonLine
     * unchanged.
     */
    override fun switchToBidding(id: String) {
        //由MyLineFrag触发，切换至MyPayLineFrag
        title?.onTitle(getString(R.string.title_bar_jingjiashikuang)){}
        title?.onRightTitle(getString(R.string.label_btn_refresh)){
            it.setTextColor(Color.parseColor(refreshColor))
            it.setOnClickListener {
                //点击刷新页面
                if(BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                EventBus.getDefault().post(RefreshPage())
            }
        }
        // A plain commit throws IllegalStateException if this runs after the activity state is
        // saved, unlike the commits in loadPage.
        supportFragmentManager.beginTransaction()
                .replace(R.id.line_container, MyPayLineFrag.newInstance(id), "MyPayLineFrag")
                .commit()
    }

}
