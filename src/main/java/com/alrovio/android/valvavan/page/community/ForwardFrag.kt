/*
 * Shows the forwards of the host CommunityDetailAty's post (its mWid), fetched through
 * CircleModel.getCircleForward by row offset rather than page number. onViewCreated sets up the
 * list and loads from offset 0. Pull-up adds defaultSize to the offset, while pull-down or a
 * RefreshPage event resets it to 0 and clears mData. Each request shows a progress dialog that the
 * reply dismisses. Each successful reply appends rows, gives the adapter the full list and posts
 * the total as ForwardTotalNum.
 */
package com.alrovio.android.valvavan.page.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.event.ForwardTotalNum
import com.valvavan.csly.event.RefreshPage
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseDialogUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.CommunityDetailAty
import com.alrovio.android.valvavan.adapter.ForwardItemAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.ForwardEntity
import com.alrovio.android.valvavan.net.api.entity.ForwardItemEntity
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ForwardFrag: Fragment(), XRecyclerView.LoadingListener {

    companion object {
        /**
         * Rows per request, and also the step added to offset on each load-more.
         */
        const val defaultSize = 15
    }

    var mList: XRecyclerView? = null
    var mAdapter: ForwardItemAdapter? = null

    var mData: MutableList<ForwardItemEntity> = mutableListOf()
    var isLoading = false
    /**
     * Index of the first row requested; evaluates to 0.
     */
    var offset = defaultSize * 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_refresh_list, container, false)
        mList = view.findViewById(R.id.mRefreshList)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.apply {
            mAdapter = ForwardItemAdapter(this)

            mList?.adapter = mAdapter
            mList?.layoutManager = LinearLayoutManager(this)
            mList?.setLoadingListener(this@ForwardFrag)
            mList?.setPullRefreshEnabled(true)
            mList?.setLoadingMoreEnabled(true)

            loadData(offset)
        }
    }

    private fun loadData(offset: Int) {
        activity?.let {
            // The dialog is shown before the id check, so the early return and the reply both
            // dismiss it.
            val dialog = BaseDialogUtils.showProgressDialog(it, true)
            val comId = (it as CommunityDetailAty).mWid ?: run {
                if (dialog.isShowing) dialog.dismiss()
                return@let
            }
            CircleModel.getCircleForward(comId, offset.toString(), defaultSize.toString()) { resp, code, msg ->
                isLoading = false

                mList?.loadMoreComplete()
                mList?.refreshComplete()

                if (dialog.isShowing) dialog.dismiss()
                if (BaseResponse.isSuccessful(code)) {
                    val result = (resp as BaseResp<ForwardEntity>).data

                    mData.addAll(result.rows)
                    // A reply holding zero rows turns pull-up loading off until onRefresh enables
                    // it again.
                    if (result.currentSize == 0) {
                        mList?.setLoadingMoreEnabled(false)
                    }
                    mAdapter?.setData(mData)

                    // The server total, not mData's size, is what listeners receive.
                    EventBus.getDefault().post(ForwardTotalNum(result.totalSize.toString()))
                } else {
                    ToastUtils.showMsg(it, msg)
                }
            }
        }
    }

    override fun onLoadMore() {
        if (!isLoading) {
            isLoading = true
            // Adds defaultSize to offset, stores it and passes it on: 0 becomes 15, then 30.
            loadData(defaultSize.let { d ->
                val i = (offset + d)
                offset = i
                i
            })
        }
    }

    override fun onRefresh() {
        if (!isLoading) {
            mList?.setPullRefreshEnabled(true)
            mList?.setLoadingMoreEnabled(true)
            // Rows are cleared before the reply; the adapter only sees the new list once it
            // arrives.
            mData.clear()
            isLoading = true
            offset = 0
            loadData(offset)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so toRefresh receives RefreshPage events
        // only while the fragment is started.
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
