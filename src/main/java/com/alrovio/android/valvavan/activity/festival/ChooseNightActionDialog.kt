/*
 * Lets the user pick a session, a ticket type and a quantity from one to three for a festival
 * night, then either opens the payment page or registers a sale or restock reminder. onViewCreated
 * wires the buttons in initView and then calls loadData, whose callback fills the session list,
 * preselects the first session and builds the ticket tags through initFlowAdapter. Both
 * onItemClick (session tap) and onTagClick (ticket tap) call clearTicket first, so the chosen
 * ticket, unit price and quantity restart from an empty selection. The fields sessionList, ticket,
 * currentPrice, result and ticketRemind are the shared state that the click handlers read when
 * paying or registering a reminder.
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
import com.alrovio.android.valvavan.adapter.NightTextViewAdapter
import com.alrovio.android.valvavan.entity.PayRequestParam
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.NightActionTicket
import com.alrovio.android.valvavan.net.api.entity.SessionList
import com.alrovio.android.valvavan.net.api.entity.TicketRemind
import com.alrovio.android.valvavan.net.api.entity.TypeList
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
 * Implements the list and tag click listeners itself, so loadData and onItemClick register this
 * dialog directly; payParam is filled in and handed on only when an order is submitted.
 */
class ChooseNightActionDialog(var payParam: PayRequestParam) : AbsTransparentBottomDialog(),
    AdapterView.OnItemClickListener,
    TagFlowLayout.OnTagClickListener {
    //提醒所需要的东西
    lateinit var sessionList: SessionList
    /**
     * Ticket types of the current session; onTagClick indexes it by tag position, so it must be
     * the same list the tag adapter was built from.
     */
    lateinit var ticketList: List<TypeList>
    lateinit var mTextAdapter: NightTextViewAdapter
    /**
     * Ticket quantity, kept between 1 and 3 by the minus and plus buttons and reset to 1 by
     * clearTicket.
     */
    var result = 0
    /**
     * Selected ticket type, null until a tag is checked; both submit buttons branch on it.
     */
    var ticket: TypeList? = null
    /**
     * Unit price of the selected ticket, zero when none is selected; every total shown or sent is
     * this times result.
     */
    lateinit var currentPrice: BigDecimal
    lateinit var musicSessionList: ListView
    /**
     * Request body for reminders: loadData sets the period, session and festival ids, onItemClick
     * updates the session id and onTagClick the type id.
     */
    lateinit var ticketRemind: TicketRemind
    lateinit var mTicketList: TagFlowLayout
    lateinit var mTicketAdapter: TagAdapter<TypeList>

    companion object {
        const val TAG = "ChooseNightActionDialog"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_night_buy_order_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Runs after initView so that ticketRemind already exists when the network callback writes
        // into it.
        loadData(payParam.festivalId);
    }

    private fun initView() {
        // Both are created before any listener or callback can read them.
        ticketRemind = TicketRemind()
        currentPrice = BigDecimal(0)
        // Listeners are wired only while an activity is attached; inside this block this is the
        // activity, while requireView still resolves to the dialog's own view.
        activity?.apply {
            requireView().findViewById<TextView>(R.id.music_sub).setOnClickListener {
                // Lower bound of 1: the minus button does nothing at quantity 1. The total is
                // recomputed from the unit price, e.g. a price of 180 going from 3 to 2 shows 360.
                if (result > 1) {
                    requireView().findViewById<TextView>(R.id.music_result).let { tv ->
                        tv.text = (--result).toString()
                        requireView().findViewById<TextView>(R.id.music_ticket_price).text =
                            currentPrice.multiply(BigDecimal(result)).toString()
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.music_add).setOnClickListener {
                // Upper bound of 3 matches the per-order limit text set in loadData.
                if (result < 3) {
                    requireView().findViewById<TextView>(R.id.music_result).let { tv ->
                        tv.text = (++result).toString()
                        requireView().findViewById<TextView>(R.id.music_ticket_price).text =
                            currentPrice.multiply(BigDecimal(result)).toString()
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.music_submit_order).setOnClickListener {
                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                // Without a checked ticket tag nothing is sent and a toast asks for at least one
                // ticket.
                if (ticket == null) {
                    ToastUtils.showMsg(requireContext(), "最少选择一张音乐节票哦")
                } else {
                    // periodId is the same fixed 1 that loadData puts into ticketRemind.
                    payParam.periodId = 1
                    payParam.sessionId = sessionList.id
                    payParam.musicTime = sessionList.name
                    payParam.typeId = ticket!!.id
                    payParam.peopleCount = result
                    // Summary line; the empty string joins name and price with no space, e.g. a
                    // ticket named A at 180 with result 2 gives "A180 元 x2张".
                    payParam.ticketsInfo = ticket!!.name + "" + currentPrice + " 元 x" + result + "张"
                    // Total sent to payment is unit price times quantity as a Double, e.g. 180 × 2
                    // = 360.0.
                    payParam.ticketPrice = currentPrice.multiply(BigDecimal(result)).toDouble()
                    UIUtils.withAuth(this)
                    ToPayAty.toOpenPage(this, ToPayAty.PType.MUSIC.toString(), payParam)

                }
            }
            requireView().findViewById<TextView>(R.id.submit_notice).apply {
                setOnClickListener {
                    // Branches on the selected ticket's status: 0 calls the purchasable reminder
                    // endpoint, 2 the restock reminder endpoint; other values, including a null
                    // ticket, match no branch.
                    when (ticket?.status) {
                        0 -> {
                            // ticketRemind is turned into a Gson JsonObject by serialising it to a
                            // string and parsing it back; if parsing yields null no request is
                            // sent.
                            val json: String = Utils.convertObjectToStr(ticketRemind)
                            Utils.convertStrToObject(JsonObject::class.java, json)?.let {
                                CommonModel.purchasableRemind(it) { any, code, msg ->
                                    activity?.apply {
                                        if (BaseResponse.isSuccessful(code)) {
                                            val response = any as BaseResp<Boolean>
                                            // Only true marks the button as registered and changes
                                            // its background; false shows an error toast, and a
                                            // failed code shows the server message.
                                            if (response.data!!) {
                                                requireView().findViewById<TextView>(R.id.submit_notice).run {
                                                    text = "已登记提醒"
                                                    background = resources.getDrawable(R.color.bt10, null)
                                                }
                                            } else {
                                                ToastUtils.showMsg(this, "登记提醒异常")
                                            }
                                        } else {
                                            ToastUtils.showMsg(this, msg)
                                        }
                                    }
                                }
                            }
                        }

                        2 -> {
                            ticket?.let {
                                var json: String = Utils.convertObjectToStr(ticketRemind)
                                Utils.convertStrToObject(JsonObject::class.java, json)?.let {
                                    // Same handling as the status 0 branch, but sent to the
                                    // restock reminder endpoint.
                                    CommonModel.ticketsToRemind(it) { any, code, msg ->
                                        activity?.apply {
                                            if (BaseResponse.isSuccessful(code)) {
                                                var response = any as BaseResp<Boolean>
                                                if (response.data!!) {
                                                    requireView().findViewById<TextView>(R.id.submit_notice).run {
                                                        text = "已登记提醒"
                                                        background =
                                                            resources.getDrawable(R.color.bt10, null)
                                                    }
                                                } else {
                                                    ToastUtils.showMsg(this, "登记提醒异常")
                                                }
                                            } else {
                                                ToastUtils.showMsg(this, msg)
                                            }
                                        }
                                    }
                                }
                            } ?: ToastUtils.showMsg(requireContext(), "最少选择一张音乐节票哦")
                        }
                    }
                }

            }

            requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
                dismiss()
            }

        }
    }

    /**
     * Set from the response in loadData; onItemClick reads its sessionList, and the session list
     * has no rows until that load succeeds.
     */
    lateinit var orderTicketsInfo: NightActionTicket
    /**
     * Fetches the night's ticket info and builds the session list and ticket tags; the callback is
     * skipped if the dialog no longer has an activity.
     */
    fun loadData(festivalId: Long) {
        CommonModel.getNightTicketsInfo(festivalId) { any, code, msg ->
            activity?.apply {

                if (BaseResponse.isSuccessful(code)) {
                    val response = any as BaseResp<NightActionTicket>
                    // !! throws if a success response has no data.
                    orderTicketsInfo = response.data!!

                    ticketRemind.periodId = 1
                    musicSessionList = requireView().findViewById(R.id.music_session_list)
                    musicSessionList.setOnItemClickListener(this@ChooseNightActionDialog)
                    mTextAdapter =
                        NightTextViewAdapter(this@apply)
                    musicSessionList.adapter = mTextAdapter

                    if (orderTicketsInfo.sessionList != null) {
                        mTextAdapter.setData(orderTicketsInfo.sessionList!!)
                    }

                    val sessions = orderTicketsInfo.sessionList
                    // Null or empty session list: show a toast and stop, leaving sessionList,
                    // ticketList and the tag list unset, so no ticket can be chosen.
                    if (sessions.isNullOrEmpty()) {
                        ToastUtils.showMsg(this, "当前音乐节暂无订票")
                        return@apply
                    }
                    // The first session is preselected to match setItemChecked(0) below.
                    sessionList = sessions.first()
                    ticketRemind.sessionId = sessionList.id

                    musicSessionList.setItemChecked(0, true)

                    // ticketList is replaced only when the session has a type list.
                    sessionList.typeList?.let { ticketList = it }
                    mTicketList = requireView().findViewById(R.id.music_ticket_list)

                    // initFlowAdapter also assigns mTicketAdapter itself; this line stores the
                    // same object.
                    mTicketAdapter = initFlowAdapter(sessionList);
                    mTicketList.adapter = mTicketAdapter
                    mTicketList.setOnTagClickListener(this@ChooseNightActionDialog)


                    // Quantity starts from the number the layout shows, so the counter and its
                    // label agree; the text must parse as an Int.
                    result = requireView().findViewById<TextView>(R.id.music_result)
                        .text.toString().toInt()
                    ticketRemind.festivalId = festivalId
                    // The limit of 3 in this text matches the cap in the plus button handler.
                    requireView().findViewById<TextView>(R.id.dialog_each_text)
                        .text = "每笔订单限购3张"
                } else {
                    ToastUtils.showMsg(this, "当前音乐节暂无订票")
                }

            }

        }
    }

    /**
     * Builds a tag adapter over the session's ticket types, each tag showing name, price and a
     * status mark. The tag layout is emptied first so tags from a previous session don't remain.
     */
    private fun initFlowAdapter(sessionList: SessionList): TagAdapter<TypeList> {

        mTicketList.removeAllViews()

        mTicketAdapter = object : TagAdapter<TypeList>(sessionList.typeList) {
            override fun getView(parent: FlowLayout?, position: Int, ticketList: TypeList): View {
                val layoutView: View = layoutInflater.inflate(
                    R.layout.item_music_tickets, mTicketList, false
                )
                layoutView.run {
                    // Status 0 and 2 show the mark with a label, 1 hides it; any other status
                    // leaves the mark as the layout inflates it.
                    when (ticketList.status) {
                        0 -> {
                            findViewById<TextView>(R.id.mark).text = "未开售"
                            findViewById<TextView>(R.id.mark).visibility = View.VISIBLE
                        }
                        1 -> {
                            findViewById<TextView>(R.id.mark).text = ""
                            findViewById<TextView>(R.id.mark).visibility = View.GONE
                        }
                        2 -> {
                            findViewById<TextView>(R.id.mark).text = "暂售罄"
                            findViewById<TextView>(R.id.mark).visibility = View.VISIBLE

                        }
                    }

                    // Title is the name, a space, the price and the currency unit.
                    findViewById<TextView>(R.id.title).text =
                        ticketList.name + " " + ticketList.price + "元"

                    // Zero left margin and 5dp top, right and bottom margins space the tags inside
                    // the flow layout.
                    layoutParams =
                        ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                0, TagFlowLayout.dip2px(this@ChooseNightActionDialog.context, 5f),
                                TagFlowLayout.dip2px(this@ChooseNightActionDialog.context, 5f),
                                TagFlowLayout.dip2px(this@ChooseNightActionDialog.context, 5f)
                            )
                        }
                }
                return layoutView
            }
        }
        return mTicketAdapter;
    }

    /**
     * Resets the selection to no ticket, unit price 0 and quantity 1 in both the field and its
     * label, and puts both buttons back to the t4/bt3 colours that onTagClick replaces with
     * t8/bt1.
     */
    private fun clearTicket() {
        ticket = null;
        currentPrice = BigDecimal(0)
        requireView().findViewById<TextView>(R.id.music_ticket_price).text =
            currentPrice.toString()
        requireView().findViewById<TextView>(R.id.music_submit_order).setTextColor(resources.getColor(R.color.t4,null));
        requireView().findViewById<TextView>(R.id.music_submit_order).background = resources.getDrawable(R.color.bt3, null);

        requireView().findViewById<TextView>(R.id.submit_notice).setTextColor(resources.getColor(R.color.t4,null));
        requireView().findViewById<TextView>(R.id.submit_notice).background = resources.getDrawable(R.color.bt3, null);
        requireView().findViewById<TextView>(R.id.music_result).text = "1"
        result = 1;
    }

    /**
     * Handles a session tap; position indexes orderTicketsInfo.sessionList, the same list given to
     * the session adapter in loadData.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // Cleared first so a ticket and price from the previous session cannot be submitted with
        // the new one.
        clearTicket();

        orderTicketsInfo.sessionList?.let { this.sessionList = it[position] }
        // sessionId follows the picked session. loadData sets it for the default first session.
        ticketRemind.sessionId = sessionList.id

        this.sessionList.typeList?.let { ticketList = it }

        // Tags are rebuilt for the new session's types, and notifyDataChanged redraws them.
        mTicketAdapter = initFlowAdapter(sessionList);
        mTicketList.adapter = mTicketAdapter;
        mTicketAdapter.notifyDataChanged()
        Log.i("choose", "" + position)
        Log.i("choose", "" + sessionList.name)

    }

    /**
     * Runs when a ticket tag is tapped; the selection is cleared first and set again only if the
     * tapped tag is now checked, so a tap that leaves the tag unchecked ends with nothing
     * selected.
     */
    override fun onTagClick(view: View, position: Int, parent: FlowLayout?): Boolean {
        clearTicket();

        if ((view as TagView).isChecked) {
            this.ticket = ticketList[position]

            ticket?.let { ticket ->
                ticketRemind.typeId = ticket.id
                // Built from the price's string form so a floating value keeps its printed digits;
                // e.g. 0.1 gives 0.1, not the long exact binary value BigDecimal(0.1) would hold.
                currentPrice = BigDecimal(ticket.price.toString())
                requireView().findViewById<TextView>(R.id.music_ticket_price).text =
                    currentPrice.toString();
                // Buttons switch to the t8/bt1 colours while a ticket is selected; clearTicket
                // reverts them.
                requireView().findViewById<TextView>(R.id.music_submit_order).setTextColor(resources.getColor(R.color.t8,null));
                requireView().findViewById<TextView>(R.id.music_submit_order).background = resources.getDrawable(R.color.bt1, null);
                requireView().findViewById<TextView>(R.id.submit_notice).setTextColor(resources.getColor(R.color.t8,null));
                requireView().findViewById<TextView>(R.id.submit_notice).background = resources.getDrawable(R.color.bt1, null);

                // Status picks the panel: 0 (not on sale) and 2 (sold out) show un_normal with a
                // reminder message and matching button text, 1 (purchasable) shows normal.
                when (ticket.status) {
                    0 -> {
                        // 未开售
                        requireView().findViewById<ConstraintLayout>(R.id.un_normal)
                            .visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.normal)
                            .visibility = View.GONE

                        requireView().findViewById<TextView>(R.id.music_ticket_remind)
                            .text = "开售时，我们会以官方通知方式通知您购票"
                        requireView().findViewById<TextView>(R.id.submit_notice).text =
                            "开售提醒"
                    }
                    1 -> {
                        // 可购
                        requireView().findViewById<ConstraintLayout>(R.id.un_normal)
                            .visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.normal).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.submit_notice).text =
                            "立即购票"

                    }
                    2 -> {
                        // 暂售罄
                        requireView().findViewById<ConstraintLayout>(R.id.un_normal)
                            .visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.normal)
                            .visibility = View.GONE

                        requireView().findViewById<TextView>(R.id.music_ticket_remind)
                            .text = "到票时，我们会以官方通知方式通知您购票"
                        requireView().findViewById<TextView>(R.id.submit_notice).text =
                            "到票提醒"
                    }

                }
            }

        }
        // Returns true for every tap, whether the tag ended up checked or not.
        return true
    }
}
