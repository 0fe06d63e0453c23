/*
 * Hosts a three-tab pager (black card, member, level) and opens it on the tab named by the type
 * string in the launching intent. toOpenPage packs the enum's string and an optional filter into
 * extras. onCreate inflates the layout, then initView reads the type, then loadTabs builds the
 * fragments, binds the tab strip and selects the starting page. initView must run before loadTabs,
 * because both the fragment arguments and the page selection read type.
 */
package com.alrovio.android.valvavan.activity.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.vip.fragment.BlackCardFragment
import com.alrovio.android.valvavan.activity.vip.fragment.LevelFragment
import com.alrovio.android.valvavan.activity.vip.fragment.MemberFragment

/**
 * 会员
 */
class VipCenterAty : BaseActivity() {
    private var type: String? = null
    private var filter: String? = null
    private var current: Int = 0
    companion object {
        const val DATE_P = "yyyy-MM-dd"
        const val EXTRA_DATA = "extra_data"
        const val EXTRA_FILTER = "extra_filter"
        /**
         * Puts the enum's string under EXTRA_DATA and the filter under EXTRA_FILTER. A null filter
         * is still added as an extra.
         */
        fun toOpenPage(
            context: Context,
            type: VipCenterType,
            filter: String? = null
        ) {
            context.startActivity(
                Intent(
                    context,
                    VipCenterAty::class.java
                ).putExtra(EXTRA_DATA, type.type).putExtra(EXTRA_FILTER, filter)
            )
        }
    }

    /**
     * The order matters: loadTabs depends on type, which initView fills from the intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_vipcenter)
        initView()
        loadTabs()
    }

    private fun initView() {
        // The toolbar's back control goes through onBackPressed, so it behaves like the system
        // back key.
        findViewById<CommonActionBar>(R.id.toolbar)?.onBack {
            it.setOnClickListener {
                onBackPressed()
            }
        }
        findViewById<CommonActionBar>(R.id.toolbar)?.hideIcon()
        type = intent.getStringExtra(EXTRA_DATA)
    }

    /**
     * 加载页面
     */
    private fun loadTabs() {
        // Every fragment gets its own Bundle carrying the same type and filter, in tab order black
        // card, member, level.
        val adapter = FragmentPagerItemAdapter(
            supportFragmentManager,
            FragmentPagerItems.with(this)
                .add(
                    getString(R.string.label_black),
                    BlackCardFragment::class.java,
                    Bundler().putString("ARG_PARAM1", type).putString("ARG_PARAM2", filter).get()
        ).add(
                    getString(R.string.label_member),
                    MemberFragment::class.java,
                    Bundler().putString("ARG_PARAM1", type).putString("ARG_PARAM2", filter).get()
                ).add(
                    getString(R.string.label_level),
                    LevelFragment::class.java,
                    Bundler().putString("ARG_PARAM1", type).putString("ARG_PARAM2", filter).get()
                )
                .create()
        )
        // Maps the type string to a page index. For example, "member" gives 1, and a null or
        // unrecognised string falls back to 0, the black card tab.
        current = when(type) {
            VipCenterType.BLACK_CARD.type -> 0
            VipCenterType.MEMBER.type -> 1
            VipCenterType.LEVEL.type -> 2
            else -> 0
        }
        findViewById<ViewPager>(R.id.list_smart_viewpager).adapter = adapter
        // The tab strip takes its titles from the pager's adapter, so the adapter has to be
        // assigned first.
        findViewById<SmartTabLayout>(R.id.list_smart_layout).setViewPager(
            findViewById<ViewPager>(
                R.id.list_smart_viewpager
            )
        )
        // The starting page is set after the adapter is bound, so the index refers to an existing
        // page.
        findViewById<ViewPager>(R.id.list_smart_viewpager).currentItem = current
    }

    /**
     * These strings travel in EXTRA_DATA and are what loadTabs compares against to choose the
     * starting tab.
     */
    enum class VipCenterType(val type: String) {
        BLACK_CARD("black_card"), MEMBER("member"), LEVEL("level")
    }

}
