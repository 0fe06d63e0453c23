/*
 * Shows a paged, pull-to-refresh list of night-club entries requested with tabType 1, and opens
 * the detail page of a tapped entry. initView builds the request parameters from the saved city
 * and, when available, the saved location. It then fires the first load and connects the adapter
 * and list. Every request goes through loadNetData; refresh and load-more only change the page in
 * the shared mParams first, and the callback passes rows to the adapter and ends the matching
 * loading indicator.
 */
package com.alrovio.android.valvavan.activity.night

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseListResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.NightClubListAdapter
import com.alrovio.android.valvavan.adapter.TagMenuItemAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.NightClubEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.NightListParams
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import kotlinx.android.synthetic.main.night_club_list_fragment.*

/**
 * 夜店活动
 */
class ClubActionFragment : BaseFragment(), XRecyclerView.LoadingListener {

    lateinit var mSortAdapter: TagMenuItemAdapter
    lateinit var mAdapter: NightClubListAdapter

    // Parameters reused by every request; page is the paging cursor, moved by onLoadMore and
    // onRefresh and stepped back by loadNetData when a load-more fails.
    var mParams: NightListParams? = null
    var mMenu: NightClubEntity? = null

    private var viewModel: NightClubListViewModel? = null

    // Row list given to the adapter at setup and cleared by onRefresh.
    var mData = mutableListOf<NightClubEntity>()

    companion object {
        fun newInstance(param1: String, param2: String) = ClubActionFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.night_club_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(NightClubListViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        // Requests ask for 20 rows each, beginning with page 1.
        val pageSize = 20
        val city = Utils.getCityInfo(requireContext())
        val location = SharePreferenceUtil.parseLocation()
        if (location == null) {
            // Without a saved location the list is requested for the city alone, with lat and lng
            // left null. tabType 1 is what separates this list from the full club list.
            mParams = NightListParams(tabType = 1, cityID = city.id, lat = null, lon = null, page = 1, size = pageSize)
            loadNetData(true)
        } else {
            // With a saved location the request matches the other branch except that lat and lng
            // are set.
            val lat = location.lat
            val lng = location.lng
            //设置参数
            mParams = NightListParams(tabType = 1, cityID = city.id,
                    lat = lat, lon = lng, page = 1, size = pageSize)
            loadNetData(true)
        }

        //列表
        mAdapter = NightClubListAdapter(requireActivity())
        // The tapped row data is cast to NightClubEntity and its id opens the detail page; the tap
        // is ignored when the fragment has no context.
        mAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val entity = data as NightClubEntity
                NightClubDetailAty.toOpenNewPage(context ?: return, entity.id)
            }
        })
        mAdapter.setData(mData, true)
        night_club_list_recyclerview.adapter = mAdapter
        night_club_list_recyclerview.layoutManager = LinearLayoutManager(night_club_list_recyclerview.context, LinearLayout.VERTICAL, false)
        // Pull-down and scroll-to-end gestures on the list call onRefresh and onLoadMore.
        night_club_list_recyclerview.setLoadingListener(this)
    }

    /**
     * 请求列表数据
     * @param isRefresh 是否为刷新
     */
    private fun loadNetData(isRefresh: Boolean) {
        // No parameters means no request; both indicators are stopped so the list does not stay in
        // a loading state.
        if (mParams == null) {
            night_club_list_recyclerview.refreshComplete()
            night_club_list_recyclerview.loadMoreComplete()
            return
        }

        // On a success code the rows go to the adapter together with isRefresh; a null row list
        // changes nothing.
        CommonModel.getNightListData(mParams!!) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                (data as BaseListResp<*>).data?.let {
                    mAdapter.setData(it as MutableList<NightClubEntity>, isRefresh)
                }
            } else {
                // Only a failed load-more rolls the page back, so the same page is retried next
                // time: page 4 failing leaves page at 3. Refresh failures keep page 1.
                mParams?.page?.let { if (!isRefresh && it > 1) mParams?.page = it - 1 }
                context?.let { ToastUtils.showMsg(it, msg) }
            }
            // Stops just the indicator for this kind of load; the safe calls skip it if the view
            // is gone when the reply arrives.
            if (isRefresh) {
                night_club_list_recyclerview?.refreshComplete()
            } else {
                night_club_list_recyclerview?.loadMoreComplete()
            }
        }
    }

    override fun onLoadMore() {
        // Advances the cursor first, turning page 2 into 3; if mParams is null the page stays
        // unset and loadNetData just stops the indicators.
        mParams?.page?.let { mParams?.page = it + 1 }
        loadNetData(false)
    }

    override fun onRefresh() {
        // Clears the local rows and puts the cursor back to page 1 before reloading.
        mData.clear()
        mParams?.let { it.page = 1 }
        loadNetData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // destroy runs only if the fragment's view still contains the list.
        if (view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview) != null) {
            night_club_list_recyclerview.destroy()
        }
    }
}
