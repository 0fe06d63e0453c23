package com.alrovio.android.valvavan.page.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.entity.PayRequestParam

class ToPayAty : BaseActivity() {

    lateinit var payParam: PayRequestParam

    enum class PType {
        MUSIC, NIGHT, VIP,QUICK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_to_pay)
        val type = intent.getStringExtra(EXTRA_DATA)
        // The payment parameter is read from a nested bundle under "bundle", matching the String
        // overload of toOpenPage; the Int overload (VIP, QUICK, NIGHT) sets no bundle, only the bill id.
        val par = intent.getBundleExtra("bundle")?.getSerializable(EXTRA_PARAM)
        if (par != null) payParam = par as PayRequestParam
        // A missing type string leaves the container empty.
        if (type != null) {
            loadPage(type)
        }
    }

    private fun loadPage(type: String) {
        if (type == PType.MUSIC.toString()) {
            supportFragmentManager.beginTransaction().replace(
                    R.id.to_pay,
                    PayFestivalConfirmFrg.newInstance(type,payParam),
                    "ToPayFestivalConfirmFrg")
                    .commit()
        } else if (type == PType.NIGHT.toString()) {
            supportFragmentManager.beginTransaction().replace(
                    R.id.to_pay,
                    PayNightClubConfirmFrag.newInstance(intent.getStringExtra(EXTRA_BILL_ID)!!),
                    "ToPayNightClubConfirmFrag")
                    .commit()
        } else {
            // Any type other than MUSIC or NIGHT, including VIP and QUICK, opens the quick-pay
            // dialog with the bill id.
            supportFragmentManager.beginTransaction().replace(
                    R.id.to_pay,
                    ToQuickPayConfirmFrag.newInstance(intent.getStringExtra(EXTRA_BILL_ID)!!),
                    "ToQuickPayConfirmFrag")
                    .commit()
        }
    }

    companion object {
        private const val EXTRA_BILL_ID = "bill_id"
        private const val EXTRA_PARAM = "param"
        private const val EXTRA_DATA = "extra_data"

        /**
         * This overload takes the type's ordinal and stores its name, with the bill id under
         * "bill_id".
         */
        fun toOpenPage(context: Context, type: Int, orderID: String) {
            val it = Intent(context, ToPayAty::class.java)
            it.putExtra(EXTRA_DATA, PType.values()[type].toString())
            it.putExtra(EXTRA_BILL_ID, orderID)
            context.startActivity(it)
        }

        /**
         * The parameter travels inside a Bundle so onCreate can read it back as Serializable.
         */
        fun toOpenPage(context: Context, type: String, payRequestParam: PayRequestParam) {
            val it = Intent(context, ToPayAty::class.java)
            val bundle = Bundle()
            it.putExtra(EXTRA_DATA, type)
            bundle.putSerializable("param", payRequestParam)
            it.putExtra("bundle", bundle)
            context.startActivity(it)
        }
    }
}
