/*
 * Lists a club's events in two swipeable tabs, recent and review. onCreate stores the club id from
 * the launch intent and sets up the action bar. It then builds a FragmentPagerItemAdapter whose
 * two fragments receive the id plus a mode number in their arguments, and binds a SmartTabLayout
 * to the pager.
 */
package com.alrovio.android.valvavan.activity.night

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
import com.alrovio.android.valvavan.activity.common.SearchActivity
import kotlin.properties.Delegates

class NightActionListAty : BaseActivity() {

    companion object{
        private const val EXTRA_SORT_DATA = "extra_data"

        /**
         * The id travels as a Long extra, and onCreate reads it back with 0 as the fallback.
         */
        fun toOpenPage(context: Context, clubId:Long) {
            val intent = Intent(context,NightActionListAty::class.java)
            intent.putExtra(EXTRA_SORT_DATA, clubId)
            context.startActivity(intent)
        }
    }

    private var current = 3
    /**
     * Delegates.notNull throws IllegalStateException if read before assignment, so clubId must be
     * set in onCreate before loadTabs runs.
     */
    private var clubId: Long by Delegates.notNull<Long>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_night_action_list)

        clubId = intent.getLongExtra(EXTRA_SORT_DATA, 0)

        initToolBar()
        loadTabs()
    }

    private fun loadTabs() {
        // Each add call pairs a tab title with a fragment class and its argument bundle. Both tabs
        // get the same club id and differ by ARG_PARAM2: 1 for recent and 2 for review. The recent
        // tab uses literal key strings, while the review tab uses ReviewActionFragment's
        // constants.
        val adapter = FragmentPagerItemAdapter(
                supportFragmentManager, FragmentPagerItems.with(this)
                .add(getString(R.string.label_recent_action), RecentActionFragment::class.java,
                        Bundler()
                                .putLong("ARG_PARAM1", clubId)
                                .putInt("ARG_PARAM2", 1)
                                .get())
                .add(getString(R.string.label_review), ReviewActionFragment::class.java,
                        Bundler()
                                .putLong(ReviewActionFragment.ARG_PARAM1, clubId)
                                .putInt(ReviewActionFragment.ARG_PARAM2, 2)
                                .get())
                .create())

        val viewPager = findViewById<ViewPager>(R.id.list_smart_viewpager)
        viewPager.adapter = adapter

        val viewPagerTab = findViewById<SmartTabLayout>(R.id.list_smart_layout)
        // setViewPager comes after the adapter is set, because the tab strip builds its tabs from
        // the adapter's page titles.
        viewPagerTab.setViewPager(viewPager)
    }

    private fun initToolBar() {
        findViewById<CommonActionBar>(R.id.toolbar).onBack {
            it.setOnClickListener {
                onBackPressed()
            }
        }

        findViewById<CommonActionBar>(R.id.toolbar).onTitle("活动") {}

        // The search listener is attached first and hideIcon then hides the icon, so search opens
        // only if the icon is shown again.
        findViewById<CommonActionBar>(R.id.toolbar).onIcon {
            it.setOnClickListener {
                SearchActivity.toOpenNewPage(this)
            }
        }
        findViewById<CommonActionBar>(R.id.toolbar).hideIcon()

    }
}
