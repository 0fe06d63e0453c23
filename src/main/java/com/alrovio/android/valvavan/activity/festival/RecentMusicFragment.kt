/*
 * Shows the latest music festival list in an XRecyclerView and fetches pages of 20 entries with
 * filterType 1 through CommonModel.getMusicListData. onCreate builds the one MusicListParams
 * object. onViewCreated sets up the adapter and list, then asks for the first page. The refresh
 * and load-more callbacks change that object's page before calling loadNetData. loadNetData hands
 * rows to the adapter, steps the page back after a failed load-more, and closes the matching
 * indicator while the view still exists.
 */
package com.alrovio.android.valvavan.activity.festival

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.MusicFestivalAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.MusicListParams
import com.alrovio.android.valvavan.net.api.entity.MusicLists
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import kotlin.jvm.JvmStatic

/**
 * 音乐节-最新
 */
class RecentMusicFragment : Fragment(), XRecyclerView.LoadingListener {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Assigned only inside initView when a context is present, and loadNetData uses it without a
     * check, so initView has to run before any response arrives.
     */
    lateinit var mAdapter: MusicFestivalAdapter
    /**
     * Shared paging state: onRefresh and onLoadMore set its page, and loadNetData sends it and
     * rolls the page back on failure.
     */
    var mParams: MusicListParams? = null
    var mData: MutableList<MusicLists> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

        // Built once per fragment instance, so the page counter survives refresh and load-more
        // calls.
        mParams = MusicListParams(
                filterType = 1, search = null, size = 20, titleSearch = null
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_music_festival_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must come first because the response handler writes to mAdapter and to the list
        // view that initView configures.
        initView()
        loadNetData(true)
    }

    fun initView(){
        context?.let {
            mAdapter = MusicFestivalAdapter(it)
            // Taps that isFastClick reports as too fast are dropped. Otherwise the row's data is
            // cast to MusicLists and its id opens the festival detail page.
            mAdapter.setItemClickListener(object : OnItemClickListener{
                override fun onItemClick(position: Int, data: Any?) {
                    if (BaseClickUtils.isFastClick()){
                        return
                    }

                    val item:MusicLists = data as MusicLists
                    it?.let {
                        MusicFestivalsDetailAty.toOpenNewPage(it, item.id)
                    }
                }

            })
            // The same list view is looked up twice: first to attach the adapter, a vertical
            // layout and a divider, then to register this fragment for refresh and load-more
            // callbacks.
            requireView().findViewById<XRecyclerView>(R.id.recyclerview).apply {
                adapter = mAdapter
                layoutManager = LinearLayoutManager(it,  LinearLayoutManager.VERTICAL, false)
                //设置分割线
                UIUtils.withRecyclerViewDivider(this,it)
            }
            requireView().findViewById<XRecyclerView>(R.id.recyclerview).apply {
                setLoadingListener(this@RecentMusicFragment)
            }
        }

    }

    /**
     * isRefresh chooses which indicator to close and goes to the adapter together with the rows. A
     * failed request leaves the rows already shown untouched.
     */
    private fun loadNetData(isRefresh: Boolean){
        mParams?.let { it->
            CommonModel.getMusicListData(it) { success, code, msg ->
                if (BaseResponse.isSuccessful(code)) {
                    val resp = success as BaseDataListResp<MusicLists>
                    // A null list leaves the adapter unchanged, but the indicator below is still
                    // closed.
                    resp.data.list?.let {
                        mAdapter.setData(it, isRefresh)
                    }
                } else {
                    // Only a failed load-more steps back. For example, page 3 failing returns to
                    // 2, while a failed refresh keeps page 1, and the page > 1 test keeps the
                    // value from reaching 0.
                    mParams?.let { if (!isRefresh && it.page > 1) it.page = it.page - 1 }
                    context?.let {
                        ToastUtils.showMsg(it, msg)
                    }
                }
                // view?. means a response that arrives after the view is gone skips the indicator
                // call instead of throwing.
                if (isRefresh) {
                    view?.findViewById<XRecyclerView>(R.id.recyclerview)?.refreshComplete()
                } else {
                    view?.findViewById<XRecyclerView>(R.id.recyclerview)?.loadMoreComplete()
                }
            }
        }
    }

    override fun onLoadMore() {
        // The page is advanced before the request and is rolled back when it fails; the next
        // load-more asks for the failed page again.
        mParams?.let { it.page = it.page + 1 }
        loadNetData(false)
    }

    override fun onRefresh() {
        // A refresh restarts from page 1 and drops any load-more progress.
        mParams?.let { it.page = 1 }
        loadNetData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<XRecyclerView>(R.id.recyclerview)?.destroy()
    }

    companion object {
        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"

        @JvmStatic
        fun newInstance(filterType: Int) : RecentMusicFragment {
            val fragment = RecentMusicFragment()
            val args = Bundle()
            args.putInt(ARG_PARAM1, filterType)
            fragment.arguments = args
            return fragment
        }
    }
}
