/*
 * A horizontal-bar LinearLayout that inflates the common_action_bar layout into itself at
 * construction and keeps references to its title, back icon, extra icon and right-hand title.
 * Callers then configure it through methods of two kinds: some set text, visibility, image or a
 * click listener directly, while the lambda variants just pass the child view to the caller to set
 * up as it likes. Inflation runs in init, so the lateinit view fields are ready before any method
 * can be called.
 */
package com.valvavan.csly.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valvavan.csly.R

class CommonActionBar @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = R.attr.layout
) : LinearLayout(context, attributes, defStyleAttr) {

    lateinit var mTitle: TextView
    lateinit var mBack: ImageView
    lateinit var mIcon: ImageView
    lateinit var mRightTitle: TextView

    init {
        inflateView(context)
    }

    private fun inflateView(context: Context) {
        // Because attachToRoot is true, inflate returns this bar itself, so the findViewById calls
        // inside apply search the bar's new children.
        LayoutInflater.from(context).inflate(R.layout.common_action_bar, this, true).apply {
            mTitle = findViewById(R.id.title)
            mBack = findViewById(R.id.icon_back)
            mIcon = findViewById(R.id.icon)
            mRightTitle = findViewById(R.id.tv_right)
        }
    }

    /**
     * Unlike the OnClickListener overload, this one registers nothing: it calls the lambda at once
     * with the back view.
     */
    fun onBack(listener: (v: ImageView) -> Unit) {
        listener(mBack)
    }

    fun hideBack() {
        // INVISIBLE keeps the back icon's space in the layout, whereas hideIcon uses GONE and
        // frees it.
        mBack.visibility = INVISIBLE
    }

    fun onBack(listener: OnClickListener) {
        mBack.setOnClickListener(listener)
    }

    fun onTitle(title: String, listener: (TextView) -> Unit) {
        mTitle.text = title
        listener(mTitle)
    }

    fun onIcon(listener: (ImageView) -> Unit) {
        listener(mIcon)
    }

    fun hideIcon() {
        mIcon.visibility = GONE
    }

    fun onRightTitle(title: String, listener: OnClickListener) {
        // Setting a right title always makes it visible first, so a call after
        // setRightTitleVisibility(GONE) shows it again.
        mRightTitle.visibility = VISIBLE
        mRightTitle.text = title
        mRightTitle.setOnClickListener(listener)
    }

    fun onRightTitle(title: String, listener: (TextView) -> Unit) {
        mRightTitle.visibility = VISIBLE
        mRightTitle.text = title
        listener(mRightTitle)
    }

    fun setRightTitleVisibility(visibility: Int) {
        mRightTitle.visibility = visibility
    }

    fun setIconResource(res: Int) {
        mIcon.setImageResource(res)
        mIcon.visibility = VISIBLE
    }

    fun setRightTitleColor(color: Int) {
        // color is a color resource id, not an ARGB value, and is resolved with no theme.
        mRightTitle.setTextColor(mRightTitle.resources.getColor(color, null))
    }
}
