/*
 * Backs a FragmentPagerAdapter with fragments and tab titles copied from the constructor lists.
 * getCount uses the fragment list, so getPageTitle expects at least as many titles. setPageTitle
 * swaps one title and notifies the pager.
 */
package com.alrovio.android.valvavan.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CommunityDetailAdapter(fm: FragmentManager, list: List<Fragment>, title: List<String>) :
    FragmentPagerAdapter(fm) {

    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()

    init {
        fragments.addAll(list)
        titles.addAll(title)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * 更新标题
     */
    fun setPageTitle(position: Int, title: String) {
        // An index outside the titles list is ignored and nothing is notified.
        if (position in titles.indices) {
            titles[position] = title
            notifyDataSetChanged()
        }
    }
}
