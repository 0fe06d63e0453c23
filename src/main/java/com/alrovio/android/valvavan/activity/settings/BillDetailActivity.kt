/*
 * Shows one bill's details in the title, count, id and time views, taken from a BillItemAdapter
 * stored under "data" in the "bundle" intent extra.
 */
package com.alrovio.android.valvavan.activity.settings

import android.os.Bundle
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.BillItemAdapter
import kotlinx.android.synthetic.main.activity_bill_detail.*

class BillDetailActivity : BaseActivity() {
    private var entity: BillItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_detail)
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null)
            entity = bundle.get("data") as BillItemAdapter?
        initBar()
        initView()
    }

    private fun initBar() {
        tool_bar.hideIcon()
        tool_bar.onBack {
            it.setOnClickListener { finish() }
        }
        tool_bar.onTitle("账单详情") {

        }
    }

    private fun initView() {
        name.text = entity?.title
        // Requires the entity and its rcount to be present; if either is null, this line throws.
        val num = entity?.rcount!!
        // Positive counts get a plus sign, so 5 shows as "+5", while 0 and -3 show as "0" and
        // "-3".
        count.text = if (num > 0) "+${num}" else num.toString()
        pay_id.text = entity?.bll_id
        pay_time.text = entity?.rdate
    }
}
