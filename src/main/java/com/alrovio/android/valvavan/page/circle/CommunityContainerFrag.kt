/*
 * Shows the community categories as sub-tabs, one page per category, built from the JSON list that
 * CircleFrag puts in this fragment's arguments under EXTRA_TABS. The views are looked up in
 * onCreateView and the pager is filled in onViewCreated, so both fields are set before loadTabs
 * uses them. A PublishSuccess event switches the pager to its second page.
 */
package com.alrovio.android.valvavan.page.circle

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.valvavan.csly.event.PublishSuccess
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.api.entity.GetClassWithTagsResp
import com.alrovio.android.valvavan.utils.Utils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommunityContainerFrag : BaseFragment() {
    /**
     * Null until onCreateView runs, and every use goes through a safe call.
     */
    var tab: SmartTabLayout? = null
    var viewPage: ViewPager? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_commnunity, container, false)
        tab = root.findViewById<SmartTabLayout>(R.id.community_sub_tab)
        viewPage = root.findViewById<ViewPager>(R.id.community_sub_viewpager)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            loadTabs(it)
        }
    }

    private fun loadTabs(aty: Activity) {
        // tab categories are handed over as JSON by CircleFrag
        val json = arguments?.getString(CircleFrag.EXTRA_TABS)
        // Missing arguments, or a list that fails to parse, leave the pager without an adapter.
        json?.let { msg ->
            val result = Utils.convertStrToList(GetClassWithTagsResp::class.java, msg)
            result?.let { list ->
                val reItems = FragmentPagerItems.with(aty)
                list.forEach { item ->
                    reItems.add(item.classifyName, CommunityInstanceFrag.newInstance(item).javaClass, Bundle().apply {
                        putString("EXTRA_DATA", Utils.convertObjectToStr(item))
                    })
                }
                val pages = FragmentPagerItemAdapter(
                        childFragmentManager, reItems.create()
                )
                viewPage?.adapter = pages
                tab?.setViewPager(viewPage)
            }

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: PublishSuccess) {
        // Selects the second sub-tab after a publish, running on the main thread as the
        // subscription requires.
        viewPage?.currentItem = 1
    }
}
