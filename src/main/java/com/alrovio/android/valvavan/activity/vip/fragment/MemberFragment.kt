/*
 * Shows the monthly-membership page: the stored user's avatar goes into the avatar view, and their
 * vip type goes to a MemberView through Utils.setVipType. The arguments are copied in onCreate.
 * onViewCreated runs initView, which is empty, and then initData, after the layout has been
 * inflated.
 */
package com.alrovio.android.valvavan.activity.vip.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.MemberView

/**
 * 月会员
 */
class MemberFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    val ARG_PARAM1 = "param1"
    val ARG_PARAM2 = "param2"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the "param1" and "param2" keys. With no arguments, both fields stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.member_center_layout, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {

    }

    private fun initData() {
        val currentUserInfo: UserInfoEntity? = SharePreferenceUtil.getCurrentUserInfo()
        // If no user is stored, the avatar and the member view keep their inflated defaults.
        if (currentUserInfo != null) {
            // The !! calls require the layout to contain vip_user_avatar and vip_month, and a
            // missing id throws.
            GlideLoader.loadImage(requireContext(), currentUserInfo.headImage, view?.findViewById(R.id.vip_user_avatar)!!)
            Utils.setVipType(view?.findViewById<MemberView>(R.id.vip_month)!!, currentUserInfo.vipType)


        }
    }
}
