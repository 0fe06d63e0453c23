/*
 * Search entry screen: it shows a single-tab result pager, fills the search widget with stored
 * history and a fixed list of hot terms, and runs the searches typed there. A search reads the
 * stored location, calls CommonModel.search, keeps the returned entity in currentResult, reveals
 * the result area and posts RefreshPage on the default EventBus. History is saved as one
 * comma-joined string through SharePreferenceUtil.
 */
package com.alrovio.android.valvavan.activity.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.valvavan.csly.event.RefreshPage
import com.valvavan.csly.net.BaseResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.SearchEntity
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.page.common.SearchResultFrag
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.widget.SearchLayout
import kotlinx.android.synthetic.main.activity_search_box.*
import org.greenrobot.eventbus.EventBus

class SearchBoxAty : BaseActivity() {
    /**
     * Null until the first successful search; each later success replaces it.
     */
    var currentResult: SearchEntity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_box)
        setBarLightMode()
        toolbar.onTitle("搜索") {

        }
        toolbar.onBack {
            it.setOnClickListener { onBackPressed() }
        }
        toolbar.hideIcon()
        initContainer()
        // Stored history is one comma-joined string; a null value gives a null list rather than an
        // empty one.
        var oldData = SharePreferenceUtil.getSearchHistory()?.split(",")
        var hotData = "音乐,夜店,圈子".split(",")
        search_layout.initData(oldData, hotData, object : SearchLayout.setSearchCallBackListener {
            override fun showKeyboard(editText: EditText?) {//唤醒键盘
                editText?.requestFocus()
            }

            override fun Search(str: String) {//搜索
                loadData(str)
            }

            override fun Back(et: EditText) {//返回
                hideSoftInputWindow(et)
                finish()
            }

            public override fun ClearOldData() {//清空历史记录
                SharePreferenceUtil.setSearchHistory(null)
            }

            override fun SaveOldData(list: ArrayList<String>?) {//保存历史记录
                SharePreferenceUtil.setSearchHistory(list?.joinToString(","))
            }

            override fun clearText() {
                // Emptying the search text hides the result area again; loadData shows it only on
                // success.
                result_layout.visibility = View.GONE
            }

        })
    }

    private lateinit var mAdapter: FragmentPagerItemAdapter


    private fun loadData(keywords: String) {
        // With no stored location the search is skipped entirely: no request, no toast, and the
        // result area stays as it was.
        val locationCsv = SharePreferenceUtil.getLocationCsv() ?: return
        CommonModel.search(SharePreferenceUtil.getToken(), keywords.trim(), locationCsv) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                result_layout.visibility = View.VISIBLE
                // The callback data is cast to BaseResp<SearchEntity>, and its data is kept in
                // currentResult before RefreshPage is posted, so any subscriber reacting to the
                // event finds the new result.
                currentResult = (data as BaseResp<SearchEntity>).data
                EventBus.getDefault().post(RefreshPage())
            } else ToastUtils.showMsg(this@SearchBoxAty, msg)
        }
    }


    private fun initContainer() {
        // Only the combined tab is built here, with ResultType.ALL's ordinal under EXTRA_TYPE.
        val pages = FragmentPagerItems.with(this)
                .add(getString(R.string.label_search_result_zonghe),
                        SearchResultFrag::class.java,
                        Bundle().apply {
                            putInt("EXTRA_TYPE", SearchResultFrag.ResultType.ALL.ordinal)
                        })
                .create()
        mAdapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        viewpager?.adapter = mAdapter
        viewpagertab?.setViewPager(viewpager)
    }



    companion object{
        private const val TAG = "SearchBoxAty"

        fun toOpenNewPage(context: Context) {
            val par = Intent(context, SearchBoxAty::class.java)
            context.startActivity(par)
        }
    }
}
