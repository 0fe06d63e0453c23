/*
 * Runs a search screen from one inflated layout. Every search route ends in search(), which trims
 * the keyword, moves it to the front of a history capped at MAX_HISTORY entries, redraws the
 * history chips and reports to the listener. initData must come first: it sets the listener, loads
 * the stored history and hot keywords, and asks for the keyboard. Before it runs, the callbacks
 * are skipped, though a search still updates the history on screen.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alrovio.android.valvavan.R
import com.valvavan.csly.view.SearchFlowLayout

/**
 * The search box with the search history and the hot keywords under it. A search (keyboard
 * search key or the search button, or a tap on a history/hot keyword) puts the keyword first in
 * the history, hands the history to SaveOldData and the keyword to Search.
 */
class SearchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface setSearchCallBackListener {
        fun showKeyboard(editText: EditText?)
        fun Search(str: String)
        fun Back(et: EditText)
        fun ClearOldData()
        fun SaveOldData(list: ArrayList<String>?)
        fun clearText()
    }

    private val editText: EditText
    private val historyLayout: View
    private val historyFlow: SearchFlowLayout
    private val hotFlow: SearchFlowLayout
    /**
     * Newest first, without repeated searches, and at most MAX_HISTORY entries; the listener only
     * ever receives copies.
     */
    private val history = ArrayList<String>()
    private var listener: setSearchCallBackListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_search_layout, this, true)
        editText = findViewById(R.id.et_search)
        historyLayout = findViewById(R.id.search_header)
        historyFlow = findViewById(R.id.search_list)
        hotFlow = findViewById(R.id.hoter)
        findViewById<View>(R.id.tv_search).setOnClickListener { search(editText.text.toString()) }
        findViewById<View>(R.id.iv_back).setOnClickListener { listener?.Back(editText) }
        findViewById<View>(R.id.ib_searchtext_delete).setOnClickListener { editText.setText("") }
        // Empties the history in memory, asks the listener to clear the stored copy, and hides the
        // now-empty history header.
        findViewById<View>(R.id.delete_all).setOnClickListener {
            history.clear()
            listener?.ClearOldData()
            showHistory()
        }
        editText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                search(editText.text.toString())
                true
            } else false
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // clearText fires whenever the box becomes empty, including after the delete
                // button clears it.
                if (s.isNullOrEmpty()) listener?.clearText()
            }
        })
    }

    fun initData(oldData: List<String>?, hotData: List<String>?, listener: setSearchCallBackListener) {
        this.listener = listener
        history.clear()
        // Blank stored entries are dropped; any duplicates in oldData are kept as given.
        oldData?.filter { it.isNotEmpty() }?.let { history.addAll(it) }
        showHistory()
        fillFlow(hotFlow, hotData ?: emptyList())
        listener.showKeyboard(editText)
    }

    private fun search(keyword: String) {
        val key = keyword.trim()
        if (key.isEmpty()) return
        // The check is against the untrimmed keyword, so a tapped keyword, or typed text with edge
        // spaces, is written back trimmed with the caret at its end.
        if (editText.text.toString() != keyword) {
            editText.setText(key)
            editText.setSelection(key.length)
        }
        // Removing before inserting at 0 moves an existing keyword to the front instead of adding
        // it twice; for example, [b, a, c] searched for c becomes [c, b, a].
        history.remove(key)
        history.add(0, key)
        // Drops the oldest entries past the cap, so an eleventh new keyword pushes out the oldest
        // one.
        while (history.size > MAX_HISTORY) history.removeAt(history.size - 1)
        showHistory()
        // The copy keeps the listener's list apart from later changes to the history.
        listener?.SaveOldData(ArrayList(history))
        listener?.Search(key)
    }

    private fun showHistory() {
        historyLayout.visibility = if (history.isEmpty()) View.GONE else View.VISIBLE
        fillFlow(historyFlow, history)
    }

    private fun fillFlow(flow: SearchFlowLayout, words: List<String>) {
        flow.removeAllViews()
        // Walks a copy of the list; each chip's click starts a search for its own word.
        for (word in words.toList()) {
            // Inflating against the flow without attaching gives the item the flow's layout params
            // before addView.
            val item = LayoutInflater.from(context).inflate(R.layout.item_search_keyword, flow, false) as TextView
            item.text = word
            item.setOnClickListener { search(word) }
            flow.addView(item)
        }
    }

    companion object {
        private const val MAX_HISTORY = 10
    }
}
