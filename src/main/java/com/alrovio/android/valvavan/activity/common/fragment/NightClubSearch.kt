/*
 * Shows night club search results in a pull-to-refresh, load-more list and opens a club's detail
 * page when a row is tapped. Once the view exists, initView builds the list and the first page is
 * requested. The list's refresh and load-more callbacks then move the page counter and call
 * loadData again. Each request sends the city id, the search key, the saved coordinates, the page
 * and the size.
 */
package com.alrovio.android.valvavan.activity.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseResponse
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.common.SearchActivity
import com.alrovio.android.valvavan.activity.night.NightClubDetailAty
import com.alrovio.android.valvavan.adapter.NightSearchAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.NightClubEntity
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.Utils

class NightClubSearch : BaseFragment(), XRecyclerView.LoadingListener {
    private var param1: String? = null
    private var mIsMore = false
    /**
     * The search text sent with every request. onCreate sets it from the arguments when they hold
     * one, and initView then replaces it with SearchActivity.key.
     */
    private lateinit var key: String
    private lateinit var mAdapter: NightSearchAdapter
    private lateinit var recyclerview: XRecyclerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1, null)
            it.getString(ARG_PARAM2, null)?.let { value -> key = value }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData(true)
    }

    private fun initView() {
        key = SearchActivity.key
        recyclerview = requireView().findViewById(R.id.search_list)
        mAdapter = NightSearchAdapter()
        mAdapter.setItemClickListener(object :  OnItemClickListener {
            override fun onItemClick(position: Int, `object`: Any?) {
                // The tapped item is cast to NightClubEntity and only its id goes to the detail
                // page. Nothing opens while the fragment has no context.
                val entity = `object` as NightClubEntity
                context?.let { NightClubDetailAty.toOpenNewPage(it, entity.id) }
            }

        })

        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerview.setLayoutManager(manager)
        recyclerview.setAdapter(mAdapter)
        recyclerview.setLoadingListener(this)
    }

    // true: refresh the list from the first page, false: append the next page
    private fun loadData(isLoadMore: Boolean) {
        // requireContext makes this throw if the fragment is no longer attached when a load
        // starts.
        val info = Utils.getCityInfo(requireContext())
        val locationEvent = SharePreferenceUtil.parseLocation()
        // -1 is sent for both coordinates when no location is saved.
        CommonModel.searchNight(info.id.toString(), key,locationEvent?.lat ?: -1.0, locationEvent?.lng ?: -1.0,page, size) { o, errno, errmsg ->
            if (BaseResponse.isSuccessful(errno)){
                // A successful body is cast to a list response. An empty list is not passed to the
                // adapter, so the rows already shown stay.
                val list = (o!! as BaseDataListResp<NightClubEntity>).data.list
                if (list.size > 0){
                    mAdapter.setData(list, isLoadMore)
                }
            }
            else{
                // On failure only the server message is shown and the page number is left as it
                // is.
                ToastUtil.toastShortMessage(errmsg)
            }
            // The loading state matching the call is closed whether the request succeeded or
            // failed.
            if (isLoadMore)
                recyclerview.refreshComplete()
            else
                recyclerview.loadMoreComplete()

        }
    }


    override fun onRefresh() {
        // A refresh restarts at page 1, so after pages 1 to 3 have loaded, the next request asks
        // for page 1 again.
        page = 1
        mIsMore = false
        loadData(true)
    }

    override fun onLoadMore() {
        // Raised before the request so loadData asks for the following page, for example 2 becomes
        // 3.
        page++
        mIsMore = true
        loadData(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // recyclerview is assigned only in initView, so this relies on the view having been
        // created.
        recyclerview.destroy()
    }
    companion object {
        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"

        @JvmStatic
        fun newInstance(filterType: Int) =
            NightClubSearch().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, filterType)
                }
            }
    }
}
