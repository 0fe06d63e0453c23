/*
 * Shows a user's published posts as a vertical list in a SwipeRecyclerView, with pull-to-refresh
 * turned off and paging done through load-more. onCreateView inflates the layout and keeps the
 * refresh and list views. onViewCreated then builds the adapter, registers this fragment as its
 * item listener, wires the load-more callback and requests the first page at the current offset.
 * Load-more moves offset forward by defaultSize only while mIsMore is true and mLoading is false,
 * and it sets mLoading first. Tapping an item opens the post detail for the mData entry at that
 * position.
 */
package com.alrovio.android.valvavan.page.personal_center

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.CommunityDetailAty
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.adapter.CircleContentAdapter
import com.alrovio.android.valvavan.entity.PersonalPublishEntity

// 全部页面
class AllMediaFrag : Fragment(), CircleContentAdapter.OnCommunityActionListener {
    private var mRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerView: SwipeRecyclerView? = null
    private var mCircleContentAdapter: CircleContentAdapter? = null
    private var mData: MutableList<PersonalPublishEntity> = mutableListOf()
    /**
     * Both flags gate the load-more callback: offset only advances when more pages are expected
     * and no load is marked as running.
     */
    private var mIsMore = true
    private var mLoading = false
    /**
     * Start offset of the next page request: 0 at first, then 10, 20, 30 as each accepted
     * load-more adds defaultSize.
     */
    var offset = 0;

    companion object {
        //动态所属分类任务
        const val currentType = "0"

        const val defaultSize = 10 //分页size默认10条记录
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_not_gallery, container, false)
        mRefreshLayout = view.findViewById(R.id.refresh_layout)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //动态

        activity?.apply {
            mCircleContentAdapter = CircleContentAdapter(this).apply {
                setListener(this@AllMediaFrag)
            }
            mRecyclerView?.useDefaultLoadMore()
            // New pages arrive only through load-more, never through a swipe refresh.
            mRefreshLayout?.isEnabled = false
            mRecyclerView?.setLoadMoreListener {
                //加载更多
                if (mIsMore && !mLoading) {
                    // Set before the offset changes so that repeated load-more callbacks are
                    // ignored while this flag stays true.
                    mLoading = true
                    offset += defaultSize
                    loadData(offset)
                }
            }
            mRecyclerView?.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            mRecyclerView?.adapter = mCircleContentAdapter
            loadData(offset)

        }

    }


    private fun loadData(offset:Int) {

        val activity =activity as PersonalCenterAty?
    }

    override fun onItemClick(view: View, position: Int) {
        //帖子详情
        mCircleContentAdapter?.apply {
            activity?.let {
                // The position indexes mData, so mData must match the adapter's item order; a post
                // with a null id opens the detail screen with id 0.
                CommunityDetailAty.open(it, mData[position].id ?: 0)
            }
        }
    }

    override fun onPersonal(view: View, position: Int) {
    }
}
