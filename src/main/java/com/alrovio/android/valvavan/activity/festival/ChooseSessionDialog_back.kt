/*
 * Bottom-sheet dialog that fetches a festival's ticket info, lists its sessions in a ListView and
 * shows the current session's ticket types as selectable tags in a flow layout. Picking a tag
 * builds mTicketType, which then drives the quantity buttons (kept between 1 and 3), the price
 * text, the order request and the reminder request. State shared across callbacks is
 * orderTicketsInfo, mFestivalSession, mTicketType and mCount. The loadData response must arrive
 * before any click handling works, because mFlow, mFestivalSession and every listener are set only
 * inside its success callback.
 */
package com.alrovio.android.valvavan.activity.festival

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.dialog.AbsTransparentBottomDialog
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.TextViewAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.FestivalSessionList
import com.alrovio.android.valvavan.net.api.entity.FestivalTicketTypeList
import com.alrovio.android.valvavan.net.api.entity.Order
import com.alrovio.android.valvavan.net.api.entity.OrderTicketsInfo
import com.alrovio.android.valvavan.net.api.entity.TicketDate
import com.alrovio.android.valvavan.net.api.entity.TicketStock
import com.alrovio.android.valvavan.net.api.entity.TicketType
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * festivalId given here is only used to load ticket info and build TicketType; the submit and
 * reminder paths read the festival id from the host activity instead.
 */
class ChooseSessionDialog_back(var festivalId: Long) : AbsTransparentBottomDialog(), View.OnClickListener {

    /**
     * Replaced whenever the current session changes; the select listener always reads items from
     * whichever adapter is current at the time.
     */
    lateinit var mFlowAdapter: TagAdapter<FestivalTicketTypeList>
    lateinit var mFlow: TagFlowLayout
    /**
     * Assigned only in a successful loadData callback; the row click indexes its
     * festivalSessionList by ListView position, so the list adapter must receive this same list in
     * the same order.
     */
    lateinit var orderTicketsInfo: OrderTicketsInfo

    //数据
    var mTextAdapter: TextViewAdapter? = null

    //每一个日期对应的余票信息，通过TicketDate的ID以及TicketType的ID可以取出对应的可用余票数
    var mStockMap = mutableMapOf<String, MutableMap<String, TicketStock>>()

    //已经选择的票
    var mTicketType: TicketType? = null
    /**
     * Starts as the first session of the response and is replaced on each row click; submit and
     * the reminder request send its id.
     */
    lateinit var mFestivalSession: FestivalSessionList

    //已经确认了的数量的票，初始值为1
    var mCount = 1

    //View
    var mUnNormal: ConstraintLayout? = null
    var mNormal: ConstraintLayout? = null
    var mSubmit: TextView? = null
    var mList: ListView? = null
    var mSub: TextView? = null
    var mPrice: TextView? = null
    var mAdd: TextView? = null
    var mResult: TextView? = null
    var mLoseNotice: TextView? = null


    /**
     * Only binds views here; click listeners are attached after the ticket info arrives, so taps
     * before that do nothing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_music_buy_order_view, container, false)

        mSubmit = view.findViewById(R.id.submit)
        mList = view.findViewById(R.id.list)
        mSub = view.findViewById(R.id.sub)
        mAdd = view.findViewById(R.id.add)
        mPrice = view.findViewById(R.id.price)
        mResult = view.findViewById(R.id.result)
        mLoseNotice = view.findViewById(R.id.tv_lose_notice)
        mUnNormal = view.findViewById(R.id.unnormal)
        mNormal = view.findViewById(R.id.normal)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called here rather than in onCreateView because the callback looks up the flow layout
        // through the fragment's view, which is only non-null once onCreateView has returned.
        loadData(festivalId)
    }

    fun loadData(festivalId: Long) {
        //请求票务信息
        CommonModel.getTicketsInfo(festivalId) { model, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val info = (model as BaseResp<OrderTicketsInfo>).data
                orderTicketsInfo = info
                activity?.let {
                    // If the dialog's view is already gone when the response arrives, the whole
                    // setup block is skipped.
                    mFlow = (view ?: return@let).findViewById(R.id.music_ticket_list)!!

                    mSubmit?.setOnClickListener(this)
                    mLoseNotice?.setOnClickListener(this)
                    mTextAdapter = TextViewAdapter(it)
                    mList?.adapter = mTextAdapter
                    // Tapping a row in the session list makes that session current and rebuilds
                    // the tag adapter from that session's ticket types.
                    mList?.setOnItemClickListener { parent, view, position, id ->
                        mFestivalSession = orderTicketsInfo.festivalSessionList.get(position)
                        mFlowAdapter = initFlowAdapter(mFestivalSession)
                        mFlow.setAdapter(mFlowAdapter)
                    }
                    // The response must contain at least one session, as first() throws on an
                    // empty list.
                    orderTicketsInfo.festivalSessionList.let { dataList ->
                        mFestivalSession = dataList.first()

                        mTextAdapter?.setData(dataList)
                        mFlowAdapter = initFlowAdapter(mFestivalSession)
                        mFlowAdapter.notifyDataChanged()

                        mFlow.setAdapter(mFlowAdapter)

                        // Selection is treated as single: only the first selected position is
                        // used. An empty set, from deselecting, keeps the previous mTicketType and
                        // price. The sub and add buttons get their listeners only once a select
                        // event has fired.
                        mFlow.setOnSelectListener { selectPosSet ->
                            if (selectPosSet.size > 0) {
                                val pos: Int = selectPosSet.first()
                                val item = mFlowAdapter.getItem(pos)
                                val date = mFestivalSession
                                if (date != null) {
                                    // The tag's price is converted to Int and both ids to strings,
                                    // using the festivalId passed to the constructor.
                                    mTicketType = TicketType(item.name ?: "", item.price.toInt(), festivalId.toString(), item.id.toString(), 0)
                                }
                                //刷新总价相关数据
                                refreshPrice()

                            }
                            mSub?.setOnClickListener(this)
                            mAdd?.setOnClickListener(this)
                        }
                    }
                }

            }
        }
    }

    /**
     * Clears the old tag views first so tags from a previously shown session do not remain. Each
     * tag's label is name, price and 元 joined, with 5dp margins top, right and bottom and none on
     * the left.
     */
    private fun initFlowAdapter(festivalSessionList: FestivalSessionList): TagAdapter<FestivalTicketTypeList> {
        mFlow.removeAllViews()
        return object : TagAdapter<FestivalTicketTypeList>(festivalSessionList.festivalTicketTypeList) {
            override fun getView(parent: FlowLayout?, position: Int, ticketType: FestivalTicketTypeList): View {
                val view = layoutInflater.inflate(R.layout.item_music_tickets, mFlow, false)
                view.findViewById<TextView>(R.id.title).text = "${ticketType.name}${ticketType.price}元"
                val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, TagFlowLayout.dip2px(this@ChooseSessionDialog_back.context, 5f), TagFlowLayout.dip2px(this@ChooseSessionDialog_back.context, 5f), TagFlowLayout.dip2px(this@ChooseSessionDialog_back.context, 5f))
                view.layoutParams = params
                return view
            }
        }
    }

    /**
     * 判断可用余票数量是否足够
     */
    private fun hasStock(type: TicketType, date: TicketDate): Boolean {
        // Looks up the stock map by date id, then by the ticket type id as a string; the !!
        // requires an entry for both keys, and the result is true only for a positive available
        // count.
        return mStockMap[date.id]?.get(type.id.toString())?.availableCount!! > 0
    }

    override fun onClick(v: View?) {
        // Repeated taps within the fast-click window are dropped before any dispatch.
        if (BaseClickUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.sub -> {
                if (mTicketType != null) {
                    // Keeps the quantity within 1..3: at 2, sub gives 1; at 1 it stays 1; at 3,
                    // add keeps 3.
                    if (mCount > 1) {
                        mCount -= 1
                    } else {
                        mCount = 1
                    }
                    refreshPrice()
                } else {
                    activity?.let { ToastUtils.showMsg(it, getString(R.string.toast_choose_ticket_type)) }
                }
            }
            R.id.add -> {
                if (mTicketType != null) {
                    if (mCount < 3) {
                        mCount += 1
                    } else {
                        mCount = 3
                    }
                    refreshPrice()
                } else {
                    activity?.let { ToastUtils.showMsg(it, getString(R.string.toast_choose_ticket_type)) }
                }
            }
            R.id.submit -> {
                //点击了提交操作
                submit()
            }
            R.id.tv_lose_notice -> {
                // The cast throws if the dialog is hosted by another activity type; a null
                // festivalId ends the handler quietly.
                val aty = activity as MusicFestivalsDetailAty? ?: return
                val festivalId = aty.festivalId ?: return
                // withAuth runs first, but the request is sent only if a token is already stored
                // at this moment.
                UIUtils.withAuth(aty)
                if (SharePreferenceUtil.token != null) {
                    val session = mFestivalSession
                    mTicketType?.apply {
                        // Inside apply, id is the selected ticket type's id. Nothing is sent when
                        // no type has been chosen yet.
                        CommonModel.recordLoseTicket(session.id.toString(), festivalId, id) { model, code, msg ->
                            if (BaseResponse.isSuccessful(code)) {
                                ToastUtils.showMsg(aty, aty.getString(R.string.toast_record_successful))
                                // On success the submit_notice view is restyled and relabelled so
                                // it shows the reminder as registered.
                                this@ChooseSessionDialog_back.view?.findViewById<TextView>(R.id.submit_notice)?.background = ContextCompat.getDrawable(aty, R.drawable.music_no_ticket_btn_shape)
                                this@ChooseSessionDialog_back.view?.findViewById<TextView>(R.id.submit_notice)?.text = aty.getString(R.string.registered_reminder)
                            } else {
                                ToastUtils.showMsg(aty, msg)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initStock(aty: MusicFestivalsDetailAty) {
    }

    /**
     * Sends the current session id, the host activity's festival id, mCount and the selected type
     * id. It does nothing without a selected type or a stored token. On success the dialog is
     * dismissed; otherwise the server message is shown.
     */
    private fun submit() {
        val type = mTicketType
        if (type != null) {
            mFestivalSession?.let { session ->
                activity?.let { aty ->
                    (aty as MusicFestivalsDetailAty).festivalId?.let { festivalId ->
                        UIUtils.withAuth(aty)
                        SharePreferenceUtil.token?.let {
                            CommonModel.submitFestivalOrder(session.id.toString(), festivalId, mCount, type.id) { model, code, msg ->
                                if (BaseResponse.isSuccessful(code)) {
                                    val order = model as BaseResp<Order>
                                    dialog?.dismiss()
                                } else {
                                    ToastUtils.showMsg(aty, msg)
                                }
                            }
                        }
                    }
                } ?: activity?.let { ToastUtils.showMsg(it, getString(R.string.toast_choose_ticket_date)) }
            } ?: activity?.let { ToastUtils.showMsg(it, getString(R.string.toast_choose_ticket_type)) }
        }
    }

    /**
     * No-op until a ticket type is chosen. The total is count times unit price, so 3 tickets at
     * 280 show "840", and the result view shows "3".
     */
    private fun refreshPrice() {
        val type = mTicketType ?: return

        mPrice?.text = (mCount * type.price).toString()
        mResult?.text = "$mCount"
    }

    companion object {
        /**
         * Tag string for this dialog; it keeps the name without the _back suffix.
         */
        const val TAG = "ChooseSessionDialog"
    }
}
