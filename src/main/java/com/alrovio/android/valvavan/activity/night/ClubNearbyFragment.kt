/*
 * Shows a paged list of night clubs near the stored location in the current city, and queries only
 * when a location is available. initView builds mParams from that location and starts the first
 * load, then wires the adapter and registers this fragment as the list's loading listener. Refresh
 * and load-more both go through loadNetData, whose callback hands the returned list to mAdapter
 * and stops the matching indicator. mParams.page is the paging state shared by onRefresh,
 * onLoadMore and the failure path.
 */
package com.alrovio.android.valvavan.activity.night

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseListResp
import com.tencent.uikit.utils.ToastUtil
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

class ClubNearbyFragment : BaseFragment() ,XRecyclerView.LoadingListener{

    private lateinit var viewModel: NightClubListViewModel
    var mData : MutableList<NightClubEntity> = mutableListOf()
    lateinit var mAdapter: NightClubListAdapter
    lateinit var mSortAdapter: TagMenuItemAdapter
    var mParams: NightListParams? = null
    var mMenu : NightClubEntity? = null

    companion object {
        fun newInstance(param1: String, param2: String) =
            ClubNearbyFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.night_club_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment and assigned after onViewCreated, so initView
        // does not read it.
        viewModel = ViewModelProvider(this).get(NightClubListViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView(){
        val city = Utils.getCityInfo(requireContext())
        val location = SharePreferenceUtil.parseLocation()
        // Without a location, mParams stays null and no request is sent; every later refresh or
        // load-more then takes the null branch of loadNetData and only stops the indicators.
        if(location==null){
            // The toast tells the user that nearby clubs can't be queried without the current
            // location.
            ToastUtil.toastShortMessage("无当前定位信息,无法查询附近的夜店")
        }else{
            // Unlike ClubHotFragment, which sends 3 and allows null coordinates, this query sends
            // 2 and always carries lat and lng, starting at page 1.
            mParams = NightListParams(2,city.id,location.lat,location.lng,1,20)
            loadNetData(true)
        }
        mAdapter = NightClubListAdapter(requireActivity())
        mAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // Item data is cast to NightClubEntity; context?.apply skips opening the detail
                // page once the fragment is detached.
                val entity = data as NightClubEntity
                context?.apply {
                    NightClubDetailAty.toOpenNewPage(this,entity.id)
                }

            }
        })
        mAdapter.setData(mData,true)
        requireView().findViewById<XRecyclerView>(R.id.night_club_list_recyclerview).apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        // This fragment receives pull-to-refresh as onRefresh and reaching the bottom as
        // onLoadMore.
        requireView().findViewById<XRecyclerView>(R.id.night_club_list_recyclerview).setLoadingListener(this)

    }

    private fun loadNetData(isRefresh : Boolean){
        if (mParams==null){
            // Nothing to query: just stop the refresh and load-more indicators
            requireView().findViewById<XRecyclerView>(R.id.night_club_list_recyclerview).refreshComplete()
            requireView().findViewById<XRecyclerView>(R.id.night_club_list_recyclerview).loadMoreComplete()
        }else{
            // The callback looks the list up through view, so a response arriving after the view
            // is torn down only skips stopping the indicator.
            CommonModel.getNightListData(mParams!!){
                    response,success,msg->
                if (BaseResponse.isSuccessful(success)){
                    (response as BaseListResp<*>).data?.apply {
                        // When data is null, setData is skipped but the indicator is still stopped
                        // below.
                        mAdapter.setData(this as MutableList<NightClubEntity>?,isRefresh)
                    }
                }else{
                    // A failed refresh keeps page 1; a failed load-more of page 2 returns it to 1
                    // so the next load-more asks for 2 again.
                    if (!isRefresh)
                        mParams?.page = mParams?.page?.minus(1)
                    context?.apply {
                        ToastUtils.showMsg(this,msg)
                    }
                }
                // Both outcomes end here, so whichever indicator matches the kind of load is
                // always stopped.
                if (isRefresh)
                    view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)?.refreshComplete()
                else
                    view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)?.loadMoreComplete()
            }
        }
    }

    /**
     * page is bumped before loading, so the first load-more fetches page 2; a failure rolls it
     * back.
     */
    override fun onLoadMore() {
        // A null page, including when mParams is null, is left as is and loadNetData still runs.
        if(mParams?.page!=null){
            mParams?.page = mParams?.page?.plus(1)
        }
        loadNetData(false)

    }

    override fun onRefresh() {
        // Page is reset to 1 so the refresh fetches the first page; with no location, mParams is
        // null and this assignment does nothing.
        mData.clear()
        mParams?.page=1
        loadNetData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // destroy runs only while the view still exists and holds the list.
        view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)?.apply {
            requireView().findViewById<XRecyclerView>(R.id.night_club_list_recyclerview).destroy()
        }
    }
}
