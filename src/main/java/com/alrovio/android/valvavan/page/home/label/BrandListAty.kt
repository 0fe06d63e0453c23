/*
 * Shows brands in a pull-to-refresh, load-more list and opens a brand's detail screen when a row
 * is tapped. onCreate builds the title bar and list, then fetches the first page. onRefresh resets
 * the shared page counter and onLoadMore advances it. Both then go through loadNetData, which
 * passes the returned list to the adapter and ends the list's refresh or load-more state.
 */
package com.alrovio.android.valvavan.page.home.label

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.BrandListAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemTopDecoration
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.Brand
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import kotlinx.android.synthetic.main.activity_brand_list_aty.*

class BrandListAty : BaseActivity(), XRecyclerView.LoadingListener {

    private lateinit var mBrandListAdapter: BrandListAdapter
    // Each successful response replaces this reference instead of appending to it, so onRefresh
    // clears whichever list arrived last.
    private var mData = mutableListOf<Brand>()
    // 1-based page number sent to getBrand; it is advanced by onLoadMore and reset by onRefresh.
    private var page: Int = 1
    // Number of brands requested per call.
    private var itemSize: Int = 20

    companion object {
        private const val EXTRA_SORT_DATA = "extra_data"

        /**
         * Starts this screen with the given string stored under EXTRA_SORT_DATA.
         */
        fun toOpenPage(context: Context, data: String) {
            val intent = Intent(context, BrandListAty::class.java)
            intent.putExtra(EXTRA_SORT_DATA, data)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_list_aty)
        initToolBar()
        initView()
        loadNetData(false)
    }


    // isRefresh picks which completion call stops the list's indicator and is also passed to the
    // adapter. If a success carries a null list, nothing is displayed, but the indicator still
    // stops.
    private fun loadNetData(isRefresh: Boolean) {
        CommonModel.getBrand(page, itemSize) { resp, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                (resp as BaseDataListResp<*>).data.list?.let {
                    mData = it as MutableList<Brand>
                    displayBrand(mData, isRefresh)
                }
            } else {
                ToastUtils.showMsg(this, msg)
                // The page > 1 check keeps the counter from dropping below 1. A failed refresh
                // leaves page at 1, as onRefresh set it.
                if (!isRefresh && page > 1) page--
            }
            // This runs after both success and failure, so the loading indicator stops either way.
            if (isRefresh) {
                brand_list.refreshComplete()
            } else {
                brand_list.loadMoreComplete()
            }
        }
    }

    private fun displayBrand(data: List<Brand>, isRefresh: Boolean) {
        mBrandListAdapter.setAdapter(data, isRefresh)
    }

    private fun initView() {
        mBrandListAdapter = BrandListAdapter()
        mBrandListAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val brand = data as Brand
                // The tapped row's data is cast to Brand, and its id opens the detail screen.
                BrandDetailAty.toOpenNewPage(this@BrandListAty, brand.id)
            }
        })
        brand_list.run {
            adapter = mBrandListAdapter
            layoutManager = LinearLayoutManager(this@BrandListAty, LinearLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = false
            // Gap of 14dp, converted to pixels for the device density.
            addItemDecoration(SpacesItemTopDecoration(Utils.dp2px(context, 14f)))
            setLoadingListener(this@BrandListAty)
        }
    }

    private fun initToolBar() {
        title_bar.onTitle("厂牌") { }
        title_bar.onBack { it.setOnClickListener { onBackPressed() } }
        title_bar.hideIcon()
    }

    override fun onRefresh() {
        // Reset before the request so the refresh asks for the first page.
        page = 1
        mData.clear()
        loadNetData(true)
    }

    override fun onLoadMore() {
        // The page advances before the request and is rolled back when it fails, so a failed
        // load asks for that page again on the next scroll.
        page++
        loadNetData(false)
        mBrandListAdapter.notifyItemChanged(itemSize)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips destroy when the view reference is already null.
        brand_list?.destroy()
    }

}
