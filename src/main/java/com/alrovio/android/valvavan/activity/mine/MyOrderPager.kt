/*
 * Hosts the order list screen, a ViewPager with two fragment tabs for music orders and night
 * orders, linked to a SmartTabLayout. Its toolbar's back button leads to onBackPressed. An
 * optional string extra is stored in type when the page opens.
 */
package com.alrovio.android.valvavan.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity

class MyOrderPager : BaseActivity() {

    companion object {

        private const val EXTRA_SORT_DATA = "extra_data"

        const val EXTRA_STR_TAB_INDEX = "extra_str_tab_index"

        /**
         * The data string goes under EXTRA_SORT_DATA, which onCreate reads into type.
         */
        fun toOpenPage(context: Context, data: String) {
            context.startActivity(
                Intent(context, MyOrderPager::class.java)
                    .putExtra(EXTRA_SORT_DATA, data)
            )
        }

        /**
         * Order status codes: -1 to 3 have the same values as MusicType, and 4 marks a successful
         * refund.
         */
        private const val ORDER_TYPE_ALL: Int = -1//全部
        private const val ORDER_TYPE_WAIT_PAY: Int = 0//待付款
        private const val ORDER_TYPE_WAIT_USE: Int = 1//待使用
        private const val ORDER_TYPE_DONE: Int = 2//已完成
        private const val ORDER_TYPE_CANCEL: Int = 3//已取消
        private const val ORDER_TYPE_REFUND: Int = 4//退款成功
    }

    private var type: String? = null
    private var current: Int = ORDER_TYPE_CANCEL


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order_list)
        // type stays null when the extra is missing.
        intent.getStringExtra(EXTRA_SORT_DATA)?.let { data ->
            data.let { type = it }
        }
        initToolBar()
        loadTabs()
    }

    /**
     * The add calls fix the tab order, with MusicOrderListFragment first and
     * NightOrderListFragment second. The ViewPager gets its adapter before SmartTabLayout is
     * bound, so the tab strip can read the page titles.
     */
    private fun loadTabs() {
        val adapter = FragmentPagerItemAdapter(
            supportFragmentManager,
            FragmentPagerItems.with(this)
                .add(getString(R.string.favorite_music), MusicOrderListFragment::class.java)
                .add(getString(R.string.label_night_action), NightOrderListFragment::class.java)
                .create()
        )
        findViewById<ViewPager>(R.id.list_smart_viewpager).adapter = adapter
        findViewById<SmartTabLayout>(R.id.list_smart_layout).setViewPager(
            findViewById<ViewPager>(R.id.list_smart_viewpager)
        )
    }


    /**
     * The toolbar's back view calls onBackPressed, its title is set with an empty click handler,
     * and hideIcon is applied.
     */
    private fun initToolBar() {
        findViewById<CommonActionBar>(R.id.toolbar)
            .onBack {
                it.setOnClickListener {
                    onBackPressed()
                }
            }
        findViewById<CommonActionBar>(R.id.toolbar)
            .onTitle("我的订单") {

            }
        findViewById<CommonActionBar>(R.id.toolbar)
            .hideIcon()
    }

}
