/*
 * Confirms and pays for a festival ticket order. The fragment receives an order ID and a
 * MusicRequestParam through its arguments and shows the event details. It lets the user pick a
 * delivery type, an address, viewers and a pay type, and each choice is written into that shared
 * musicRequestParam. On confirm, the collected fields are copied into a fresh requestParam and
 * checked. The order is then saved on the server, and the returned order code goes to
 * PayPluginUtils, whose callbacks post a PayResult event and open the order detail page on
 * success. An address chosen on another screen comes back as a ChooseAddressEvent, which triggers
 * a reload of the viewer and address data.
 */
package com.alrovio.android.valvavan.page.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.valvavan.csly.event.ChooseAddressEvent
import com.valvavan.csly.event.PayResult
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.mine.MusicOrderDetailAty
import com.alrovio.android.valvavan.activity.mine.MusicType
import com.alrovio.android.valvavan.activity.settings.AddressListActivity
import com.alrovio.android.valvavan.activity.settings.CommonAudienceActivity
import com.alrovio.android.valvavan.adapter.OrderViewerAdapter
import com.alrovio.android.valvavan.adapter.PayTypeAdapter
import com.alrovio.android.valvavan.entity.AddressEntity
import com.alrovio.android.valvavan.entity.CommonAudienceEntity
import com.alrovio.android.valvavan.entity.MusicRequestParam
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.OrderResult
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.PayPluginUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.CommonActionBar
import com.alrovio.android.valvavan.widget.DrawableCenterCheckbox
import com.alrovio.android.valvavan.widget.NoLineClickableSpan
import com.alrovio.android.valvavan.widget.NoScrollListView
import com.alrovio.android.valvavan.x5.ConstantJumpUrl
import com.alrovio.android.valvavan.x5.X5BrowserActivity
import com.zhl.cbdialog.CBDialogBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ToPayFestivalConfirmFrg : Fragment(), View.OnClickListener, OrderViewerAdapter.OnClickListener {

    /**
     * Order ID read from the arguments; loadData and toPay only run while it is non-null.
     */
    private var orderID: String? = null
    /**
     * Working copy of the order: the delivery listener, address display, pay type adapter and
     * viewer picker all write into it, and toPay reads from it.
     */
    private lateinit var musicRequestParam: MusicRequestParam
    private var mViewAdapter: OrderViewerAdapter? = null

    /**
     * Rebuilt on every submit from musicRequestParam, so a failed check leaves no partial state
     * behind.
     */
    private lateinit var requestParam: MusicRequestParam
    /**
     * Set by the save-order response; the success callback in the payment step reads its orderNo,
     * so it must be assigned before payment starts.
     */
    internal lateinit var orderResult: OrderResult
    private var needToRefresh = false

    private var ticketAddress: String? = null

    /**
     * ID of the address chosen on the address screen. It wins over the default address each time
     * the list is redisplayed.
     */
    private var chooseAddressID: Long? = null
    private var currentAddress: AddressEntity? = null
    /**
     * Addresses keyed by their id as a string, in server order; rebuilt on every address load.
     */
    private val addressMap = LinkedHashMap<String, AddressEntity>()

    private lateinit var mPayTypeAdapter: PayTypeAdapter

    /**
     * Viewers currently chosen, replaced by each picker result and shrunk by the remove button in
     * the adapter.
     */
    var viewerList: MutableList<CommonAudienceEntity> = mutableListOf()

    private var phone: String? = null
    private var chooseViewerPosition: Int = 0



    /**
     * Only inflates the layout; all wiring happens in onViewCreated, once getView() is non-null.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_to_pay_festival,
                                container,
                                false)
    }

    /**
     * Pairs with the register call in onViewCreated, so each view lifetime subscribes exactly
     * once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private lateinit var audienceList: MutableList<CommonAudienceEntity>

    lateinit var registerForActivityResult: ActivityResultLauncher<Intent>

    /**
     * Runs on the main thread. If the ID is already in addressMap, it becomes the current address
     * at once; loadData then fetches the lists again and toDisplayAddress applies the ID against
     * the new list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chooseAddress(event: ChooseAddressEvent) {
        chooseAddressID = event.addId
        if (addressMap.containsKey(event.addId.toString())) {
            currentAddress = addressMap[event.addId.toString()]
        }
        orderID?.let {
            loadData(it)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Subscribes to EventBus first so an address event can arrive while this view exists. It then
     * reads the arguments and wires the UI. All setup is skipped if the fragment has no activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        orderID = arguments?.getString(EXTRA_ORDER_ID)
        // A non-null cast: the fragment must be built through newInstance, or this line throws.
        musicRequestParam = arguments?.getSerializable(EXTRA_PARAM) as MusicRequestParam

        val aty = activity
        if (null != aty) {
            toDisplayBasicInfo(aty, musicRequestParam)
            getView()?.findViewById<CommonActionBar>(R.id.toolbar)?.onBack { ttv ->
                ttv.setImageDrawable(ResourcesCompat.getDrawable(aty.resources, R.drawable.icon_back, null))
                ttv.drawable.setTint(ContextCompat.getColor(aty, R.color.icon5))
                ttv.setOnClickListener {
                    activity?.onBackPressed()
                }
            }
            getView()?.findViewById<CommonActionBar>(R.id.toolbar)
                ?.onTitle(getString(R.string.title_confirm_order)) { ttv ->
                    ttv.textSize = 15f
                    ttv.setTextColor(resources.getColor(R.color.t1, null))
                }
            getView()?.findViewById<CommonActionBar>(R.id.toolbar)?.onIcon { ttv ->
                ttv.setImageDrawable(ResourcesCompat.getDrawable(ttv.resources, R.drawable.icon_smile, null))
                ttv.drawable.setTint(ContextCompat.getColor(aty, R.color.icon5))
                ttv.setOnClickListener {
                    Utils.callService(aty, "400-000-0000")
                }
            }

            getView()?.findViewById<TextView>(R.id.music_order_viewer)?.setOnClickListener(this)
            getView()?.findViewById<RelativeLayout>(R.id.address_layout)?.setOnClickListener(this)
            getView()?.findViewById<RelativeLayout>(R.id.invite_layout)?.setOnClickListener(this)

            getView()?.findViewById<Button>(R.id.confirm)?.setOnClickListener(this)

            // The hint text embeds peopleCount, the same number toPay later requires the viewer
            // count to equal.
            getView()?.findViewById<TextView>(R.id.viewer_hint)?.text = "仅需选择" + musicRequestParam.peopleCount + "位：入场需携带对应证件"

            // 默认虚拟配送
            getView()?.findViewById<RadioButton>(R.id.music_order_virtual)?.isChecked = true
            // The virtual radio is checked before the change listener is attached, so the virtual
            // branch below does not run at startup and deliveryType is set directly here.
            musicRequestParam.deliveryType = 3
            // Only the delivery types the event allows are shown; when 3 is not in the list, the
            // first allowed type is checked instead once the listener is set.
            for (l in musicRequestParam.deliveryTypes) {
                when (l.toInt()) {
                    1 -> getView()?.findViewById<RadioButton>(R.id.music_order_express)?.visibility = View.VISIBLE
                    2 -> getView()?.findViewById<RadioButton>(R.id.music_order_invite)?.visibility = View.VISIBLE
                    3 -> getView()?.findViewById<RadioButton>(R.id.music_order_virtual)?.visibility = View.VISIBLE
                }
            }

            // Each branch toggles the address or invite section and stores the matching
            // deliveryType code: express is 1, virtual is 3, and anything else is 2.
            getView()?.findViewById<RadioGroup>(R.id.deliver_group)?.setOnCheckedChangeListener {
                    group, checkedId ->
                when (checkedId) {
                    R.id.music_order_express -> {
                        getView()?.findViewById<ImageView>(R.id.festival_pay_line)?.visibility = View.VISIBLE
                        getView()?.findViewById<TextView>(R.id.pass_fee)?.visibility = View.GONE

                        getView()?.findViewById<RelativeLayout>(R.id.address_layout)?.visibility = View.VISIBLE
                        getView()?.findViewById<RelativeLayout>(R.id.invite_layout)?.visibility = View.GONE
                        musicRequestParam.deliveryType = 1
                    }
                    R.id.music_order_virtual -> {
                        getView()?.findViewById<ImageView>(R.id.festival_pay_line)?.visibility = View.GONE
                        getView()?.findViewById<TextView>(R.id.pass_fee)?.visibility = View.GONE

                        getView()?.findViewById<RelativeLayout>(R.id.address_layout)?.visibility = View.GONE
                        getView()?.findViewById<RelativeLayout>(R.id.invite_layout)?.visibility = View.GONE
                        musicRequestParam.deliveryType = 3
                    }
                    else -> {
                        getView()?.findViewById<ImageView>(R.id.festival_pay_line)?.visibility = View.VISIBLE
                        getView()?.findViewById<TextView>(R.id.pass_fee)?.visibility = View.GONE

                        getView()?.findViewById<RelativeLayout>(R.id.address_layout)?.visibility = View.GONE
                        getView()?.findViewById<RelativeLayout>(R.id.invite_layout)?.visibility = View.VISIBLE
                        musicRequestParam.deliveryType = 2
                    }
                }
            }
            // Example: deliveryTypes [1, 2]. No 3 is present, so express is checked, the listener
            // fires, the address layout is shown and deliveryType changes from 3 to 1. An empty
            // list leaves virtual with type 3.
            if (musicRequestParam.deliveryTypes.none { it.toInt() == 3 }) {
                when (musicRequestParam.deliveryTypes.firstOrNull()?.toInt()) {
                    1 -> getView()?.findViewById<RadioButton>(R.id.music_order_express)?.isChecked = true
                    2 -> getView()?.findViewById<RadioButton>(R.id.music_order_invite)?.isChecked = true
                }
            }


            //初始化观演人功能
            mViewAdapter = OrderViewerAdapter(aty)
            // The adapter reports remove clicks back through onItemViewerClick.
            mViewAdapter?.setItemClickListener(this)
            getView()?.findViewById<NoScrollListView>(R.id.viewer_list)?.adapter = mViewAdapter
            // Only records the tapped row; the order data is not changed here.
            getView()?.findViewById<NoScrollListView>(R.id.viewer_list)?.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ -> chooseViewerPosition = position }

            //初始化支付方式功能
            initPayType(aty)

            // Loads the lists only after the adapters exist, because the callbacks write into
            // views and musicRequestParam.
            orderID?.let {
                loadData(it)
            }

            // Characters 11 up to 27 (end exclusive) of the agreement string become a link and get
            // a color. The resource text must be at least 27 characters long, or setSpan throws.
            var string = SpannableString(resources.getString(R.string.music_pay_valvavan_agreement))
            string.setSpan(object : NoLineClickableSpan() {
                override fun onClick(textView: View) {
                    // Ignores rapid repeat taps so the browser page is not opened twice.
                    if (BaseClickUtils.isFastClick()) return
                    if (textView is TextView) {
                       X5BrowserActivity.toOpenNewPage(requireContext(), ConstantJumpUrl.RECHARGE_URL)
                    }
                }
            }, 11, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            string.setSpan(ForegroundColorSpan(resources.getColor(R.color.common_bb9957, null)), 11, 27,
                           Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            getView()?.findViewById<TextView>(R.id.pay_agreement)?.text = string
        }
    }


    /**
     * Fetches the saved viewers and the addresses as two separate asynchronous requests. Either
     * may finish first, and each failure shows its own message without touching the other.
     */
    private fun loadData(s: String) {
        val aty = activity
        if (null != aty) {
            // Runs the auth check, then returns early when no token is stored, so no request is
            // sent while logged out.
            UIUtils.withAuth(aty)

            if (SharePreferenceUtil.getToken() == null) {
                return
            }

            UserModel.getViewerList { data, state, msg ->
                if (BaseResponse.isSuccessful(state)) {
                    audienceList = (data as BaseListResp<*>).data as MutableList<CommonAudienceEntity>
                    // Saved viewers are kept in audienceList only; the selection comes from the
                    // picker result.
                }
                else {
                    ToastUtils.showMsg(aty, msg)
                }
            }

            // A successful response replaces addressMap and may change currentAddress and the
            // delivery fields in musicRequestParam.
            UserModel.getAddressList { data, state, msg ->
                if (BaseResponse.isSuccessful(state)) {
                    toDisplayAddress((data as BaseListResp<*>).data as List<AddressEntity>)
                }
                else {
                    ToastUtils.showMsg(aty, msg)
                }
            }
        }
    }

    /**
     * The adapter's item click stores the chosen pay type in musicRequestParam.payType, which
     * toPay checks before submitting.
     */
    private fun initPayType(aty: Activity) {
        mPayTypeAdapter = PayTypeAdapter(aty)

        mPayTypeAdapter.onItemClickTypeListener {
            musicRequestParam.payType = it
        }

        getView()?.findViewById<NoScrollListView>(R.id.pay_method_list)?.adapter = mPayTypeAdapter
        mPayTypeAdapter.notifyDataSetChanged()
    }


    /**
     * Picks the address in three steps: the last default address in the list, then the chosen ID
     * if it is present, and if neither gives one, the first address. Example: ids 5 and 7 with 7
     * as default, and chooseAddressID 5, gives address 5.
     */
    private fun toDisplayAddress(userAddress: List<AddressEntity>?) {
        // An empty or null list returns at once, so the old map and the current address stay as
        // they were.
        if (userAddress.isNullOrEmpty()) return

        addressMap.clear()
        for (addr in userAddress) {
            // currentAddress is never reset before this loop. With no default and no chosen ID, a
            // value from an earlier load carries over.
            if (addr.isDefault) currentAddress = addr
            addressMap.put(addr.id.toString(), addr)
        }

        chooseAddressID?.let {
            if (addressMap.containsKey(it.toString())) {
                currentAddress = addressMap[it.toString()]
            }
        }

        // When no address was found, the first address is stored but the prompt is shown instead.
        // The request fields are not filled, so express delivery still fails the address check.
        if (currentAddress == null) {
            currentAddress = userAddress[0]
            getView()?.findViewById<TextView>(R.id.select_shipping_address)?.visibility = View.VISIBLE  //没有选收货地址，让选
        }
        else {
            getView()?.findViewById<TextView>(R.id.select_shipping_address)?.visibility = View.GONE
            getView()?.findViewById<TextView>(R.id.user_name)?.text =
                currentAddress?.contact + " " + currentAddress?.contactPhone
            getView()?.findViewById<TextView>(R.id.address_detail)?.text = currentAddress?.fullAddress

            // These three fields are what toPay copies into the request for express delivery.
            musicRequestParam.receiver = currentAddress?.contact
            musicRequestParam.deliveryMobile = currentAddress?.contactPhone
            musicRequestParam.deliveryAddress = currentAddress?.fullAddress
        }
    }

    /**
     * Keeps count and viewerIdList in step with the list on screen. The ID list is cleared and
     * rebuilt, so a viewer that was removed drops out of the request. A null list changes nothing.
     */
    private fun toDisplayViewer(viewers: MutableList<CommonAudienceEntity>?) {
        if (null != viewers) {
            musicRequestParam.count = viewers.size
            musicRequestParam.viewerIdList.clear()
            for (bean in viewers) {
                musicRequestParam.viewerIdList.add(bean.id)
            }

            mViewAdapter?.setData(viewers)
            getView()?.findViewById<TextView>(R.id.music_order_viewer)?.text = "新增观演人"
        }
    }



    /**
     * Fills the header only from the passed param, with no network call. The banner loads only
     * when musicBackground is non-null.
     */
    private fun toDisplayBasicInfo(aty: Activity, info: MusicRequestParam) {

        val banners = info.musicBackground
        banners?.let {
                GlideLoader.loadIntoByUrl(aty, requireView().findViewById(R.id.music_order_banner), banners, true)
            }

        getView()?.findViewById<TextView>(R.id.music_order_name)?.text = info.title
        getView()?.findViewById<TextView>(R.id.music_order_address)?.text = info.address

        getView()?.findViewById<TextView>(R.id.music_order_date)?.text = info.musicTime
        getView()?.findViewById<TextView>(R.id.music_order_desc)?.text = info.ticketsInfo

        getView()?.findViewById<TextView>(R.id.music_order_price)?.text = info.ticketPrice.toString()

        // The reminder text replaces the refund label only when refundSupported is 0.
        if (info.refundSupported == 0) getView()?.findViewById<TextView>(R.id.music_refund)?.text =
            info.ticketingReminder

        getView()?.findViewById<TextView>(R.id.music_order_viewer)?.text = "选择观影人"
    }

    /**
     * Shared by the viewer button, the address and invite layouts and confirm. Fast repeated
     * clicks are dropped before the view ID is checked.
     */
    override fun onClick(v: View?) {
        if (BaseClickUtils.isFastClick()) return

        v?.let {
            when (it.id) {
                // Passes the current address ID when there is one; the choice comes back through
                // ChooseAddressEvent.
                R.id.address_layout -> {
                    if (null != chooseAddressID) {
                        AddressListActivity.startActivityForOrder(activity, chooseAddressID)
                    }
                    else {
                        AddressListActivity.startActivityForOrder(activity)
                    }

                }
                // The result of this launch is handled by startActivityLauncher.
                R.id.music_order_viewer -> {
                    needToRefresh = true
                    activity?.let {
                        val intent = Intent(it, CommonAudienceActivity::class.java)
                        startActivityLauncher.launch(intent)

                    }
                }
                R.id.confirm -> {

                    toPay()

                }
                // Shows ticketAddress in a dialog, and only when it is non-null.
                R.id.deliver_hint -> {
                    ticketAddress?.let { s ->
                        CBDialogBuilder(activity, CBDialogBuilder.DIALOG_STYLE_NORMAL, false)
                            .setTouchOutSideCancelable(true).showIcon(false)
                            .setConfirmButtonText("确定").setTitle("").setMessage(s)
                            .create().show()
                    }
                }
                else -> {}
            }
        }
    }

    //提交订单，去付款
    private fun toPay() {
        // Checks, in order: activity, token and order ID, adapter, viewer count, count against
        // peopleCount, express address, pay type and agreement checkbox. The first failure shows a
        // message and stops, and nothing is sent.
        val aty = activity
        if (null == aty) return

        UIUtils.withAuth(aty)

        if (SharePreferenceUtil.getToken() == null || orderID == null) return

        if (null == mViewAdapter) return

        requestParam = MusicRequestParam()
        requestParam.count = musicRequestParam.count
        requestParam.deliveryAddress = musicRequestParam.deliveryAddress
        requestParam.deliveryMobile = musicRequestParam.deliveryMobile
        requestParam.festivalId = musicRequestParam.festivalId
        requestParam.payType = musicRequestParam.payType
        requestParam.periodId = musicRequestParam.periodId
        requestParam.receiver = musicRequestParam.receiver
        requestParam.sessionId = musicRequestParam.sessionId
        requestParam.typeId = musicRequestParam.typeId
        requestParam.viewerIdList = musicRequestParam.viewerIdList
        requestParam.deliveryType = musicRequestParam.deliveryType

        if (requestParam.count == 0) {
            ToastUtils.showMsg(aty, "请选择观影人")
            return
        }

        // Example: peopleCount 2 with three viewers chosen gives count 3, which is not 2, so the
        // order stops here.
        if (requestParam.count != musicRequestParam.peopleCount) {
            ToastUtils.showMsg(aty, "观演人与票数不符")
            return
        }

        // Only express delivery needs an address; virtual and invite orders skip this check.
        if (requestParam.deliveryType == 1 && requestParam.deliveryAddress.isNullOrEmpty()) {
            ToastUtils.showMsg(aty, "请选择收货地址")
            return
        }

        // A payType of -1 is rejected here.
        if (requestParam.payType == -1) {
            ToastUtils.showMsg(aty, "请选择支付方式")
            return
        }

        if (getView()?.findViewById<DrawableCenterCheckbox>(R.id.pay_checkbox)?.isChecked != true) {
            ToastUtils.showMsg(aty, "请阅读并同意协议")
            return
        }

        // The request goes through a string and is parsed back as a JsonObject for the save call.
        // If the parse gives null, the method returns with no message.
        val s = Utils.convertObjectToStr(requestParam)

        val obj = Utils.convertStrToObject(JsonObject::class.java, s) ?: return

        CommonModel.getSaveTicketsInfo(obj) { data, state, msg ->
            if (BaseResponse.isSuccessful(state)) {
                // The response is stored in the field so the payment callbacks can read orderNo
                // later.
                orderResult = (data as BaseResp<*>).data as OrderResult

                // Starts payment with the server's order code and the pay type that was checked
                // above.
                toPay(aty, orderResult.code, requestParam.payType)

            }
            else {
                ToastUtils.showMsg(aty, msg)
            }
        }
    }


    /**
     * Hands the order code and pay type to PayPluginUtils. Success, failure and cancel post
     * PayResult with 0, 1 and 2 and close the progress dialog. Success also opens the order detail
     * page and finishes the host activity.
     */
    private fun toPay(aty: Activity, orderID: String, type: Int) {
        PayPluginUtils.toPay(aty, orderID, type, object : PayPluginUtils.OnPayResult {
            override fun onSuccess(code: Int, resultInfo: String?) {
                EventBus.getDefault().post(PayResult(0))
                (aty as ToPayAty).dismissProgressDialog()
                // Uses orderNo from the saved result, not the code sent to the plugin.
                MusicOrderDetailAty.toOpenNewPage(requireContext(), orderResult.orderNo, MusicType.DONE.type)
                aty.finish()
            }

            override fun onFailure() {
                EventBus.getDefault().post(PayResult(1))
                (aty as ToPayAty).dismissProgressDialog()
            }

            override fun onCancel() {
                EventBus.getDefault().post(PayResult(2))
                (aty as ToPayAty).dismissProgressDialog()
            }

            // This callback and onPreError only show a message and leave the progress dialog
            // unchanged.
            override fun onErrorMethod() {
                ToastUtils.showMsg(aty, "onErrorMethod")
            }

            // Shows the dialog before the plugin starts; onPreEnd and the final callbacks close
            // it.
            override fun onPreStart() {
                (aty as ToPayAty).showProgressDialog()
            }

            override fun onPreEnd() {
                (aty as ToPayAty).dismissProgressDialog()
            }

            override fun onPreError(msg: String) {
                ToastUtils.showMsg(aty, msg)
            }
        })
    }

    companion object {
        const val TAG = "ToPayFestivalConfirmFrg"
        private const val EXTRA_ORDER_ID = "orderID"
        private const val EXTRA_PARAM = "param"

        /**
         * The only path that sets both arguments; onViewCreated casts EXTRA_PARAM without a null
         * check.
         */
        fun newInstance(orderID: String, musicRequestParam: MusicRequestParam): ToPayFestivalConfirmFrg {
            val frg = ToPayFestivalConfirmFrg()
            val bundle = Bundle()
            bundle.putString(EXTRA_ORDER_ID, orderID)
            bundle.putSerializable(EXTRA_PARAM, musicRequestParam)
            frg.arguments = bundle
            return frg
        }
    }

    /**
     * Removes the viewer at the tapped row, then rebuilds the count and the ID list through
     * toDisplayViewer.
     */
    override fun onItemViewerClick(position: Int) {
        viewerList.removeAt(position)
        toDisplayViewer(viewerList)
    }

    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires
     * before the fragment is created. Any result other than RESULT_OK is ignored.
     */
    private val startActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                val data: Intent? = result.data
                data?.let {
                    // The "viewId" extra holds a JSON object whose values are viewer objects; the
                    // keys are not used.
                    val viewerStr = it.getStringExtra("viewId")
                    viewerStr?.let {
                        val viewIdObject = Utils.convertStrToObject(JsonObject::class.java, it)
                        viewIdObject?.let {
                            // The new selection replaces the old one completely instead of adding
                            // to it.
                            viewerList.clear()
                            for (mutableEntry in viewIdObject.entrySet()) {
                                // Each value is parsed from its JSON text, and a value that fails
                                // to parse is skipped. Example: three entries with one bad one
                                // gives two viewers and a count of 2.
                                val viewerItem = Utils.convertStrToObject(CommonAudienceEntity::class.java,
                                                                          mutableEntry.value.toString()) ?: continue
                                viewerList.add(viewerItem)
                            }
                            toDisplayViewer(viewerList)
                        }
                    } ?: ToastUtils.showMsg(requireContext(), "观演人选择错误")
                }
            }
            else -> {}
        }
    }
}
