/*
 * Blocks every swipe of a pager, while page changes made from code still work.
 */
package com.alrovio.android.valvavan.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager the user can't swipe; the pages change only through currentItem (tabs). */
class NonScrollViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    override fun onTouchEvent(ev: MotionEvent?): Boolean = false

    /**
     * Never intercepting leaves each touch to the page's own views, and the pager itself consumes
     * none.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false
}
