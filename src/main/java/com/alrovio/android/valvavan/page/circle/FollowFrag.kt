/*
 * Shows two lists on one screen: a horizontal strip filled once by CircleModel.getCommunityRec
 * using the stored token, and a vertical XRecyclerView of followed-community posts loaded page by
 * page through CircleModel.getCommunityFollow. onViewCreated calls loadRecFollow, which sets up
 * both adapters and then requests the first page. Pull-to-refresh and load-more come back through
 * the LoadingListener methods, which share offset, isLoading and mData with loadData's callback.
 * Scrolling the vertical list also stops GSYVideoManager playback once the playing row leaves the
 * visible window.
 */
package com.alrovio.android.valvavan.page.circle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.net.BaseDataListResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.CommunityDetailAty
import com.alrovio.android.valvavan.adapter.CommunityFollowAdapter
import com.alrovio.android.valvavan.adapter.ItemCircleCommunityAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager

class FollowFrag : BaseFragment(), XRecyclerView.LoadingListener {

    var recList: RecyclerView? = null

    var xList: XRecyclerView? = null

    var mActionAdapter: ItemCircleCommunityAdapter? = null

    /**
     * Last requested page, starting at 1; onLoadMore raises it before the request and a failed
     * request may lower it again.
     */
    var offset = 1
    /**
     * Set while a load-more or refresh request is pending so a second one is ignored; the first
     * load from loadRecFollow never sets it.
     */
    var isLoading = false
    /**
     * Every post received since the last refresh; each page is appended and the whole list is
     * handed to the adapter again.
     */
    var mData = mutableListOf<PersonalPublishEntity>()

    var noData: LinearLayout? = null

    private lateinit var mFollowAdapter: CommunityFollowAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_follow, container, false)
        recList = rootView.findViewById(R.id.rec_follow)
        xList = rootView.findViewById(R.id.follow_recycler_view)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup needs the Activity as context for adapters, layout managers and toasts, so nothing
        // loads if the fragment is not attached.
        activity?.let { loadRecFollow(it) }
    }

    private fun loadRecFollow(it: Activity) {

        CircleModel.getCommunityRec(SharePreferenceUtil.token) { payload, code, msg ->
            if (BaseResponse.isSuccessful(code)){
                (payload as BaseDataListResp<PersonalPublishEntity>).let {
                    mFollowAdapter.setData(it.data.list)
                }
            }else{
                ToastUtils.showMsg(it, msg)
            }
        }

        mFollowAdapter = CommunityFollowAdapter(it)
        recList?.apply {
            layoutManager = LinearLayoutManager(
                it,
                RecyclerView.HORIZONTAL, false
            )
            adapter = mFollowAdapter
            UIUtils.withRecyclerViewHDivider(this, it)
            isNestedScrollingEnabled = false
        }


        mActionAdapter = ItemCircleCommunityAdapter(it)
        mActionAdapter?.setItemClickListener(object : ItemCircleCommunityAdapter.OnItemCircleListener{
            override fun onItemClick(position: Int, data: Any?) {
                // Opens the detail screen with the post id under "extra_data" and the adapter
                // position under "position".
                startActivity(Intent(requireContext(), CommunityDetailAty::class.java)
                    .putExtra("extra_data", (data as PersonalPublishEntity).id).putExtra("position", position))
            }

            override fun toFollow(view: CompoundButton, isChecked: Boolean, position: Int) {
            }

            override fun jumpPersonPage(userID: String) {
            }
        })
        val linearLayoutManager = LinearLayoutManager(it)
        xList?.let {
            it.layoutManager = linearLayoutManager
            it.adapter = mActionAdapter
            xList?.let {
                xList?.let { it2 ->
                    UIUtils.withRecyclerViewDivider(
                        it2, this.requireContext()
                    )
                }
                xList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Example: first visible item 5 with 4 children on screen keeps playback
                        // for positions 4 to 7; a play position of 3 or below, or 8 and above,
                        // releases all videos.
                        val visibleItemCount = linearLayoutManager.childCount
                        val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                        val playPosition = GSYVideoManager.instance().playPosition
                        if (playPosition >= 0) {
                            if (playPosition < firstVisibleItem - 1 ||
                                playPosition >= (firstVisibleItem + visibleItemCount - 1)
                            ) {
                                //如果是全屏就不需要处理
                                if (GSYVideoManager.isFullState(requireActivity())) {
                                    return
                                }
                                GSYVideoManager.releaseAllVideos()
                            }
                        }
                    }
                })
            }
        }
        xList?.setLoadingListener(this)


        loadData(offset)
    }

    private fun loadData(offset: Int) {
        activity?.let {
            CircleModel.getCommunityFollow(
                offset,
                size
            ) { payload, code, message ->
                isLoading = false
                // Both completion calls run on every response, so the spinner stops whether the
                // call was a refresh or a load-more.
                xList?.loadMoreComplete()
                xList?.refreshComplete()
                if (BaseResponse.isSuccessful(code)) {
                    (payload as BaseDataListResp<PersonalPublishEntity>).let { resp ->
                        resp.data.list?.let { mData.addAll(it) }
                        // Turns off load-more once the server reports fewer items than the fetched
                        // pages could hold, e.g. total 25 with page 3 and size 10 gives 25 < 30.
                        if (resp.data.total < resp.data.page * resp.data.size) {
                            xList?.setLoadingMoreEnabled(false)
                        }
                        mActionAdapter?.setData(mData)

                        if (mActionAdapter == null || mActionAdapter?.itemCount != 0
                        ) {
                            noData?.visibility = View.GONE
                        } else {
                            noData?.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // A failed page is handed back only if the field still holds the requested
                    // page, so a refresh that reset offset to 1 in the meantime is kept; e.g. page
                    // 3 failing leaves offset 2 and the next load-more asks for 3 again.
                    if (offset > 1 && this@FollowFrag.offset == offset) {
                        this@FollowFrag.offset = offset - 1
                    }
                    ToastUtils.showMsg(it, message)
                }
            }

        }
    }

    override fun onLoadMore() {
        if (!isLoading) {
            isLoading = true
            loadData(++offset)
        }
    }

    override fun onRefresh() {
        if (!isLoading) {
            xList?.setPullRefreshEnabled(true)
            xList?.setLoadingMoreEnabled(true)
            // Clearing first makes page 1 replace the list instead of being appended; load-more is
            // switched back on in case a short last page had disabled it.
            mData.clear()
            isLoading = true
            offset = 1
            loadData(offset)
        }
    }

}
