/*
 * Supplies views for a TagFlowLayout, one CheckedTextView tag per string. The list given to the
 * constructor goes only to TagAdapter; getCount, getItem and getView all read mTagData, which
 * starts empty and changes only in setData, so no tags appear until setData is called with a
 * non-null list. Each tag view gets fixed margins in dp, converted by TagFlowLayout.dip2px.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import com.alrovio.android.valvavan.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * Context and inflater are set in the init block, after the mTagData initializer runs.
 */
class TagMenuItemAdapter(ctx: Context, data: MutableList<String>?): TagAdapter<String>(data) {

    private var mTagData: MutableList<String> = mutableListOf()

    private var mContext: Context

    private var mLayoutInflater: LayoutInflater?

    fun setData(data: List<String>?) {
        // A null list is ignored and the current tags stay.
        if (data != null) {
            mTagData.clear()
            mTagData.addAll(data)
            notifyDataChanged()
        }
    }

    override fun getCount(): Int {
        return mTagData.size
    }

    override fun getItem(position: Int): String {
       return mTagData[position]
    }

    override fun getView(parent: FlowLayout?, psition: Int, t: String?): View {
        // The inflater is set in init, so the non-null assertion holds. The text comes from
        // mTagData by position, not from the t argument.
        val view = mLayoutInflater!!.inflate(R.layout.item_list_music_night_menu, parent, false)
        val text = view.findViewById<CheckedTextView>(R.id.text)
        text.text = mTagData[psition]

        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // setMargins takes left, top, right, bottom, so each tag gets 10 dp on the left and 5 dp
        // on the other three sides.
        params.setMargins(TagFlowLayout.dip2px(mContext, 10F), TagFlowLayout.dip2px(mContext, 5F),
            TagFlowLayout.dip2px(mContext, 5F), TagFlowLayout.dip2px(mContext, 5F))
        view.layoutParams = params

        return view
    }

    init {
        mContext = ctx
        mLayoutInflater = LayoutInflater.from(ctx)
    }
}
