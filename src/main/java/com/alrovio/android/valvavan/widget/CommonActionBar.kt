/*
 * A reusable top bar that inflates its own layout into this LinearLayout and exposes the title,
 * back icon, extra icon and right-side text. Each part is either handed to a caller's lambda for
 * custom setup or given text, visibility or a click listener directly. Inflation in init assigns
 * all four lateinit views, so every other method depends on it having run.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import com.alrovio.android.valvavan.R

class CommonActionBar(mContext: Context, mAttributes: AttributeSet? = null,
                      mDefStyleAttr: Int = R.attr.layout) : LinearLayout(mContext, mAttributes, mDefStyleAttr) {

    constructor(context: Context) : this(mContext = context)

    constructor(context: Context, attributes: AttributeSet) : this(mContext = context, mAttributes = attributes)

    /**
     * The views are assigned here. Touching any of them before this would throw
     * UninitializedPropertyAccessException.
     */
    init {
        inflateView(mContext)
    }

    lateinit var mTitle: TextView
    lateinit var mBack: ImageView
    lateinit var mIcon: ImageView
    lateinit var mRightTitle: TextView

    private fun inflateView(mContext: Context) {
        // With attachToRoot true, the return value is this bar itself, so the lookups below search
        // its inflated children.
        val root = LayoutInflater.from(mContext).inflate(R.layout.common_action_bar, this, true)
        mTitle = root.findViewById(R.id.title)
        mBack = root.findViewById(R.id.icon_back)
        mIcon = root.findViewById(R.id.icon)
        mRightTitle = root.findViewById(R.id.tv_right)
    }

    /**
     * This overload attaches no click listener; it only passes the back ImageView to the caller.
     * Use the OnClickListener overload to react to taps.
     */
    fun onBack(listener: (ImageView) -> Unit) {
        listener.invoke(mBack)
    }

    fun hideBack() {
        // INVISIBLE keeps the back icon's space in the layout, unlike hideIcon, which uses GONE.
        mBack.visibility = INVISIBLE
    }

    fun onBack(listener: OnClickListener) {
        mBack.setOnClickListener(listener)
    }

    fun onTitle(title: String, listener: (TextView) -> Unit) {
        mTitle.text = title
        listener.invoke(mTitle)
    }

    fun onIcon(listener: (ImageView) -> Unit) {
        listener.invoke(mIcon)
    }

    fun hideIcon() {
        mIcon.visibility = GONE
    }

    /**
     * 右侧点击事件
     */
    fun onRightTitle(title: String, listener: OnClickListener) {
        mRightTitle.visibility = VISIBLE
        mRightTitle.text = title
        mRightTitle.setOnClickListener(listener)
    }

    /**
     * 显示右侧标题并交给 listener 处理
     */
    fun onRightTitle(title: String, listener: (TextView) -> Unit) {
        // The text is made visible even if the layout or setRightTitleVisibility hid it earlier.
        mRightTitle.visibility = VISIBLE
        mRightTitle.text = title
        listener.invoke(mRightTitle)
    }

    fun setRightTitleVisibility(visibility: Int) {
        mRightTitle.visibility = visibility
    }

    fun setIconResource(drawable: Drawable) {
        mIcon.visibility = VISIBLE
        mIcon.setImageDrawable(drawable)
    }

    fun setRightTitleColor(@ColorRes color: Int) {
        // The color resource is resolved with a null theme, so theme attributes are not applied.
        mRightTitle.setTextColor(mRightTitle.resources.getColor(color,null))
    }
}
