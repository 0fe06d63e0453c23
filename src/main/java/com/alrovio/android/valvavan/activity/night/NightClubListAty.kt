/*
 * Shows a paged list of night clubs with four tabs: hot, action, nearby and all types. onCreate
 * stores the sort type string from the intent extra in type. loadTabs then maps that string to the
 * tab that is selected on open, and falls back to the all-types tab when nothing matches. The
 * toolbar's back button goes back, and its icon opens search.
 */
package com.alrovio.android.valvavan.activity.night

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
import com.alrovio.android.valvavan.activity.common.SearchActivity
import com.alrovio.android.valvavan.page.nightclub.NightClubFrag

class NightClubListAty : BaseActivity() {
    
    companion object {
        private const val EXTRA_SORT_DATA = "extra_data"
        @Suppress("unused")
        private const val EXTRA_ACTIVITY_DATA = "extra_activity_data"
    
        fun toOpenPage(context: Context, data: String) {
            context.startActivity(Intent(context, NightClubListAty::class.java).putExtra(EXTRA_SORT_DATA, data))
        }
    }
    
    /**
     * Set only when the extra is present, but loadTabs always reads it, so callers must pass the
     * extra or that read throws.
     */
    private lateinit var type: String
    /**
     * The default index 3 is the fourth tab, the all-types page, and it stays for any type that
     * matches none of the three checks.
     */
    private var current: Int = 3
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_pager_list)
        intent.getStringExtra(EXTRA_SORT_DATA)?.let { type = it }
        initToolBar()
        loadTabs()
    }
    
    private fun loadTabs() {
        // Tabs are added in a fixed order that gives the indices 0 to 3 used by current. Only each
        // fragment's class is handed over, and the adapter creates the pages from it.
        val pagerAdapter = FragmentPagerItemAdapter(
            supportFragmentManager, FragmentPagerItems.with(this)
                .add(
                    this.getString(R.string.label_night_club_hot),
                    ClubHotFragment.newInstance("", "").javaClass
                )
                .add(
                    this.getString(R.string.label_action),
                    ClubActionFragment.newInstance("", "").javaClass
                )
                .add(
                    this.getString(R.string.label_nearby),
                    ClubNearbyFragment.newInstance("", "").javaClass
                )
                .add(
                    this.getString(R.string.label_all_type),
                    AllClubFragment.newInstance("", "").javaClass
                )
                .create()
        )
    
        // For example, a type equal to NightType.NEARBY.type sets current to 2, so the nearby tab
        // opens first.
        if (type == NightClubFrag.NightType.HOT.type) {
            current = 0
        } else if (type == NightClubFrag.NightType.ACTION.type) {
            current = 1
        } else if (type == NightClubFrag.NightType.NEARBY.type) {
            current = 2
        }
    
        findViewById<ViewPager>(R.id.list_smart_viewpager).adapter = pagerAdapter
        // Binding comes after the adapter is set so the tab strip can build its tabs from it.
        findViewById<SmartTabLayout>(R.id.list_smart_layout).setViewPager(findViewById<ViewPager>(R.id.list_smart_viewpager))
        findViewById<ViewPager>(R.id.list_smart_viewpager).currentItem = current
        
       
    }
    
    private fun initToolBar() {
        findViewById<CommonActionBar>(R.id.toolbar).apply {
            onBack { it.setOnClickListener { onBackPressed() } }
            onTitle("夜店列表") { }
            onIcon { it.setOnClickListener { SearchActivity.toOpenNewPage(this@NightClubListAty) } }
        }
    }
}
