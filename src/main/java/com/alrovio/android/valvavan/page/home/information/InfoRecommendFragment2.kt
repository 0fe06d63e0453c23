/*
 * Shows a vertical, paged list of Information items fetched for the numeric id stored under
 * ARG_PARAM1, and opens a detail page when an item is tapped. When the view is created, initView
 * reads the argument, builds the adapter and sets up the XRecyclerView, and then loadNetData(true)
 * requests the first page. Pull-to-refresh resets page to 1, and load-more moves it forward. The
 * CommonModel callback either gives the list to the adapter or shows the error message and steps
 * page back. initView has to run before any request, because param1 and informationAdapter are
 * first set there.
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
 * Implementing LoadingListener lets the fragment itself receive the list's onRefresh and
 * onLoadMore calls once it is registered in initView.
 */
class InfoRecommendFragment2 : BaseFragment(), XRecyclerView.LoadingListener {
    /**
     * Holds the id string from arguments; each request converts it with toInt, which throws
     * NumberFormatException for a non-numeric value.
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
        // The default "1" applies only when arguments exist but lack the key; with no arguments
        // param1 keeps its initial value.
        arguments?.let { param1 = it.getString(ARG_PARAM1, "1") }
        informationAdapter = InformationAdapter()
        // The click data is cast straight to Information, so the adapter must pass an Information
        // item as data.
        informationAdapter.itemClickListener = OnItemClickListener { position: Int, data: Any? ->
            val information = data as Information
            InformationDetailAty.toOpenNewPage(requireContext(), information.id)
        }

        // view is non-null here because onViewCreated calls initView after onCreateView has
        // returned the inflated layout.
        view!!.findViewById<XRecyclerView>(R.id.home_information_list).apply {
            adapter = informationAdapter
            layoutManager = LinearLayoutManager(activity as Context?, LinearLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = false
            addItemDecoration(SpacesItemTopDecoration(Utils.dp2px(context, 10F)))
        }
        // Registers this fragment so that pull and scroll gestures reach onRefresh and onLoadMore.
        view!!.findViewById<XRecyclerView>(R.id.home_information_list).setLoadingListener(this)
    }

    private fun loadNetData(isRefresh: Boolean) {
        // page and size are not declared in this class; the callback may run after the view is
        // gone, so the result is not displayed once the fragment has been detached.
        CommonModel.getInformation(param1.toInt(), null, page, size) { `object`: Any?, code: Int, msg: String ->
            if (BaseResponse.isSuccessful(code)) {
                // The list is read without a type check, and a null list is skipped, which leaves
                // the adapter's current rows unchanged.
                val resp = `object` as BaseDataListResp<Information>
                resp.data.list?.let {
                    context?.let { ctx -> displayInformation(ctx, it, isRefresh) }
                }
            } else {
                // Only a failed load-more is rolled back: if page 3 fails, page returns to 2, so
                // the next scroll asks for 3 again; a failed refresh keeps page at 1.
                if (!isRefresh && page > 1) page--
                activity?.let { ToastUtils.showMsg(it, msg) }
            }
        }
    }

    private fun displayInformation(context: Context, information: List<Information>, isRefresh: Boolean) {
        // The refresh flag is passed on with the list, and the context argument is not used here.
        informationAdapter.setAdapter(information, isRefresh)
    }

    override fun onLoadMore() {
        // The loading footer is cleared before the request runs, so it never waits for the
        // response; a failed load steps page back so it is requested again.
        view!!.findViewById<XRecyclerView>(R.id.home_information_list).loadMoreComplete()
        page += 1
        loadNetData(false)
    }

    override fun onRefresh() {
        // The refresh spinner is closed at once, and page is reset so the next load-more requests
        // page 2.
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
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var informationAdapter: InformationAdapter

    companion object {
        private val ARG_PARAM1 = "ARG_PARAM1"

        /**
         * Only param1 is put into the arguments Bundle, under ARG_PARAM1.
         */
        fun newInstance(param1: String, param2: String): InfoRecommendFragment2 {
            val fragment = InfoRecommendFragment2()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            fragment.arguments = args
            return fragment
        }
    }
}
