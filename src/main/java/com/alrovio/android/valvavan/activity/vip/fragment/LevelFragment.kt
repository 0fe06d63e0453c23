/*
 * Shows the user's points level from the stored user info. The background is chosen by points, the
 * icon by level, a progress bar tracks points toward the next threshold, and labels show the
 * current and next level. Levels above 50 switch to a fixed top tier labelled with 钻, with the bar
 * full and the remaining-points and next-level labels hidden. The arguments are copied in
 * onCreate, and initView then initData run once the layout is inflated. A fixed remote image
 * always loads at the end.
 */
package com.alrovio.android.valvavan.activity.vip.fragment

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils

/**
 * 等级
 */
class LevelFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    val ARG_PARAM1 = "param1"
    val ARG_PARAM2 = "param2"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
            R.layout.level_center, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // The !! calls require the inflated layout to contain these ids, and a missing one throws.
        view?.findViewById<TextView>(R.id.level_up)!!.setOnClickListener {
            ToastUtils.showMsg(requireContext(), "请联系客服")
        }
    }

    private fun initData() {
        val currentUserInfo: UserInfoEntity? = SharePreferenceUtil.getCurrentUserInfo()
        // With no stored user, every level view keeps its layout default and only the remote image
        // at the end is loaded.
        if (currentUserInfo != null) {
            view?.findViewById<ImageView>(R.id.level_background)!!.setImageResource(Utils.getLevelBackground(currentUserInfo.nightclubPoints))
            view?.findViewById<TextView>(R.id.level_integral)!!.text = "当前已消费积分" + currentUserInfo.nightclubPoints+ "分"
            // Any level above 50 counts as the top tier, and the progress bar is pinned at 100 of
            // 100.
            if (currentUserInfo.pointsLevel > 50) {
                view?.findViewById<TextView>(R.id.level_min_wait)!!.visibility = View.GONE
                view?.findViewById<TextView>(R.id.level_max_number)!!.visibility = View.GONE
                view?.findViewById<TextView>(R.id.level_number)!!.text = "钻"
                view?.findViewById<TextView>(R.id.level_min_number)!!.text = "LV钻"
                view?.findViewById<TextView>(R.id.level_number)!!.typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                view?.findViewById<TextView>(R.id.level_number)!!.typeface = Typeface.defaultFromStyle(Typeface.BOLD);

                view?.findViewById<ProgressBar>(R.id.level_progress)!!.max = 100
                view?.findViewById<ProgressBar>(R.id.level_progress)!!.progress = 100
                view?.findViewById<TextView>(R.id.level_max_number)!!.text = "LV钻"
            } else {
                view?.findViewById<TextView>(R.id.level_min_number)!!.text = "LV" + currentUserInfo.pointsLevel
                view?.findViewById<TextView>(R.id.level_number)!!.text = currentUserInfo.pointsLevel.toString()
                // The bar's maximum is the next-level threshold and its progress is the
                // accumulated points. For example, 300 points against a 500 threshold fills 60%.
                view?.findViewById<ProgressBar>(R.id.level_progress)!!.max = currentUserInfo.nextPointsLevelPoints
                view?.findViewById<ProgressBar>(R.id.level_progress)!!.progress = currentUserInfo.nightclubPoints
                // Level 50 is the last numbered level, so its next label reads LV钻. Level 7, by
                // contrast, shows LV8.
                if (currentUserInfo.pointsLevel == 50) {
                    view?.findViewById<TextView>(R.id.level_max_number)!!.text = "LV钻"
                } else {
                    view?.findViewById<TextView>(R.id.level_max_number)!!.text = "LV" + (currentUserInfo.pointsLevel + 1)
                }
            }

            // Remaining points are the threshold minus the current points, e.g. 500 − 300 gives
            // 200. This runs for every level, but above 50 the label is already hidden.
            view?.findViewById<TextView>(R.id.level_min_wait)!!.text = "还差" + (currentUserInfo.nextPointsLevelPoints - currentUserInfo.nightclubPoints) + "分可升级"
            view?.findViewById<ImageView>(R.id.level_icon)!!.setImageResource(Utils.getVipImage2(currentUserInfo.pointsLevel))
        }
        // Runs whether or not user info exists.
        GlideLoader.loaderBigPic(requireContext(), "https://files.example/common/levelinfo.png", view?.findViewById(R.id.level_image)!!)
    }


}
