/*
 * Shows the user's favorites as seven pager tabs: nights, night actions, music, night groups,
 * music groups, strategies and cards. The screen opens on the tab whose index arrives in the
 * launching intent. onCreate stores that index before calling loadTabs, because loadTabs applies
 * it as the pager's current item once the adapter is attached.
 */
package com.alrovio.android.valvavan.activity.settings

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.settings.favorite.FavoriteAction
import com.alrovio.android.valvavan.activity.settings.favorite.FavoriteCard
import com.alrovio.android.valvavan.activity.settings.favorite.FavoriteMusic
import com.alrovio.android.valvavan.activity.settings.favorite.FavoriteNight
import com.alrovio.android.valvavan.activity.settings.favorite.FavoriteStrategy
import com.alrovio.android.valvavan.activity.settings.favorite.group.FavoriteMusicGroup
import com.alrovio.android.valvavan.activity.settings.favorite.group.FavoriteNightGroup

/**
 * 我的收藏
 */
class MyFavoriteAty : BaseActivity() {
    private var mCurrentIndex = 0
    private lateinit var mActionBar: CommonActionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_favorite)

        val bundle = intent.getBundleExtra("bundle")
        // The `!!` throws if the intent carries no "bundle" extra. A missing key gives 0, which
        // selects the first tab. For example, a value of 2 opens the music tab, the third one
        // added in loadTabs.
        mCurrentIndex = bundle!!.getInt(EXTRA_STR_TAB_INDEX, 0)

        initView()
        loadTabs()
    }

    private fun loadTabs() {
        // The order of the add calls fixes each tab's position (0 to 6), and the passed index
        // refers to those positions. Reordering the calls changes which tab a caller's index
        // opens.
        val adapter = FragmentPagerItemAdapter(
            supportFragmentManager, FragmentPagerItems.with(this)
                .add(getString(R.string.favorite_night), FavoriteNight::class.java)
                .add(getString(R.string.label_night_action), FavoriteAction::class.java)
                .add(getString(R.string.favorite_music), FavoriteMusic::class.java)
                .add(getString(R.string.label_group_night), FavoriteNightGroup::class.java)
                .add(getString(R.string.label_group_music), FavoriteMusicGroup::class.java)
                .add(getString(R.string.favorite_strategy), FavoriteStrategy::class.java)
                .add(getString(R.string.favorite_card), FavoriteCard::class.java)
                .create())

        findViewById<ViewPager>(R.id.night_club_favorite_viewpager).adapter = adapter
        // The tab strip is linked only after the pager has its adapter, since the strip builds its
        // tabs from that adapter's titles.
        findViewById<SmartTabLayout>(R.id.night_club_favorite_layout).setViewPager(findViewById<ViewPager>(R.id.night_club_favorite_viewpager))
        // The saved index is applied last, after the adapter exists, so the pager has pages to
        // move to.
        findViewById<ViewPager>(R.id.night_club_favorite_viewpager).currentItem = mCurrentIndex
    }

    private fun initView() {
        mActionBar = findViewById<CommonActionBar>(R.id.toolbar).apply {
            onBack {
                // Tapping back simply closes this screen.
                it.setOnClickListener { finish() }
            }
            onTitle("我的收藏") { }
            hideIcon()
        }
    }

    companion object {
        /**
         * This is the key callers must put inside the Bundle stored under the intent extra
         * "bundle", not directly on the intent.
         */
        const val EXTRA_STR_TAB_INDEX = "extra_str_tab_index"
    }
}
