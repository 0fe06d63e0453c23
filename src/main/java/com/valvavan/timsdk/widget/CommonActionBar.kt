/*
 * A LinearLayout that inflates common_action_bar into itself and exposes its back icon, title,
 * right icon and right-hand text. The four views are looked up once during construction, so any
 * configuring method works right after the bar exists. Lambda overloads pass the view out for the
 * caller to configure, while the OnClickListener overloads set the listener directly.
 */
package com.valvavan.timsdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valvavan.timsdk.R

class CommonActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = R.attr.layout) : LinearLayout(context, attrs, defStyle) {

    lateinit var mTitle: TextView
    lateinit var mBack: ImageView
    lateinit var mIcon: ImageView
    lateinit var mRightTitle: TextView

    init {
        inflateView(context)
    }

    private fun inflateView(context: Context) {
        // With attachToRoot true the layout's views become children of this bar and the bar itself
        // is returned, so the lookups below search those children.
        val  view = LayoutInflater.from(context).inflate(R.layout.common_action_bar, this, true)
        mTitle = view.findViewById(R.id.title)
        mBack = view.findViewById(R.id.icon_back)
        mIcon = view.findViewById(R.id.icon)
        mRightTitle = view.findViewById(R.id.tv_right)
    }

    /**
     * Sets no listener itself and only hands mBack to the caller.
     */
    fun onBack(listener: ((ImageView)->Unit)) {
        listener.invoke(mBack)
    }

    fun onBack(listener: OnClickListener){
        mBack.setOnClickListener(listener)
    }

    /**
     * The text is set before the lambda runs, so the caller sees the new title.
     */
    fun onTitle(title: String, listener: ((TextView)->Unit)) {
        mTitle.text = title
        listener.invoke(mTitle)
    }

    fun onIcon(listener: ((ImageView)->Unit)) {
        listener.invoke(mIcon)
    }

    fun hideIcon() {
        mIcon.visibility = View.GONE
    }

    /**
     * Both onRightTitle overloads make the right text visible, and setRightTitleVisibility is the
     * way to hide it again.
     */
    fun onRightTitle(title: String, listener: OnClickListener){
        mRightTitle.setVisibility(View.VISIBLE)
        mRightTitle.text = title
        mRightTitle.setOnClickListener(listener)
    }
    fun onRightTitle(title: String, listener: ((TextView)->Unit)) {
        mRightTitle.setVisibility(View.VISIBLE)
        mRightTitle.text = title
        listener.invoke(mRightTitle)
    }

    fun setRightTitleVisibility(visibility: Int){
        mRightTitle.setVisibility(visibility)
    }

    fun setRightTitleColor(color:Int){
        // color is a color resource id, resolved with a null theme through getColor(int, Theme).
        mRightTitle.setTextColor(mRightTitle.getResources().getColor(color,null))
    }
}
