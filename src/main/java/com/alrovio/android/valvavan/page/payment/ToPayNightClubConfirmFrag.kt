/*
 * Shows a night-club order for confirmation and then hands payment to a payment plugin.
 * newInstance puts the order ID into the arguments, and onViewCreated reads it back. onViewCreated
 * also wires the toolbar and buttons, loads the order detail and fills the views through initData.
 * A ChooseStoreServiceEvent arriving on EventBus can replace the service person that is shown. The
 * confirm button runs toPay(), which confirms the order with the chosen pay type and the form
 * fields, then passes the returned bill ID to PayPluginUtils, whose callbacks post PayResult
 * codes. The EventBus subscription lasts from onViewCreated to onDestroyView.
 */
package com.alrovio.android.valvavan.page.payment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.valvavan.csly.entity.StoreServiceEntity
import com.valvavan.csly.event.ChooseStoreServiceEvent
import com.valvavan.csly.event.PayResult
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.settings.ChooseCustomerServiceAty
import com.alrovio.android.valvavan.adapter.PayTypeAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.NightOrderDetail
import com.alrovio.android.valvavan.net.api.entity.Order
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.PayPluginUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.StaticConfig
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.CommonActionBar
import com.alrovio.android.valvavan.widget.NoScrollListView
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ToPayNightClubConfirmFrag : Fragment(), OnClickListener {
    /**
     * Read from the arguments in onViewCreated; toPay() does nothing while it is null.
     */
    private var orderID: String? = null
    private var mPayTypeAdapter: PayTypeAdapter? = null
    /**
     * Set only by onChooseService; when present, initData shows it instead of the service named in
     * the order.
     */
    private var storeService: StoreServiceEntity? = null
    private var serviceNameTV: TextView? = null
    /**
     * Filled from the loaded order's storeID and passed to the service chooser, so it stays null
     * until the detail load succeeds.
     */
    var nightStoreID: String? = null
    /**
     * Store telephone from the order detail; the toolbar icon dials it only once it has been
     * loaded.
     */
    var phone: String? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so each recreated view registers once and
        // EventBus never sees this fragment registered twice.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_to_pay_night_club, container, false)
        // Cached because both onChooseService and initData write the service name into it.
        serviceNameTV = view.findViewById(R.id.service_name)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this);
        // All wiring depends on an attached activity, and inside this block `it` is that activity.
        activity?.let {
            view.findViewById<CommonActionBar>(R.id.toolbar).onBack { imageView: ImageView ->
                imageView.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        it.resources,
                        R.drawable.icon_back,
                        null
                    )
                )
                imageView.drawable.setTint(ContextCompat.getColor(it, R.color.icon5))
                imageView.setOnClickListener {
                    activity?.onBackPressed()
                }
            }
            view.findViewById<CommonActionBar>(R.id.toolbar).onTitle(getString(R.string.title_confirm_order)) {
                it.setTextColor(resources.getColor(R.color.t1, null))
            }

            view.findViewById<CommonActionBar>(R.id.toolbar).onIcon { imageView: ImageView ->
                imageView.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        imageView.resources,
                        R.drawable.icon_smile,
                        null
                    )
                )
                imageView.drawable.setTint(ContextCompat.getColor(it, R.color.icon5))
                imageView.setOnClickListener { _ ->
                    phone?.let { number -> Utils.callService(it, number) }
                }
            }
            view.findViewById<Button>(R.id.confirm).setOnClickListener(this)
            // If tapped before the detail has loaded, nightStoreID is still null when it is passed
            // to the chooser.
            view.findViewById<TextView>(R.id.change_service).setOnClickListener { _->
                 ChooseCustomerServiceAty.startChooseServiceActivity(it, nightStoreID)
            }
            // Must be created before initPayType, which attaches it to the list.
            mPayTypeAdapter =
                PayTypeAdapter(it)

            orderID = arguments?.getString(EXTRA_ORDER_ID)

            // getView() already returns the inflated view here, so initPayType can find the list.
            initPayType(it)
            orderID?.let { it1 ->
                loadData(it, it1)
            }
            view.findViewById<TextView>(R.id.pay_agreement).setOnClickListener { _ ->
                // opens the payment agreement page
                StaticConfig.open(it, 4)
            }
        }
    }

    /**
     * Delivered on the main thread so the views can be updated directly. The event may arrive
     * before or after the order detail loads; initData reapplies storeService, so the chosen
     * service is shown in either case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChooseService(event: ChooseStoreServiceEvent) {
        storeService = event.storeService
        storeService?.let {
            view?.findViewById<CircleImageView>(R.id.avatar)?.let { image ->
                activity?.let {
                    GlideLoader.loadImage(it, storeService!!.avatar, image)
                }
            }
            serviceNameTV?.text = storeService!!.nickname
        }
    }

    private fun loadData(aty: Activity, orderID: String) {
        // If getToken() then returns null, no request is made and the screen stays empty.
        UIUtils.withAuth(aty)
        SharePreferenceUtil.getToken()?.let {
            CommonModel.getNightOrderDetail(
                it, orderID
            ) { response, errCode, errMsg ->
                if (BaseResponse.isSuccessful(errCode)) {
                    (response as BaseResp<NightOrderDetail>).data?.let {
                        initData(aty, it)
                    }
                } else {
                    ToastUtils.showMsg(aty, errMsg)
                }
            }
        }

    }

    /**
     * The order's own avatar and service name are applied first and then overwritten by
     * storeService if one was chosen. This ordering keeps an earlier pick from being lost when the
     * detail arrives later.
     */
    private fun initData(aty: Activity, data: NightOrderDetail) {
        view?.findViewById<EditText>(R.id.user_phone)?.setText(data.telephone)
        phone = data.storeTel
        view?.findViewById<CircleImageView>(R.id.avatar)?.let { image ->
            activity?.let {
                GlideLoader.loadImage(it, data.avatar, image)
            }
        }
        serviceNameTV?.text = data.serviceName;
        storeService?.let {
            view?.findViewById<CircleImageView>(R.id.avatar)?.let { image ->
                GlideLoader.loadImage(aty, it.avatar, image)
            }
            serviceNameTV?.text = it.nickname
        }
        nightStoreID = data.storeID
        view?.findViewById<TextView>(R.id.desk_title)?.text = data.deskInfo
        view?.findViewById<TextView>(R.id.low_price)?.let {
            // The format string from resources receives minAmount as its argument; the date line
            // below works the same way with opDate.
            it.text = String.format(getString(R.string.label_zuidixiaofei), data.minAmount)
        }
        view?.findViewById<TextView>(R.id.date)?.let {
            it.text = String.format(getString(R.string.label_arrive_store_date), data.opDate)
        }
        view?.findViewById<TextView>(R.id.price)?.let {
            it.text = data.price.toString()
        }
    }

    private fun initPayType(aty: Activity) {
        view?.findViewById<NoScrollListView>(R.id.pay_method_list)?.let {
            it.adapter = mPayTypeAdapter
            // Row 0 is checked by default, which matches chooseTypePosition starting at 0, so
            // confirming without a tap uses the first pay type.
            it.setItemChecked(0, true)
            it.setOnItemClickListener { parent, view, position, id ->
                chooseTypePosition = position
            }
            mPayTypeAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Updated only by list item clicks and read in toPay() to pick the adapter entry.
     */
    private var chooseTypePosition = 0;
    private fun toPay() {
        activity?.let {
            UIUtils.withAuth(it)
            val token = SharePreferenceUtil.getToken()
            // Both a token and an order ID are required; otherwise the confirm tap ends silently.
            if (token != null&&this.orderID!=null) {
                val payType =  mPayTypeAdapter?.getItem(chooseTypePosition) as PayTypeAdapter.PayTypeEntity
                val type = payType.type
                // The contact number is read from user_phone, which initData fills from the order.
                val telephone = requireView().findViewById<EditText>(R.id.user_phone).text.toString()
                val remark = requireView().findViewById<EditText>(R.id.remark).text.toString()
                // Sends the order ID, pay type code, phone, remark and the contact name, which is
                // the last argument.
                CommonModel.confirmNightOrder(token, this.orderID!!, type, telephone, remark,
                    requireView().findViewById<EditText>(R.id.input_contact_name).text.toString()
                ) { response, errCode, errMsg ->
                    if (BaseResponse.isSuccessful(errCode)) {
                        val data  = response as BaseResp<Order>;
                        // The plugin receives the billID returned by the confirmation, not the
                        // fragment's orderID, through the three-argument overload below.
                        toPay(it, data.data.billID!!, payType.type)
                    } else {
                        ToastUtils.showMsg(it, errMsg)
                    }
                }
            }
        }
    }

    /**
     * Maps plugin outcomes to PayResult codes: 0 for success, 1 for failure and 2 for cancel.
     * onErrorMethod and the pre-step callbacks post nothing. Only success leaves the screen,
     * through onBackPressed.
     */
    private fun toPay(aty: Activity, orderID: String, type: Int) {
        PayPluginUtils.toPay(aty, orderID, type, object : PayPluginUtils.OnPayResult {
            override fun onSuccess(code: Int, resultInfo: String?) {
                ToastUtils.showMsg(aty, "success")
                EventBus.getDefault().post(PayResult(0))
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

            // Casts the host to ToPayAty, so the progress dialog appears only when that activity
            // hosts this fragment.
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
        // Taps that BaseClickUtils treats as too fast are dropped, so one press does not send two
        // confirmations.
        if (BaseClickUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            com.valvavan.timsdk.R.id.confirm -> {
                toPay()
            }
        }
    }

    companion object {

        /**
         * Argument key shared by newInstance, which writes it, and onViewCreated, which reads it.
         */
        private const val EXTRA_ORDER_ID = "orderID"
        const val TAG = "ToPayNightClubConfirmFrag"
        /**
         * Stores the order ID in the arguments so the fragment can be recreated from them.
         */
        fun newInstance(orderID:String): ToPayNightClubConfirmFrag {
            var frag = ToPayNightClubConfirmFrag()
            frag.arguments =  Bundle().also {
                it.putString(EXTRA_ORDER_ID, orderID)
            }
            return frag
        }
    }
}
