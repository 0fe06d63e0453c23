/*
 * Shows a confirmation screen for a night-club order and carries it through to payment.
 * newInstance puts the order ID in the arguments; onViewCreated reads it back, sets up the
 * toolbar, the pay-type list and the click handlers, then loads the order detail and fills the
 * views from it. A ChooseStoreServiceEvent arriving on the EventBus swaps the shown service. The
 * confirm button sends the order with the typed contact fields, asks for the bill's pay data, and
 * hands that data to the payment plugin, which posts a PayResult event.
 */
package com.alrovio.android.valvavan.page.payment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.valvavan.csly.entity.StoreServiceEntity
import com.valvavan.csly.event.ChooseStoreServiceEvent
import com.valvavan.csly.event.PayResult
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.settings.ChooseCustomerServiceAty
import com.alrovio.android.valvavan.adapter.PayTypeAdapter
import com.alrovio.android.valvavan.entity.OrderInfoEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.NightOrderDetail
import com.alrovio.android.valvavan.net.api.entity.Order
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.PayPluginUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.StaticConfig
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.NoScrollListView
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayNightClubConfirmFrag : Fragment(), View.OnClickListener {
    /**
     * Read from the arguments in onViewCreated; while it is null, no detail is loaded and confirm
     * does nothing.
     */
    private var orderID: String? = null
    private var serviceNameTV: TextView? = null
    /**
     * Starts at 0 to match the first row, which initPayType marks as checked, so a user who never
     * taps a row pays with the first type.
     */
    private var chooseTypePosition = 0
    private var mPayTypeAdapter: PayTypeAdapter? = null
    /**
     * Stays null until initData sets it from the order's storeTel, so the toolbar icon opens
     * nothing until the detail has loaded.
     */
    var phone: String? = null
    /**
     * Kept after an event so that initData, if its response comes later, still shows the user's
     * choice instead of the order's service.
     */
    private var storeService: StoreServiceEntity? = null
    /**
     * Set only by initData; tapping change_service before the detail arrives passes null to the
     * chooser.
     */
    var nightStoreID: String? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so a recreated view registers again
        // cleanly; EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_to_pay_night_club, container, false)
        serviceNameTV = root.findViewById(R.id.service_name)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here rather than in onCreate because onDestroyView unregisters, and a
        // fragment can get a new view more than once.
        EventBus.getDefault().register(this)
        // With no host activity, nothing on the screen is wired up and no data is loaded.
        this.activity?.let { aty ->
            this.requireView().findViewById<CommonActionBar>(R.id.toolbar).onBack {
                it.setImageDrawable(ResourcesCompat.getDrawable(aty.resources, R.drawable.icon_back, null))
                it.drawable.setTint(ContextCompat.getColor(aty, R.color.icon5))
                it.setOnClickListener { this.activity?.onBackPressed() }
            }
            this.requireView().findViewById<CommonActionBar>(R.id.toolbar).onTitle(getString(R.string.title_confirm_order)) {
                it.setTextColor(resources.getColor(R.color.t1, null))
            }
            this.requireView().findViewById<CommonActionBar>(R.id.toolbar).onIcon {
                it.setImageDrawable(ResourcesCompat.getDrawable(it.resources, R.drawable.icon_smile, null))
                it.drawable.setTint(ContextCompat.getColor(aty, R.color.icon5))
                it.setOnClickListener {
                    if (phone != null) Utils.showServiceDialog(aty)
                }
            }
            // Routed through onClick so the fast-click guard there applies to confirm.
            this.requireView().findViewById<Button>(R.id.confirm).setOnClickListener(this)
            this.requireView().findViewById<TextView>(R.id.change_service).setOnClickListener {
                ChooseCustomerServiceAty.startChooseServiceActivity(aty, nightStoreID)
            }
            mPayTypeAdapter = PayTypeAdapter(aty)
            orderID = arguments?.getString(EXTRA_ORDER_ID)
            // The list must have its adapter before loadData runs, though the two do not share
            // data.
            initPayType(aty)
            orderID?.let { loadData(aty, it) }
            this.requireView().findViewById<TextView>(R.id.pay_agreement).setOnClickListener {
                StaticConfig.open(aty, 4)
            }
        }

    }

    /**
     * Delivered on the main thread, since the handler writes straight into views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChooseService(event: ChooseStoreServiceEvent) {
        this.storeService = event.storeService
        this.storeService?.let {
            // view can be null if the event comes after onDestroyView and before unregister takes
            // effect, so these lookups are null-safe.
            view?.findViewById<CircleImageView>(R.id.avatar)?.let { iv ->
                activity?.let { act -> GlideLoader.loadImage(act, it.avatar, iv) }
            }
            serviceNameTV?.text = it.nickname
        }
    }


    private fun loadData(aty: Activity, s: String) {
        // If no token is stored after this call, no request is sent and the screen keeps its empty
        // fields.
        UIUtils.withAuth(aty)
        SharePreferenceUtil.getToken()?.let { token ->
            CommonModel.getNightOrderDetail(token, s) { baseResp, code, msg ->
                if (BaseResponse.isSuccessful(code)) {
                    // Unchecked cast: the callback hands back a general response, and this
                    // request's payload is a NightOrderDetail.
                    val orderDetail = baseResp as BaseResp<NightOrderDetail>
                    initData(aty, orderDetail.data)
                } else {
                    ToastUtils.showMsg(aty, msg)
                }
            }
        }
    }

    /**
     * Called from the network callback; does nothing if the view was destroyed before the
     * response arrived.
     */
    private fun initData(aty: Activity, data: NightOrderDetail) {
        if (view == null) return
        requireView().findViewById<EditText>(R.id.user_phone).setText(data.telephone)
        // Setting this turns on the service dialog behind the toolbar icon.
        phone = data.storeTel
        view?.findViewById<CircleImageView>(R.id.avatar)?.let { iv ->
            activity?.let { act -> GlideLoader.loadImage(act, data.avatar, iv) }
        }
        serviceNameTV?.text = data.serviceName

        // A service chosen by the user replaces the one from the order
        this.storeService?.let {
            view?.findViewById<CircleImageView>(R.id.avatar)?.let { iv ->
                GlideLoader.loadImage(aty, it.avatar, iv)
            }
            serviceNameTV?.text = it.nickname
        }


        // Saved for the change_service button, which passes it to the service chooser.
        nightStoreID = data.storeID

        requireView().findViewById<TextView>(R.id.desk_title).text = data.deskInfo
        requireView().findViewById<TextView>(R.id.low_price).text = String.format(getString(R.string.label_zuidixiaofei), data.minAmount)
        requireView().findViewById<TextView>(R.id.date).text = String.format(getString(R.string.label_arrive_store_date), data.opDate)
        // Shown raw via toString, with no currency or decimal formatting, unlike the two fields
        // above that use format strings.
        requireView().findViewById<TextView>(R.id.price).text = data.price.toString()
    }

    private fun initPayType(aty: Activity) {
        // The list is looked up twice; both lookups return the same view.
        requireView().findViewById<NoScrollListView>(R.id.pay_method_list).adapter = mPayTypeAdapter
        requireView().findViewById<NoScrollListView>(R.id.pay_method_list).setItemChecked(0, true)
        // each row takes its own taps (PayTypeAdapter), so the list hears none
        mPayTypeAdapter?.onItemClickTypeListener { position ->
            chooseTypePosition = position
        }

        // Refreshes the list after the click listener is attached.
        mPayTypeAdapter?.notifyDataSetChanged()
    }

    /**
     * Three steps run in order, each in the previous one's success callback: confirm the order,
     * fetch the bill's pay data, start the plugin. A failure at any step shows the server message
     * and stops there.
     */
    private fun toPay() {
        this.activity?.let { aty ->
            UIUtils.withAuth(aty)
            // With a null token or order ID the tap is silently ignored.
            SharePreferenceUtil.getToken()?.let { token ->
                orderID?.let { oid ->
                    val entity = mPayTypeAdapter?.getItem(chooseTypePosition) as PayTypeAdapter.PayTypeEntity
                    // The contact fields are read from the EditTexts at tap time, so edits made
                    // after loading are what gets sent.
                    CommonModel.confirmNightOrder(
                        token,
                        oid,
                        entity.type,
                        requireView().findViewById<EditText>(R.id.user_phone).text.toString(),
                        requireView().findViewById<EditText>(R.id.remark).text.toString(),
                        requireView().findViewById<EditText>(R.id.input_contact_name).text.toString()
                    ) { baseResp, code, msg ->
                        if (BaseResponse.isSuccessful(code)) {
                            // The confirm response carries an Order whose billID, not the order
                            // ID, is what pay data is fetched for.
                            val order = baseResp as BaseResp<Order>
                            // the pay SDK gets the bill's pay data for the pay type
                            UserModel.getPayData(order.data.billID, entity.type.toString()) { data, payCode, payMsg ->
                                if (BaseResponse.isSuccessful(payCode)) toPay(aty, ((data as BaseResp<*>).data as OrderInfoEntity).code, entity.type)
                                else ToastUtils.showMsg(aty, payMsg)
                            }
                        } else {
                            // On failure the user stays here and can tap confirm again.
                            ToastUtils.showMsg(aty, msg)
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands the bill's pay data to the payment plugin; the parameter name shadows the orderID field.
     * PayResult codes posted below are 0 success, 1 failure, 2 cancel; onErrorMethod posts nothing,
     * so listeners hear nothing for that outcome.
     */
    private fun toPay(aty: Activity, orderID: String, type: Int) {
        // The callbacks cast the host to ToPayAty, so this fragment must be hosted by that
        // activity when the plugin reports its pre-steps.
        PayPluginUtils.toPay(aty, orderID, type, object : PayPluginUtils.OnPayResult {
            override fun onSuccess(code: Int, resultInfo: String?) {
                ToastUtils.showMsg(aty, "success")
                EventBus.getDefault().post(PayResult(0))
                // Only success leaves the screen; after failure or cancel the user can choose
                // another type and retry.
                aty.onBackPressed()
            }

            override fun onFailure() {
                ToastUtils.showMsg(aty, "failure")
                EventBus.getDefault().post(PayResult(1))
            }

            override fun onCancel() {
                ToastUtils.showMsg(aty, "cancel")
                EventBus.getDefault().post(PayResult(2))
            }

            override fun onErrorMethod() {
                ToastUtils.showMsg(aty, "onErrorMethod")
            }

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

    override fun onClick(v: View?) {
        // A tap that BaseClickUtils.isFastClick() flags is dropped, so a double tap cannot send
        // two confirm requests.
        if (BaseClickUtils.isFastClick()) return
        when (v?.id) {
            R.id.confirm -> toPay()
        }
    }

    companion object {
        const val TAG = "ToPayNightClubConfirmFrag"
        /**
         * The same key is written by newInstance and read in onViewCreated.
         */
        private const val EXTRA_ORDER_ID = "orderID"

        /**
         * Use this instead of the constructor; without the orderID argument the screen loads
         * nothing and cannot pay.
         */
        fun newInstance(orderID: String): PayNightClubConfirmFrag {
            return PayNightClubConfirmFrag().apply {
                arguments = Bundle()
                    .apply {
                        putString(EXTRA_ORDER_ID, orderID)
                    }
            }
        }
    }
}
