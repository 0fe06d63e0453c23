/*
 * Shows search results for music festivals in a pull-to-refresh, load-more list and opens a
 * festival's detail page when a row is tapped. The view is set up first: the search key is taken
 * from SearchActivity, a MusicListParams request is built, and the adapter and loading listener
 * are attached. Then the first page is fetched. Refresh and load-more callbacks change the page
 * number inside mParams, then run the same fetch, which fills the adapter and ends whichever
 * loading indicator is showing.
 */
package com.alrovio.android.valvavan.activity.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseDataListResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.common.SearchActivity
import com.alrovio.android.valvavan.activity.festival.MusicFestivalsDetailAty
import com.alrovio.android.valvavan.adapter.MusicFestivalAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.MusicListParams
import com.alrovio.android.valvavan.net.api.entity.MusicLists
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils

class MusicSearch : BaseFragment(), XRecyclerView.LoadingListener {

    private lateinit var recyclerview: XRecyclerView
    lateinit var mAdapter: MusicFestivalAdapter
    var mData: MutableList<MusicLists> = ArrayList()
    /**
     * Holds the request and its page counter; it stays null until initView builds it, and while it
     * is null loadNetData sends nothing.
     */
    var mParams: MusicListParams? = null
    private var param1: String? = null
    /**
     * May be filled from the arguments, but initView always replaces it with SearchActivity.key.
     */
    private lateinit var key: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1, null)
            it.getString(ARG_PARAM2)?.let { value -> key = value }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // initView must run first, because it creates mParams, mAdapter and recyclerview, which
        // loadNetData uses.
        loadNetData(true)
    }

    fun initView(){
        key = SearchActivity.key
        // Built once from the fragment's page and size and the current key, so a new search key
        // needs a new request object.
        mParams = MusicListParams(1,page,null,size,key)
        // The list is only wired while a context is available; if there is none, recyclerview and
        // mAdapter stay uninitialised.
        context?.let {
            recyclerview = requireView().findViewById(R.id.search_list)
            mAdapter = MusicFestivalAdapter(it)
            // Each tapped item is treated as MusicLists, and its id opens the festival detail
            // page.
            mAdapter.itemClickListener = OnItemClickListener { i: Int, o: Any? ->
                val lists = (o as MusicLists)
                MusicFestivalsDetailAty.toOpenNewPage(it,lists.id)
            }
            recyclerview.adapter = mAdapter
            recyclerview.layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            UIUtils.withRecyclerViewDivider(recyclerview, it)
            recyclerview.setLoadingListener(this)
        }
    }
    private fun loadNetData(refresh:Boolean){
        mParams?.run {
            CommonModel.getMusicListData(this) { data, code, message ->
                if (BaseResponse.isSuccessful(code)){
                    val lists = (data as BaseDataListResp<MusicLists>).data.list
                    // A null or empty page leaves the adapter unchanged, so an empty refresh keeps
                    // the rows already shown.
                    if (lists != null && lists.isNotEmpty()){
                        // refresh tells the adapter whether to replace the rows or append to them:
                        // true on the first load and on pull-down, false on load-more.
                        mAdapter.setData(lists,refresh)
                    }
                }else{
                    context?.let { context ->
                        ToastUtils.showMsg(context, message)
                    }
                }
                // This runs on success and on failure alike, so the refresh or load-more indicator
                // always stops.
                if (refresh){
                    recyclerview.refreshComplete()
                }else {
                    recyclerview.loadMoreComplete()
                }
            }
        }
    }

    override fun onLoadMore() {
        mParams?.let {
            // Moves to the next page before fetching; for example, after the first load page 1
            // becomes 2. A failed load-more does not roll the page back.
            it.page++
        }
        loadNetData(false)
    }

    override fun onRefresh() {
        mParams?.let {
            // Resets to the first page so the refreshed result replaces the list instead of adding
            // to it.
            it.page = 1
        }
        loadNetData(true)
    }
    override fun onDestroy() {
        super.onDestroy()
        recyclerview.destroy()
    }

    companion object {

        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"

        @JvmStatic
        fun newInstance(filterType:Int) : MusicSearch{
            val fragment = MusicSearch()
            val args = Bundle()
            args.putInt(ARG_PARAM1, filterType)
            fragment.arguments = args
            return fragment
        }
    }
}
