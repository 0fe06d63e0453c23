/*
 * Shows a vertical list of Strategy items fetched with CommonModel.getStrategyData(1), with
 * pull-to-refresh and load-more through an XRecyclerView. onViewCreated builds the adapter and
 * wires the list in initView before starting the first load, and the response callback writes into
 * that same adapter. Each response that arrives while the view still exists ends by stopping the
 * refresh or load-more indicator, chosen by the isRefresh flag. Tapping an item opens
 * StrategyDetailAty with that item's id.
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

class StrategyFragment : BaseFragment(), XRecyclerView.LoadingListener {

    /**
     * Filled from the fragment arguments in initView; stays empty until then.
     */
    private var param1: String = ""

    /**
     * Created once in initView and reused for every later response, so initView must run before
     * any load callback touches it.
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
        // initView has to come first: loadNetData's callback calls displayStrategy, which reads
        // the lateinit adapter.
        initView()
        loadNetData(true)
    }


    fun initView() {
        arguments?.let {
            // Falls back to "0" when the arguments carry no ARG_PARAM1 entry or hold null for it.
            param1 = it.getString(ARG_PARAM1, "0")
        }

        strategyItemAdapter = StrategyItemAdapter()
        strategyItemAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // The click payload is cast to Strategy, so the adapter has to pass its Strategy
                // item as data.
                StrategyDetailAty.toOpenNewPage(requireContext(),(data as Strategy).id )
            }
        })

        requireView().findViewById<XRecyclerView>(R.id.strategy_list).apply {
            adapter = strategyItemAdapter
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // Nested scrolling is turned off, so the list handles its own scrolling.
            isNestedScrollingEnabled = false
            // 14 dp converted to pixels for this context, applied as the top spacing between
            // items.
            val topOffset = Utils.dp2px(this.context,14f)
            addItemDecoration(SpacesItemTopDecoration(topOffset))
        }
        // Registers this fragment so the list's pull-down calls onRefresh and its scroll-to-end
        // calls onLoadMore.
        requireView().findViewById<XRecyclerView>(R.id.strategy_list).setLoadingListener(this)
    }


    // 获取 列表
    private fun loadNetData(isRefresh: Boolean) {
        // The fragment passes 1 here; StrategyFragment2 runs the same flow and passes 2.
        CommonModel.getStrategyData(1) { obj, code, msg ->
            if (view == null) return@getStrategyData
            // On success the payload is cast to BaseDataListResp, and its list is unchecked-cast
            // to List<Strategy>; a null list skips display but still completes the indicator
            // below.
            if (BaseResponse.isSuccessful(code)) {
                (obj as BaseDataListResp<*>).data.list?.let { list ->
                    displayStrategy(
                        requireContext(), list as List<Strategy>
                    )
                }
            } else {
                // Shows the error message only while the fragment is attached to an activity.
                activity?.let { ToastUtils.showMsg(it, msg) }
            }

            // Runs after both success and failure, so the list's loading indicator always stops
            // once a response is handled.
            if (isRefresh) {
                // requireView() is safe here because the callback returns early once the view is gone.
                requireView().findViewById<XRecyclerView>(R.id.strategy_list).refreshComplete()
            } else {
                requireView().findViewById<XRecyclerView>(R.id.strategy_list).loadMoreComplete();
            }
        }
    }

    // 显示 策略
    private fun displayStrategy(context: Context, strategy: List<Strategy>) {
        // The same adapter instance receives each new list; the context argument is not used here.
        strategyItemAdapter.setAdapter(strategy)
    }


    /**
     * Reloads with isRefresh = false, so only loadMoreComplete is called when the response
     * arrives.
     */
    override fun onLoadMore() {
        loadNetData(false)
    }

    /**
     * Reloads with isRefresh = true, so the response ends the pull-to-refresh state.
     */
    override fun onRefresh() {
        loadNetData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // destroy() on the list is called only if the fragment still has a view that contains the
        // list.
        if(view?.findViewById<XRecyclerView>(R.id.strategy_list) != null){
            requireView().findViewById<XRecyclerView>(R.id.strategy_list).destroy()
        }
    }


    companion object {
        private const val ARG_PARAM1 = "ARG_PARAM1"
        /**
         * Only param1 is stored in the arguments, under ARG_PARAM1; param2 is accepted but not
         * written.
         */
        fun newInstance(
            param1: String,
            param2: String
        ) = StrategyFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PARAM1, param1)
            }
        }
    }
}
