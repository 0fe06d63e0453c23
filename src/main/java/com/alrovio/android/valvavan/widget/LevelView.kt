/*
 * Shows a VIP level badge that hides itself when the level is zero or less. The constructor
 * inflates view_level into this layout and caches its icon, background, text and clickable
 * container. setData stores the level and calls refreshView, which sets visibility, label, icon
 * and background from that level and adds the click listener.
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
import com.alrovio.android.valvavan.activity.vip.VipCenterAty
import com.alrovio.android.valvavan.utils.Utils

class LevelView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?=null, defStyleAttr: Int=R.attr.layout) : RelativeLayout(context, attributeSet,defStyleAttr) {

    lateinit var mIcon: ImageView
    lateinit var mBg:View
    lateinit var mText: TextView
    lateinit var vipLayout: RelativeLayout

    var vipLv:Int = 0

    init {
        inflateView(context)
    }

    /**
     * A null level is stored as 0, so the badge goes GONE.
     */
    fun setData(lv: Int?) {
        this.vipLv = lv ?: 0
        refreshView()
    }

    private fun refreshView() {
        if (vipLv <= 0) {
            visibility=View.GONE
        } else {
            visibility=View.VISIBLE

            // Levels 1 to 50 show the number, so 37 shows "37". Higher levels show one fixed
            // character instead.
            if(vipLv <= 50) {
                mText.text = vipLv.toString()
            } else {
                mText.text = "钻"
            }

            mIcon.setImageResource(Utils.getVipImage(vipLv))
            mBg.setBackgroundResource(Utils.getVipBgImage(vipLv))
            // The listener is attached only while the level is positive. It opens the VIP center
            // on its level tab.
            vipLayout.setOnClickListener {
                VipCenterAty.toOpenPage(context, VipCenterAty.VipCenterType.LEVEL)
            }
        }
    }

    private fun inflateView(mContext:Context) {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.view_level,this,true)
        mIcon = view.findViewById(R.id.vip_level)
        mText = view.findViewById(R.id.lv_text)
        mBg=view.findViewById(R.id.vip_lv_bg)
        vipLayout=view.findViewById(R.id.vip_layout)
    }

}
