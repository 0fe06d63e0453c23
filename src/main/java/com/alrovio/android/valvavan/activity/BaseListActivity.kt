/*
 * Base screen for paged vertical lists: subclasses supply a title, an adapter, an optional
 * decoration and getData, and this class wires the toolbar and the pull-to-refresh list, then
 * starts a refresh on creation. Each refresh or load-more first adjusts offset and then calls
 * getData, which reads offset to pick the page.
 */
package com.alrovio.android.valvavan.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.alrovio.android.valvavan.R
import kotlinx.android.synthetic.main.activity_base_list.*

abstract class BaseListActivity : BaseActivity() {
    abstract val mTitle: String

    /** The page getData loads: 1 after a refresh, one more on each load-more. */
    var offset = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_list)
        initView()
        // Runs after initView, so the loading listener is already attached when the first refresh
        // starts.
        recyclerview.refresh()
    }

    private fun initView() {

        tool_bar.onBack {
            it.setOnClickListener { finish() }
        }
        tool_bar.hideIcon()
        tool_bar.onTitle(mTitle) {

        }

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerview.layoutManager = manager

        recyclerview.adapter = setAdapter()

        getItemDecoration()?.let { recyclerview.addItemDecoration(it) }

        recyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                recyclerview.refreshComplete()
                // Reset before getData so it reloads from the first page; e.g. offset 3 after two
                // load-mores goes back to 1.
                this@BaseListActivity.offset = 1
                getData()
            }

            override fun onLoadMore() {
                recyclerview.loadMoreComplete()
                this@BaseListActivity.offset++
                getData()
            }
        })
    }

    abstract fun getData()
    abstract fun setAdapter(): RecyclerView.Adapter<*>
    abstract fun getItemDecoration(): RecyclerView.ItemDecoration?
}
