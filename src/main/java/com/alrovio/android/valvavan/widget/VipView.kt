/*
 * A small VIP badge whose state is driven by setData. The level is stored in vipLv and refreshView
 * then hides the badge for no level, or shows a label plus an icon and background chosen by Utils
 * from the level. The views are inflated in init, so setData is only valid after construction.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.utils.Utils

class VipView(
    context: Context, mAttributes: AttributeSet? = null, mDefStyleAttr: Int = R.attr.layout
) : RelativeLayout(context, mAttributes, mDefStyleAttr) {

    constructor(ctx: Context) : this(context = ctx)

    constructor(context: Context, attributes: AttributeSet) : this(context = context, mAttributes = attributes)

    /**
     * Assigning this directly does not redraw the badge; go through setData.
     */
    var vipLv = 0
    lateinit var mIcon: ImageView
    lateinit var mText: TextView
    lateinit var mBg: View

    init {
        inflateView(context)
    }

    fun setData(lv: Int?) {
        // Null is treated as 0, so a missing level hides the badge.
        vipLv = lv ?: 0
        refreshView()
    }

    private fun refreshView() {
        if (vipLv <= 0) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            // For example, 50 shows "50", while 51 or above shows the fixed label instead of a
            // number.
            if (vipLv<=50){
                mText.text = "$vipLv"
            }else{
                mText.text = "钻"
            }
            mIcon.setImageResource(Utils.getVipImage(vipLv))
            mBg.setBackgroundResource(Utils.getVipBgImage(vipLv))
        }
    }

    private fun inflateView(mContext: Context) {
        val root = LayoutInflater.from(mContext).inflate(R.layout.view_vip, this, true)
        // These casts throw ClassCastException if the layout ids refer to other view types.
        mIcon = root.findViewById<View>(R.id.vip_level) as ImageView
        mText = root.findViewById<View>(R.id.lv_text) as TextView
        mBg = root.findViewById<View>(R.id.vip_lv_bg) as View
    }
}
