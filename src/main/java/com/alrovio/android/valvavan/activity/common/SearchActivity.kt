/*
 * Shows a search box above six tabbed result fragments; every tab gets a fixed "param1" and the
 * current search text as "param2". Submitting a search stores the text in the companion's
 * searchKey and rebuilds the whole pager adapter, so each tab fragment is recreated with the new
 * key. `current` keeps the selected tab across those rebuilds. The clear icon appears only while
 * the box holds non-blank text and empties the box when tapped.
 */
package com.alrovio.android.valvavan.activity.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager

import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.common.fragment.CircleSearch
import com.alrovio.android.valvavan.activity.common.fragment.InfoSearch
import com.alrovio.android.valvavan.activity.common.fragment.MusicSearch
import com.alrovio.android.valvavan.activity.common.fragment.MusicianSearch
import com.alrovio.android.valvavan.activity.common.fragment.NightClubSearch
import com.alrovio.android.valvavan.activity.common.fragment.UserSearch
import com.alrovio.android.valvavan.activity.festival.MusicFestivalListAty

class SearchActivity : BaseActivity() {

    companion object {
        fun toOpenNewPage(context: Context){
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
        /**
         * Lives in the companion, so it outlasts this activity. A newly opened SearchActivity
         * loads its tabs with the last submitted key, and `key` gives read-only access to it.
         */
        private var searchKey = ""

        val key: String
            get() = searchKey
    }
    /**
     * Index of the selected tab, written by onPageSelected and applied again after each loadTabs.
     */
    private var current = 0

    private val viewModel: SearchViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_user)
        findViewById<TextView>(R.id.buttonback).setOnClickListener {
            // The keyboard is hidden before finishing so it does not stay on screen over the
            // previous activity.
            hintKeyBoards(findViewById(R.id.et_search))
            finish()
        }
        findViewById<ImageView>(R.id.ib_searchtext_delete).setOnClickListener {
            findViewById<EditText>(R.id.et_search).setText("")
        }
        initView()
        // The first load uses whatever searchKey already holds, which is empty on the first launch
        // in the process.
        loadTabs()

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Whitespace-only text counts as empty here. For example, "  " hides the icon
                    // and "a" shows it.
                    if (!it.isBlank() && it.isNotEmpty()) {
                        findViewById<ImageView>(R.id.ib_searchtext_delete).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.ib_searchtext_delete).visibility = View.GONE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // A null event means the soft keyboard sent an editor action, and a non-null event is a
        // hardware key. Every branch returns false, so the default editor handling still runs.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if (event == null) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKey = findViewById<EditText>(R.id.et_search).text.toString()
                    loadTabs()
                    hideSoftInputWindow(findViewById<EditText>(R.id.et_search))
                }
                false
            } else {
                // Enter or the search action both trigger a search. Only ACTION_DOWN acts, so the
                // matching key-up of the same press does not reload the tabs a second time.
                if (event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    if (event!!.action == KeyEvent.ACTION_DOWN) {
                        //处理事件
                        searchKey = findViewById<EditText>(R.id.et_search).text.toString()
                        loadTabs()
                        hideSoftInputWindow(findViewById<EditText>(R.id.et_search))
                        false
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        }
    }

    /**
     * Builds a new adapter on every call, so every fragment is created afresh with the key read
     * through `key` at that moment. All six tabs share the same RECENT "param1".
     */
    private fun loadTabs(){
        val adapter = FragmentPagerItemAdapter(
            supportFragmentManager, FragmentPagerItems.with(this)
                .add(getString(R.string.favorite_night),NightClubSearch::class.java, Bundler().putString("param1", MusicFestivalListAty.MusicType.RECENT.type).putString("param2", key).get())
                    .add(getString(R.string.favorite_music),MusicSearch::class.java,Bundler().putString("param1", MusicFestivalListAty.MusicType.RECENT.type).putString("param2", key).get())
                .add(getString(R.string.label_search_result_yingyueren),MusicianSearch::class.java,Bundler().putString("param1", MusicFestivalListAty.MusicType.RECENT.type).putString("param2", key).get())
                .add(getString(R.string.label_search_result_yonghu),UserSearch::class.java,Bundler().putString("param1", MusicFestivalListAty.MusicType.RECENT.type).putString("param2", key).get())
                    .add(getString(R.string.title_circle),CircleSearch::class.java,Bundler().putString("param1", MusicFestivalListAty.MusicType.RECENT.type).putString("param2", key).get())
                    .add(getString(R.string.label_information),InfoSearch::class.java,Bundler().putString("param1", MusicFestivalListAty.MusicType.RECENT.type).putString("param2", key).get())
                .create())
        findViewById<ViewPager>(R.id.search_viewpager).adapter = adapter
        findViewById<SmartTabLayout>(R.id.search_tab_layout).setViewPager(findViewById(R.id.search_viewpager))
        // Reapplies the tab that was selected before the rebuild, so a search keeps the user on
        // the same tab.
        findViewById<ViewPager>(R.id.search_viewpager).currentItem = current
        // Each call adds another listener to the same ViewPager. Every one of them writes the same
        // position into current.
        findViewById<ViewPager>(R.id.search_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                current = position
            }

        })
    }
    private fun initView() {
    }

    /**
     * A null view makes the cast of a null service to InputMethodManager throw. A non-null view
     * hides the keyboard tied to that view's window.
     */
    private fun hintKeyBoards(view: View?) {
        val imm = view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
