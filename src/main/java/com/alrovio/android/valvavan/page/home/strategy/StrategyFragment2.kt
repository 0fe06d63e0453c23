/*
 * Shows the same Strategy list as StrategyFragment, loaded with CommonModel.getStrategyData(2)
 * instead of 1. Unlike that fragment, initView only reads the arguments, and the adapter, click
 * handler, layout manager and spacing are all set up inside displayStrategy each time a successful
 * response arrives. Because of this, the list has no adapter until the first successful load. Each
 * handled response ends by stopping the refresh or load-more indicator, chosen by the isRefresh
 * flag.
 */
package com.alrovio.android.valvavan.page.home.strategy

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
import com.alrovio.android.valvavan.adapter.SpacesItemTopDecoration
import com.alrovio.android.valvavan.adapter.StrategyItemAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.Strategy
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils

class StrategyFragment2 : BaseFragment(), XRecyclerView.LoadingListener {

    /**
     * Set from the arguments in initView, with "0" as the fallback.
     */
    private var param1: String = ""

    /**
     * Assigned only in displayStrategy; nothing reads it before the first successful response.
     */
    lateinit var strategyItemAdapter: StrategyItemAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.strategy_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The first load is treated as a refresh, so it ends with refreshComplete.
        loadNetData(true)
    }


    fun initView() {
        arguments?.let {
            // Falls back to "0" if the arguments carry no ARG_PARAM1 value.
            param1 = it.getString(ARG_PARAM1, "0")
        }
    }


    // 获取 列表
    private fun loadNetData(isRefresh: Boolean) {
        // Same flow as StrategyFragment.loadNetData, but passes 2 to getStrategyData.
        CommonModel.getStrategyData(2) { obj, code, msg ->
            if (view == null) return@getStrategyData
            // On success the payload is cast to BaseDataListResp and its list is unchecked-cast to
            // List<Strategy>; a null list leaves the current adapter untouched.
            if (BaseResponse.isSuccessful(code)) {
                (obj as BaseDataListResp<*>).data.list?.let { list ->
                    displayStrategy(
                        requireContext(), list as List<Strategy>
                    )
                }
            } else {
                // The message is shown only while an activity is attached.
                activity?.let { ToastUtils.showMsg(it, msg) }
            }

            // Runs after both success and failure, so the indicator stops even when nothing was
            // displayed.
            if (isRefresh) {
                requireView().findViewById<XRecyclerView>(R.id.strategy_list).refreshComplete()
            } else {
                requireView().findViewById<XRecyclerView>(R.id.strategy_list).loadMoreComplete();
            }
        }
    }

    // 显示 策略
    private fun displayStrategy(context: Context, strategy: List<Strategy>) {
        // Each call builds a new adapter holding only this response's list and attaches it below,
        // replacing the list's previous adapter.
        strategyItemAdapter = StrategyItemAdapter()
        strategyItemAdapter.setAdapter(strategy)
        strategyItemAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // Opens the detail page using the context captured from requireContext() when this
                // response was handled.
                StrategyDetailAty.toOpenNewPage(context,(data as Strategy).id )
            }
        })

        requireView().findViewById<XRecyclerView>(R.id.strategy_list).apply {

            adapter = strategyItemAdapter
            // A new vertical LinearLayoutManager is also set on every display call.
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = false
            val topOffset = Utils.dp2px(context,14f)
            // The decoration is added only once per list view, so the top spacing stays at 14 dp
            // across refreshes.
            if (itemDecorationCount == 0) addItemDecoration(SpacesItemTopDecoration(topOffset))
        }
    }

    /**
     * Reloads and ends with loadMoreComplete; the list is shown through a new adapter built in
     * displayStrategy.
     */
    override fun onLoadMore() {
        loadNetData(false)
    }

    /**
     * Reloads and ends with refreshComplete.
     */
    override fun onRefresh() {
        loadNetData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The list's destroy() is called only while the fragment still has a view containing it.
        if(view?.findViewById<XRecyclerView>(R.id.strategy_list) != null){
            requireView().findViewById<XRecyclerView>(R.id.strategy_list).destroy()
        }
    }


    companion object {
        private const val ARG_PARAM1 = "ARG_PARAM1"
        /**
         * param2 is not stored; only param1 goes into the arguments, under ARG_PARAM1.
         */
        fun newInstance(
            param1: String,
            param2: String
        ) = StrategyFragment2().apply {
            arguments = Bundle().apply {
                putString(ARG_PARAM1, param1)
            }
        }
    }
}
