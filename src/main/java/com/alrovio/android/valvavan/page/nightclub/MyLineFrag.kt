/*
 * Shows the user's current place in a store queue and keeps it current while the view exists.
 * onViewCreated reads the queue ID from the arguments, registers with EventBus and calls
 * loadLineData, which fetches the queue with the saved token and passes a successful result to
 * initPage. initPage fills the views by queue status and, while status is 0, starts the one-second
 * ticker in calTime, which updates the elapsed time and reloads the queue every tenth tick. A
 * service contact picked elsewhere arrives through onChooseService and replaces the avatar and
 * name shown, also on later reloads. onDestroyView stops the ticker and unregisters, ending that
 * cycle.
 */
package com.alrovio.android.valvavan.page.nightclub

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valvavan.csly.entity.StoreServiceEntity
import com.valvavan.csly.event.ChooseStoreServiceEvent
import com.valvavan.csly.net.BaseResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.settings.ChooseCustomerServiceAty
import com.alrovio.android.valvavan.activity.settings.ToBeVipAty
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.CommonQueue
import com.alrovio.android.valvavan.net.model.NightDeskModel
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.zhl.cbdialog.CBDialogBuilder
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosting activities get the pay action only if they implement OnSwitchToBiddingListener;
 * otherwise the pay button does nothing.
 */
class MyLineFrag: Fragment() {
    /**
     * Set in onViewCreated only when the activity implements the interface, so it stays null
     * otherwise.
     */
    private var mListener: OnSwitchToBiddingListener? = null
    var currentID: String? = null
    var nightStoreID: String? = null
    /**
     * Milliseconds elapsed since the queue timestamp, recomputed on each tick.
     */
    private var mCurTimeInterval: Long? = null
    /**
     * Counts ticks since the last reload; it is not reset when a new ticker starts.
     */
    var refreshInterval = 0
    /**
     * Non-null while a ticker exists; initPage checks it so repeated reloads do not start a second
     * ticker.
     */
    private var subscribe: Disposable? = null
    /**
     * Kept across reloads so a chosen service wins over the avatar and name in fresh queue data.
     */
    private var storeService: StoreServiceEntity? = null
    var mZoneName: TextView? = null
    var mShadow: LinearLayout? = null
    var mZoneAddress: TextView? = null
    var mZoneType: TextView? = null
    var mState: TextView? = null
    var mTime: TextView? = null
    var mAvatar: CircleImageView? = null
    var mName: TextView? = null
    var mVipLabel: TextView? = null
    var mCallPhone: ImageView? = null
    var mPay: Button? = null
    var mCancel: Button? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_my_line_up, container, false)
        mShadow = view.findViewById(R.id.shadow)
        mZoneName = view.findViewById(R.id.zone_name)
        mZoneAddress = view.findViewById(R.id.zone_address)
        mZoneType = view.findViewById(R.id.zone_num)
        mState = view.findViewById(R.id.state)
        mTime = view.findViewById(R.id.time)
        mVipLabel = view.findViewById(R.id.vip_label)
        mName = view.findViewById(R.id.name)
        mAvatar = view.findViewById(R.id.avatar)
        mCallPhone = view.findViewById(R.id.call)
        mPay = view.findViewById(R.id.pay_for_line)
        mCancel = view.findViewById(R.id.cancel_for_line)
        return view
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChooseService(event: ChooseStoreServiceEvent) {
        storeService = event.storeService
        if (storeService != null) {
            if(mAvatar != null && activity != null){
                GlideLoader.loadImage(activity!!, storeService!!.avatar, mAvatar!!)
            }
            if (mName != null) {
                mName!!.text = storeService!!.nickname
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregister in onDestroyView; EventBus rejects registering the same
        // subscriber twice, so the two must stay balanced.
        EventBus.getDefault().register(this)
        currentID = arguments?.getString(EXTRA_ID)
        activity?.run {
            if(this is OnSwitchToBiddingListener){
                mListener = this
            }
            // Without an ID nothing is loaded and only a toast is shown.
            currentID?.let {
                loadLineData(this, it)
            } ?: ToastUtils.showMsg(this, "invalid")
        }
    }

    private fun loadLineData(aty: Activity, qid: String) {
        UIUtils.withAuth(aty)
        val token = SharePreferenceUtil.token
        // With no saved token the request is skipped and no message is shown.
        token?.run {
            // The response can arrive after the view is gone, so the callback returns early when
            // the view is missing or the fragment is detached.
            NightDeskModel.getCommonQueue(this, qid) { o, code, msg ->
                if (view == null || !isAdded) return@getCommonQueue
                if (BaseResponse.isSuccessful(code)) {
                    val resp = o as BaseResp<CommonQueue>
                    initPage(aty, resp.data)
                } else {
                    ToastUtils.showMsg(aty, msg)
                    // Any failed load, including the ten-second reloads, closes the host activity.
                    activity?.finish()
                }
            }
        }
    }

    private fun initPage(aty: Activity, data: CommonQueue) {
        // finish() does not return here, so the rest of initPage still runs on this data.
        if(data.status==2){
            ToastUtils.showMsg(aty, getString(R.string.toast_no_data))
            aty.finish()
        }
        // Statuses other than 0 and 1 skip this block and only fill the shared fields below.
        when(data.status){
            0->{
                view!!.findViewById<LinearLayout>(R.id.desc).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.vip).setOnClickListener {
                    ToBeVipAty.open(aty)
                }
                // Reloads call initPage again every ten seconds; this check keeps a single ticker.
                if(subscribe == null){
                    mTime?.text = getString(R.string.label_caling)
                    // 计算时间
                    calTime(data.timestamp)
                }
            }
            1->{
                // The ticker is disposed but subscribe is not cleared, so a later status 0 will
                // not start a new one.
                subscribe?.dispose()
                mState?.text = getString(R.string.label_line_successful)
                view!!.findViewById<LinearLayout>(R.id.desc).visibility = View.INVISIBLE
                mTime?.text = getString(R.string.label_line_yidaohao)
            }
        }
        nightStoreID = data.storeID
        mZoneName?.text = data.groupName
        mZoneAddress?.text = data.name
        mZoneType?.text = data.queueNO
        mAvatar?.run { GlideLoader.loadImage(aty, data.avatar, this) }
        mName?.text = data.userName
        // A service chosen through onChooseService overrides the queue's own avatar and name.
        storeService?.run {
            if(this@MyLineFrag.mAvatar != null){
                GlideLoader.loadImage(aty, this.avatar, this@MyLineFrag.mAvatar!!)
            }
            mName?.text = this.nickname
        }
        mCallPhone?.setOnClickListener {
            Utils.callService(aty, data.phone)
        }
        view!!.findViewById<TextView>(R.id.change_service).setOnClickListener {
            ChooseCustomerServiceAty.startChooseServiceActivity(aty, nightStoreID)
        }
        mPay?.setOnClickListener {
            currentID?.run {
                mListener?.switchToBidding(this)
            }
        }
        mCancel?.setOnClickListener {
            CBDialogBuilder(activity, CBDialogBuilder.DIALOG_STYLE_NORMAL, false)
                .setTouchOutSideCancelable(true)
                .showIcon(false)
                .showCancelButton(true)
                .setCancelButtonText("取消")
                .setCancelButtonTextColor(Color.parseColor("#BB9957"))
                .setConfirmButtonText("确定")
                .setButtonClickListener(true) { _, _, btnType ->
                    when (btnType) {
                        // Only button type 0 calls cancel; other types do nothing here.
                        0 -> cancel(aty)
                    }
                }
                .setTitle("")
                .setMessage(getString(R.string.dialog_cancel))
                .create().show()
        }
    }

    /**
     * interval emits 0, 1, 2 … starting one second after subscribing. Example: with a timestamp
     * 90,000 ms ago, startTime is 90000, and the tick with value 5 shows 95000 ms.
     */
    private fun calTime(timestamp: Long){
        val current = System.currentTimeMillis()
        // 距 timestamp 已过去的毫秒数
        val startTime = current - timestamp
        val observable = Observable.interval(1, TimeUnit.SECONDS)
        subscribe = observable.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                refreshInterval += 1
                // On the tenth tick the counter resets and the queue is fetched again, which
                // reruns initPage.
                if(refreshInterval >= 10){
                    refreshInterval = 0
                    // 十秒 刷新一次
                    if( currentID != null && activity != null){
                        loadLineData(activity!!, currentID!!)
                    }
                }
                mCurTimeInterval = startTime + it * 1000
                // mCurTimeInterval was set on the line above, so the null branch is never taken
                // here.
                mTime?.text = if(mCurTimeInterval == null) null else DateTimeUtils.formatNightOrderCountDown(mCurTimeInterval!!)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing subscribe lets a recreated view start a fresh ticker in initPage.
        subscribe?.dispose()
        subscribe = null
        EventBus.getDefault().unregister(this)
    }

    private fun cancel(aty: Activity){
        val token = SharePreferenceUtil.token
        // Returns without any message when the token or queue ID is missing.
        if(  token == null || currentID == null){
            return
        }
        // The response only produces a toast; the page itself is not reloaded from here.
        NightDeskModel.cancelStoreOrder(token, currentID!!, "0"){
            _,code,msg ->
            if(BaseResponse.isSuccessful(code)){
                ToastUtils.showMsg(aty, getString(R.string.toast_cancel_successful))
            }else{
                ToastUtils.showMsg(aty, msg)
            }
        }
    }



    interface OnSwitchToBiddingListener{
        fun switchToBidding(id: String)
    }

    companion object {
        const val TAG = "MyLineFrag"
        private const val EXTRA_ID = "extra_id"
        /**
         * The queue ID reaches the fragment only through these arguments, which onViewCreated
         * reads under EXTRA_ID.
         */
        fun newInstance(id: String): MyLineFrag{
            val frag = MyLineFrag()
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id)
            frag.arguments = bundle
            return frag
        }
    }


}
