/*
 * Lists information items in an XRecyclerView with pull-to-refresh and load-more. Items are
 * fetched page by page for the category number stored in the fragment arguments. onViewCreated
 * builds the list and then loads with isRefresh true. onRefresh resets page to 1 and onLoadMore
 * increments it before loading. A failed load-more rolls page back, and tapping an item opens its
 * detail page by id.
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
import kotlinx.android.synthetic.main.home_list_fragment.*

class InfoRecommendFragment : BaseFragment(), XRecyclerView.LoadingListener {

    companion object {
        private const val ARG_PARAM1 = "ARG_PARAM1"

        /**
         * Stores param1 as the category string that loadNetData later parses as an integer.
         */
        fun newInstance(param1: String, param2: String): InfoRecommendFragment {
            val fragment = InfoRecommendFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            fragment.arguments = args
            return fragment
        }
    }

    // Parsed with toInt on every request, so it must be a decimal integer string or the call
    // throws.
    private var param1 = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.home_list_fragment, container, false)
    }
    // Created in initView, which must run before any load reaches displayInformation.
    lateinit var informationAdapter: InformationAdapter
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadNetData(true)
    }

    fun initView() {
        arguments?.let {
            // Falls back to "0" when the argument is absent.
            param1 = it.getString(ARG_PARAM1, "0")
        }
        informationAdapter = InformationAdapter()
        informationAdapter.setItemClickListener(object:OnItemClickListener{
            override fun onItemClick(position: Int, data: Any?) {
                // The cast assumes the adapter reports Information objects as item data.
                val info = data as Information
                InformationDetailAty.toOpenNewPage(requireContext(), info.id)
            }
        })
        home_information_list.adapter = informationAdapter
        home_information_list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Nested scrolling is turned off on the list.
        home_information_list.isNestedScrollingEnabled = false
        val topSmallDistance: Int = Utils.dp2px(home_information_list.context, 10f)
        home_information_list.addItemDecoration(
            SpacesItemTopDecoration(
                topSmallDistance
            )
        )
        // Routes pull-to-refresh and load-more gestures to onRefresh and onLoadMore below.
        home_information_list.setLoadingListener(this)
    }

    // Requests the current page and size for this category. A non-null list goes to the adapter
    // together with isRefresh, and a failure shows the server message as a toast.
    private fun loadNetData(isRefresh: Boolean){
        // The callback may arrive after the fragment has detached; the result is then dropped.
        CommonModel.getInformation(param1.toInt(), null, this.page, this.size) { obj, code, message ->

            if (BaseResponse.isSuccessful(code)) {

                val respList = obj as BaseDataListResp<Information>
                val informationList = respList.data.list

                // A null list or a missing context leaves the current items untouched.
                if (informationList != null) {
                    context?.let { displayInformation(it, informationList, isRefresh) }
                }
            } else {
                // Example: page 3 fails, page drops back to 2, and the next load-more asks for 3
                // again. Refresh failures keep page at 1.
                if (!isRefresh && page > 1) page--
                activity?.let { ToastUtils.showMsg(it, message) }
            }
        }
    }

    private fun displayInformation(context: Context, information: List<Information>,isRefresh:Boolean) {
        informationAdapter.setAdapter(information,isRefresh)
    }

    override fun onLoadMore() {
        // The load-more footer is closed at once rather than when data arrives.
        home_information_list.loadMoreComplete()
        // The page number goes up before the request, and it is rolled back if that request
        // fails.
        this.page++;
        loadNetData(false)
    }

    override fun onRefresh() {
        // The refresh indicator is closed before the request is sent.
        home_information_list.refreshComplete()
        this.page = 1
        loadNetData(true)

    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. calls skip this cleanup when no view is attached.
        view?.findViewById<XRecyclerView>(R.id.home_information_list)?.destroy()
    }
}
