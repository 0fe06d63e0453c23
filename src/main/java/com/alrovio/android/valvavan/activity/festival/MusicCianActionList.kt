/*
 * Shows one musician's past activities in a paged, pull-to-refresh list and opens a detail screen
 * for the row that is tapped. `onCreate` runs the setup in a fixed order: toolbar, then the view
 * (which reads `musicId` from the intent), then the first load. `loadNetData` is the one path for
 * the first load, refresh and load-more. Pages of 20 are fetched through `CommonModel`. `mData`
 * collects the rows across pages, and `mPage` records the last page that loaded successfully.
 */
package com.alrovio.android.valvavan.activity.festival

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.night.NightActionDetail
import com.alrovio.android.valvavan.adapter.MusicCianAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemBottomDecoration
import com.alrovio.android.valvavan.entity.MusicianDetailEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import kotlin.properties.Delegates

class MusicCianActionList : BaseActivity(), XRecyclerView.LoadingListener {
    companion object {
        /**
         * The id goes under "param1", which is the key `initView` reads back.
         */
        fun toOpenNewPage(context: Context, musicId: Long) {
            val intent = Intent(context, MusicCianActionList::class.java)
            intent.putExtra("param1", musicId)
            context.startActivity(intent)
        }
    }

    private lateinit var mAdapter: MusicCianAdapter
    /**
     * The notNull delegate throws if this is read before `initView` assigns it, so `initView` must
     * run before `initData` starts a request.
     */
    private var musicId: Long by Delegates.notNull()

    var mData: MutableList<MusicianDetailEntity.RecentActivities>? =
        mutableListOf()

    /**
     * This is the last page that loaded successfully. The next load-more asks for the page after
     * it.
     */
    private var mPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_cian_action_list)
        initToolBar()
        initView()
        initData()
    }

    private fun initToolBar() {
        findViewById<CommonActionBar>(R.id.toolbar)?.onBack {
            it.setOnClickListener {
                onBackPressed()
            }
        }
        findViewById<CommonActionBar>(R.id.toolbar).onTitle("往期回顾") {

        }
        findViewById<CommonActionBar>(R.id.toolbar)?.hideIcon()
    }

    private fun initView() {
        // If the extra is missing, the id falls back to 0, and the request still goes out with
        // that id.
        musicId = intent.getLongExtra("param1", 0)
        mAdapter = MusicCianAdapter()
        findViewById<XRecyclerView>(R.id.recyclerview).apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@MusicCianActionList, RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = false
        }
        findViewById<XRecyclerView>(R.id.recyclerview).addItemDecoration(
            SpacesItemBottomDecoration(
                Utils.dp2px(
                    findViewById<XRecyclerView>(
                        R.id.recyclerview
                    ).context, 14f
                )
            )
        )
        mAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // This cast throws if the adapter passes null or any object that is not a
                // `RecentActivities`.
                data as MusicianDetailEntity.RecentActivities
                // 1: night activity, 2: music festival
                when (data.type) {
                    1 -> {
                        NightActionDetail.toOpenNewPage(this@MusicCianActionList, data.id)
                    }
                    2 -> {
                        MusicFestivalsDetailAty.toOpenNewPage(this@MusicCianActionList, data.id)
                    }
                }
            }

        })

        findViewById<XRecyclerView>(R.id.recyclerview).setLoadingListener(this)
    }

    private fun initData() {
        loadNetData(true)
    }

    override fun onLoadMore() {
        loadNetData(false)
    }

    override fun onRefresh() {
        loadNetData(true)
    }


    private fun loadNetData(isRefresh: Boolean) {
        // For example, after pages 1 and 2 have loaded, `mPage` is 2, so load-more asks for page
        // 3. A refresh always asks for page 1.
        val page = if (isRefresh) 1 else mPage + 1
        CommonModel.getMusicianReviewActionData(
            musicId, page, 20
        ) { any: Any?, i: Int, s: String ->
            if (BaseResponse.isSuccessful(i)) {
                any as BaseDataListResp<*>
                // `mPage` moves only on success, so a failed load-more asks for the same page
                // again next time.
                mPage = page
                // On refresh the list is emptied first, so the adapter shows only the items from
                // this response; load-more appends to it.
                if (isRefresh) {
                    mData?.clear()
                }
                // Load-more is turned back on after each successful load, so a refresh after
                // reaching the last page allows paging again. It stays off only while the response
                // says there is no next page.
                findViewById<XRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(true)
                if (!any.data.next) {
                    findViewById<XRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
                }
                // A null list skips the adapter update, so the old rows stay on screen.
                any.data.list?.let { list ->
                    list.forEach {
                        // Each element is cast as it is added. An element of another type throws
                        // here.
                        mData?.add(it as MusicianDetailEntity.RecentActivities)
                    }
                    mAdapter.setAdapter(mData)
                }
            } else {
                ToastUtils.showMsg(this@MusicCianActionList, s)
            }

            // The matching indicator is stopped on both success and failure, so the spinner never
            // stays visible after a response.
            if (isRefresh) {
                findViewById<XRecyclerView>(R.id.recyclerview).refreshComplete();
            } else {
                findViewById<XRecyclerView>(R.id.recyclerview).loadMoreComplete();
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (null != findViewById<XRecyclerView>(R.id.recyclerview)) {
            findViewById<XRecyclerView>(R.id.recyclerview).destroy();
        }
    }


}
