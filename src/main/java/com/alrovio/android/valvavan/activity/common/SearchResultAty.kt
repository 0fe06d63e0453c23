/*
 * Search results screen opened with a keyword: it searches once on start, then again on every text
 * change in its search box, and shows five result tabs in a pager. Each successful search stores
 * the entity in currentResult and posts RefreshPage on the default EventBus, while a failure shows
 * the returned message as a toast. Clearing the box hands control back to SearchBoxAty and closes
 * this screen.
 */
package com.alrovio.android.valvavan.activity.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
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
import com.alrovio.android.valvavan.widget.CommonActionBar
import org.greenrobot.eventbus.EventBus

class SearchResultAty : BaseActivity() {
    private var tab: SmartTabLayout? = null
    private var pager: ViewPager? = null
    var currentResult: SearchEntity? = null
    private var searchBox: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)
        val key = intent.getStringExtra(EXTRA_KEY)
        // The search starts before the views and pager are set up; with no keyword extra nothing
        // is loaded.
        key?.let { loadData(it) }
        findViewById<CommonActionBar>(R.id.title_bar).onTitle(getString(R.string.title_search_result)) {

        }
        findViewById<CommonActionBar>(R.id.title_bar).onBack {
            it.setOnClickListener { onBackPressed() }
        }
        findViewById<CommonActionBar>(R.id.title_bar).hideIcon()
        searchBox = findViewById(R.id.searchBox)
        // Set before the watcher is attached, so filling in the initial keyword does not fire a
        // second search.
        searchBox?.setText(key)
        searchBox?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every change to the text, each typed or deleted character, starts a new request with
            // the whole current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Empty or whitespace-only text, e.g. after deleting the last letter, opens
                    // the search entry screen and finishes this one instead of searching.
                    if (it.isBlank() || it.isEmpty()) {
                        SearchBoxAty.toOpenNewPage(this@SearchResultAty)
                        finish()
                    } else {
                        loadData(it.toString())
                    }
                }
            }
        })
        tab = findViewById(R.id.viewpagertab)
        pager = findViewById(R.id.viewpager)
        initContainer()
    }

    private fun loadData(key: String) {
        // Without a stored location no request is sent and the progress dialog is never shown.
        val locationCsv = SharePreferenceUtil.getLocationCsv() ?: return
        showProgressDialog()
        CommonModel.search(SharePreferenceUtil.getToken(), key.toString().trim(), locationCsv) { data, code, msg ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(code)) {
                // Updated before the event is posted, so subscribers reacting to RefreshPage see
                // this result.
                currentResult = (data as BaseResp<SearchEntity>).data
                EventBus.getDefault().post(RefreshPage())
            } else ToastUtils.showMsg(this@SearchResultAty, msg)
        }
    }

    private lateinit var mAdapter: FragmentPagerItemAdapter

    private fun initContainer() {
        // Five tabs share SearchResultFrag and differ only by the ResultType ordinal passed as
        // EXTRA_TYPE: ALL, NIGHT, MUSIC, MUSICIAN and USER, in tab order.
        val pages = FragmentPagerItems.with(this)
                .add(getString(R.string.label_search_result_zonghe),
                        SearchResultFrag::class.java,
                        Bundle().apply {
                            putInt("EXTRA_TYPE", SearchResultFrag.ResultType.ALL.ordinal)
                        })
                .add(getString(R.string.label_search_result_yedian),
                        SearchResultFrag::class.java,
                        Bundle().apply {
                            putInt("EXTRA_TYPE", SearchResultFrag.ResultType.NIGHT.ordinal)
                        })
                .add(getString(R.string.label_search_result_yingyuejie),
                        SearchResultFrag::class.java,
                        Bundle().apply {
                            putInt("EXTRA_TYPE", SearchResultFrag.ResultType.MUSIC.ordinal)
                        })
                .add(getString(R.string.label_search_result_yingyueren),
                        SearchResultFrag::class.java,
                        Bundle().apply {
                            putInt("EXTRA_TYPE", SearchResultFrag.ResultType.MUSICIAN.ordinal)
                        })
                .add(getString(R.string.label_search_result_yonghu),
                        SearchResultFrag::class.java,
                        Bundle().apply {
                            putInt("EXTRA_TYPE", SearchResultFrag.ResultType.USER.ordinal)
                        })
                .create()
        mAdapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        pager?.adapter = mAdapter
        // The tab strip is bound after the pager has its adapter, so it can read the page titles.
        tab?.setViewPager(pager)
    }

    companion object {
        const val EXTRA_KEY = "key"
        private const val TAG = "SearchResultAty"

        /**
         * Takes an Activity and passes the keyword under EXTRA_KEY, which onCreate reads to run
         * the first search.
         */
        fun toOpenNewPage(context: Activity, keywords: String) {
            val par = Intent(context, SearchResultAty::class.java)
            par.putExtra(EXTRA_KEY, keywords)
            context.startActivity(par)
        }
    }
}
