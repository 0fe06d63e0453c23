/*
 * Shows a paged, pull-to-refresh list of actions for one club and tab, and opens an action's
 * detail page when a row is tapped. onViewCreated reads the club id and tab type from the fragment
 * arguments, builds the list in initView and starts the first load with loadNetData. The fragment
 * itself is the list's loading listener: onRefresh resets page to 1 and onLoadMore advances it,
 * and both call loadNetData. loadNetData clears mData on page 1, appends the new rows and passes
 * mData to the adapter.
 */
package com.alrovio.android.valvavan.activity.night

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils

class RecentActionFragment : BaseFragment(), XRecyclerView.LoadingListener {


    companion object {
        /**
         * Argument keys: ARG_PARAM1 holds the club id as a Long and ARG_PARAM2 holds the tab type
         * as an Int.
         */
        const val ARG_PARAM1 = "ARG_PARAM1"
        const val ARG_PARAM2 = "ARG_PARAM2"

    }

    /**
     * Held per instance and read from the arguments in onViewCreated.
     */
    private var clubId: Long = 0L
    private var tabType: Int = 0

    /**
     * Rows gathered across all loaded pages; the adapter is given this same list.
     */
    var mData = mutableListOf<NightActionEntity>()
    lateinit var mAdapter: ActionListAdapter
    lateinit var mSortAdapter: TagMenuItemAdapter

    var mMenu: NightListAttachments? = null

    private lateinit var viewModel: NightClubListViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.night_club_list_fragment, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this).get(NightClubListViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // Missing arguments fall back to 0 for both values; with no arguments bundle at all,
            // both stay 0.
            clubId = it.getLong(ARG_PARAM1, 0L)
            tabType = it.getInt(ARG_PARAM2, 0)
        }
        initView()
        // The first load counts as a refresh, so its spinner is closed with refreshComplete.
        loadNetData(true)
    }

    fun initView() {

        // view is already set once onViewCreated runs, so the !! lookups below hold while initView
        // is called from there.
        mAdapter = ActionListAdapter(requireActivity())
        mAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // Each row is expected to carry a NightActionEntity. Its id opens the detail page,
                // and only while the fragment still has a context.
                val clb = data as NightActionEntity
                context?.apply { NightActionDetail.toOpenNewPage(this, clb.id) }
            }
        })
        mAdapter.setData(mData)
        view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)!!.adapter = mAdapter

        view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)!!.layoutManager =
            LinearLayoutManager(
                view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)!!.context,
                RecyclerView.VERTICAL,
                false
            )
        view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)!!.context.apply {
            UIUtils.withRecyclerViewDivider(
                view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)!!, this
            )
        }
        view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)!!
            .setLoadingListener(this)
    }

    // 接口请求：条件查询
    private fun loadNetData(isRefresh: Boolean) {
        // clubId, tabType and page go into the request. isRefresh only picks which spinner is
        // closed and whether a failed page is rolled back.
        CommonModel.getActionList(clubId, tabType, page) { response, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val res = response as BaseListResp<*>
                // 如果是第一次就清空
                if (page == 1) {

                    view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)
                        ?.setLoadingMoreEnabled(true)
                    mData.clear()
                }
                val lst = res.data
                // A null or empty page turns load-more off, so the list stops asking for more.
                if (lst == null) {
                    view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)
                        ?.setLoadingMoreEnabled(false)
                } else if (lst.isEmpty()) {
                    view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)
                        ?.setLoadingMoreEnabled(false)
                }
                // 加入集合
                lst?.let {
                    for (cl in lst) {
                        // Each element is cast to NightActionEntity, so an element of another type
                        // throws here.
                        mData.add(cl as NightActionEntity)
                    }
                    // When page 1 comes back empty, the adapter is still refreshed so the old
                    // rows are cleared.
                    if (mData.size > 0 || page == 1) {
                        mAdapter.setData(mData)
                    }
                }
            } else {
                // Only a failed load-more above page 1 is rolled back. For example, if page 3
                // fails, page returns to 2; a failed refresh keeps page at 1.
                if (!isRefresh && page > 1) page--
                context?.apply {
                    ToastUtils.showMsg(
                        this@apply,
                        msg
                    )
                }
            }

            // Runs on success and on failure alike, so the matching spinner always stops.
            if (isRefresh) {
                view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)
                    ?.refreshComplete()
            } else {
                view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)
                    ?.loadMoreComplete()
            }
        }
    }


    override fun onLoadMore() {
        // On failure the page is rolled back, so the next load-more asks for it again.
        page++
        loadNetData(false)
    }

    override fun onRefresh() {
        page = 1
        loadNetData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The list is destroyed only while the fragment's view still exists.
        if (view?.findViewById<View>(R.id.night_club_list_recyclerview) != null) {
            view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)?.destroy()
        }
    }
}
