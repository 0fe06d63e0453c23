/*
 * Inflates view_member into this layout and makes its member container open the VIP center on the
 * member tab. There is no public state, so construction does all the work.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.vip.VipCenterAty

class MemberView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?=null, defStyleAttr: Int=R.attr.layout) : RelativeLayout(context, attributeSet,defStyleAttr){

    lateinit var mIcon: ImageView
    lateinit var memberLayout: RelativeLayout

    init {
        // This must run before refreshView, because it assigns the lateinit memberLayout. Reading
        // that field earlier throws.
        inflateView(context)
        refreshView()
    }

    private fun refreshView() {
        memberLayout.setOnClickListener {
            VipCenterAty.toOpenPage(context,VipCenterAty.VipCenterType.MEMBER)
        }
    }

    private fun inflateView(mContext:Context) {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.view_member,this,true)
        memberLayout=view.findViewById(R.id.member_layout)
        // The icon is only looked up here. Nothing in this class sets its image.
        mIcon = view.findViewById(R.id.member_icon)
    }
}
