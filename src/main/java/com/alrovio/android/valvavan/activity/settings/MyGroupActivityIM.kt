/*
 * Shows a two-tab pager of group lists, opening on the tab index passed in by the caller. onCreate
 * reads that index into current, sets up the toolbar, then builds the pager; loadTabs must run
 * after the index is read, because it selects current as its last step.
 */
package com.alrovio.android.valvavan.activity.settings

import android.os.Bundle
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import androidx.viewpager.widget.ViewPager
import com.valvavan.csly.view.CommonActionBar
import com.valvavan.timsdk.IMBaseActivity
import com.alrovio.android.valvavan.R

class MyGroupActivityIM : IMBaseActivity() {
    private var current = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_vp)
        val b = intent.getBundleExtra("bundle")
        // The intent must carry a "bundle" extra, because without it the safe call yields null and
        // the !! throws. A bundle that lacks the key gives tab 0.
        current = b?.getInt(EXTRA_STR_TAB_INDEX, 0)!!
        initToolBar()
        loadTabs()
    }


    private fun initToolBar() {
        findViewById<CommonActionBar>(R.id.toolbar)?.onTitle(getString(R.string.label_group)) {}
        findViewById<CommonActionBar>(R.id.toolbar)?.onBack {
            it.setOnClickListener { onBackPressed() }
        }
        findViewById<CommonActionBar>(R.id.toolbar)?.hideIcon()
    }

    private fun loadTabs() {
        val adapter = FragmentPagerItemAdapter(
            supportFragmentManager, FragmentPagerItems.with(this)
                .add("夜店组局", MyNightGroupFragment::class.java)
                .add("音乐节组局", MyMusicGroupFragment::class.java)
                .create()
        )

        // The tab strip builds its tabs from the pager's adapter, so the adapter is assigned
        // before setViewPager.
        findViewById<ViewPager>(R.id.list_smart_viewpager).adapter = adapter
        findViewById<SmartTabLayout>(R.id.list_smart_layout)
            .setViewPager(findViewById<ViewPager>(R.id.list_smart_viewpager))
        // With two pages, 0 selects the first tab and 1 the second.
        findViewById<ViewPager>(R.id.list_smart_viewpager).currentItem = current
    }

    companion object {
        /**
         * Key for the tab index, read from inside the "bundle" extra rather than from the intent
         * itself.
         */
        const val EXTRA_STR_TAB_INDEX = "extra_str_tab_index"
    }
}
