/*
 * Shows information search results for the current search term as a vertical list with
 * pull-to-refresh and load-more, and opens a detail page when a row is tapped. initView takes the
 * shared term from SearchActivity, builds the adapter with its click handler, and registers this
 * fragment for loading events. After that, onViewCreated requests the first page. Refresh resets
 * page and load-more increments it; both go through loadData. loadData sends category 0, the term,
 * page and size to CommonModel.getInformation. Non-empty results go to displayInformation only
 * while a context exists, and the loading indicator is always ended.
 */
package com.alrovio.android.valvavan.activity.common.fragment

import android.content.Context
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
import com.alrovio.android.valvavan.adapter.InformationAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.Information
import com.alrovio.android.valvavan.net.api.entity.MusicLists
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.page.home.information.InformationDetailAty
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils

class InfoSearch : BaseFragment(), XRecyclerView.LoadingListener {

    /**
     * Replaced in initView by the activity's shared term. Because it is lateinit, reading it
     * before either assignment throws.
     */
    private lateinit var key: String

    private lateinit var recyclerview: XRecyclerView

    var mData: MutableList<MusicLists> = ArrayList()

    lateinit var mAdapter: InformationAdapter
    private var mIsMore = false

    private var param1: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1, null)
            // Assigned only when the argument exists; otherwise key stays unset until initView.
            it.getString(ARG_PARAM2, null)?.let { value -> key = value }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment


        return inflater.inflate(R.layout.search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData(true)
    }

    fun initView() {
        // The shared term overrides any argument value. loadData reads key, so this must run
        // before the first request.
        key = SearchActivity.Companion.key
        val context = context
        if (context != null) {
            // The !! throws if there is no view. Calling this from onViewCreated guarantees the
            // view exists.
            recyclerview = view?.findViewById<XRecyclerView>(R.id.search_list)!!
            mAdapter = InformationAdapter()
            mAdapter.setItemClickListener(object : OnItemClickListener {
                override fun onItemClick(position: Int, data: Any?) {
                    // Each row's data is cast to Information, and its id selects which detail page
                    // to open.
                    val information = data as Information
                    // A fresh context is fetched at click time rather than reusing the one
                    // captured during setup.
                    val context = requireContext()
                    InformationDetailAty.toOpenNewPage(
                        context, information.id
                    )
                }
            })
            recyclerview.adapter = mAdapter
            recyclerview.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            UIUtils.withRecyclerViewDivider(recyclerview, context)
            // With this listener set, pull-to-refresh calls onRefresh and scrolling to the end
            // calls onLoadMore.
            recyclerview.setLoadingListener(this)

        }
    }

    private fun loadData(isRefresh: Boolean) {
        // The callback delivers the body as Any. On success it is cast to a list response of
        // Information.
        CommonModel.getInformation(0, key, page, size) { o: Any?, code: Int, msg: String ->
            if (BaseResponse.isSuccessful(code)) {
                val resp = (o as BaseDataListResp<Information>)
                val data = resp.data
                val list = data.list
                // A null or empty list skips the adapter, so the rows already shown stay visible.
                if (list != null && list.size > 0) {
                    // Nothing is displayed if the callback arrives after the fragment has
                    // detached.
                    context?.let { displayInformation(it, list, isRefresh) }
                }

            }else {
                // The message is shown only while an activity is attached; otherwise the failure
                // is silent.
                activity?.let {
                    ToastUtils.showMsg(it, msg)
                }

            }

            // This runs on every outcome so the spinner stops. isRefresh selects the refresh or
            // load-more indicator.
            if (isRefresh)
                recyclerview.refreshComplete()
            else
                recyclerview.loadMoreComplete()
        }
    }

    /**
     * The context parameter is received but not read; only the list and the isRefresh flag reach
     * the adapter.
     */
    private fun displayInformation(
        context: Context,
        information: MutableList<Information>,
        isRefresh: Boolean
    ) {

        mAdapter.setAdapter(information, isRefresh)
    }


    override fun onRefresh() {
        // For example, after pages 1 to 4 have loaded, a pull sets page to 1 and requests it as a
        // refresh.
        page = 1
        mIsMore = false
        loadData(true)
    }

    override fun onLoadMore() {
        // For example, page moves from 2 to 3 before loadData runs. A failed request leaves it at
        // 3.
        page++
        mIsMore = true
        loadData(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // recyclerview is assigned only in initView when a context was present.
        recyclerview.destroy()
    }


    companion object {

        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"

        /**
         * Stores filterType as an Int under ARG_PARAM1.
         */
        @JvmStatic
        fun newInstance(filterType: Int) =
            InfoSearch()
                .apply {
                    arguments = Bundle().apply {
                        putInt(ARG_PARAM1, filterType)

                    }
                }
    }
}
