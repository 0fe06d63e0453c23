package com.alrovio.android.valvavan.page.mine

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.ChargeGridAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.ChargeEntity
import com.alrovio.android.valvavan.entity.ChargeListEntity
import com.alrovio.android.valvavan.entity.RechargeEntity
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.page.payment.ToPayAty
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.widget.NoLineClickableSpan
import com.alrovio.android.valvavan.widget.NoScrollGridView
import com.alrovio.android.valvavan.x5.ConstantJumpUrl
import com.alrovio.android.valvavan.x5.X5BrowserActivity

//我的卫棱币
class MyRCionFrag : BaseFragment() {
    /**
     * Adapter for the charge-option grid; it is created in initView, before initData starts the
     * request whose callback fills it.
     */
    private lateinit var mAdapter: ChargeGridAdapter
    private var mRate: Double = 0.0
    /**
     * Backing list for the grid; it starts empty and is replaced by the server's scheme list in
     * resolveData.
     */
    private lateinit var mList: List<ChargeEntity>
    /**
     * The option that recharge() will request; it stays uninitialized until the list arrives or
     * the user taps an item, which recharge checks with isInitialized.
     */
    private lateinit var mCurrentChargeEntity: ChargeEntity


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return   inflater.inflate(R.layout.fragment_wallet_1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first, because the list request started from initData later calls
        // mAdapter.setData.
        initView()
        initData()
    }

    private fun initView() {
        mAdapter = ChargeGridAdapter(context)
        mList = mutableListOf()
        // Marks only the tapped position as selected and clears all others, then redraws the grid;
        // tapping position 2 of 4 leaves only item 2 selected and makes it the current option.
        mAdapter.setItemSelectListener { position, _ ->
            for (i in mList.indices) mList[i].isSelected = i == position
            mAdapter.setData(mList)

            mCurrentChargeEntity = mList[position]
        }

        val mGridView = requireView().findViewById<NoScrollGridView>(R.id.charge_grid_view)
        mGridView.adapter = mAdapter
        mAdapter.setData(mList)

        requireView().findViewById<TextView>(R.id.charge_btn).setOnClickListener {
            // The agreement checkbox gates the recharge request; when it is unchecked, only a
            // toast is shown.
            if (requireView().findViewById<CheckBox>(R.id.icon_warning_circle).isChecked){
                recharge()
            }else{
                ToastUtils.showMsg(requireContext(), "请阅读并勾选充值协议")
            }
        }
    }

    private fun initData() {
        val chargeTip = this.getString(R.string.label_charge_money_tip)
        val sp = SpannableString(chargeTip)
        // Clickable span over characters 7 up to 21 of the tip opens the recharge page in the
        // in-app browser.
        sp.setSpan(object: NoLineClickableSpan() {
            override fun onClick(widget: View) {
                // Ignores rapid repeat taps so the page is not opened twice.
                if(BaseClickUtils.isFastClick()) return
                (widget as? TextView)?.apply {
                    // A transparent highlight keeps the tapped link from showing a colored press
                    // background.
                    highlightColor = this@MyRCionFrag.resources.getColor(R.color.transparent)
                    X5BrowserActivity.toOpenNewPage(requireContext(), ConstantJumpUrl.RECHARGE_URL)
                }
            }
        }, 7,21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Colors the same character range as the clickable span so the link text stands out.
        sp.setSpan(ForegroundColorSpan(resources.getColor(R.color.common_bb9957, null)), 7,21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.charge_tip).text = sp
        // Without LinkMovementMethod, the TextView would not pass taps to the span's onClick.
        requireView().findViewById<TextView>(R.id.charge_tip).movementMethod = LinkMovementMethod.getInstance()

        // Fills the balance from cached user info; if nothing is cached, the field keeps its
        // layout text.
        SharePreferenceUtil.getCurrentUserInfo()?.run {
            requireView().findViewById<TextView>(R.id.balance_num).text = "${rcount}"
        }

        getRechargeList()
    }

    private fun getRechargeList() {
        val activity: Activity? = activity
        showProgressDialog(activity)
        val token = SharePreferenceUtil.getToken()
        UserModel.getRechargeList(token!!) { obj, code, msg ->
            dismissProgressDialog()
            val resp = RespToJava.converterToBaseResp(obj!!, code!!) as ChargeListEntity?
            resp?.run {
                resolveData(this)
            }
        }
    }

    private fun recharge() {
        // Returns before any dialog is shown when no option is known yet, meaning the list has not
        // loaded and nothing was tapped.
        if (!::mCurrentChargeEntity.isInitialized) return
        val activity: Activity? = activity
        showProgressDialog(activity)

        val chargeId: String = mCurrentChargeEntity.id
        val ip: String = ""
        val token = SharePreferenceUtil.getToken()
        UserModel.Recharge(token!!, ip, chargeId) { obj, code, msg ->
            dismissProgressDialog()
            val resp = RespToJava.converterToBaseResp(obj!!, code) as RechargeEntity?
            resp?.run {
                pay(bll_id)
            }?: run{
                ToastUtils.showMsg(requireContext(), "充值失败")
            }
        }
    }

    private fun pay(bllId : String) {
        // Opens the payment screen with the QUICK type's ordinal and the bill id.
        ToPayAty.toOpenPage(requireContext(), ToPayAty.PType.QUICK.ordinal, bllId)
    }

    private fun resolveData(resp: ChargeListEntity) {
        // A null scheme leaves the current list and selection unchanged, though the rate is still
        // copied below.
        resp.scheme?.run {
            mList = this
            // The first scheme starts out selected, so it is also the current one
            if(this.size > 0) mList[0].let {
                it.isSelected = true
                mCurrentChargeEntity = it
            }
            mAdapter.setData(mList)
        }
        mRate = resp.rate
    }
}
