/*
 * Shows the current search result held by the host SearchBoxAty as one sectioned list, with one
 * section for each non-null result list (store, festival, musician, user). dispatchData clears and
 * rebuilds every section. It runs once when the view is created and again on each RefreshPage
 * event. Those events arrive only between onStart and onStop, because the bus registration lives
 * there. Section headers get titles only when the fragment's type argument is ResultType.ALL, and
 * dragging the list hides the soft keyboard.
 */
package com.alrovio.android.valvavan.page.common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.event.RefreshPage
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.common.SearchBoxAty

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchResultFrag : Fragment () {
    /**
     * Set in onCreateView, so it is null before the view exists.
     */
    private var mNightList: RecyclerView? = null
    private var mNightAdapter: SectionedRecyclerViewAdapter? = null
    /**
     * Holds a ResultType ordinal read from the arguments; it is compared with ordinals, never
     * converted to the enum.
     */
    private var currentType : Int = 0

    companion object {
        const val EXTRA_DATA = "EXTRA_TYPE"
        const val TAG = "SearchResultFrag"
    }

    /**
     * The declaration order fixes the ordinals that callers pass and currentType compares against.
     * ALL is 0, so a fragment with no argument behaves as ALL, and reordering the constants
     * changes which type each stored number means.
     */
    enum class ResultType {
        ALL,
        NIGHT,
        MUSIC,
        MUSICIAN,
        USER
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the view for this fragment
        val view = inflater.inflate(R.layout.fragment_search_result_list, container, false)
        mNightList = view.findViewById(R.id.night_result_list)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt yields 0 for a missing key and the elvis covers missing arguments, so both cases
        // give ALL.
        currentType = arguments?.getInt(EXTRA_DATA) ?: 0
        val act: Activity? = activity
        act?.let {
            mNightAdapter = SectionedRecyclerViewAdapter()
            mNightList?.adapter = mNightAdapter
            mNightList?.layoutManager = LinearLayoutManager(it)
            mNightList?.isNestedScrollingEnabled = false
            // Precondition: the host must be a SearchBoxAty. Any other host throws
            // ClassCastException here, whereas toRefresh checks the type first.
            val activity = it as SearchBoxAty
            dispatchData(activity)
        }

        mNightList?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The keyboard is hidden only when a drag starts, not on settling or flinging.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    val view = activity?.currentFocus
                    hintKeyBoards(view)
                }
            }
        })
    }

    private fun hintKeyBoards(view: View?)
    {
        // Without a focused view there is no keyboard to hide
        if (view == null) return
        // The elvis throws when the context returns no input method service.
        val hideIMM = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE)
                ?: throw NullPointerException("null cannot be cast to non-null type android.view.inputmethod.InputMethodManager")
        val imm = hideIMM as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means RefreshPage posts made while the
        // fragment is stopped are not received by it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery keeps the adapter and view changes in dispatchData on the UI thread, whoever
     * posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toRefresh(event: RefreshPage){
        val act: Activity? = activity
        act?.let {
            if (it is SearchBoxAty) {
                dispatchData(it)
            }
        }
    }

    private fun dispatchData(aty: SearchBoxAty)
    {
        val currentResult = aty.currentResult
        if (null == mNightAdapter) {
            mNightAdapter = SectionedRecyclerViewAdapter()
        }

        // Titles are only wanted in the mixed ALL view, where several kinds of result share one
        // list.
        val showTitle: Boolean = currentType == ResultType.ALL.ordinal
        // The previous result's sections are cleared first, whichever lists this result has.
        mNightAdapter?.removeAllSections()
        // A null list adds no section. An empty list still adds one, but with a null title, so it
        // gets no header.
        if (null != currentResult?.store) {
            var title : String? = null
            if (showTitle && !currentResult.store!!.isEmpty()){ title = "夜店" }
            mNightAdapter?.addSection(NightClubSection(aty, title, currentResult.store, mNightAdapter))
        }

        if (null != currentResult?.festival) {
            var title : String? = null
            if (showTitle && !currentResult.festival!!.isEmpty()){ title = "音乐节" }
            mNightAdapter?.addSection(MusicFestivalSection(aty, title, currentResult.festival, mNightAdapter))
        }

        if (null != currentResult?.musician) {
            var title : String? = null
            if (showTitle && !currentResult.musician!!.isEmpty()){ title = "音乐人" }
            mNightAdapter?.addSection(MusicianSection(aty, title, currentResult.musician, mNightAdapter))
        }

        if (null != currentResult?.user) {
            var title : String? = null
            if (showTitle && !currentResult.user!!.isEmpty()){ title = "用户" }
            mNightAdapter?.addSection(UserSection(aty, title, currentResult.user, mNightAdapter))
        }

        mNightAdapter?.notifyDataSetChanged()
        val params = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes pixels, so this is 16px rather than 16dp.
        params.setMargins(0, 16, 0, 0)
        // For example, currentType 1 (NIGHT) hides the whole list, while ALL shows it with the top
        // margin.
        if (currentType == ResultType.ALL.ordinal) {
            mNightList?.visibility = View.VISIBLE
            mNightList?.layoutParams = params
        }
        else{
            mNightList?.visibility = View.GONE
        }

    }
}
