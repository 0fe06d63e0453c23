/*
 * Shows a confirmation page for a festival ticket order, collects the viewers, delivery method,
 * shipping address and pay type, then saves the order and starts payment. The PayRequestParam read
 * from the arguments is the working state: display code and click handlers write into it, and
 * toPay copies it into requestParam, checks it and sends it to the server. Viewers come back from
 * the picker activity through an activity-result launcher, while address choices arrive as
 * EventBus events that trigger a reload of the address list. Payment outcomes come back as
 * PayResult events, which decide the next page and finish the host activity.
 */
package com.alrovio.android.valvavan.page.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.valvavan.csly.event.ChooseAddressEvent
import com.valvavan.csly.event.PayResult
import com.valvavan.csly.listener.DialogClickListener
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.mine.MusicOrderDetailAty
import com.alrovio.android.valvavan.activity.mine.MusicType
import com.alrovio.android.valvavan.activity.mine.OrderDoneAty
import com.alrovio.android.valvavan.activity.settings.AddressListActivity
import com.alrovio.android.valvavan.activity.settings.CommonAudienceActivity
import com.alrovio.android.valvavan.adapter.OrderViewerAdapter
import com.alrovio.android.valvavan.adapter.PayTypeAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.AddressEntity
import com.alrovio.android.valvavan.entity.CommonAudienceEntity
import com.alrovio.android.valvavan.entity.PayRequestParam
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.OrderResult
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.PayPluginUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.DrawableCenterCheckbox
import com.alrovio.android.valvavan.widget.NoLineClickableSpan
import com.alrovio.android.valvavan.widget.NoScrollListView
import com.alrovio.android.valvavan.x5.ConstantJumpUrl
import com.alrovio.android.valvavan.x5.X5BrowserActivity
import com.zhl.cbdialog.CBDialogBuilder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Must be hosted by ToPayAty, since the payment callbacks and onPayEvent cast the activity to that
 * type to close its progress dialog.
 */
class PayFestivalConfirmFrg: BaseFragment(), View.OnClickListener,
    OrderViewerAdapter.OnClickListener {
    /**
     * Read from the arguments in onViewCreated; while it is null, loadData is never called.
     */
    private var orderID: String? = null
    /**
     * Set only when the save call succeeds in toPay; onPayEvent and showPayDialog read orderNo
     * from it, so those paths need a saved order first or the lateinit read throws.
     */
    private lateinit var orderResult: OrderResult
    /**
     * Working state for the whole page, filled from the arguments and then changed by the radio
     * group, the pay type list, the address display and the viewer display.
     */
    private lateinit var payRequestParam: PayRequestParam
    /**
     * Snapshot of payRequestParam built on each confirm tap; it is what gets checked and sent.
     */
    private lateinit var requestParam: PayRequestParam
    private var needToRefresh = false
    private var ticketAddress: String? = null
    private var mViewAdapter: OrderViewerAdapter? = null
    private var chooseViewerPosition = 0
    /**
     * Address id from the last ChooseAddressEvent; it takes priority over the default address
     * whenever the list is redrawn, and it is passed back to the address list page.
     */
    private var chooseAddressID: Long? = null
    /**
     * Maps each address id, as a string, to its entity, so the event handler and toDisplayAddress
     * can look up an address by id.
     */
    private val addressMap: MutableMap<String, AddressEntity> = mutableMapOf()
    private var mPayTypeAdapter: PayTypeAdapter ?= null
    /**
     * Address currently shown and copied into the request; it survives reloads, so an empty reply
     * leaves the last choice in place.
     */
    private var currentAddress: AddressEntity ?= null
    /**
     * Viewers picked for this order; its size becomes the ticket count and its ids become
     * viewerIdList through toDisplayViewer.
     */
    var viewerList: MutableList<CommonAudienceEntity> = mutableListOf()
    private lateinit var audienceList: MutableList<CommonAudienceEntity>
    private var phone: String? = null
    lateinit var registerForActivityResult: ActivityResultLauncher<Intent>
    /**
     * Registered in a property initializer because the Activity Result API needs registration
     * before the fragment is created. A RESULT_OK result must carry a "viewId" extra holding a
     * JSON object whose entry values are each a viewer. Entries that fail to convert are skipped,
     * and the list is replaced, not appended to. If the extra is missing, or it does not parse as
     * a JSON object, the inner let yields null and the elvis shows the error toast.
     */
    private val startActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // 处理返回的数据
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            data?.let { intent ->
                intent.getStringExtra("viewId")?.let {
                    Utils.convertStrToObject(JsonObject::class.java, it)?.let { jo->
                        viewerList.clear()
                        for (entry: Map.Entry<String, JsonElement> in jo.entrySet()) {
                            Utils.convertStrToObject(CommonAudienceEntity::class.java, entry.value.toString())?.let {
                                viewerList.add(it)
                            }
                        }
                        toDisplayViewer(viewerList)
                    }
                } ?: ToastUtils.showMsg(requireContext(), "观演人选择错误")
            }
        } else if (result.resultCode == Activity.RESULT_CANCELED) {
        }
    }
    companion object {
        /**
         * Only this factory fills the arguments that onViewCreated reads; a fragment built any
         * other way has no param, and the cast there fails.
         */
        fun newInstance(orderID: String, payRequestParam: PayRequestParam) = PayFestivalConfirmFrg().apply {
            arguments = Bundle().apply {
                putString(EXTRA_ORDER_ID, orderID)
                putSerializable(EXTRA_PARAM, payRequestParam)
            }
        }

        const val TAG = "ToPayFestivalConfirmFrg"
        private const val EXTRA_ORDER_ID = "orderID"
        private const val EXTRA_PARAM = "param"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_to_pay_festival, container, false)
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on the main thread for each ChooseAddressEvent. The map lookup gives an immediate pick
     * only when the list was already loaded; before that, the id is kept and applied after the
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chooseAddress(event: ChooseAddressEvent) {
        chooseAddressID = event.addId
        if (addressMap.containsKey(event.addId.toString())) {
            currentAddress = addressMap[event.addId.toString()]
        }
        // The address list is fetched again so that toDisplayAddress can pick the address by
        // chooseAddressID. The viewer list is also fetched again, into audienceList only; the
        // selection in viewerList is kept.
        orderID?.let { loadData(it) }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        orderID = arguments?.getString(EXTRA_ORDER_ID)
        // The cast expects the Serializable put by newInstance.
        payRequestParam = arguments?.getSerializable(EXTRA_PARAM) as PayRequestParam
        activity?.run {
            // Reads the views through requireView, so it works only now that the view exists.
            toDisplayBasicInfo(this, payRequestParam)
            requireView().findViewById<CommonActionBar>(R.id.toolbar).onBack { backIcon ->
                backIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(resources,
                        R.drawable.icon_back, null)
                )
                backIcon.drawable.setTint(ContextCompat.getColor(this, R.color.icon5))
                backIcon.setOnClickListener {
                    this@PayFestivalConfirmFrg.activity?.onBackPressed()
                }
            }
            requireView().findViewById<CommonActionBar>(R.id.toolbar).onTitle(getString(R.string.title_confirm_order)) {
                it.textSize = 15f
                it.setTextColor(resources.getColor(R.color.t1, null))
            }
            requireView().findViewById<CommonActionBar>(R.id.toolbar).onIcon { shareIcon ->
                shareIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(shareIcon.resources, R.drawable.icon_smile, null))
                shareIcon.drawable.setTint(ContextCompat.getColor(this, R.color.icon5))
                shareIcon.setOnClickListener {
                    Utils.showServiceDialog(this)
                }
            }
            requireView().findViewById<TextView>(R.id.music_order_viewer).setOnClickListener(this@PayFestivalConfirmFrg)
            requireView().findViewById<RelativeLayout>(R.id.address_layout).setOnClickListener(this@PayFestivalConfirmFrg)
            requireView().findViewById<RelativeLayout>(R.id.invite_layout).setOnClickListener(this@PayFestivalConfirmFrg)
            requireView().findViewById<Button>(R.id.confirm).setOnClickListener(this@PayFestivalConfirmFrg)
            requireView().findViewById<TextView>(R.id.viewer_hint).text = "仅需选择${payRequestParam.peopleCount}位：入场需携带对应证件"
            // Reset to 0 so the confirm check asks for a pickup method until a radio button is
            // checked, whatever value came in the arguments.
            payRequestParam.deliveryType = 0
            // Each allowed delivery type shows its radio button: 1 express, 2 invite, 3 virtual.
            // Other values show nothing, so a list with none of these leaves no way to pass the
            // delivery check.
            payRequestParam.deliveryTypes.forEach {
                when (it.toInt()) {
                    1 -> requireView().findViewById<RadioButton>(R.id.music_order_express).visibility = View.VISIBLE
                    2-> requireView().findViewById<RadioButton>(R.id.music_order_invite).visibility = View.VISIBLE
                    3-> requireView().findViewById<RadioButton>(R.id.music_order_virtual).visibility = View.VISIBLE
                }
            }

            // Express shows the address block and sets type 1, virtual hides both blocks and sets
            // 3, and any other checked id, including invite, shows the invite block and sets 2.
            requireView().findViewById<RadioGroup>(R.id.deliver_group).setOnCheckedChangeListener { _, id ->
                when (id) {
                    R.id.music_order_express -> {
                        requireView().findViewById<ImageView>(R.id.festival_pay_line).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.pass_fee).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.address_layout).visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.invite_layout).visibility = View.GONE
                        payRequestParam.deliveryType = 1
                    }
                    R.id.music_order_virtual -> {
                        requireView().findViewById<ImageView>(R.id.festival_pay_line).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.pass_fee).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.address_layout).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.invite_layout).visibility = View.GONE
                        payRequestParam.deliveryType = 3
                    }
                    else -> {
                        requireView().findViewById<ImageView>(R.id.festival_pay_line).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.pass_fee).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.address_layout).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.invite_layout).visibility = View.VISIBLE
                        payRequestParam.deliveryType = 2
                    }
                }
            }
            // Item clicks inside the adapter come back to onItemViewerClick, which removes that
            // viewer.
            mViewAdapter = OrderViewerAdapter(this).apply {
                setItemClickListener(this@PayFestivalConfirmFrg)
            }
            requireView().findViewById<NoScrollListView>(R.id.viewer_list).adapter = mViewAdapter
            requireView().findViewById<NoScrollListView>(R.id.viewer_list).setOnItemClickListener { _, _, position, _ ->
                chooseViewerPosition = position
            }
            // Pay types are set up before the data load, so the list exists however the network
            // calls end.
            initPayType(this)
            orderID?.let {
                loadData(it)
            }
            val ss = SpannableString(
                resources
                    .getString(R.string.music_pay_valvavan_agreement)
            )
            // Makes the characters from index 11 up to 27 of the agreement text open the recharge
            // page, with a fast-click guard. The flag value 33 is the int of
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The offsets must stay inside the string resource,
            // or setSpan throws.
            ss.setSpan(object : NoLineClickableSpan() {
                override fun onClick(widget: View) {
                    if (BaseClickUtils.isFastClick()) return
                    if (widget is TextView) {
                        X5BrowserActivity.toOpenNewPage(requireContext(),
                            ConstantJumpUrl.RECHARGE_URL
                        )
                    }
                }
            }, 11, 27, 33)
            ss.setSpan(
                ForegroundColorSpan(resources
                    .getColor(R.color.common_bb9957, null)
                ), 11, 27, 33
            )
            requireView().findViewById<TextView>(R.id.pay_agreement).run {
                text = ss
                // LinkMovementMethod is needed for the clickable span to get touch events.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    /**
     * Does nothing without a token after the auth check. The viewer and address requests are sent
     * one after the other, and each callback is handled on its own, so neither depends on the
     * other finishing.
     */
    private fun loadData(orderID: String) {
        activity?.run {
            UIUtils.withAuth(this)
            if (SharePreferenceUtil.token != null) {
                UserModel.getViewerList { data: Any?, statusCode: Int, errorMessage: String ->
                    if (BaseResponse.isSuccessful(statusCode)) {
                        data as BaseListResp<*>
                        // Saved viewers are kept in audienceList only; the selection in
                        // viewerList comes from the picker result.
                        audienceList = data.data as MutableList<CommonAudienceEntity>
                    } else {
                        ToastUtils.showMsg(this, errorMessage)
                    }
                }
                UserModel.getAddressList { data: Any?, statusCode: Int, errorMessage: String ->
                    if (BaseResponse.isSuccessful(statusCode)) {
                        data as BaseListResp<*>
                        // The list is cast without checking the element type, so the server reply
                        // must hold AddressEntity items.
                        toDisplayAddress(data.data as List<AddressEntity>)
                    } else {
                        ToastUtils.showMsg(this, errorMessage)
                    }
                }
            }
        }
    }

    /**
     * A click in the pay type list writes that id into payRequestParam.payType; toPay rejects -1
     * as "no pay type chosen".
     */
    private fun initPayType(aty: Activity) {
        mPayTypeAdapter = PayTypeAdapter(aty).apply {
            onItemClickTypeListener { id ->
                payRequestParam.payType = id
            }
        }
        requireView().findViewById<NoScrollListView>(R.id.pay_method_list).adapter = mPayTypeAdapter
        mPayTypeAdapter?.notifyDataSetChanged()
    }
    
    /**
     * A null or empty list changes nothing. Otherwise the map is rebuilt, the default address is
     * picked, and a stored chooseAddressID found in the map overrides it. For example, with A (id
     * 5) and B (id 7, default) and chooseAddressID 5, currentAddress ends as A. The request gets
     * receiver, phone and address only in the else branch.
     */
    private fun toDisplayAddress(userAddress: List<AddressEntity>?) {
        if (!userAddress.isNullOrEmpty()) {
            addressMap.clear()
            userAddress.forEach {
                if (it.isDefault) {
                    currentAddress = it
                }
                addressMap[it.id.toString()] = it
            }
            chooseAddressID?.run {
                if (addressMap.containsKey(chooseAddressID.toString())) {
                    currentAddress = addressMap[chooseAddressID.toString()]
                }
            }

            // Reached only when no address was ever picked and none is the default. The first
            // entry is stored, but the request is left empty and the "select address" hint stays
            // visible, so express delivery still fails the address check.
            if (currentAddress == null) {
                currentAddress = userAddress[0]
                // 显示带选择地址
                requireView().findViewById<TextView>(R.id.select_shipping_address).visibility = View.VISIBLE
            } else {
                // 显示带收货人信息
                requireView().findViewById<TextView>(R.id.select_shipping_address).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.user_name).text = "${currentAddress?.contact} ${currentAddress?.contactPhone}"
                requireView().findViewById<TextView>(R.id.address_detail).text = currentAddress?.fullAddress
                payRequestParam.receiver = currentAddress?.contact
                payRequestParam.deliveryMobile = currentAddress?.contactPhone
                payRequestParam.deliveryAddress = currentAddress?.fullAddress
            }
        }
    }

    /**
     * A null list is ignored. Otherwise count and viewerIdList are rebuilt from the list, so with
     * peopleCount 2 and one viewer left, count becomes 1 and toPay reports that viewers and
     * tickets don't match.
     */
    private fun toDisplayViewer(viewers: List<CommonAudienceEntity>?) {
        viewers?.run {
            payRequestParam.count = this.size
            payRequestParam.viewerIdList.clear()
            this.forEach {
                payRequestParam.viewerIdList.add(it.id)
            }
            mViewAdapter?.setData(this)
            // After the first pick, the button label changes to "add viewer".
            requireView().findViewById<TextView>(R.id.music_order_viewer).text = "新增观演人"
        }
    }

    /**
     * Fills the header from the passed param only; the refund text is replaced by the ticketing
     * reminder only when refundSupported is 0.
     */
    private fun toDisplayBasicInfo(activity: Activity, info: PayRequestParam) {
        info.musicBackground?.let {
            GlideLoader.loadIntoByUrl(activity, requireView().findViewById(R.id.music_order_banner), it, true)
        }
        requireView().findViewById<TextView>(R.id.music_order_name).text = info.title
        requireView().findViewById<TextView>(R.id.music_order_address).text = info.address
        requireView().findViewById<TextView>(R.id.music_order_date).text = info.musicTime
        requireView().findViewById<TextView>(R.id.music_order_desc).text = info.ticketsInfo
        requireView().findViewById<TextView>(R.id.music_order_price).text = info.ticketPrice.toString()
        if (info.refundSupported == 0) {
            requireView().findViewById<TextView>(R.id.music_refund).text = info.ticketingReminder
        }
        requireView().findViewById<TextView>(R.id.music_order_viewer).text = "选择观演人"
    }

    /**
     * Taps that come too fast after the last one are dropped before any branch runs.
     */
    override fun onClick(v: View?) {
        if (BaseClickUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.address_layout -> {
                // Passes the last chosen address id when there is one, so the list page can mark
                // it; otherwise it opens without one.
                chooseAddressID?.run {
                    AddressListActivity.startActivityForOrder(activity, this)
                } ?: AddressListActivity.startActivityForOrder(activity)
            }
            R.id.pass_fee -> {
                ticketAddress?.let {
                    CBDialogBuilder(
                        activity,
                        CBDialogBuilder.DIALOG_STYLE_NORMAL,
                        false
                    )
                        .setTouchOutSideCancelable(true)
                        .showIcon(false)
                        .setConfirmButtonText("确定")
                        .setTitle("")
                        .setMessage(it)
                        .create().show()
                }
            }
            // The picker's result comes back in startActivityLauncher, which replaces viewerList.
            R.id.music_order_viewer -> {
                needToRefresh = true
                activity?.run {
                    val intent = Intent(this, CommonAudienceActivity::class.java)
                    startActivityLauncher.launch(intent)
                }
            }
            R.id.confirm -> {
                toPay()
            }
            else -> {}
        }
    }

    /**
     * Copies the working param into a new request, then checks it in order. The agreement checkbox
     * is checked last, and saving happens only when it is ticked. Any exception is printed and
     * swallowed, and the dialog is closed in finally either way.
     */
    private fun toPay() {
        activity?.run {
            showProgressDialog(this)
            try {
                UIUtils.withAuth(this)
                requestParam = PayRequestParam().apply {
                    c = payRequestParam.c
                    count = payRequestParam.count
                    deliveryAddress = payRequestParam.deliveryAddress
                    deliveryMobile = payRequestParam.deliveryMobile
                    festivalId = payRequestParam.festivalId
                    payType = payRequestParam.payType
                    periodId = payRequestParam.periodId
                    receiver = payRequestParam.receiver
                    sessionId = payRequestParam.sessionId
                    typeId = payRequestParam.typeId
                    viewerIdList = payRequestParam.viewerIdList
                    deliveryType = payRequestParam.deliveryType
                }
                // Checks run in the order viewer, delivery (with an address for express), count
                // match, then pay type, so the user sees the first missing step. Each early return
                // still reaches finally, which closes the progress dialog.
                if (requestParam.count == 0) {
                    ToastUtils.showMsg(this, "请选择观演人")
                    return
                }
                if (requestParam.deliveryType == 0) {
                    ToastUtils.showMsg(this, "请选择取票方式")
                    return
                }
                if (requestParam.deliveryType == 1 && requestParam.deliveryAddress.isNullOrEmpty()) {
                    ToastUtils.showMsg(this, "请选择收货地址")
                    return
                }
                if (requestParam.count != payRequestParam.peopleCount) {
                    ToastUtils.showMsg(this, "观演人与票数不符")
                    return
                }
                if (requestParam.payType == -1) {
                    ToastUtils.showMsg(this, "请选择支付方式")
                    return
                }
                if (requireView().findViewById<DrawableCenterCheckbox>(R.id.pay_checkbox).isChecked) {
                    // The request goes through a string into a JsonObject for the save call; if
                    // that conversion gives null, the method returns with no message.
                    var str = Utils.convertObjectToStr(requestParam)
                    val jo = Utils.convertStrToObject(JsonObject::class.java, str)?: return
                    CommonModel.getSaveTicketsInfo(jo) { data: Any?, statusCode: Int, errorMessage: String ->
                        if (BaseResponse.isSuccessful(statusCode)) {
                            data as BaseResp<*>
                            // The saved order is stored before payment starts, because the later
                            // PayResult handling reads its orderNo.
                            orderResult = data.data as OrderResult
                            // Payment uses the order code returned by the server, not the orderID
                            // argument of this page.
                            toPay(this, orderResult.code, requestParam.payType)
                        } else {
                            ToastUtils.showMsg(this, errorMessage)
                        }
                    }
                } else {
                    ToastUtils.showMsg(this, "请阅读并同意协议")
                }
            } catch (esp: Exception) {
                esp.printStackTrace()
            } finally {
                dismissProgressDialog()
            }
        }
    }

    /**
     * Turns plugin callbacks into PayResult events for onPayEvent: success posts 3, failure 1, and
     * both cancel and a pre-start error post 2. onErrorMethod only shows a toast and posts
     * nothing.
     */
    private fun toPay(aty: Activity, orderID: String, type: Int) {
        PayPluginUtils.toPay(aty, orderID, type, object : PayPluginUtils.OnPayResult {
            override fun onSuccess(code: Int, resultInfo: String?) {
                EventBus.getDefault().post(PayResult(3))
            }

            override fun onFailure() {
                EventBus.getDefault().post(PayResult(1))
            }

            override fun onCancel() {
                EventBus.getDefault().post(PayResult(2))
            }

            override fun onErrorMethod() {
                ToastUtils.showMsg(aty, "onErrorMethod")
            }

            // Closes the host's progress dialog before and after the plugin's preparation step,
            // which is why the host must be ToPayAty.
            override fun onPreStart() {
                (aty as ToPayAty).dismissProgressDialog()
            }

            override fun onPreEnd() {
                (aty as ToPayAty).dismissProgressDialog()
            }

            override fun onPreError(msg: String) {
                ToastUtils.showMsg(aty, msg)
                EventBus.getDefault().post(PayResult(2))
            }
        })
    }
    /**
     * The adapter gets viewerList from toDisplayViewer, so position indexes that list; redrawing
     * after removal also lowers the count and rebuilds the ids.
     */
    override fun onItemViewerClick(position: Int) {
        viewerList.removeAt(position)
        toDisplayViewer(viewerList)
    }

    /**
     * Asks whether payment went through. Yes opens the order detail as waiting to be used, and no
     * opens it as waiting for payment. Both finish the host.
     */
    private fun showPayDialog(aty: ToPayAty) {
        DialogUtils.showDialog(
            requireContext(), "提示", "您是否已完成支付",
            object : DialogClickListener {
                override fun onConfirm() {
                    MusicOrderDetailAty.toOpenNewPage(requireContext(), orderResult.orderNo, MusicType.WAIT_USED.type)
                    aty.finish()
                }
                override fun onCancel() {
                    MusicOrderDetailAty.toOpenNewPage(requireContext(), orderResult.orderNo, MusicType.WAIT_PAY.type)
                    aty.finish()
                }
            })
    }
    /**
     * Drops events that arrive with no activity. State 0 opens the order detail as waiting to be
     * used, and 3 opens the order-done page; both then finish the activity. State 2 and any other
     * state, including the 1 posted on failure, close the dialog and ask the user through
     * showPayDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayEvent(event: PayResult?) {
        if (event == null || activity == null) return
        when (event.state) {
            0 -> {
                (activity as ToPayAty).dismissProgressDialog()
                MusicOrderDetailAty.toOpenNewPage(requireContext(), orderResult.orderNo, MusicType.WAIT_USED.type)
                activity?.finish()
            }
            2 -> {
                val aty = activity as ToPayAty
                aty.dismissProgressDialog()
                showPayDialog(aty)
            }
            3 -> {
                (activity as ToPayAty).dismissProgressDialog()
                OrderDoneAty.toOpenNewPage(requireContext(), orderResult.orderNo)
                // 跳入付款完成界面
                activity?.finish()
            }
            else -> {
                // 支付失败界面
                val aty = activity as ToPayAty
                aty.dismissProgressDialog()
                showPayDialog(aty)
            }
        }
    }
}
