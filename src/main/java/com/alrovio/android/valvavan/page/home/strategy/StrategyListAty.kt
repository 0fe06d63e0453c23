/*
 * Hosts two Strategy list tabs in a ViewPager with a SmartTabLayout strip, and opens on the tab
 * named by the string passed to toOpenPage. onCreate reads that string into type, sets up the
 * toolbar, then builds the tabs. loadTabs maps type to a tab index through StrategyType before
 * selecting it.
 */
package com.alrovio.android.valvavan.page.home.strategy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity

class StrategyListAty : BaseActivity() {

    companion object {
        private const val EXTRA_SORT_DATA = "extra_data"
        private const val EXTRA_ACTIVITY_DATA = "extra_activity_data"
        /**
         * The only shown way to supply EXTRA_SORT_DATA, which onCreate needs in order to set type.
         */
        fun toOpenPage(context: Context, data: String) {
            context.startActivity(Intent(context, StrategyListAty::class.java).apply {
                putExtra(EXTRA_SORT_DATA, data)
            })
        }
    }

    /**
     * The type string from the intent is compared with these labels to pick the starting tab.
     */
    enum class StrategyType(val type: String) {
        NIGHT("玩夜店"), MUSIC("玩音乐节")
    }

    /**
     * Index of the tab selected at start: 0 for NIGHT, 1 for MUSIC.
     */
    private var current: Int = 0

    private lateinit var type: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_strategy_list)
        // type is assigned only when the extra is present; loadTabs reads this lateinit property,
        // so the activity expects a non-null string from toOpenPage.
        this.intent.getStringExtra(EXTRA_SORT_DATA)?.let {
            type = it
        }

        initToolBar()
        loadTabs()
    }


    private fun loadTabs() {
        // Tab order fixes the indexes: the night-club tab with StrategyFragment is 0, and the
        // music tab with StrategyFragment2 is 1.
        val tabAdapter = FragmentPagerItemAdapter(
            supportFragmentManager, FragmentPagerItems.with(this)
                .add(getString(R.string.label_play_night_club), StrategyFragment.newInstance("1", "").javaClass)
                .add(getString(R.string.label_play_music), StrategyFragment2.newInstance("2", "").javaClass)
                .create()
        )

        // Any string matching neither label leaves current at 0, so the first tab opens.
        when (type) {
            StrategyType.NIGHT.type -> {
                current = 0
            }
            StrategyType.MUSIC.type -> {
                current = 1
            }
        }

        findViewById<ViewPager>(R.id.list_smart_viewpager).adapter = tabAdapter
        // The pager gets its adapter first because SmartTabLayout builds its tabs from the pager's
        // adapter when setViewPager is called.
        findViewById<SmartTabLayout>(R.id.list_smart_layout).setViewPager(
            findViewById<ViewPager>(R.id.list_smart_viewpager)
        )

        // Set after the tab strip is bound, so both the pager and the strip show the chosen tab.
        findViewById<ViewPager>(R.id.list_smart_viewpager).currentItem = current
    }

    private fun initToolBar() {
        findViewById<CommonActionBar>(R.id.toolbar).mTitle.text = "玩转电音"
        findViewById<CommonActionBar>(R.id.toolbar).onBack { imageView ->
            imageView.setOnClickListener {
                // Ignores a tap that BaseClickUtils.isFastClick() flags as coming too soon after
                // the previous one.
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                onBackPressed()
            }
        }
        findViewById<CommonActionBar>(R.id.toolbar).hideIcon()
    }
}
