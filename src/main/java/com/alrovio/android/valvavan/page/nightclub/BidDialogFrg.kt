/*
 * Shows a bottom dialog where the user bids on the order currently selected in the host
 * MyLineUpAty. newInstance packs range and lowest into the arguments, and onViewCreated reads them
 * back into the hint and current-top views and attaches the listeners. Confirm parses the entry,
 * checks it against range plus lowest and sends it through NightDeskModel. On success it opens
 * payment with the returned bill id; on failure it shows the server message.
 */
package com.alrovio.android.valvavan.page.nightclub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.view.dialog.AbsTransparentBottomDialog
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.night.MyLineUpAty
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.Order
import com.alrovio.android.valvavan.net.model.NightDeskModel
import com.alrovio.android.valvavan.page.payment.ToPayAty
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.StaticConfig
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils

class BidDialogFrg : AbsTransparentBottomDialog() {

    var outPrice: EditText? = null
    var curTopPrice: TextView? = null
    var confirm: Button? = null
    var agreement: TextView? = null
    /**
     * Filled from the arguments in onViewCreated and force-unwrapped in toConfirm, which only runs
     * from the confirm listener attached after that.
     */
    var range: Int? = null
    var lowest: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_bid, container, false)
        outPrice = view.findViewById(R.id.current_price)
        curTopPrice = view.findViewById(R.id.current_top)
        confirm = view.findViewById(com.valvavan.timsdk.R.id.confirm)
        agreement = view.findViewById(R.id.agreement)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val aty = activity as MyLineUpAty? ?: return
        // getInt gives 0 for an absent key, so these stay null only when there is no arguments
        // bundle.
        range = arguments?.getInt(EXTRA_RANGE)
        lowest = arguments?.getInt(EXTRA_LOWEST)
        outPrice?.hint = range.toString()
        curTopPrice?.text = lowest.toString()
        confirm?.setOnClickListener {
            toConfirm(aty)
        }
        agreement?.setOnClickListener {
            StaticConfig.open(aty, 3)
            dismiss()
        }
    }

    private fun toConfirm(aty: MyLineUpAty) {
        // Its result is not checked; the bid stops only if no token is stored or the host has no
        // current order id.
        UIUtils.withAuth(aty)
        val token = SharePreferenceUtil.getToken() ?: return
        val orderId = aty.currentID ?: return
        val price = outPrice?.text
        if (price.isNullOrEmpty()) return
        // Digits only; a non-numeric or too-large entry is ignored.
        val value = price.toString().toIntOrNull() ?: return
        // The bid has to exceed the lowest price plus the range
        if (value > (range!! + lowest!!)) {
            // The raw text is sent, not the parsed number, so an entry like 0300 reaches the
            // server with its leading zero.
            NightDeskModel.setCommonQueueBidding(
                token,
                orderId,
                price.toString()
            ) { o, code, msg ->
                if (BaseResponse.isSuccessful(code)) {
                    // The callback result is cast to BaseResp<Order>, and its bill id opens the
                    // VIP payment page.
                    ToPayAty.toOpenPage(
                        aty,
                        ToPayAty.PType.VIP.ordinal,
                        (o as BaseResp<Order>).data.billID
                    )
                } else {
                    ToastUtils.showMsg(aty, msg)
                }
            }
        } else {
            // Reached for any bid up to and including the sum, e.g. 250 when range is 50 and
            // lowest is 200.
            ToastUtils.showMsg(aty, getString(R.string.hint_out_price_not_leagel))
        }
    }

    companion object {
        const val TAG = "MyBidSeatFrag"
        const val EXTRA_RANGE = "range"
        const val EXTRA_LOWEST = "lowest"
        fun newInstance(
            range: Int,
            lowest: Int
        ): BidDialogFrg {
            val frag = BidDialogFrg()
            val bundle = Bundle()
            bundle.putInt(EXTRA_RANGE, range)
            bundle.putInt(EXTRA_LOWEST, lowest)
            frag.arguments = bundle
            return frag
        }
    }
}
