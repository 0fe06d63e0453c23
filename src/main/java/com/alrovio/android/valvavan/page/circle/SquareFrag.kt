/*
 * Builds a tab strip with a swipeable pager from the "tabs" string argument. The string is turned
 * into a list of GetClassWithTagsResp. Each entry becomes a SquareInstanceFrag page, titled with
 * classifyName, and gets the entry serialized back to a string under "EXTRA_DATA". onCreateView
 * must run first, because loadTabs uses the tab and viewPage fields it fills.
 */
package com.alrovio.android.valvavan.page.circle

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.GetClassWithTagsResp
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.CustomViewPager

class SquareFrag : Fragment() {

  var tab: SmartTabLayout? = null
  var viewPage: CustomViewPager? = null
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val inflate = inflater.inflate(R.layout.fragment_square, container, false)
    tab = inflate.findViewById(R.id.sub_tab)
    viewPage = inflate.findViewById(R.id.sub_viewpager)

    return inflate
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val aty = activity
    // Without an attached activity no pages are built, and the pager stays empty.
    aty?.let { loadTabs(it) }
  }


  private fun loadTabs(aty: Activity) {
    // If the argument is missing or the conversion returns null, nothing is set up.
    arguments?.getString("tabs")?.let {
      Utils.convertStrToList(GetClassWithTagsResp::class.java, it)?.let { list ->
        val pagerItems = FragmentPagerItems.with(aty)
        list.forEach { resp ->
          val bundle = Bundle().apply {
            putString("EXTRA_DATA", Utils.convertObjectToStr(resp))
          }
          pagerItems.add(resp.classifyName, SquareInstanceFrag::class.java, bundle)
        }
        val pageAdapter = FragmentPagerItemAdapter(
          childFragmentManager,
          pagerItems.create()
        )

        viewPage?.adapter = pageAdapter

        // This is called after the adapter is set, so the tab strip can read the page titles from
        // it.
        tab?.setViewPager(viewPage)
      }
    }
  }
}
