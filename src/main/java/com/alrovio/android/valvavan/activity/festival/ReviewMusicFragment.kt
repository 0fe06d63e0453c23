/*
 * Shows the music festival review list. It is built like the latest list, but it requests
 * filterType 2 and opens MusicFestivalsReviewDetailAty on a tap. Its response handler does more:
 * it returns at once if the fragment's view is gone, switches load-more back on whenever page 1
 * comes back, and switches it off when the response reports no next page. onRefresh and onLoadMore
 * adjust the shared MusicListParams page before calling loadNetData, and a failed load-more steps
 * the page back.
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
import com.alrovio.android.valvavan.adapter.MusicFestivalReviewAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.MusicListParams
import com.alrovio.android.valvavan.net.api.entity.MusicLists
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import kotlin.jvm.JvmStatic

/**
 * 音乐节-回顾
 */
class ReviewMusicFragment : Fragment(), XRecyclerView.LoadingListener {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Assigned in initView only when a context exists, and the response handler uses it without a
     * check.
     */
    lateinit var mAdapter: MusicFestivalReviewAdapter
    /**
     * The single request object whose page serves as the paging cursor for refresh, load-more and
     * rollback.
     */
    var mParams: MusicListParams? = null
    var mData: MutableList<MusicLists> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

        // filterType = 2 is the only request difference from the latest list.
        mParams = MusicListParams(
                filterType = 2, search = null, size = 20, titleSearch = null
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
        // The adapter and list view must exist before the first request, because its response
        // handler uses both.
        initView()
        loadNetData(true)
    }

    fun initView(){
        context?.let {
            mAdapter = MusicFestivalReviewAdapter(it)
            // Fast repeat taps are ignored. Otherwise the tapped row is cast to MusicLists and its
            // id opens the review detail page.
            mAdapter.setItemClickListener(object : OnItemClickListener{
                override fun onItemClick(position: Int, data: Any?) {
                    if (BaseClickUtils.isFastClick()){
                        return
                    }

                    val item:MusicLists = data as MusicLists
                    MusicFestivalsReviewDetailAty.toOpenNewPage(it, item.id)
                }

            })
            // The list view is looked up once to attach the adapter, layout and divider, and once
            // more to register this fragment for refresh and load-more.
            requireView().findViewById<XRecyclerView>(R.id.recyclerview).apply {
                adapter = mAdapter
                layoutManager = LinearLayoutManager(it,  LinearLayoutManager.VERTICAL, false)
                //设置分割线
                UIUtils.withRecyclerViewDivider(this,it)
            }
            requireView().findViewById<XRecyclerView>(R.id.recyclerview).apply {
                setLoadingListener(this@ReviewMusicFragment)
            }
        }

    }

    /**
     * isRefresh picks the indicator to close, while the page number alone decides whether
     * load-more is switched back on.
     */
    private fun loadNetData(isRefresh: Boolean){
        mParams?.let { it->
            CommonModel.getMusicListData(it) { success, code, msg ->
                if (view == null) return@getMusicListData
                if (BaseResponse.isSuccessful(code)) {
                    val resp = success as BaseDataListResp<MusicLists>
                    // Enabling comes before the next check for a reason. A page 1 with next false
                    // is switched on and then off, so it ends disabled. A page 1 after an earlier
                    // end of list turns load-more back on.
                    if(mParams?.page == 1){
                        mData.clear()
                        requireView().findViewById<XRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(true)
                    }
                    // When the server reports no next page, for example a load-more for page 4
                    // that returns the last rows, load-more is switched off until page 1 comes
                    // back.
                    if (!resp.data.next) {
                        requireView().findViewById<XRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
                    }
                    resp.data.list?.let {
                        mAdapter.setData(it, isRefresh)
                    }
                } else {
                    // A failed load-more for page 3 returns the page to 2, so the next load-more
                    // asks for 3 again. A failed refresh leaves page at 1.
                    mParams?.let { if (!isRefresh && it.page > 1) it.page = it.page - 1 }
                    context?.let {
                        ToastUtils.showMsg(it, msg)
                    }
                }
                if (isRefresh) {
                    // requireView does not throw here because the view was checked at the top of
                    // this callback.
                    requireView().findViewById<XRecyclerView>(R.id.recyclerview).refreshComplete()
                } else {
                    requireView().findViewById<XRecyclerView>(R.id.recyclerview).loadMoreComplete()
                }
            }
        }
    }

    override fun onLoadMore() {
        // The counter advances before the request and is stepped back if the request fails.
        mParams?.let { it.page = it.page + 1 }
        loadNetData(false)
    }

    override fun onRefresh() {
        // A refresh always restarts at page 1 and discards load-more progress.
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
        fun newInstance(filterType: Int,filterName: String?) : ReviewMusicFragment {
            val fragment = ReviewMusicFragment()
            val args = Bundle()
            args.putInt(ARG_PARAM1, filterType)
            args.putString(ARG_PARAM2, filterName)
            fragment.arguments = args
            return fragment
        }
    }
}
