/*
 * Base screen for a vertically paged list. onCreate inflates a fixed layout, wires the toolbar and
 * XRecyclerView to the subclass hooks, then starts a refresh. Refresh sets basePage to 1 and
 * load-more increments it before getData runs, so subclasses read basePage to choose the page to
 * fetch.
 */
package com.valvavan.csly.view

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.R
import kotlinx.android.synthetic.main.activity_base_list.*

abstract class BaseListActivity : BaseBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_list)
        initView()
        // Runs after initView so the loading listener already exists when the first refresh
        // starts.
        recyclerView.refresh()
    }

    lateinit var recyclerView: XRecyclerView

    fun updateTitle(title: String) {
        tool_bar.onTitle(title) {}
    }

    private fun initView() {
        // Same view as the synthetic recyclerview used below.
        recyclerView = findViewById(R.id.recyclerview)
        tool_bar.onBack {
            it.setOnClickListener { finish() }
        }
        tool_bar.hideIcon()
        tool_bar.onTitle(getMTitle()) {
        }
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerview.layoutManager = manager
        recyclerview.adapter = setAdapter()
        getItemDecoration()?.let {
            recyclerview.addItemDecoration(it)
        }
        recyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Completion is signalled before getData runs, so the spinner stops immediately
                // rather than when the data arrives.
                recyclerview.refreshComplete()
                recyclerview.setLoadingMoreEnabled(true)
                basePage = 1
                getData()
            }

            override fun onLoadMore() {
                recyclerview.loadMoreComplete()
                // For example, a refresh followed by two load-mores leaves basePage at 3.
                basePage++
                getData()
            }
        })
    }

    abstract fun getMTitle(): String//必须

    abstract fun getData()//必须

    abstract fun setAdapter(): RecyclerView.Adapter<*>//必须

    abstract fun getItemDecoration(): RecyclerView.ItemDecoration? //特殊需求时需要重写
}
