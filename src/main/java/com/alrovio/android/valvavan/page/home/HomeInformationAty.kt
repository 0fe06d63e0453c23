/*
 * Shows three tabbed fragment pages in a ViewPager bound to a SmartTabLayout, and opens on the tab
 * picked by a string extra. toOpenPage starts the activity with that extra. onCreate stores the
 * extra in type, wires the toolbar, and then builds the tabs. loadTabs compares type with three
 * NightType values to choose the starting page. The order matters: type must be assigned before
 * loadTabs reads it.
 */
package com.alrovio.android.valvavan.page.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.common.SearchActivity
import com.alrovio.android.valvavan.page.home.information.InfoRecommendFragment
import com.alrovio.android.valvavan.page.home.information.InfoRecommendFragment2
import com.alrovio.android.valvavan.page.home.information.InfoRecommendFragment3
import com.alrovio.android.valvavan.page.nightclub.NightClubFrag
import kotlinx.android.synthetic.main.activity_information_layout_list.*

class HomeInformationAty : BaseActivity() {

    private var current: Int = 0

    companion object {

        /**
         * Intent key for the sort type string, written by toOpenPage and read in onCreate.
         */
        private const val EXTRA_SORT_DATA = "extra_data"
        private const val EXTRA_ACTIVITY_DATA = "extra_activity_data"

        /**
         * 跳转到资讯 type:  sort 类型
         */
        fun toOpenPage(context: Context, data: String) {
            context.startActivity(Intent(context, HomeInformationAty::class.java).apply {
                putExtra(EXTRA_SORT_DATA, data)
            })
        }
    }

    // Assigned only when the sort extra is present. loadTabs reads it, so the activity needs to be
    // started with that extra.
    private lateinit var type: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_information_layout_list)

        val data = intent.getStringExtra(EXTRA_SORT_DATA)
        if (data != null) type = data

        initToolBar()
        loadTabs()
    }

    private fun loadTabs() {

        // Each entry pairs a tab title with a fragment class, and the adapter builds its pages
        // from those classes in this order: recommend, night club, favorite music.
        val adapter = FragmentPagerItemAdapter(
            supportFragmentManager, FragmentPagerItems.with(this)
                .add(
                    getString(R.string.label_recommend) ,
                    InfoRecommendFragment.newInstance("0","").javaClass
                )
                .add(
                    getString(R.string.label_night_club),
                    InfoRecommendFragment2.newInstance("1","").javaClass
                )
                .add(
                    getString(R.string.favorite_music),
                    InfoRecommendFragment3.newInstance("2","").javaClass
                )
                .create()
        )

        // HOT maps to the first tab, ACTION to the second and NEARBY to the third. For example, a
        // type equal to ACTION's type opens on index 1. Any other value leaves current at its
        // initial 0.
        if (type == NightClubFrag.NightType.HOT.type) {
            current = 0
        } else if (type == NightClubFrag.NightType.ACTION.type) {
            current = 1
        } else if (type == NightClubFrag.NightType.NEARBY.type) {
            current = 2
        }

        findViewById<ViewPager>(R.id.list_smart_viewpager).adapter = adapter

        // The adapter is set on the ViewPager first, because the tab layout builds its tabs from
        // the pager's adapter.
        findViewById<SmartTabLayout>(R.id.list_smart_layout).setViewPager(findViewById<ViewPager>(R.id.list_smart_viewpager))

        // The starting page is chosen only after the pager and tabs are bound.
        findViewById<ViewPager>(R.id.list_smart_viewpager).currentItem = current
    }

    // Sets up the back and search toolbar actions. Each click handler returns early when
    // BaseClickUtils reports a fast click, so rapid repeat taps are dropped.
    private fun initToolBar() {
        toolbar.onBack {
            it.setOnClickListener {
                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                onBackPressed() //返回上一页
            }
        }

        toolbar.onIcon {
            it.setOnClickListener {
                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                SearchActivity.toOpenNewPage(this@HomeInformationAty)
            }
        }

        toolbar.setIconResource(R.drawable.ic_search_b2)
    }
}
