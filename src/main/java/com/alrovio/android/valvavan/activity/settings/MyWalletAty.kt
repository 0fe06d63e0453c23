/*
 * Hosts four wallet tabs in a pager bound to a tab strip, choosing the first tab shown from an int
 * inside the "bundle" extra. The balance tab loads the income when its view is created. It then
 * checks the typed amount, opens a card picker and sends a cash-out for the picked card. After a
 * successful request it loads the income again, so the shown balance follows the server. Both
 * requests use the progress dialog. Their callbacks check for a view or context before writing the
 * balance or showing a toast.
 */
package com.alrovio.android.valvavan.activity.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.UserIncomeEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.page.mine.MyBankCardFrag
import com.alrovio.android.valvavan.page.mine.MyCouponFrag
import com.alrovio.android.valvavan.page.mine.MyRCionFrag
import com.alrovio.android.valvavan.utils.ComponentUtils
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.widget.dialog.CashOutDialog
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.valvavan.csly.view.CommonActionBar

/**
 * 我的钱包: tabs R-coins (0), balance (1), coupons (2) and bank cards (3); the drawer passes the
 * tab in the "bundle" extra under [EXTRA_STR_TAB_INDEX].
 */
class MyWalletAty : BaseActivity() {

    companion object {
        const val EXTRA_STR_TAB_INDEX = "extra_str_tab_index"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_wallet)
        findViewById<CommonActionBar>(R.id.toolbar).apply {
            onBack { it.setOnClickListener { finish() } }
            onTitle("我的钱包") { }
            hideIcon()
        }
        val adapter = FragmentPagerItemAdapter(
            supportFragmentManager, FragmentPagerItems.with(this)
                .add("R币", MyRCionFrag::class.java)
                .add("余额", BalanceFrag::class.java)
                .add("优惠券", MyCouponFrag::class.java)
                .add("银行卡", MyBankCardFrag::class.java)
                .create())
        val pager = findViewById<ViewPager>(R.id.viewpager)
        pager.adapter = adapter
        findViewById<SmartTabLayout>(R.id.viewpagertab).setViewPager(pager)
        // The index is read from a nested Bundle, not from a top-level extra. A missing bundle or
        // key gives 0, the first tab. For example, a bundle holding 3 opens the bank-card tab, the
        // fourth one added.
        pager.currentItem = intent.getBundleExtra("bundle")?.getInt(EXTRA_STR_TAB_INDEX, 0) ?: 0
    }

    /**
     * 余额: my income balance, cashed out to one of my bank cards picked in [CashOutDialog].
     */
    class BalanceFrag : BaseFragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_wallet_2, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            view.findViewById<TextView>(R.id.submit).setOnClickListener {
                val amount = view.findViewById<EditText>(R.id.input_num).text.toString().trim()
                // An amount that does not parse, or is zero or less, is refused before the picker
                // opens. For example, "abc" becomes 0.0 and is refused, while "0.50" passes. The
                // typed text is what gets sent, not the parsed number.
                if ((amount.toDoubleOrNull() ?: 0.0) <= 0.0) {
                    ToastUtils.showMsg(requireContext(), "请输入提现金额")
                    return@setOnClickListener
                }
                val dialog = CashOutDialog()
                // The dialog is dismissed with state loss allowed before the request starts, so
                // picking a card closes it even after the state has been saved.
                dialog.setItemClickListener { card ->
                    dialog.dismissAllowingStateLoss()
                    cashOut(card.id, amount)
                }
                // The dialog is shown through the child fragment manager, so it is tied to this
                // tab's fragment.
                ComponentUtils.show(dialog, childFragmentManager, "cash_out")
            }
            getIncome()
        }

        private fun getIncome() {
            showProgressDialog(activity)
            UserModel.getUserIncome(SharePreferenceUtil.getToken() ?: "") { data, code, msg ->
                dismissProgressDialog()
                val income = RespToJava.converterToBaseResp<UserIncomeEntity>(data ?: "", code ?: 400)
                // The view is looked up when the callback runs and may already be gone. A missing
                // income or ymoney shows "0".
                view?.findViewById<TextView>(R.id.balance_num)?.text = income?.ymoney?.toString() ?: "0"
                // The toast needs a context, so it is skipped once the fragment has no context.
                if (income == null && context != null) ToastUtils.showMsg(requireContext(), msg)
            }
        }

        private fun cashOut(bankId: String, amount: String) {
            showProgressDialog(activity)
            UserModel.Cashout(SharePreferenceUtil.getToken() ?: "", bankId, amount) { _, code, msg ->
                dismissProgressDialog()
                // Returns early when the fragment has no context, so neither the toast nor the
                // income reload runs.
                if (context == null) return@Cashout
                if (BaseResponse.isSuccessful(code)) {
                    ToastUtils.showMsg(requireContext(), "提现申请已提交")
                    getIncome()
                } else {
                    ToastUtils.showMsg(requireContext(), msg)
                }
            }
        }
    }
}
