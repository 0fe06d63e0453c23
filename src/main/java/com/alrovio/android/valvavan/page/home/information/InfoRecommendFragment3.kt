/*
 * Lists Information items page by page for the id passed under ARG_PARAM1, and opens
 * InformationDetailAty for a tapped item. onViewCreated calls initView to read the argument,
 * create the adapter and attach it to the XRecyclerView, and then requests the first page.
 * onRefresh and onLoadMore change the page counter before each request, and the response callback
 * either fills the adapter or reports the message and undoes the load-more step.
 * informationAdapter and param1 are set in initView, so no request may run before it.
 */
package com.alrovio.android.valvavan.page.home.information

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseDataListResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.InformationAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemTopDecoration
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.Information
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils

/**
 * The fragment registers itself as the list's LoadingListener, so it receives both refresh and
 * load-more gestures.
 */
class InfoRecommendFragment3 : BaseFragment(), XRecyclerView.LoadingListener {
    /**
     * Parsed with toInt on every request, so this must hold a numeric string or the call throws.
     */
    private var param1: String = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadNetData(true)
    }

    fun initView() {
        // Here the fallback is "2", and it is used only if a Bundle is present without ARG_PARAM1.
        arguments?.let { param1 = it.getString(ARG_PARAM1, "2") }
        informationAdapter = InformationAdapter()
        // The tapped item's data is cast to Information to get the id for the detail page.
        informationAdapter.itemClickListener = OnItemClickListener { position: Int, data: Any? ->
            val information = data as Information
            InformationDetailAty.toOpenNewPage(requireContext(), information.id)
        }

        // Safe to unwrap view because this runs from onViewCreated, after the layout has been
        // inflated.
        view!!.findViewById<XRecyclerView>(R.id.home_information_list).apply {
            adapter = informationAdapter
            layoutManager = LinearLayoutManager(activity as Context?, LinearLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = false
            addItemDecoration(SpacesItemTopDecoration(Utils.dp2px(context, 10F)))
        }
        view!!.findViewById<XRecyclerView>(R.id.home_information_list).setLoadingListener(this)
    }

    private fun loadNetData(isRefresh: Boolean) {
        CommonModel.getInformation(param1.toInt(), null, page, size) { `object`: Any?, code: Int, msg: String ->
            if (BaseResponse.isSuccessful(code)) {
                val resp = `object` as BaseDataListResp<Information>
                resp.data.list?.let {
                    // If the fragment no longer has a context, the list is dropped and nothing is
                    // shown.
                    val ctx = context ?: return@let
                    displayInformation(ctx, it, isRefresh)
                }
            } else {
                // Example: a load-more of page 4 fails, page goes back to 3, and the next attempt
                // asks for 4 again. On refresh, page is left unchanged.
                if (!isRefresh && page > 1) page--
                activity?.let { ToastUtils.showMsg(it, msg) }
            }
        }
    }

    private fun displayInformation(context: Context, information: List<Information>, isRefresh: Boolean) {
        // The list and refresh flag are handed to the adapter as they are.
        informationAdapter.setAdapter(information, isRefresh)
    }

    override fun onLoadMore() {
        // loadMoreComplete runs before the request starts, so more pages can be asked for while
        // one is still loading; page is rolled back on failure.
        view!!.findViewById<XRecyclerView>(R.id.home_information_list).loadMoreComplete()
        page += 1
        loadNetData(false)
    }

    override fun onRefresh() {
        // refreshComplete runs before the request, and page returns to 1, so load-more continues
        // from page 2.
        view!!.findViewById<XRecyclerView>(R.id.home_information_list).refreshComplete()
        page = 1
        loadNetData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (view?.findViewById<View>(R.id.night_club_list_recyclerview) != null) {
            view?.findViewById<XRecyclerView>(R.id.night_club_list_recyclerview)?.destroy()
        }
    }

    /**
     * Created in initView before any request or click can use it.
     */
    lateinit var informationAdapter: InformationAdapter

    companion object {
        private val ARG_PARAM1 = "ARG_PARAM1"

        /**
         * Only param1 is stored; the fragment reads it back in initView.
         */
        fun newInstance(param1: String, param2: String): InfoRecommendFragment3 {
            val fragment = InfoRecommendFragment3()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            fragment.arguments = args
            return fragment
        }
    }
}
