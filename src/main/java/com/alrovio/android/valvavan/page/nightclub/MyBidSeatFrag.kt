/*
 * Shows a bidding page for one seat, whose id comes from the fragment arguments. When the view is
 * created it registers on the default EventBus and fetches the bidding record using the stored
 * token. The result fills the name, the price list adapter and a shared BidEvent, and starts a
 * one-second countdown to the record's timestamp. The pay button forwards that BidEvent over the
 * bus, and a RefreshPage event runs the fetch again. onDestroyView removes the bus registration
 * and stops the countdown, so it and onViewCreated must stay paired.
 */
package com.alrovio.android.valvavan.page.nightclub

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.event.BidEvent
import com.valvavan.csly.event.RefreshPage
import com.valvavan.csly.net.BaseResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.BidPayAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.BiddingByIDEntity
import com.alrovio.android.valvavan.net.model.NightDeskModel
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.LogUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.StaticConfig
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyBidSeatFrag : Fragment() {

    companion object {
        const val TAG = "MyBidSeatFrag"

        const val EXTRA_ID = "extra_id"

        /**
         * Stores the id under EXTRA_ID, where onViewCreated reads it back; with a null id,
         * loadData makes no request.
         */
        fun newInstance(id: String): MyBidSeatFrag {
            val frag = MyBidSeatFrag()
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id)
            frag.arguments = bundle
            return frag
        }
    }

    var mListView: RecyclerView? = null
    var mAdapter: BidPayAdapter? = null

    var mPay: Button? = null
    var mRule: TextView? = null
    var mName: TextView? = null
    var mTimer: TextView? = null

    /**
     * Seconds left in the countdown; null means no countdown has started for the current view.
     */
    var mCurTimeInterval: Long? = null
    private var subscribe: Disposable? = null
    var currentID: String? = null

    /**
     * Starts at zero and is filled by initData with the range and minimum price, so the pay button
     * posts nothing until a record with a positive minimum has loaded.
     */
    var mEvent: BidEvent = BidEvent(0, 0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        var view = inflater.inflate(R.layout.activity_bidding_reservation, container, false)

        mListView = view.findViewById(R.id.list_view)
        mPay = view.findViewById(R.id.my_pay_add_money)
        mRule = view.findViewById(R.id.mRule)

        mName = view.findViewById(R.id.mName)
        mTimer = view.findViewById(R.id.timer_count_down)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registration lets RefreshPage events reach onRefresh and trigger loadData; it is undone
        // in onDestroyView.
        EventBus.getDefault().register(this)

        currentID = arguments?.getString(EXTRA_ID)

        activity?.let { aty ->

            //支付按钮
            mPay?.setOnClickListener {
                if (mEvent.lowest > 0 || mEvent.lowest > 0) {
                    EventBus.getDefault().post(mEvent)
                }
            }

            mAdapter = BidPayAdapter(aty)
            mListView?.adapter = mAdapter
            mListView?.layoutManager = LinearLayoutManager(aty, RecyclerView.VERTICAL, false)
            mListView?.let { UIUtils.withRecyclerViewDivider(it, aty) }

            loadData(aty)
            //竞价规则
            mRule?.setOnClickListener {
                StaticConfig.open(aty, 2)
            }
        }
    }

    /**
     * Returns without a request when no token is stored; on success initData fills the page,
     * otherwise the server message is shown as a toast.
     */
    private fun loadData(aty: Activity) {
        UIUtils.withAuth(aty)
        if (SharePreferenceUtil.getToken() == null) {
            return
        }

        currentID?.let {
            NightDeskModel.getBiddingByID(SharePreferenceUtil.getToken()!!, it) { o, i, msg ->
                msg.let {
                    if (BaseResponse.isSuccessful(i)) {
                        o as BaseResp<BiddingByIDEntity>
                        initData(o.data)
                    } else {
                        ToastUtils.showMsg(aty, msg)
                    }
                }
            }
        }
    }

    private fun initData(d: BiddingByIDEntity) {
        mName?.text = d.info.desktopName
        mEvent?.range = d.info.rangePrice
        mEvent?.lowest = d.info.minPrice
        // Only the first load of a view starts the timer, so RefreshPage reloads update the data
        // without stacking a second interval.
        if (mCurTimeInterval == null) {
            calTime(d.info.timestamp)
        }
        mAdapter?.setData(d.data.toMutableList())
    }

    private fun calTime(timestamp: Long) {

        // The server timestamp is in seconds, so current millis are divided by 1000; a deadline
        // 100 s ahead gives 100, and the first tick shows 99.
        mCurTimeInterval = timestamp - System.currentTimeMillis() / 1000
        //开启
        subscribe = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mCurTimeInterval?.let {
                        mCurTimeInterval = it - 1
                        LogUtils.e("wxf", mCurTimeInterval.toString())
                        // Checks the value from before this tick's decrement; once it reaches 0,
                        // the field is clamped to 0, the interval is disposed and the ended text
                        // replaces the clock.
                        if (it <= 0) {
                            mCurTimeInterval = 0
                            subscribe?.dispose()
                            mTimer?.text = "已结束"
                        } else {
                            mTimer?.text = DateTimeUtils.getDateStringBySecond(mCurTimeInterval!!, "HH时mm分ss秒")
                        }
                    }
                }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onRefresh(event: RefreshPage) {
        //页面更新
        activity?.let { loadData(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscribe?.dispose()
        // Resetting to null lets a recreated view start a fresh countdown in initData.
        mCurTimeInterval = null
        EventBus.getDefault().unregister(this)
    }
}
