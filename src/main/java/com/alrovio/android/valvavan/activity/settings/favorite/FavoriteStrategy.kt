/*
 * Shows the user's favorite strategies in a list that pulls to refresh and loads more pages, and
 * opens a strategy's detail page when a row is tapped. The fragment is its own loading listener:
 * onRefresh resets page and onLoadMore increments it, and both then call loadNetData. On success,
 * displayStrategy either replaces the rows or appends them to the adapter's mData. On failure, a
 * load-more moves page back and a message is shown. Every response stops the spinner that matches
 * its kind of load.
 */
package com.alrovio.android.valvavan.activity.settings.favorite

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.view.BaseBaseActivity
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.SpacesItemTopDecoration
import com.alrovio.android.valvavan.adapter.StrategyItemAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.Strategy
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.page.home.strategy.StrategyDetailAty
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils

class FavoriteStrategy : BaseFragment(), XRecyclerView.LoadingListener {

    companion object {
        fun newInstance() = FavoriteStrategy()
    }

    private lateinit var viewModel: StrategyViewModel
    /**
     * Set in initView and read by the response callback, so initView must run before any load.
     */
    lateinit var strategyItemAdapter:StrategyItemAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.strategy_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(StrategyViewModel::class.java)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadNetData(true)
    }

    fun initView() {
        strategyItemAdapter = StrategyItemAdapter()
        strategyItemAdapter.setItemClickListener(object : OnItemClickListener {
            // The row's data is cast to Strategy, so a row holding anything else throws
            // ClassCastException.
            override fun onItemClick(position: Int, data: Any?) {
                StrategyDetailAty.toOpenNewPage(
                    requireContext(),
                    (data as Strategy).id
                )
            }
        })
        // The view is force-unwrapped, so this only works once the view exists, as it does when
        // called from onViewCreated.
        view!!.findViewById<XRecyclerView>(R.id.strategy_list).apply {
            adapter = strategyItemAdapter
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = false
            // 14dp is converted to pixels for the spacing decoration between rows.
            val rightPadding = Utils.dp2px(context, 14f)
            addItemDecoration(
                SpacesItemTopDecoration(
                    rightPadding
                )
            )
        }
        view!!.findViewById<XRecyclerView>(R.id.strategy_list).setLoadingListener(this)
    }

    /**
     * isRefresh picks which spinner is stopped afterwards, and whether the page replaces the list
     * or is added to it.
     */
    private fun loadNetData(isRefresh: Boolean) {
        // Requests the current page at the current size; the page counter is changed by the
        // listener callbacks before this call.
        UserModel.getFavoriteStrategy(page,size){res,code,msg->
            if (BaseResponse.isSuccessful(code)) {
                (res as BaseDataListResp<Strategy>).data.list?.also {
                    // Skipped if the response arrives after the fragment is detached.
                    context?.let { ctx -> displayStrategy(ctx, if (isRefresh) it else strategyItemAdapter.mData + it) }
                }
            }  else {
               // A failed load-more is asked for again on the next scroll.
               if (!isRefresh) page--
               activity?.let{
                   ToastUtils.showMsg(it,msg)
               }
            }

            // Runs on both success and failure, so the spinner stops even when the load fails.
            if (isRefresh) {
                view?.findViewById<XRecyclerView>(R.id.strategy_list)?.refreshComplete()
            } else {
                view?.findViewById<XRecyclerView>(R.id.strategy_list)?.loadMoreComplete()
            }
        }
    }

    private fun displayStrategy(context: Context, strategy: List<Strategy>) {
        // setAdapter replaces the rows, so a load-more hands over the shown rows and its page.
        strategyItemAdapter.setAdapter(strategy)
    }

    /**
     * For example, if page is 3, this asks for page 4; if that fails, loadNetData sets it back to
     * 3.
     */
    override fun onLoadMore() {
        page++
        loadNetData(false)
    }

    override fun onRefresh() {
        // A refresh always starts again from the default page and replaces all rows.
        page = BaseBaseActivity.defaultPage
        loadNetData(true)
    }
    override fun onDestroy() {
        super.onDestroy()
        // The view can be null by the time onDestroy runs, so the lookup is null-safe.
        view?.findViewById<XRecyclerView>(R.id.strategy_list)?.destroy()
    }
}
