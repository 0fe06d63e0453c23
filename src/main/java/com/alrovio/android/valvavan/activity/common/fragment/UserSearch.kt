/*
 * Lists users that match the search text in a pull-to-refresh, load-more list and lets each row
 * follow or unfollow its user. Once the view exists, initView builds the list with a divider and a
 * follow listener, and the first page is requested. The list's refresh and load-more callbacks
 * move the page counter and load again. A follow sends the request and changes the row's
 * followStatus locally instead of reloading the list.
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
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.common.SearchActivity
import com.alrovio.android.valvavan.adapter.UserSearchAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.MusicListParams
import com.alrovio.android.valvavan.net.api.entity.MusicLists
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.UIUtils

class UserSearch : BaseFragment(), XRecyclerView.LoadingListener {
    private var param1: String? = null
    private var mIsMore = false
    /**
     * The search text sent with every request. It comes from the arguments when present and is
     * then replaced by SearchActivity.key in initView.
     */
    private lateinit var key: String
    var mData: List<MusicLists> = ArrayList()
    var mParams: MusicListParams? = null
    lateinit var mAdapter: UserSearchAdapter
    private lateinit var recyclerview: XRecyclerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1, null)
            it.getString(ARG_PARAM2, null)?.let { value -> key = value }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData(true)
    }

    fun initView() {
        key = SearchActivity.key
        // Setup stops here without a context, because the layout manager and the divider both need
        // one.
        val context = context ?: return
        recyclerview = requireView().findViewById(R.id.search_list)
        mAdapter = UserSearchAdapter()
        recyclerview.adapter = mAdapter
        recyclerview.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        UIUtils.withRecyclerViewDivider(recyclerview, context)
        // The adapter calls followUser with a row position and isChecked, and the row in
        // mAdapter.mData at that position is the one changed.
        mAdapter.setListener(object : UserSearchAdapter.LoadMoreListener {
            override fun followUser(position: Int, isChecked: Boolean) {
                // The row's id is converted to Long, and the follow request is sent only when that
                // id is not null.
                val userId = mAdapter.mData[position].id?.toLong()
                userId?.let {
                    UIUtils.follow(requireContext(), isChecked, it)
                }
                // followStatus goes up on a follow and down on an unfollow, and the whole list is
                // redrawn.
                mAdapter.mData[position].followStatus += if (isChecked) 1 else -1
                mAdapter.notifyDataSetChanged()
            }

        })

        recyclerview.setLoadingListener(this)
    }

    // true: refresh the list from the first page, false: append the next page
    private fun loadData(isLoadMore: Boolean) {
        CommonModel.searchUser(key, page, size) { o, errno, errmsg ->
            if (BaseResponse.isSuccessful(errno)) {
                // The result is cast to a list of UserInfoEntity. An empty page is not handed to
                // the adapter, so the rows already shown stay.
                val list = (o as BaseDataListResp<UserInfoEntity>).data.list
                if (list.size > 0) {
                    mAdapter.setData(list, isLoadMore)
                }
            } else if (!isLoadMore && page > 1) {
                // A failed load-more steps the page back so it is requested again.
                page--
            }
            // The loading state matching the call is closed whether the request succeeded or
            // failed.
            if (isLoadMore) {
                recyclerview.refreshComplete()
            } else {
                recyclerview.loadMoreComplete()
            }
        }

    }


    override fun onRefresh() {
        // A refresh restarts at page 1, so after pages 1 to 4 have loaded, the next request asks
        // for page 1.
        page = 1
        mIsMore = false
        loadData(true)
    }

    override fun onLoadMore() {
        // The page goes up before loading; on failure it is rolled back.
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
            UserSearch().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, filterType)
                }
            }
    }
}
