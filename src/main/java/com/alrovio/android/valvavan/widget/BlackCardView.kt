/*
 * Compound view that inflates a black-card layout into itself and opens the VIP center page in its
 * black-card mode when that layout is tapped. Construction does all the work: inflation binds the
 * two child views, then the click handler is attached.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.vip.VipCenterAty

class BlackCardView(context: Context, mAttributes: AttributeSet? = null, mDefStyleAttr: Int = R.attr.layout) : RelativeLayout(context, mAttributes, mDefStyleAttr) {

    lateinit var mIcon : ImageView
    lateinit var blackCardLayout : RelativeLayout

    constructor(ctx: Context) : this(ctx, null, R.attr.layout)

    constructor(context: Context, attributes: AttributeSet) : this(context, attributes, R.attr.layout)

    /**
     * Inflation must run first, because blackCardLayout is lateinit and reading it in refreshView
     * beforehand would throw.
     */
    init {
        inflateView(context)
        refreshView()
    }

    private fun refreshView() {
        blackCardLayout.setOnClickListener {
            VipCenterAty.toOpenPage(context,VipCenterAty.VipCenterType.BLACK_CARD)
        }
    }

    private fun inflateView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_black_card,this,true)
        blackCardLayout = view.findViewById(R.id.black_card_layout)
        mIcon = view.findViewById(R.id.black_card_icon)
    }

}
