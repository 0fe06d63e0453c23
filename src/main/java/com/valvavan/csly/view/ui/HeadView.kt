/*
 * A custom avatar widget that inflates a head layout into itself and shows a round image with two
 * optional badges. Construction first binds the child views, then loads the stored user info and
 * attaches a toast to each badge. Callers then use setIcon to set the border width and which
 * badges are visible.
 */
package com.valvavan.csly.view.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvavan.csly.R
import com.valvavan.csly.entity.BaseUserInfo
import com.valvavan.csly.ext.toast
import com.valvavan.csly.utils.BaseSharedPreferenceUtils
import de.hdodenhof.circleimageview.CircleImageView
import jp.wasabeef.glide.transformations.internal.Utils

/** 头像 */
class HeadView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    mDefStyleAttr: Int = R.attr.layout
) : ConstraintLayout(context, attributes, mDefStyleAttr) {

    /**
     * Inflation must run first: refreshView looks up badge views that exist only after view_head
     * is attached.
     */
    init {
        inflateView(context)
        refreshView()
    }

    private lateinit var mUserInfoEntity: BaseUserInfo
    lateinit var headLayout: ConstraintLayout
    lateinit var mIcon: CircleImageView
    lateinit var headTrue: ImageView
    lateinit var headOfficial: ImageView

    /**
     * 设置头像
     */
    fun setIcon(
        headImageAuth: Int,
        officialType: Int,
        border: Boolean? = false,
        offset: Boolean? = false
    ) {
        // 边框
        if (border == true) {
            // A true border gives a 2 dp ring; false or null clears it.
            mIcon.borderWidth = Utils.toDp(2)
        } else {
            mIcon.borderWidth = 0
        }
        // 认证标识
        if (headImageAuth == 1) {
            headTrue.visibility = View.VISIBLE
        } else {
            headTrue.visibility = View.GONE
        }
        when (officialType) {
            // For example, an officialType of 2 shows the badge, while 0 or 4 hides it.
            1, 2, 3 -> headOfficial.visibility = View.VISIBLE
            else -> headOfficial.visibility = View.GONE
        }
    }

    private fun refreshView() {
        mUserInfoEntity = BaseSharedPreferenceUtils.getUserInfo(context)
        // This is the same view as headTrue, so the toast fires only while that badge is visible.
        findViewById<ImageView>(R.id.head_type).setOnClickListener {
            context.toast(this.context, "真人头像认证标识")
        }
        findViewById<ImageView>(R.id.head_official).setOnClickListener {
            context.toast(this.context, "官方认证标识")
        }
    }

    private fun inflateView(mContext: Context) {
        // With attachToRoot set to true, inflate returns this widget itself, so these lookups
        // search its new children.
        with(LayoutInflater.from(mContext).inflate(R.layout.view_head, this, true)) {
            headLayout = findViewById(R.id.head_layout)
            mIcon = findViewById(R.id.head_image)
            headTrue = findViewById(R.id.head_type)
            headOfficial = findViewById(R.id.head_official)
        }
    }

}
