/*
 * Shows the user's favorite circle posts as a vertical list with pull-to-refresh and load-more.
 * The loading listener sets mOffset and mIsMore, then calls loadData with a refresh flag that is
 * passed through to the adapter. CommonModel is asked for the page in mOffset. Only a reply whose
 * status BaseResponse accepts as successful changes mDataList, which is cleared unless appending
 * and then refilled.
 */
package com.alrovio.android.valvavan.activity.settings.favorite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.MyCircleFavoriteAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.RespToJava

class FavoriteCard : BaseFragment() {
    private var mOffset = 1 //页码
    private var mIsMore: Boolean = false
    private lateinit var mMusicAdapter: MyCircleFavoriteAdapter
    private lateinit var mRecyclerview: XRecyclerView
    private val mDataList = mutableListOf<PersonalPublishEntity>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.card_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The first fill is treated as a refresh, matching what onRefresh passes.
        loadData(true)
    }

    private fun initView() {
        mRecyclerview = requireView().findViewById(R.id.x_recyclerview)
        mMusicAdapter = MyCircleFavoriteAdapter()
        // The adapter starts on the empty shared list with the refresh flag set to false.
        mMusicAdapter.setData(mDataList, false)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        mRecyclerview.layoutManager = layoutManager
        mRecyclerview.adapter = mMusicAdapter
        mRecyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                mRecyclerview.refreshComplete()
                mOffset = 1
                mIsMore = false
                loadData(true)
            }

            override fun onLoadMore() {
                mRecyclerview.loadMoreComplete()
                mOffset += 1
                mIsMore = true
                // Example: with page 1 shown, load-more asks for page 2, and its rows are added
                // after the old ones.
                loadData(false)
            }

        })
    }

    fun loadData(isRefresh: Boolean) {
        showProgressDialog(activity)
        CommonModel.myCircleFavoriteList(mOffset) { response, status, msg ->
            dismissProgressDialog()
            // On a status that is not successful, the list and the adapter are left untouched and
            // only the dialog is dismissed.
            if (BaseResponse.isSuccessful(status!!)) {
                val dataList =
                    RespToJava.converterToBaseDataListResp<PersonalPublishEntity>(response!!, status)

                if (!mIsMore) {
                    mDataList.clear()
                }
                dataList?.let {
                    it.forEach {
                        mDataList.add(it!!)
                    }
                }
                // mIsMore decides the clearing above, while the adapter receives isRefresh, the
                // value passed in when the request started.
                mMusicAdapter.setData(mDataList, isRefresh)
            }
        }
    }
}
