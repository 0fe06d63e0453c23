/*
 * Shows the comments of the post named by the host CommunityDetailAty's mWid, fetched page by page
 * through CircleModel.getCommentList. onViewCreated wires the list and requests page 1. Pull-up
 * calls onLoadMore to advance the page, while pull-down or a RefreshPage event calls onRefresh to
 * clear mData and restart at page 1. Each successful reply appends to mData, hands the whole list
 * to the adapter and posts the server total as CommentTotalNum.
 */
package com.alrovio.android.valvavan.page.community

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.event.CommentTotalNum
import com.valvavan.csly.event.RefreshPage
import com.valvavan.csly.net.BaseDataListResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.CommunityDetailAty
import com.alrovio.android.valvavan.adapter.CommentItemAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.CommentResultEntity
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Comment list for the community detail page, paged by page number starting at 1. The click
 * listener is passed in through the constructor, so a fragment the system recreates has none.
 */
class CommentFrag(listener: CommentItemAdapter.OnCommentItemClickListener? = null) : Fragment(),
    XRecyclerView.LoadingListener {

    companion object {
        /**
         * Rows asked for per page; sent as the size parameter.
         */
        const val defaultSize = 10
    }

    private var mAty: CommunityDetailAty? = null

    var mList: XRecyclerView? = null
    var mAdapter: CommentItemAdapter? = null
    private var mListener: CommentItemAdapter.OnCommentItemClickListener? = listener

    var mData: MutableList<CommentResultEntity> = mutableListOf()
    var isLoading = false
    /**
     * Page number of the latest request; evaluates to 1, the first page.
     */
    var offset = defaultSize / defaultSize

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_refresh_list, container, false)
        mList = view.findViewById(R.id.mRefreshList)
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CommunityDetailAty) {
            mAty = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.apply {
            // the host must be the community detail page
            this as CommunityDetailAty
            this@CommentFrag.mAdapter = CommentItemAdapter(this)
            this@CommentFrag.mAdapter?.setItemClickListener(mListener)

            this@CommentFrag.mList?.adapter = this@CommentFrag.mAdapter
            this@CommentFrag.mList?.layoutManager = LinearLayoutManager(this)
            this@CommentFrag.mList?.setLoadingListener(this@CommentFrag)
            this@CommentFrag.mList?.setPullRefreshEnabled(true)
            this@CommentFrag.mList?.setLoadingMoreEnabled(true)

            loadData(this@CommentFrag.offset)
        }
    }

    private fun loadData(offset: Int) {
        activity?.let {
            // With no mWid on the host, the method returns without sending a request.
            val comId = (it as CommunityDetailAty).mWid ?: return@let
            CircleModel.getCommentList(comId, offset.toString(), defaultSize.toString()) { resp, code, msg ->
                isLoading = false

                mList?.loadMoreComplete()
                mList?.refreshComplete()

                if (BaseResponse.isSuccessful(code)) {
                    val result = (resp as BaseDataListResp<CommentResultEntity>).data

                    mData.addAll(result.list)
                    // When the server reports no further page, pull-up loading stays off until
                    // onRefresh turns it back on.
                    if (!result.next) {
                        mList?.setLoadingMoreEnabled(false)
                    }
                    // The adapter always receives the full accumulated list, not just the new
                    // page.
                    mAdapter?.setData(mData)

                    EventBus.getDefault().post(CommentTotalNum(result.total.toString()))
                } else {
                    // After a failed load-more the page steps back so the next pull-up retries it:
                    // a failure on page 2 resets offset to 1, and the next onLoadMore asks for
                    // page 2 again. It never goes below 1.
                    if (offset > 1) this@CommentFrag.offset = offset - 1
                    ToastUtils.showMsg(it, msg)
                }
            }
        }
    }

    override fun onLoadMore() {
        // Ignored while a request started here or in onRefresh is still in flight.
        if (!isLoading) {
            ++offset
            isLoading = true
            loadData(offset)
        }
    }

    override fun onRefresh() {
        if (!isLoading) {
            mList?.setPullRefreshEnabled(true)
            mList?.setLoadingMoreEnabled(true)
            // Old rows are dropped at once; the adapter receives the new list only when the reply
            // arrives.
            mData.clear()
            isLoading = true
            offset = 1
            loadData(offset)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so RefreshPage events posted while stopped are not
        // delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toRefresh(event: RefreshPage) {
        onRefresh()
    }
}
