/*
 * A horizontal bar of three radio buttons. setSelected checks one button by position and reports
 * later user changes as an index through OnTopNavBarListener. The radio group is inflated in init
 * and is null until then.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.alrovio.android.valvavan.R

class TopNavBar @JvmOverloads constructor(
    mContext: Context,
    mAttributes: AttributeSet? = null,
    mDefStyleAttr: Int = R.attr.layout
) : LinearLayout(mContext, mAttributes, mDefStyleAttr) {
    var group: RadioGroup? = null

    private fun inflateView(context: Context) {
        group = LayoutInflater.from(context).inflate(R.layout.view_top_nav_bar, this, true)
            .findViewById<RadioGroup>(R.id.nav_group)
    }

    /**
     * Positions 0, 1 and 2 map to home, night and music. Null or any other value selects home.
     */
    fun setSelected(integer: Int? = 0, listener: OnTopNavBarListener?) {
        // The check happens before the new listener is attached, so this call's listener misses
        // the initial selection. A listener from an earlier call is still notified.
        group?.check(
            when (integer) {
                0 -> R.id.index_home
                1 -> R.id.index_night
                2 -> R.id.index_music
                else -> R.id.index_home
            }
        )

        group?.setOnCheckedChangeListener { _, checkedId ->
            val index: Int = when (checkedId) {
                R.id.index_home -> 1
                R.id.index_night -> 3
                R.id.index_music -> 2
                else -> 0
            }

            listener?.onSelectedIndex(index)
        }
    }

    interface OnTopNavBarListener {
        fun onSelectedIndex(index: Int)
    }

    /**
     * This block comes after the group declaration, so the group's null initializer runs first and
     * does not overwrite the inflated group.
     */
    init {
        inflateView(mContext)
    }
}
