/*
 * Shows a paged list of music festivals, where tapping an item either hands it back as the
 * activity result or opens its detail page. onCreate reads the launch extra and builds first-page
 * params, then fetches data and wires the adapter. loadNetData appends each returned page to mData
 * and replaces mParams with the next page's params. Pull-to-refresh and time-range events reset
 * both of these back to page one, and load-more reuses whatever mParams the last successful load
 * left behind.
 */
package com.alrovio.android.valvavan.activity.festival

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.event.RangeTimeEvent
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.common.SearchActivity
import com.alrovio.android.valvavan.adapter.MusicFestivalAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.MusicListParams
import com.alrovio.android.valvavan.net.api.entity.MusicLists
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_select_music_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectMusicFestivalListAty:BaseActivity(), CompoundButton.OnCheckedChangeListener, XRecyclerView.LoadingListener, View.OnClickListener {

    /**
     * Only null versus non-null matters: when set, a tap returns the tapped item instead of
     * opening details.
     */
    var mIsResult: String? = null
    lateinit var mAdapter: MusicFestivalAdapter
    var mParams: MusicListParams? = null
    var mData: MutableList<MusicLists> = mutableListOf()

    companion object {

        const val EXTRA_DATA = "extra_data"
        // The extra is always a non-null string here, so pages opened this way run in
        // return-the-item mode.
        fun toOpenPage(context: Context,data: String){
            context.startActivity(Intent(context, SelectMusicFestivalListAty::class.java)
                    .putExtra(EXTRA_DATA, data)
            )
        }

        const val DATE_P = "yyyy-MM-dd"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_music_list)

        mIsResult = intent.getStringExtra(EXTRA_DATA)

        // The same argument list is rebuilt in onRefresh, and again with the page advanced after
        // each successful load that reports more data.
        mParams = MusicListParams(1,1,null,10,null)

        initToolBar()
        loadNetData(true)
        initView()

    }

    private fun initToolBar() {
        toolbar.onBack { it.setOnClickListener { onBackPressed() } }
        toolbar.onTitle("音乐节列表"){}
        toolbar.onIcon { it.setOnClickListener { SearchActivity.toOpenNewPage(this) } }
    }

    fun initView() {

        mAdapter = MusicFestivalAdapter(this)
        mAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val lists = (data as MusicLists)
                // run executes only for a non-null mIsResult, and the labelled return skips the
                // detail page below.
                mIsResult?.run {
                    // The tapped MusicLists must be Serializable for this cast to succeed.
                    setResult(Activity.RESULT_OK, Intent().putExtra("data", data as Serializable))
                    finish()
                    return@onItemClick
                }
                MusicFestivalsDetailAty.toOpenNewPage(this@SelectMusicFestivalListAty,lists.id)
            }
        })
        recyclerview.adapter = mAdapter
        recyclerview.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        UIUtils.withRecyclerViewDivider(recyclerview, this)
        // Routes pull-to-refresh to onRefresh and reaching the list end to onLoadMore.
        recyclerview.setLoadingListener(this)
    }

    private fun loadNetData(isRefresh: Boolean) {
        // No request is sent while mParams is null.
        mParams?.let {
            CommonModel.getMusicListData(it){ data, code, msg ->
                if (BaseResponse.isSuccessful(code)) {
                    val resp = data as BaseDataListResp<*>
                    // Items are appended rather than replacing mData, so a page-2 load adds after
                    // page 1; a null list leaves the adapter untouched.
                    resp.data.list?.let { list ->
                        list.forEach { item -> mData.add(item as MusicLists) }
                        mAdapter.setData(mData,isRefresh)
                    }
                    // If page 1 succeeds with next true, mParams becomes page 2, and the next
                    // onLoadMore sends page 2.
                    if (resp.data.next){
                        // The next-page request asks for the page after the one just sent.
                        mParams = MusicListParams(1,it.page + 1,null,10,null)
                    } else {
                        // Load-more stays off until onRefresh turns it back on.
                        recyclerview.setLoadingMoreEnabled(false)
                    }
                }else{
                    // mParams is left unchanged on failure, so the next load-more asks for the
                    // same page again.
                    ToastUtils.showMsg(this, msg)
                }

                // The indicator matching the request kind is stopped after both success and
                // failure.
                if (isRefresh) recyclerview.refreshComplete() else recyclerview.loadMoreComplete()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        recyclerview?.destroy()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
        }
    }



    override fun onLoadMore() {
        loadNetData(false)
    }

    override fun onRefresh() {
        // The list is cleared and reset to page 1 before the request, so the refreshed page does
        // not pile onto old rows.
        mData.clear()
        mParams = MusicListParams(1,1,null,10,null)
        recyclerview.setLoadingMoreEnabled(true)
        loadNetData(true)
    }

    // 接收时间范围事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectedTimeRange(event: RangeTimeEvent)  {
        val start = event.startInMillis?.let {
            DateTimeUtils.getDateStringByMilliSecond(it, DATE_P)
        }
        val end = event.endInMillis?.let {
            DateTimeUtils.getDateStringByMilliSecond(it, DATE_P)
        }

        // A refresh happens only when the event carries at least one bound; if both are null, the
        // list stays as it is.
        if (start != null || end != null) {
            onRefresh()
        }
    }

    override fun onClick(v: View?) {
        // Clicks that come too quickly after the previous one are dropped.
        if (BaseClickUtils.isFastClick()) return
        when (v?.id) {
        }
    }
}
