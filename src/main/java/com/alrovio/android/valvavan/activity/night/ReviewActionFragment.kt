/*
 * Shows a paged list of night actions for one club and tab inside a fragment. newInstance stores
 * the club id and tab type in the arguments, and onViewCreated reads them back, builds the list
 * and loads the first page. Pull-to-refresh sets page to 1 and scrolling to the end increments it,
 * and both then call loadNetData. Its callback clears or appends to mData, passes the list to the
 * adapter and ends the list's loading indicator. initView has to run before the first load,
 * because the callback writes to mAdapter.
 */
package com.alrovio.android.valvavan.activity.night

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseListResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.ActionListAdapter
import com.alrovio.android.valvavan.adapter.TagMenuItemAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.NightActionEntity
import com.alrovio.android.valvavan.net.api.entity.NightListAttachments
import com.alrovio.android.valvavan.net.api.entity.NightListParams
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import kotlinx.android.synthetic.main.night_club_list_fragment.*

class ReviewActionFragment : BaseFragment(), XRecyclerView.LoadingListener {
    // The same list object is handed to the adapter in initView and refilled by every reply, so it
    // holds all pages loaded so far.
    var mData = mutableListOf<NightActionEntity>()
    var mMenu: NightListAttachments? = null
    var mParams: NightListParams? = null
    lateinit var mSortAdapter: TagMenuItemAdapter
    lateinit var mAdapter: ActionListAdapter
    private lateinit var viewModel: NightClubListViewModel
    /**
     * clubId and tabType belong to each instance and are set from its own arguments in
     * onViewCreated.
     */
    private var clubId = 0L
    private var tabType = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.night_club_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this)[NightClubListViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, clubId and tabType stay 0.
        arguments?.let {
            clubId = it.getLong(ARG_PARAM1, 0L)
            tabType = it.getInt(ARG_PARAM2, 0)
        }
        // mAdapter is lateinit and the load callback uses it, so the list must be set up before
        // loading.
        initView()
        loadNetData(true)
    }

    companion object {
        /**
         * Argument keys shared by newInstance, which writes them, and onViewCreated, which reads
         * them.
         */
        val ARG_PARAM1 = "ARG_PARAM1"
        val ARG_PARAM2 = "ARG_PARAM2"

        /**
         * @param clubId 夜店ID
         * @param tabType 列表类型
         */
        fun newInstance(clubId: Long,tabType: Int): ReviewActionFragment {
            val fragment = ReviewActionFragment()
            val args = Bundle().apply {
                putLong(ARG_PARAM1, clubId)
                putInt(ARG_PARAM2, tabType)
            }
            fragment.arguments = args
            return fragment
        }
    }

    // Registering the fragment as loading listener makes pull and end-of-list scrolling call
    // onRefresh and onLoadMore.
    fun initView() {
        mAdapter = ActionListAdapter(requireActivity())
        mAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val entity = data as NightActionEntity
                context?.let { NightActionDetail.toOpenNewPage(it, entity.id) }
            }
        })
        mAdapter.setData(mData)
        night_club_list_recyclerview.setAdapter(mAdapter)
        val layoutManager = LinearLayoutManager(night_club_list_recyclerview.context,
                LinearLayoutManager.VERTICAL, false)
        night_club_list_recyclerview.layoutManager = layoutManager
        UIUtils.withRecyclerViewDivider(night_club_list_recyclerview, night_club_list_recyclerview.context)
        night_club_list_recyclerview.setLoadingListener(this)
    }

    // isRefresh only decides which loading indicator is ended; the page requested is the current
    // value of page.
    private fun loadNetData(isRefresh: Boolean) {

        CommonModel.getActionList(clubId,tabType,page){
            data, code, msg ->
            view ?: return@getActionList
            if (BaseResponse.isSuccessful(code)) {
                (data as BaseListResp<*>).let {
                    // A first page starts over: loading more is switched back on and earlier rows
                    // are dropped.
                    if (page == 1) {
                        night_club_list_recyclerview.loadingMoreEnabled = true
                        mData.clear()
                    }
                    // A null or empty page marks the end of the list and stops further load-more
                    // calls.
                    if (it.data == null || it.data!!.isEmpty()) {
                        night_club_list_recyclerview.loadingMoreEnabled = false
                    }
                    it.data?.forEach {
                        mData.add(it as NightActionEntity)
                    }
                    // The adapter is refreshed when something is shown and on every first page, so
                    // an empty first page also clears the rows on screen.
                    if (page == 1 || (it.data != null && mData.size > 0)) {
                        mAdapter.setData(mData)
                    }
                }
            } else {
                // Example: onLoadMore raises page from 2 to 3, the request fails, page returns to
                // 2, and the next scroll asks for page 3 again.
                if (!isRefresh && page > 1) page--
                context?.let { ToastUtils.showMsg(it, msg) }
            }
            // Runs after both success and failure, so the indicator never stays spinning.
            if (isRefresh) night_club_list_recyclerview.refreshComplete() else night_club_list_recyclerview.loadMoreComplete()
        }
    }

    override fun onLoadMore() {

        // The page is advanced before the request and is stepped back if it fails.
        ++page
        loadNetData(false)
    }

    override fun onRefresh() {
        // Setting page to 1 makes the callback clear mData before adding the new rows.
        page = 1
        loadNetData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check covers a destroy that happens when the synthetic lookup finds no view.
        if (night_club_list_recyclerview != null) {
            night_club_list_recyclerview.destroy()
        }
    }
}
