/*
 * Hosts two pager tabs, recent and history, for music festivals. Each tab's fragment receives the
 * same launch `type` as "param1" and the optional `filter` as "param2". The `type` string passed
 * in by `toOpenPage` also chooses which tab opens first. `onCreate` reads both extras before
 * `loadTabs` builds the pages, because the fragment arguments are taken from those fields.
 */
package com.alrovio.android.valvavan.activity.festival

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

class MusicFestivalListAty : BaseActivity() {


    /**
     * This holds the raw string of a `MusicType`, or null when the intent carried none.
     */
    private var type: String? = null
    private var current = 0
    private var filter: String? = null

    /**
     * These strings are what travel in the intent, and `loadTabs` compares against them to pick
     * the starting tab.
     */
    enum class MusicType(val type: String) {
        RECENT("recent"),
        REVIEW("review")
    }

    companion object {
        const val EXTRA_DATA = "extra_data"
        const val EXTRA_FILTER = "extra_filter"
        const val DATE_P = "yyyy-MM-dd"
        /**
         * When `filter` is null, both fragments receive a null "param2".
         */
        fun toOpenPage(context: Context, type: MusicType, filter: String? = null) {
            context.startActivity(
                Intent(
                    context,
                    MusicFestivalListAty::class.java
                ).putExtra(EXTRA_DATA, type.type)
                    .putExtra(EXTRA_FILTER, filter)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_layout_list)
        type = intent.getStringExtra(EXTRA_DATA)
        filter = intent.getStringExtra(EXTRA_FILTER)
        initToolBar()
        loadTabs()
    }


    private fun initToolBar() {
        findViewById<CommonActionBar>(R.id.toolbar)?.onBack {
            it.setOnClickListener {
                onBackPressed()
            }
        }
        findViewById<CommonActionBar>(R.id.toolbar)?.hideIcon()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    private fun loadTabs() {
        val adapter = FragmentPagerItemAdapter(
            supportFragmentManager, FragmentPagerItems.with(this)
                .add(
                    getString(R.string.label_recent),
                    RecentMusicFragment::class.java
                    , Bundler().putString(
                        "param1",
                        type
                    ).putString(
                        "param2",
                        filter
                    )
                        .get()
                )
                .add(
                    getString(R.string.label_history),
                    ReviewMusicFragment::class.java, Bundler().putString(
                        "param1",
                        type
                    )
                        .putString(
                            "param2",
                            filter
                        )
                        .get()
                )
                .create()
        )
        // For example, "review" selects index 1, the history tab. "recent", null or any other
        // string selects index 0.
        current = when (type) {
            MusicType.RECENT.type -> 0
            MusicType.REVIEW.type -> 1
            else -> 0
        }
        // The adapter is set before `setViewPager` because the tab layout builds its tabs from the
        // pager's adapter.
        findViewById<ViewPager>(R.id.list_smart_viewpager).adapter = adapter
        findViewById<SmartTabLayout>(R.id.list_smart_layout).setViewPager(
            findViewById<ViewPager>(
                R.id.list_smart_viewpager
            )
        )
        // The start page is chosen after the tabs are linked, so the tab strip's indicator follows
        // the selected page.
        findViewById<ViewPager>(R.id.list_smart_viewpager).currentItem = current
    }


}
