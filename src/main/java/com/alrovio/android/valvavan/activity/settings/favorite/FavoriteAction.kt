/*
 * Shows the user's favorite night actions as a vertical list with pull-to-refresh and load-more.
 * Once the view exists, initView wires the adapter and the loading listener, and loadData then
 * asks UserModel for the page held in mOffset. The listener sets mOffset and mIsMore before each
 * loadData call. The reply callback reads mIsMore to decide whether mClubList is cleared or
 * extended. mClubList is the one list the adapter is given, and it is refilled in place on every
 * reply.
 */
package com.alrovio.android.valvavan.activity.settings.favorite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.MyActionFavoriteAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.api.entity.NightActionEntity
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.RespToJava

class FavoriteAction : BaseFragment() {
    private var mOffset = 1//页码
    /**
     * False makes the next reply replace the list; true, which is set only by load-more, makes the
     * reply append to it.
     */
    private var mIsMore: Boolean = false

    private val mClubList: MutableList<NightActionEntity> = mutableListOf()
    private lateinit var mClubAdapter: MyActionFavoriteAdapter
    private lateinit var viewModel: NightViewModel
    private lateinit var nightClubFavoriteRecyclerview: XRecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.night_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(NightViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        // This runs from onViewCreated, so requireView returns the inflated night_fragment layout.
        nightClubFavoriteRecyclerview = requireView().findViewById(R.id.night_club_favorite_recyclerview)
        mClubAdapter = MyActionFavoriteAdapter(context)
        mClubAdapter.setData(mClubList)
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        nightClubFavoriteRecyclerview.layoutManager = manager
        nightClubFavoriteRecyclerview.adapter = mClubAdapter
        nightClubFavoriteRecyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // The pull indicator closes at once, and the progress dialog shown by loadData
                // covers the wait.
                nightClubFavoriteRecyclerview.refreshComplete()
                mOffset = 1
                mIsMore = false
                loadData()
            }

            override fun onLoadMore() {
                nightClubFavoriteRecyclerview.loadMoreComplete()
                // Example: after the first load mOffset is 1, so one load-more requests page 2 and
                // appends it; a refresh sets it back to 1 and replaces the list.
                mOffset += 1
                mIsMore = true
                loadData()
            }

        })
    }

    fun loadData() {
        showProgressDialog(activity)
        UserModel.getFavoriteNightAction( page = mOffset, size = PAGE_SIZE) { response, status, msg ->
            dismissProgressDialog()
            val dataList = RespToJava.converterToBaseListResp<NightActionEntity>(response!!, status!!)
            if (!mIsMore) {
                mClubList.clear()
            }
            dataList?.let {
                it.forEach{
                    // Example: a refresh reply of 20 items leaves 20 rows, and a following page of
                    // 20 makes 40.
                    mClubList.add(it!!)
                }
            }
            mClubAdapter.setData(mClubList)
        }
    }

    companion object {
        /** Rows a page, as the app's other lists (BaseBaseActivity.defaultSize). */
        private const val PAGE_SIZE = 20

        fun newInstance() = FavoriteAction()
    }
}
