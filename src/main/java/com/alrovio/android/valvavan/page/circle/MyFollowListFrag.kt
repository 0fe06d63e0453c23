/*
 * Shows one paged list of followed-community posts in an XRecyclerView and reloads it from page 1
 * whenever a FollowCompleted event arrives. onViewCreated registers with EventBus, builds the
 * adapter and requests the first page; onDestroyView unregisters, so the subscription lasts only
 * as long as the view. The paging state in offset, isLoading and mData is shared between
 * loadData's callback and the LoadingListener methods.
 */
package com.alrovio.android.valvavan.page.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.valvavan.csly.event.FollowCompleted
import com.valvavan.csly.net.BaseDataListResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.ItemCircleCommunityAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFollowListFrag : BaseFragment(), XRecyclerView.LoadingListener {

    var xList: XRecyclerView? = null

    var mActionAdapter: ItemCircleCommunityAdapter? = null

    var offset = 1
    var isLoading = false
    var mData = mutableListOf<PersonalPublishEntity>()

    var noData: LinearLayout? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.sub_fragment_my_folow, container, false)
        xList = rootView.findViewById(R.id.follow_recycler_view)

        noData = rootView.findViewById(R.id.no_data)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in onViewCreated; without it the bus would keep delivering
        // events to a fragment whose views are gone.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: FollowCompleted) {
        // Runs on the main thread; if a request is already pending, onRefresh does nothing, so an
        // event that arrives during a load is dropped.
        onRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        activity?.let {
            mActionAdapter = ItemCircleCommunityAdapter(it)
            xList?.let {
                it.layoutManager = LinearLayoutManager(activity)
                it.adapter = mActionAdapter
                it.isNestedScrollingEnabled=false
                UIUtils.withRecyclerViewDivider(it, this.requireContext())
            }

            xList?.setLoadingListener(this)

            // This first request leaves isLoading false, so a pull or load-more during it is not
            // blocked.
            loadData(offset)
        }
    }

    private fun loadData(offset: Int) {
        activity?.let {
            CircleModel.getCommunityFollow(
                offset,
                size
            ) { payload, code, message ->
                isLoading = false
                xList?.loadMoreComplete()
                xList?.refreshComplete()
                if (BaseResponse.isSuccessful(code)) {
                    (payload as BaseDataListResp<PersonalPublishEntity>).let { resp ->
                        resp.data.list?.let { mData.addAll(it) }
                        // Example: total 25, page 3, size 10 gives 25 < 30, so load-more is turned
                        // off after the third page.
                        if (resp.data.total < resp.data.page * resp.data.size) {
                            xList?.setLoadingMoreEnabled(false)
                        }
                        mActionAdapter?.setData(mData)

                        // noData is looked up in onCreateView; it stays hidden unless the adapter
                        // exists and holds no items.
                        if (mActionAdapter == null || mActionAdapter?.itemCount != 0
                        ) {
                            noData?.visibility = View.GONE
                        } else {
                            noData?.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // Only the server message is shown; offset and mData are left as they are.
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
            // Clearing first makes page 1 replace the list rather than append to it; load-more is
            // re-enabled in case a short last page had turned it off.
            mData.clear()
            isLoading = true
            offset = 1
            loadData(offset)
        }
    }

    companion object {
        /**
         * Key under which newInstance stores the media list in the arguments Bundle.
         */
        private const val EXTRA_DATA = "EXTRA_DATA"

        fun newInstance(data: ArrayList<LocalMedia>) =
            CommunityInstanceFrag().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(EXTRA_DATA, data)
                }
            }
    }

}
