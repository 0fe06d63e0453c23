/*
 * Runs a bottom-sheet dialog for buying festival tickets: the user picks a session from a list, a
 * ticket type from a tag flow, and a quantity, then either goes to payment or signs up for a sale
 * reminder. loadData fetches the tickets info and fills both lists. onItemClick and onTagClick
 * then swap the session and ticket selection, and both call clearTicket first so each new choice
 * starts from no ticket and a count of 1. The fields result, ticket, currentPrice and ticketRemind
 * are shared by every click handler and are copied into payParam or the reminder request when the
 * user submits.
 */
package com.alrovio.android.valvavan.activity.festival

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.JsonObject
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.dialog.AbsTransparentBottomDialog
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.TextViewAdapter
import com.alrovio.android.valvavan.entity.PayRequestParam
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.FestivalSessionList
import com.alrovio.android.valvavan.net.api.entity.FestivalTicketTypeList
import com.alrovio.android.valvavan.net.api.entity.OrderTicketsInfo
import com.alrovio.android.valvavan.net.api.entity.TicketRemind
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.page.payment.ToPayAty
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.TagView
import java.math.BigDecimal

/**
 * Takes the payment parameters to fill in, reads festivalId from them on start, and hands them on
 * to ToPayAty once a ticket is chosen.
 */
class ChooseSessionDialog constructor(
    var payParam: PayRequestParam,
) : AbsTransparentBottomDialog(), AdapterView.OnItemClickListener,
    TagFlowLayout.OnTagClickListener {
    lateinit var orderTicketsInfo: OrderTicketsInfo
    /**
     * Ticket count that is always mirrored into the music_result text; the add and subtract
     * buttons keep it between 1 and the order limit.
     */
    var result = 0
    /**
     * The ticket type that is currently selected. While it is null, submitting shows a toast and
     * the reminder button does nothing.
     */
    var ticket: FestivalTicketTypeList? = null
    /**
     * Reminder request built up step by step: period and festival come from loadData, session from
     * the chosen row, and type from the chosen tag.
     */
    lateinit var ticketRemind: TicketRemind
    lateinit var mFestivalSession: FestivalSessionList
    lateinit var festivalTicketTypeList: List<FestivalTicketTypeList>
    lateinit var musicSessionList: ListView
    lateinit var mTextAdapter: TextViewAdapter
    lateinit var mTicketList: TagFlowLayout
    lateinit var mTicketAdapter: TagAdapter<FestivalTicketTypeList>
    /**
     * Unit price of the selected ticket, or 0 when none is selected; every total shown is this
     * value times result.
     */
    lateinit var currentPrice: BigDecimal

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_music_buy_order_view, container, false)
    }

    /**
     * initView must run first, because it creates ticketRemind and currentPrice, and the load
     * callback and the click handlers then read and write them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData(payParam.festivalId)
    }

    /**
     * Wires every button once. All state changes afterwards happen through the shared fields, not
     * by rebinding listeners.
     */
    private fun initView() {
        ticketRemind = TicketRemind()
        currentPrice = BigDecimal(0)
        // If the fragment has no activity at this point, no listener is attached at all.
        activity?.let { activity ->
            view?.findViewById<TextView>(R.id.music_sub)?.setOnClickListener {
                // The lower bound is 1: with result 3 and a price of 88, a tap shows 2 and 176;
                // with result 1, the tap is ignored.
                if (result > 1) {
                    view?.findViewById<TextView>(R.id.music_result)?.text =
                        (--result).toString()
                    view?.findViewById<TextView>(R.id.music_ticket_price)?.text =
                        currentPrice.multiply(BigDecimal(result)).toString()
                }
            }
            view?.findViewById<TextView>(R.id.music_add)?.setOnClickListener {
                // The upper bound is the per-order limit from the loaded tickets info; a null
                // limit becomes 0, which blocks increments entirely. Until loadData succeeds,
                // tapping this does nothing.
                if (::orderTicketsInfo.isInitialized && result < (orderTicketsInfo.quantityLimit?.toInt() ?: 0)) {
                    view?.findViewById<TextView>(R.id.music_result)?.text =
                        (++result).toString()
                    view?.findViewById<TextView>(R.id.music_ticket_price)?.text =
                        currentPrice.multiply(BigDecimal(result))
                            .toString()
                }
            }
            view?.findViewById<TextView>(R.id.music_submit_order)?.setOnClickListener {
                // Rapid repeated taps are dropped, so one selection opens the payment page only
                // once.
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                // Copies the whole selection into payParam before navigation; this reads
                // orderTicketsInfo and mFestivalSession, which are set by loadData and the session
                // click.
                ticket?.let { ticket ->
                    payParam.periodId = orderTicketsInfo.periodId
                    payParam.sessionId = mFestivalSession.id
                    payParam.musicTime = mFestivalSession.name
                    payParam.typeId = ticket.id
                    payParam.peopleCount = result
                    // Summary text made of the ticket name, the unit price, and the count, for
                    // example a price of 88 with result 2 ends in x2.
                    payParam.ticketsInfo =
                        "${ticket.name}${currentPrice} 元 x${result}张"
                    // Total as a double, for example 88 × 2 gives 176.0.
                    payParam.ticketPrice =
                        currentPrice.multiply(BigDecimal(result)).toDouble()
                    UIUtils.withAuth(activity)
                    ToPayAty.toOpenPage(activity, ToPayAty.PType.MUSIC.toString(), payParam)
                } ?: ToastUtils.showMsg(requireContext(), "最少选择一张音乐节票哦")
            }
            // Handles the reminder button for the selected ticket. Status 0 calls
            // purchasableRemind, status 2 calls ticketsToRemind, and any other status, including
            // 1, does nothing here.
            view?.findViewById<TextView>(R.id.submit_notice)?.setOnClickListener {
                ticket?.let { ticket ->
                    // 0: not yet on sale, 2: sold out
                    when (ticket.status) {
                        0 -> {
                            // The reminder body is serialized and parsed back into a JsonObject
                            // before it is sent, and the lambda parameter shadows the field of the
                            // same name.
                            Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(ticketRemind))?.let { ticketRemind ->
                                CommonModel.purchasableRemind(ticketRemind) { data, status, pair ->
                                    this@ChooseSessionDialog.activity?.let { activity ->
                                        if (BaseResponse.isSuccessful(status)) {
                                            // The response payload is cast to Boolean: true marks
                                            // the button as registered and changes its background,
                                            // false shows an error toast.
                                            if ((data as BaseResp<*>).data as Boolean) {
                                                view?.findViewById<TextView>(R.id.submit_notice)?.text = "已登记提醒"
                                                view?.findViewById<TextView>(R.id.submit_notice)?.background =
                                                    resources.getDrawable(R.color.bt10, null)
                                            } else ToastUtils.showMsg(
                                                activity,
                                                "登记提醒异常"
                                            )

                                        } else {
                                            // On a failed request, the message passed back by the
                                            // callback is shown.
                                            ToastUtils.showMsg(activity, pair)
                                        }
                                    }
                                }
                            }
                        }

                        // Same flow as status 0, but through ticketsToRemind. The toast after the
                        // elvis fires only when the conversion result is null.
                        2 -> {
                            (if (this@ChooseSessionDialog.ticket != null) Utils.convertStrToObject(
                                JsonObject::class.java,
                                Utils.convertObjectToStr(ticketRemind)
                            ) else null)?.let { ticketRemind ->
                                CommonModel.ticketsToRemind(ticketRemind) { data, status, pair ->
                                    this@ChooseSessionDialog.activity?.let { activity ->
                                        if (BaseResponse.isSuccessful(status)) {
                                            if ((data as BaseResp<*>).data as Boolean) {
                                                view?.findViewById<TextView>(R.id.submit_notice)?.text = "已登记提醒"
                                                view?.findViewById<TextView>(R.id.submit_notice)?.background =
                                                    resources.getDrawable(R.color.bt10, null)
                                            } else ToastUtils.showMsg(
                                                activity,
                                                "登记提醒异常"
                                            )

                                        } else {
                                            ToastUtils.showMsg(activity, pair)
                                        }
                                    }
                                }
                                // Makes the let block return Unit, which is non-null, so the elvis
                                // toast never runs after a request has been sent, whatever
                                // ticketsToRemind returns.
                                Unit
                            } ?: ToastUtils.showMsg(requireContext(), "最少选择一张音乐节票哦")
                        }
                    }
                }
            }
            // Closing only dismisses the dialog; payParam keeps whatever was already written to
            // it.
            view?.findViewById<ImageView>(R.id.img_close)?.setOnClickListener {
                this@ChooseSessionDialog.dismiss()
            }
        }
    }

    /**
     * Fetches the festival's ticket info and, on success, builds the session list and the ticket
     * tags from it. Nothing is built until this callback succeeds.
     */
    fun loadData(festivalId: Long) {
        CommonModel.getTicketsInfo(festivalId) { data, status, msg ->
            activity?.let { activity ->
                if (BaseResponse.isSuccessful(status)) {
                    // Assumes the payload is a BaseResp that wraps OrderTicketsInfo; any other
                    // type fails the cast.
                    orderTicketsInfo = (data as BaseResp<*>).data as OrderTicketsInfo
                    // The reminder request needs the period and festival; sessionId follows the
                    // selected session and typeId is filled in later by the ticket click handler.
                    ticketRemind.periodId = orderTicketsInfo.periodId
                    musicSessionList =
                        requireView().findViewById<ListView>(R.id.music_session_list)
                    musicSessionList.onItemClickListener = this
                    mTextAdapter =
                        TextViewAdapter(activity)
                    musicSessionList.adapter = mTextAdapter
                    mTextAdapter.setData(orderTicketsInfo.festivalSessionList)
                    // Preselects the first session, so at least one session is required, because
                    // first() throws on an empty list.
                    mFestivalSession = orderTicketsInfo.festivalSessionList.first()
                    ticketRemind.sessionId = mFestivalSession.id
                    // Checks row 0 so the highlighted row matches mFestivalSession.
                    musicSessionList.setItemChecked(0, true)
                    // When the session has no ticket list, festivalTicketTypeList is left
                    // unassigned or keeps its earlier value.
                    mFestivalSession.festivalTicketTypeList?.let {
                        festivalTicketTypeList = it
                    }
                    // mTicketList must be assigned before initFlowAdapter, because that method
                    // clears it and inflates items into it.
                    mTicketList = requireView().findViewById(R.id.music_ticket_list)
                    mTicketAdapter = initFlowAdapter(mFestivalSession)
                    mTicketList.adapter = mTicketAdapter
                    mTicketList.setOnTagClickListener(this)
                    // Seeds result from the layout's initial count text, which must parse as an
                    // integer.
                    result = requireView().findViewById<TextView>(R.id.music_result).text.toString().toInt()
                    ticketRemind.festivalId = festivalId
                    // Shows the per-order limit that also caps the add button.
                    view?.findViewById<TextView>(R.id.dialog_each_text)?.text =
                        "每笔订单限购${orderTicketsInfo.quantityLimit}张"
                } else {
                    // Any failure shows one fixed toast and leaves the lists empty.
                    ToastUtils.showMsg(activity, "当前音乐节暂无订票")
                }
            }
        }
    }

    /**
     * Builds a new tag adapter for the given session's ticket types. It also stores the adapter in
     * mTicketAdapter and returns it.
     */
    private fun initFlowAdapter(festivalSessionList: FestivalSessionList): TagAdapter<FestivalTicketTypeList> {
        // Removes the previous session's tags before the new adapter fills the layout.
        mTicketList.removeAllViews()
        val festivalTicketTypeList = festivalSessionList.festivalTicketTypeList
        mTicketAdapter =
            object : TagAdapter<FestivalTicketTypeList>(festivalTicketTypeList) {
                override fun getView(
                    parent: FlowLayout,
                    position: Int,
                    festivalTicketTypeList: FestivalTicketTypeList
                ): View {
                    // Inflates each item without attaching it, so the margins set below apply when
                    // the flow layout adds it.
                    val view = layoutInflater.inflate(
                        R.layout.item_music_tickets,
                        mTicketList, false
                    )
                    // Status 0 and 2 show a text mark and the mask overlay; status 1 hides both.
                    // Any other value keeps the layout's defaults.
                    when (festivalTicketTypeList.status) {
                        0 -> {
                            view.findViewById<TextView>(R.id.mark).text = "未开售"
                            view.findViewById<TextView>(R.id.mask).visibility = View.VISIBLE
                        }
                        1 -> {
                            view.findViewById<TextView>(R.id.mark).text = ""
                            view.findViewById<TextView>(R.id.mask).visibility = View.GONE
                        }
                        2 -> {
                            view.findViewById<TextView>(R.id.mark).text = "暂售罄"
                            view.findViewById<TextView>(R.id.mask).visibility = View.VISIBLE
                        }
                    }
                    // Tag label made of the name, a space, the price, and a currency suffix, for
                    // example a name followed by "88元".
                    view.findViewById<TextView>(R.id.title).text = (festivalTicketTypeList.name + " " + festivalTicketTypeList.price + "元")
                    val params = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Margins of 0 on the left and 5dp on the top, right and bottom.
                    params.setMargins(
                        0, TagFlowLayout.dip2px(
                            context,
                            5f
                        ), TagFlowLayout.dip2px(context, 5f), TagFlowLayout.dip2px(context, 5f)
                    )
                    view.layoutParams = params
                    return view
                }
            }
        return mTicketAdapter
    }

    /**
     * Resets the selection to no ticket: the price becomes 0, both action buttons switch to the
     * t4/bt3 colours, and the count goes back to 1.
     */
    private fun clearTicket() {
        ticket = null
        currentPrice = BigDecimal(0)
        view?.findViewById<TextView>(R.id.music_ticket_price)?.text = currentPrice.toString()
        view?.findViewById<TextView>(R.id.music_submit_order)?.setTextColor(resources.getColor(R.color.t4, null))
        view?.findViewById<TextView>(R.id.music_submit_order)?.background =
            resources.getDrawable(R.color.bt3, null)
        view?.findViewById<TextView>(R.id.submit_notice)?.setTextColor(resources.getColor(R.color.t4, null))
        view?.findViewById<TextView>(R.id.submit_notice)?.background = resources.getDrawable(R.color.bt3, null)
        view?.findViewById<TextView>(R.id.music_result)?.text = "1"
        result = 1
    }

    /**
     * Switching session first clears the ticket, so a ticket from the old session can never be
     * submitted under the new one.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        clearTicket()
        // The list position indexes straight into festivalSessionList, the same list given to the
        // adapter in loadData.
        mFestivalSession = orderTicketsInfo.festivalSessionList[position]
        ticketRemind.sessionId = mFestivalSession.id
        mFestivalSession.festivalTicketTypeList?.let {
            festivalTicketTypeList = it
        }
        // A new adapter is built for the chosen session and set on the tag layout.
        mTicketAdapter = initFlowAdapter(mFestivalSession)
        mTicketList.adapter = mTicketAdapter
        mTicketAdapter.notifyDataChanged()
        Log.i("choose", position.toString())
        Log.i("choose", mFestivalSession.name.toString())
    }

    /**
     * Every tap first clears the selection. A tag that reports checked then becomes the selected
     * ticket; otherwise the cleared state remains.
     */
    override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
        clearTicket()
        if ((view as TagView).isChecked) {
            // The position indexes festivalTicketTypeList, which onItemClick and loadData keep in
            // step with the session shown.
            festivalTicketTypeList[position]?.let { tickets ->
                ticket = tickets
                ticketRemind.typeId = ticket!!.id
                // Building from the string form keeps the printed digits, so a price that prints
                // as 99.9 becomes exactly 99.9.
                currentPrice = BigDecimal(tickets.price.toString())
                this@ChooseSessionDialog.view?.findViewById<TextView>(R.id.music_ticket_price)?.text = currentPrice.toString()
                this@ChooseSessionDialog.view?.findViewById<TextView>(R.id.music_submit_order)
                    ?.setTextColor(resources.getColor(R.color.t8, null))
                this@ChooseSessionDialog.view?.findViewById<TextView>(R.id.music_submit_order)?.background =
                    resources.getDrawable(R.color.bt1, null)
                this@ChooseSessionDialog.view?.findViewById<TextView>(R.id.submit_notice)?.setTextColor(resources.getColor(R.color.t8, null))
                this@ChooseSessionDialog.view?.findViewById<TextView>(R.id.submit_notice)?.background =
                    resources.getDrawable(R.color.bt1, null)
                // The status picks the panel: 0 and 2 show the un_normal panel with the matching
                // reminder text and button label, and 1 shows the normal purchase panel.
                when (tickets.status) {
                    0 -> {
                        this@ChooseSessionDialog.view?.findViewById<ConstraintLayout>(R.id.un_normal)?.visibility =
                            View.VISIBLE
                        this@ChooseSessionDialog.view?.findViewById<ConstraintLayout>(R.id.normal)?.visibility =
                            View.GONE
                        this@ChooseSessionDialog.view?.findViewById<TextView>(R.id.music_ticket_remind)?.text =
                            "开售时，我们会以官方通知方式通知您购票"
                        this@ChooseSessionDialog.view?.findViewById<TextView>(R.id.submit_notice)?.text = "开售提醒"
                    }
                    1 -> {
                        this@ChooseSessionDialog.view?.findViewById<ConstraintLayout>(R.id.un_normal)?.visibility =
                            View.GONE
                        this@ChooseSessionDialog.view?.findViewById<ConstraintLayout>(R.id.normal)?.visibility =
                            View.VISIBLE
                        this@ChooseSessionDialog.view?.findViewById<TextView>(R.id.submit_notice)?.text = "立即购票"
                    }
                    2 -> {
                        this@ChooseSessionDialog.view?.findViewById<ConstraintLayout>(R.id.un_normal)?.visibility =
                            View.VISIBLE
                        this@ChooseSessionDialog.view?.findViewById<ConstraintLayout>(R.id.normal)?.visibility =
                            View.GONE
                        this@ChooseSessionDialog.view?.findViewById<TextView>(R.id.music_ticket_remind)?.text =
                            "到票时，我们会以官方通知方式通知您购票"
                        this@ChooseSessionDialog.view?.findViewById<TextView>(R.id.submit_notice)?.text = "到票提醒"
                    }
                }
            }
        }
        // Always returns true for every tap, whether or not a ticket ended up selected.
        return true
    }

    companion object {
        /**
         * Tag name for this dialog; nothing in this class reads it.
         */
        const val TAG = "ChooseSessionDialog"
    }
}
