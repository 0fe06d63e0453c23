/*
 * Shows circle search results for the current search term as a vertical list with pull-to-refresh
 * and load-more. Once the view exists, initView reads the shared term from SearchActivity, sets up
 * the list, adapter and divider, and registers this fragment as the loading listener. Only after
 * that does onViewCreated request the first page. Both refresh and load-more adjust page and call
 * loadData. In its callback, loadData fills the adapter on success and always ends the matching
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
import com.alrovio.android.valvavan.adapter.MyCircleFavoriteAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.MusicLists
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.UIUtils

class CircleSearch : BaseFragment(), XRecyclerView.LoadingListener {

    /**
     * Replaced in initView by the activity's shared term. Because it is lateinit, reading it
     * before either assignment throws.
     */
    private lateinit var key: String

    private lateinit var recyclerview: XRecyclerView

    var mData: MutableList<MusicLists> = ArrayList()

    lateinit var mAdapter: MyCircleFavoriteAdapter
    private var mIsMore = false

    private var param1: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1, null)
            // Assigned only when the argument exists, so without it key stays unset until
            // initView.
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
        // first.
        key = SearchActivity.Companion.key
        val context = context
        if (context != null) {
            // The !! throws if there is no view. Calling this from onViewCreated guarantees the
            // view exists.
            recyclerview = view?.findViewById<XRecyclerView>(R.id.search_list)!!
            mAdapter = MyCircleFavoriteAdapter()
            recyclerview.adapter = mAdapter
            recyclerview.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            UIUtils.withRecyclerViewDivider(recyclerview, context)
            // With this listener set, pull-to-refresh calls onRefresh and scrolling to the end
            // calls onLoadMore.
            recyclerview.setLoadingListener(this)

        }
    }

    private fun loadData(isRefresh: Boolean) {
        CommonModel.searchCircle(key, page, size) { o: Any?, code: Int, msg: String ->
            if (BaseResponse.isSuccessful(code)) {

                // The callback delivers the body as Any, so it is cast to the list response before
                // reading data.list.
                o as BaseDataListResp<PersonalPublishEntity>

                val list = o.data.list
                // An empty page leaves the adapter untouched, so the rows already shown stay
                // visible.
                if (list.size > 0) {
                    mAdapter.setData(list, isRefresh)
                }

            } else {
                ToastUtil.toastShortMessage(msg)
            }

            // This runs on both success and failure, so the spinner always stops. isRefresh
            // selects which indicator to end.
            if (isRefresh)
                recyclerview.refreshComplete()
            else
                recyclerview.loadMoreComplete()
        }
    }

    override fun onRefresh() {
        // For example, after pages 1 to 3 have loaded, a pull resets page to 1 and loads it as a
        // refresh.
        page = 1
        mIsMore = false
        loadData(true)
    }

    override fun onLoadMore() {
        // For example, page goes from 1 to 2 before the request. A failed request does not roll it
        // back.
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
            CircleSearch()
                .apply {
                    arguments = Bundle().apply {
                        putInt(ARG_PARAM1, filterType)

                    }
                }
    }
}
