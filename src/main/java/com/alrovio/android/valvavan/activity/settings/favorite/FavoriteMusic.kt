/*
 * Shows the user's favorite music lists as a vertical list with pull-to-refresh and load-more.
 * initView wires the adapter and the loading listener, and loadData asks CommonModel for the page
 * held in mOffset. Each listener event sets mOffset and mIsMore before calling loadData, and the
 * reply callback reads mIsMore to either clear mMusicList or append to it. Only replies whose
 * status BaseResponse treats as successful touch the list, which is then handed back whole to the
 * adapter.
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
import com.alrovio.android.valvavan.adapter.MyMusicFavoriteAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.MusicLists
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.RespToJava

class FavoriteMusic : BaseFragment() {
    private var mOffset = 1//页码
    private var mIsMore: Boolean = false

    /**
     * The same list instance is given to the adapter in initView and again after every successful
     * reply.
     */
    private val mMusicList: MutableList<MusicLists> = mutableListOf()
    private lateinit var mMusicAdapter: MyMusicFavoriteAdapter
    private lateinit var viewModel: MusicViewModel
    private lateinit var mRecyclerview: XRecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.music_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(MusicViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        // This is called from onViewCreated, so requireView returns the inflated music_fragment
        // layout.
        mRecyclerview = requireView().findViewById(R.id.music_favorite_recyclerview)
        mMusicAdapter = MyMusicFavoriteAdapter(context)
        mMusicAdapter.setData(mMusicList)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        mRecyclerview.layoutManager = layoutManager
        mRecyclerview.adapter = mMusicAdapter
        mRecyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                mRecyclerview.refreshComplete()
                mOffset = 1
                mIsMore = false
                loadData()
            }

            override fun onLoadMore() {
                mRecyclerview.loadMoreComplete()
                // Example: with page 3 shown, load-more requests page 4; a refresh goes back to
                // page 1 and replaces the rows.
                mOffset += 1
                mIsMore = true
                loadData()
            }

        })
    }

    fun loadData() {
        showProgressDialog(activity)
        CommonModel.myMusicFavoriteList(mOffset) { response, status, msg ->
            dismissProgressDialog()
            // A failed status leaves the current rows as they are.
            if (BaseResponse.isSuccessful(status!!)) {
                val dataList =
                    RespToJava.converterToBaseDataListResp<MusicLists>(response!!, status)

                if (!mIsMore) {
                    mMusicList.clear()
                }
                dataList?.let {
                    it.forEach {
                        // Null entries in the reply are skipped, so only real items reach the
                        // adapter.
                        it?.let {
                            mMusicList.add(it)
                        }
                    }
                }
                // The adapter receives the full accumulated list; for example, 20 rows from page 1
                // plus 20 from page 2 gives 40.
                mMusicAdapter.setData(mMusicList)
            }
        }
    }

    companion object {
        fun newInstance() = FavoriteMusic()
    }
}
