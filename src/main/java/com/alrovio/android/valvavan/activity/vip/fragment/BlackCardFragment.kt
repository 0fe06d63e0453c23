/*
 * Shows the black-card page: an agreement sentence in which characters 11 to 18 form a recoloured,
 * tappable link that opens a browser page, plus an upgrade button that only shows a toast.
 * onCreate copies the arguments and onCreateView inflates the layout. onViewCreated then runs
 * initView and initData, so every view lookup happens once the view exists.
 */
package com.alrovio.android.valvavan.activity.vip.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.widget.NoLineClickableSpan
import com.alrovio.android.valvavan.x5.ConstantJumpUrl
import com.alrovio.android.valvavan.x5.X5BrowserActivity

/**
 * 黑卡
 */
class BlackCardFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    val ARG_PARAM1 = "param1"
    val ARG_PARAM2 = "param2"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the "param1" and "param2" keys. If there are no arguments, both fields stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.black_card_center, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // The span range 11 to 19 is end-exclusive, covering eight characters. The string resource
        // must be at least 19 characters long, or setSpan throws.
        val ssd = SpannableString(resources.getString(R.string.music_pay_valvavan_agreement3))
        ssd.setSpan(
            object : NoLineClickableSpan() {
                override fun onClick(widget: View) {
                    // Drops rapid repeated taps, so a single tap on the link cannot open several
                    // browser pages.
                    if (BaseClickUtils.isFastClick()) {
                        return
                    }
                    if (widget is TextView) {
                        X5BrowserActivity.toOpenNewPage(requireContext(), ConstantJumpUrl.RECHARGE_URL)
                    }
                }
            }, 11, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Uses the same range as the clickable span, so the colour marks exactly the tappable
        // text.
        ssd.setSpan(ForegroundColorSpan(resources.getColor(R.color.common_bb9957, null)), 11, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view?.findViewById<TextView>(R.id.pay_agreement)!!.text = ssd
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, and
        // the link would do nothing.
        view?.findViewById<TextView>(R.id.pay_agreement)!!.movementMethod = LinkMovementMethod.getInstance()
        view?.findViewById<Button>(R.id.update_black_card)!!.setOnClickListener {
            ToastUtils.showMsg(requireContext(), "请联系客服")
        }

    }

    private fun initData() {
        SharePreferenceUtil.getCurrentUserInfo()
    }

}
