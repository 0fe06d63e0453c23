/*
 * Shows a paged night-club list for the current city, adding the stored coordinates to the query
 * when they exist. initView builds the query in mParams and starts the first load, then wires the
 * adapter and registers this fragment as the list's loading listener. Refresh and load-more both
 * go through loadNetData, whose callback hands the returned list to mAdapter and stops the
 * matching indicator. mParams.page is the paging state: onRefresh resets it, onLoadMore advances
 * it and a failed load-more steps it back.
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
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.NightClubListAdapter
import com.alrovio.android.valvavan.adapter.TagMenuItemAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.NightClubEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.NightListAttachments
import com.alrovio.android.valvavan.net.api.entity.NightListParams
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils

class ClubHotFragment : BaseFragment() ,XRecyclerView.LoadingListener{

    private lateinit var viewModel: NightClubListViewModel
    var mData : MutableList<NightClubEntity> = mutableListOf()
    lateinit var mAdapter: NightClubListAdapter
    lateinit var mSortAdapter: TagMenuItemAdapter
    var mParams: NightListParams? = null
    var mMenu : NightListAttachments? = null

    companion object {
        fun newInstance(param1: String, param2: String) =
            ClubHotFragment().apply {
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
        // The view model is scoped to this fragment; onActivityCreated runs after onViewCreated,
        // so initView runs before viewModel is assigned and does not read it.
        viewModel = ViewModelProvider(this).get(NightClubListViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView(){
        val city = Utils.getCityInfo(requireContext())
        val location = SharePreferenceUtil.parseLocation()
        // Without a stored location the query passes null where the located query passes lat and
        // lng, so the list still loads for the city alone.
        if(location==null){
            mParams = NightListParams(3,city.id,null,null,1,20)
        }else{
            mParams = NightListParams(3,city.id,location.lat,location.lng,1,20)
        }
        loadNetData(true)
        mAdapter = NightClubListAdapter(requireActivity())
        mAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // Item data is cast to NightClubEntity, so the adapter must pass that type;
                // context?.apply skips opening the detail page when the fragment is detached.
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
        // Registering this fragment sends pull-to-refresh to onRefresh and reaching the bottom to
        // onLoadMore.
        requireView().findViewById<XRecyclerView>(R.id.night_club_list_recyclerview).setLoadingListener(this)

    }

    private fun loadNetData(isRefresh : Boolean){
        if (mParams==null){
            // Nothing to query: just stop the refresh and load-more indicators
            requireView().findViewById<XRecyclerView>(R.id.night_club_list_recyclerview).refreshComplete()
            requireView().findViewById<XRecyclerView>(R.id.night_club_list_recyclerview).loadMoreComplete()
        }else{
            // The callback looks up the view null-safely, so a view destroyed before the
            // response arrives is skipped.
            CommonModel.getNightListData(mParams!!){
                    response,success,msg->
                if (BaseResponse.isSuccessful(success)){
                    (response as BaseListResp<*>).data?.apply {
                        // A null data list skips setData but still stops the indicator below.
                        mAdapter.setData(this as MutableList<NightClubEntity>?,isRefresh)
                    }
                }else{
                    // Only a failed load-more rolls back: page 3 failing returns to 2, so the next
                    // load-more asks for 3 again; a failed refresh keeps page 1.
                    if (!isRefresh) mParams?.page = mParams?.page?.minus(1)
                    context?.apply {
                        ToastUtils.showMsg(this,msg)
                    }
                }
                // The indicator is stopped after success and failure alike, picking the one that
                // matches the kind of load.
                if (isRefresh)
                    view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)?.refreshComplete()
                else
                    view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)?.loadMoreComplete()
            }
        }
    }

    /**
     * The page is advanced before the request, so with page 1 the first load-more asks for page 2.
     * A failed load steps the page back so it is requested again.
     */
    override fun onLoadMore() {
        // With a null page or null mParams nothing advances, yet loadNetData still runs; with null
        // mParams it only stops the indicators.
        if(mParams?.page!=null){
            mParams?.page = mParams?.page?.plus(1)
        }
        loadNetData(false)

    }

    override fun onRefresh() {
        // Resetting page to 1 before the request makes a refresh fetch the first page again.
        mData.clear()
        mParams?.page=1
        loadNetData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // destroy is reached only when the view still exists and holds the list.
        view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)?.apply {
            requireView().findViewById<XRecyclerView>(R.id.night_club_list_recyclerview).destroy()
        }
    }

}
