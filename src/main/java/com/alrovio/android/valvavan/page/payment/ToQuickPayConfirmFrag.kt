/*
 * Shows a bottom dialog for paying an existing bill: it lists pay types, fills in the bill's price
 * from getBillInfo, and on confirm asks UserModel.getPayData for the chosen type's pay data before
 * handing its code to PayPluginUtils. The selected row index lives in chooseTypePosition, which
 * the adapter's click callback writes and the confirm click reads. Pay outcomes are toasted and
 * posted on EventBus as PayResult codes. The host activity must be a ToPayAty, because the
 * progress callbacks cast it.
 */
package com.alrovio.android.valvavan.page.payment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.valvavan.csly.event.PayResult
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.view.dialog.AbsTransparentBottomDialog
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.PayTypeAdapter
import com.alrovio.android.valvavan.entity.OrderInfoEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.BillOrderDetail
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.PayPluginUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import org.greenrobot.eventbus.EventBus

class ToQuickPayConfirmFrag : AbsTransparentBottomDialog() {

    companion object {
        const val TAG = "ToQuickPayConfirmFrag"

        /**
         * The id is stored under "orderID", the same key EXTRA_ORDER_ID reads in onViewCreated, so
         * both must change together.
         */
        fun newInstance(orderID: String): ToQuickPayConfirmFrag {
            val frag = ToQuickPayConfirmFrag()
            val bundle = Bundle()
            bundle.putString("orderID", orderID)
            frag.arguments = bundle
            return frag
        }
    }

    private val EXTRA_ORDER_ID = "orderID"

    private var mPayTypeAdapter: PayTypeAdapter? = null

    /**
     * Index of the chosen pay type in mPayTypeAdapter; it starts at 0 to match setItemChecked(0)
     * in initPayType, so confirming without tapping uses the first row.
     */
    private var chooseTypePosition = 0

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_to_pay_vip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { aty ->
            mPayTypeAdapter = PayTypeAdapter(aty)
            // This runs only after the adapter is built, because initPayType attaches
            // mPayTypeAdapter to the list and registers the click callback on it.
            initPayType(aty)

            // The price stays blank until the getBillInfo response below fills it.
            requireView().findViewById<TextView>(R.id.price).text = ""

            val orderID = arguments?.getString(EXTRA_ORDER_ID)

            val confirm: Button = requireView().findViewById(R.id.confirm)

            confirm.setOnClickListener {
                val info: PayTypeAdapter.PayTypeEntity = mPayTypeAdapter?.getItem(chooseTypePosition) as PayTypeAdapter.PayTypeEntity
                // Without an order id the click does nothing; the pay SDK gets the bill's pay data for the pay type.
                orderID?.let {
                    // The pay type is passed as its string form, and only the code field of the
                    // returned OrderInfoEntity goes on to toPay.
                    UserModel.getPayData(it, info.type.toString()) { data, code, msg ->
                        if (BaseResponse.isSuccessful(code)) toPay(aty, ((data as BaseResp<*>).data as OrderInfoEntity).code, info.type)
                        else ToastUtils.showMsg(aty, msg)
                    }
                }
            }

            UIUtils.withAuth(aty)
            val token = SharePreferenceUtil.getToken()
            // The bill is fetched only when both a saved token and an order id exist; otherwise
            // the price stays blank while the pay list and confirm button still work.
            if (token != null && orderID != null) {
                UserModel.getBillInfo(token, orderID) { data, code, msg ->
                    if (BaseResponse.isSuccessful(code)) {
                        // This runs in the response callback; the price is not set if the view has
                        // already been destroyed by then.
                        this@ToQuickPayConfirmFrag.view?.findViewById<TextView>(R.id.price)?.text =
                                (data as BaseResp<BillOrderDetail>).data.payAmount.toString()
                    } else {
                        ToastUtils.showMsg(aty, msg)
                    }
                }
            }
        }
    }

    private fun initPayType(aty: Activity) {
        val payTypeList: ListView = requireView().findViewById(R.id.pay_method_list)
        payTypeList.adapter = mPayTypeAdapter
        payTypeList.setItemChecked(0, true)
        // each row takes its own taps (PayTypeAdapter), so the list hears none
        mPayTypeAdapter?.onItemClickTypeListener { position ->
            chooseTypePosition = position
        }
        mPayTypeAdapter?.notifyDataSetChanged()
    }

    /**
     * Here orderID is the code from the pay-data response, not the bill id from the arguments.
     */
    private fun toPay(aty: Activity, orderID: String, type: Int) {
        PayPluginUtils.toPay(
                aty,
                orderID,
                type,
                object : PayPluginUtils.OnPayResult {
                    override fun onSuccess(code: Int, resultInfo: String?) {
                        ToastUtils.showMsg(aty, "success")
                        // PayResult codes are 0 for success, 1 for failure and 2 for cancel;
                        // onErrorMethod and onPreError post no event.
                        EventBus.getDefault().post(PayResult(0))
                        dialog?.dismiss()
                        // Only success closes both the dialog and the host activity; after failure
                        // or cancel the user stays on the dialog and can confirm again.
                        aty.finish()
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

                    // The pre-payment progress dialog belongs to ToPayAty, and onPreEnd dismisses
                    // that same dialog.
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
}
