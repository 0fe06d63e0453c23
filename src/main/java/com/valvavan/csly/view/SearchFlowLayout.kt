/*
 * Measure and layout walk the visible children with the same wrapping rule. A child starts a new
 * line when the current line is not empty and its width with margins would pass the width inside
 * the padding. onMeasure adds up the line heights and takes the widest line as its width. onLayout
 * repeats the split against the final width, stores the lines and their heights, then places each
 * line below the one before. Children are measured with margins, so each must carry
 * MarginLayoutParams, which the generate overrides supply.
 */
package com.valvavan.csly.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Lays its children out left to right, wrapping to a new line when a child no longer fits
 * (tags, search history). [allViews] holds the children line by line after each layout.
 */
class SearchFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    val allViews: MutableList<MutableList<View>> = ArrayList()
    /**
     * Parallel to allViews: entry i is the height of line i, margins included.
     */
    private val lineHeights: MutableList<Int> = ArrayList()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With no width limit, every child goes on one line.
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // No width is counted as used, so each child may be as wide as the whole parent.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // lineWidth > 0 keeps a child wider than the row from leaving an empty line before it;
            // such a child sits alone on its line. With maxWidth 300 and children 120, 120 and 100
            // wide, the third would make 340, so it starts line two.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                width = maxOf(width, lineWidth)
                height += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += childWidth
            lineHeight = maxOf(lineHeight, childHeight)
        }
        // Padding is added once, after the last line is counted; that line is never closed inside
        // the loop.
        width = maxOf(width, lineWidth) + paddingLeft + paddingRight
        height += lineHeight + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(width, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        allViews.clear()
        lineHeights.clear()
        // The width the parent assigned, less padding. When it equals the measured width, lines
        // split exactly as onMeasure counted them.
        val maxWidth = width - paddingLeft - paddingRight
        var line: MutableList<View> = ArrayList()
        var lineWidth = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (line.isNotEmpty() && lineWidth + childWidth > maxWidth) {
                allViews.add(line)
                lineHeights.add(lineHeight)
                line = ArrayList()
                lineWidth = 0
                lineHeight = 0
            }
            line.add(child)
            lineWidth += childWidth
            lineHeight = maxOf(lineHeight, childHeight)
        }
        // The last line never reaches the wrap check, so it is added after the loop.
        if (line.isNotEmpty()) {
            allViews.add(line)
            lineHeights.add(lineHeight)
        }
        var top = paddingTop
        for ((index, views) in allViews.withIndex()) {
            var left = paddingLeft
            for (child in views) {
                val lp = child.layoutParams as MarginLayoutParams
                // Each child starts after the previous child's right margin plus its own left
                // margin.
                val cl = left + lp.leftMargin
                val ct = top + lp.topMargin
                child.layout(cl, ct, cl + child.measuredWidth, ct + child.measuredHeight)
                left += child.measuredWidth + lp.leftMargin + lp.rightMargin
            }
            // Children are not centred vertically: each sits at the top of its line, shifted only
            // by its top margin.
            top += lineHeights[index]
        }
    }

    /**
     * With these four overrides every child gets MarginLayoutParams, whether from XML or from
     * addView with other or no params, so the casts above hold.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
