/*
 * Lists musicians that match the current search key, with pull-to-refresh and load-more. The
 * fragment's arguments are read in onViewCreated, and then initView replaces key with
 * SearchActivity.key and wires up the adapter and loading listener. After that, loadData queries
 * CommonModel.searchMusician using key and the fragment's page and size. onRefresh and onLoadMore
 * change page and then call loadData. Each response updates the adapter and closes the matching
 * loading indicator.
 */
package com.alrovio.android.valvavan.activity.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.net.BaseDataListResp
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.common.SearchActivity
import com.alrovio.android.valvavan.adapter.MusicianSearchAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.MusicLists
import com.alrovio.android.valvavan.net.api.entity.MusicianHot
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.UIUtils

class MusicianSearch : BaseFragment(), XRecyclerView.LoadingListener {

    private lateinit var recyclerview: XRecyclerView
    lateinit var mAdapter: MusicianSearchAdapter
    private var mIsMore = false
    var mData: MutableList<MusicLists> = ArrayList()

    private var param1 : String? = null
    /**
     * This must be set before loadData runs; initView sets it from SearchActivity.key, and that
     * value wins over any ARG_PARAM2 argument.
     */
    private lateinit var key: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.search_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1, null)
            it.getString(ARG_PARAM2)?.let { k -> key = k }
        }
        initView()
        // initView has to come first, because loadData reads key, and its callback uses mAdapter
        // and recyclerview.
        loadData(true)
    }

    fun initView(){
        key = SearchActivity.key
        // Without a context, recyclerview and mAdapter are never set up, and a later callback or
        // onDestroy would touch uninitialised properties.
        context?.let {
            recyclerview = requireView().findViewById(R.id.search_list)
            mAdapter = MusicianSearchAdapter()
            recyclerview.adapter = mAdapter
            recyclerview.layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            UIUtils.withRecyclerViewDivider(recyclerview, it)
            recyclerview.setLoadingListener(this)
        }
    }

    private fun loadData(refresh:Boolean){
        // Uses the fragment's own page and size, so the page changes made in onRefresh and
        // onLoadMore shape this request.
        CommonModel.searchMusician(key, page, size) { data, code, message ->
            if (BaseResponse.isSuccessful(code)){
                val musicianHotDataBaseListResp = (data as BaseDataListResp<MusicianHot>)
                val musicianHots = musicianHotDataBaseListResp.data.list
                // An empty page leaves the adapter alone, so the rows already shown stay in place.
                if (musicianHots.isNotEmpty()){
                    // No refresh flag is passed here, so the adapter alone decides whether these
                    // rows replace or extend the list.
                    mAdapter.setData(musicianHots)
                }
            } else {
                // On failure the server message is shown and the page counter is left as it is.
                ToastUtil.toastShortMessage(message)
            }
            // Both the success path and the failure path reach this point, so the indicator that
            // started the request is always stopped.
            if (refresh){
                recyclerview.refreshComplete()
            }else {
                recyclerview.loadMoreComplete()
            }
        }
    }

    override fun onRefresh() {
        // Going back to page 1 means the next request fetches the first page of results again.
        page = 1
        mIsMore = false
        loadData(true)
    }

    override fun onLoadMore() {
        // For example, after the first load on page 1, scrolling to the end asks for page 2.
        page += 1
        mIsMore = true
        loadData(false)
    }
    override fun onDestroy() {
        super.onDestroy()
        recyclerview.destroy()
    }

    companion object {
        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"
        @JvmStatic
        fun newInstance(filterType:Int) : MusicianSearch{
            val fragment = MusicianSearch()
            val args = Bundle()
            args.putInt(ARG_PARAM1, filterType)
            fragment.arguments = args
            return fragment
        }
    }
}
