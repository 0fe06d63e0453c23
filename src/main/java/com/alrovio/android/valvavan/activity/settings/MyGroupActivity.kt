/*
 * Shows a screen of two swipeable tabs, each backed by its own fragment, and opens on a tab index
 * passed by the caller. onCreate reads that index from a nested "bundle" extra before building the
 * toolbar and the pager. loadTabs then attaches the adapter, links the tab strip to the pager, and
 * selects the stored index last.
 */
package com.alrovio.android.valvavan.activity.settings

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.valvavan.timsdk.BaseActivity
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.widget.CommonActionBar

class MyGroupActivity : BaseActivity() {
    /**
     * Tab index to select on start; 0 is the first tab.
     */
    private var current: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_vp)
        var intent = intent.getBundleExtra("bundle")
        // Launching without the "bundle" extra makes this throw; a bundle without the key selects
        // tab 0.
        current = intent?.getInt(EXTRA_STR_TAB_INDEX, 0)!!
        initToolBar()
        loadTabs()
    }

    private fun initToolBar() {
        findViewById<CommonActionBar>(R.id.toolbar)?.onTitle(getString(R.string.label_group)) { }
        findViewById<CommonActionBar>(R.id.toolbar)?.onBack {
            it.setOnClickListener {
                onBackPressed()
            }
        }
        findViewById<CommonActionBar>(R.id.toolbar)?.hideIcon()
    }


    private fun loadTabs() {
        val adapter: FragmentPagerItemAdapter
        adapter = FragmentPagerItemAdapter(
            supportFragmentManager, FragmentPagerItems.with(this)
                .add("夜店组局", MyNightGroupFragment::class.java)
                .add("音乐节组局", MyMusicGroupFragment::class.java)
                .create()
        )
        findViewById<ViewPager>(R.id.list_smart_viewpager).adapter = adapter
        findViewById<SmartTabLayout>(R.id.list_smart_layout).setViewPager(findViewById<ViewPager>(R.id.list_smart_viewpager))
        // Set after the adapter is attached, since ViewPager holds a page index only once it has
        // pages; an index past the last tab is clamped to it.
        findViewById<ViewPager>(R.id.list_smart_viewpager).currentItem = current
    }

    companion object {
        const val EXTRA_STR_TAB_INDEX = "extra_str_tab_index"
    }


}
