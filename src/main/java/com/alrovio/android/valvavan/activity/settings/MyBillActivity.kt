/*
 * Shows a bill list in sticky sections, grouped under headers that stay pinned while scrolling,
 * and opens a detail screen for a tapped bill. getList builds the data locally: 4 sections of 20
 * items each. initView hands that data to a QMUI sticky-section adapter and keeps it in mList. The
 * click callback turns the adapter's flat position back into a section and item by walking mList.
 * For that reason, mList must stay the same data, in the same order, that the adapter was given.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Intent
import android.os.Bundle
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.BillAdapter
import com.alrovio.android.valvavan.adapter.BillHeaderAdapter
import com.alrovio.android.valvavan.adapter.BillItemAdapter

class MyBillActivity : BaseActivity() {
    private lateinit var mAdapter: BillAdapter
    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Kept as a field because onItemClick walks it to find which item a flat position refers to.
     */
    private lateinit var mList: ArrayList<QMUISection<BillHeaderAdapter, BillItemAdapter>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bill)
        initBar()
        initView()
    }

    private fun initBar() {
        findViewById<CommonActionBar>(R.id.tool_bar).onBack { it.setOnClickListener { finish() } }
        findViewById<CommonActionBar>(R.id.tool_bar).onTitle("账单") {}
        findViewById<CommonActionBar>(R.id.tool_bar).hideIcon()
    }

    private fun initView() {
        setBarLightMode()
        mAdapter = BillAdapter()
        mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<QMUIStickySectionLayout>(R.id.section_layout).setLayoutManager(mLayoutManager)
        findViewById<QMUIStickySectionLayout>(R.id.section_layout).setAnimation(
            AnimationUtils.loadAnimation(this, R.anim.fade_in)
        )
        findViewById<QMUIStickySectionLayout>(R.id.section_layout).setAdapter(
            mAdapter,
            true
        )
        mList = getList()
        mAdapter.setData(mList)
        mAdapter.setCallback(object :
            QMUIStickySectionAdapter.Callback<BillHeaderAdapter, BillItemAdapter> {
            override fun onItemClick(
                holder: QMUIStickySectionAdapter.ViewHolder?,
                position: Int
            ) {
                // The counter models the flat layout: each section takes one slot for its header,
                // then one per item. For example, section 0 uses position 0 for its header and 1
                // to 20 for its items. Section 1's header is at 21, so position 23 resolves to
                // section 1, item index 1.
                var currentPosition = 0
                var billItemAdapter: BillItemAdapter? = null
                for (i in mList.indices) {
                    // The inner break only leaves the item loop, so this check is what stops the
                    // outer loop once a match is found.
                    if (billItemAdapter != null) {
                        break
                    }
                    // Steps past the header slot, so headers never match an item.
                    currentPosition++
                    val count = mList[i].itemCount
                    if (count > 0) {
                        for (j in 0 until count) {
                            if (currentPosition == position) {
                                billItemAdapter = mList[i].getItemAt(j)
                                break
                            }
                            currentPosition++
                        }
                    }
                }
                // If a header position was tapped, nothing matched and a null bill is put in the
                // bundle.
                val intent = Intent(this@MyBillActivity, BillDetailActivity::class.java)
                val bundle = Bundle()
                // BillDetailActivity must read the item under "data" inside the extra named
                // "bundle".
                bundle.putSerializable("data", billItemAdapter)
                intent.putExtra("bundle", bundle)
                startActivity(intent)
            }

            override fun onItemLongClick(
                holder: QMUIStickySectionAdapter.ViewHolder?,
                position: Int
            ): Boolean {
                // Returning true consumes the long press, so it triggers nothing else.
                return true
            }

            override fun loadMore(
                section: QMUISection<BillHeaderAdapter, BillItemAdapter>,
                loadMoreBefore: Boolean
            ) {
            }
        })
    }

    private fun getList(): ArrayList<QMUISection<BillHeaderAdapter, BillItemAdapter>> {
        val list = ArrayList<QMUISection<BillHeaderAdapter, BillItemAdapter>>()
        // k runs on across all sections, from 0 to 79, so each item's text differs.
        var k = 0
        for (i in 1..4) {
            val billHeaderAdapter = BillHeaderAdapter(
                i.toString() + "", "18888.00", "88888.00"
            )
            val billItemAdapters = ArrayList<BillItemAdapter>()
            for (j in 1..20) {
                val billItemAdapter = BillItemAdapter(
                    "123$k", "88$k", 888,
                    "2021.04.$k 20:30", "PLAY HOUSE"
                )
                billItemAdapters.add(billItemAdapter)
                k++
            }
            // Each section is built unfolded, which the position counting in onItemClick relies on
            // to see every item.
            val billItemsection = QMUISection(billHeaderAdapter, billItemAdapters, false)
            list.add(billItemsection)
        }
        return list
    }
}
