/*
 * Shows one application to join a group, lets the user open the applicant's profile, and lets a
 * pending application be accepted or refused. onCreate reads the type and id extras into mType and
 * mId, sets up the toolbar, then calls getData. getData passes the fetched GroupApplyEntity to
 * setData, which fills the views and wires the buttons. Both buttons call acceptGroup, which uses
 * mType to pick one of two CommonModel endpoints. Both requests read mType and mId, so the extras
 * must be read before getData runs.
 */
package com.alrovio.android.valvavan.activity.festival

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.BaseResponse
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.CommonActionBar
import com.valvavan.csly.view.SearchFlowLayout
import com.valvavan.csly.view.ui.HeadView
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.entity.GroupApplyEntity
import com.alrovio.android.valvavan.entity.GroupStatus
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils

class GroupExamineActivity : BaseActivity() {

    /**
     * Overwritten from the "type" extra in onCreate. It is sent with the detail request, and
     * acceptGroup uses the group endpoint only when it equals 1.
     */
    private var mType = 1

    /**
     * Id of the application to load, taken from the "id" extra; it is -1 when the extra is absent.
     */
    private var mId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_group_examine)

        // When the "type" extra is missing this becomes 0, so acceptGroup sends that case to
        // acceptMusicGroup.
        mType = intent.getIntExtra("type", 0)
        mId = intent.getLongExtra("id", -1)

        initBar()

        getData()
    }

    private fun initBar() {
        findViewById<CommonActionBar>(R.id.toolbar).onBack {
            it.setOnClickListener { finish() }
        }
        findViewById<CommonActionBar>(R.id.toolbar).hideIcon()
    }

    private fun getData() {
        // On success the payload is cast unchecked to BaseResp<GroupApplyEntity>; on failure the
        // server message is toasted and the views stay unfilled.
        CommonModel.getExamineDetail(mType, mId) { data: Any?, code: Int, msg: String ->
            if (BaseResponse.isSuccessful(code)) {
                val resp = data as BaseResp<GroupApplyEntity>
                setData(resp.data)
            } else {
                ToastUtil.toastShortMessage(msg)
            }
        }
    }

    private fun setData(data: GroupApplyEntity) {

        GlideLoader.loadImage(
            this,
            data.applyUser?.headImage,
            findViewById<HeadView>(R.id.profile_image).mIcon
        )

        // Tapping the avatar opens the applicant's profile, and isFastClick drops rapid repeat
        // taps.
        findViewById<HeadView>(R.id.profile_image).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            PersonalCenterAty.toOpenPage(this, data.applyUser?.id)
        }

        // A null or empty nickname shows an empty string instead of the text "null".
        findViewById<TextView>(R.id.nick).text =
            if (data.applyUser?.nickname.isNullOrEmpty()) "" else data.applyUser?.nickname

        Utils.setSexBitmap(
            data.applyUser?.gender,
            findViewById<ImageView>(R.id.sex)
        )
        findViewById<TextView>(R.id.age).text =
            DateTimeUtils.getYearBySecond(data.applyUser?.birthday)

        // The verified-avatar badge shows only when headImageAuth is exactly 1; null or any other
        // value hides it.
        if (data.applyUser?.headImageAuth == 1) {
            findViewById<HeadView>(R.id.profile_image).headTrue.visibility = View.VISIBLE
        } else {
            findViewById<HeadView>(R.id.profile_image).headTrue.visibility = View.GONE
        }

        BaseUtils.setAttestationIcon(
            findViewById<ImageView>(R.id.icon_v),
            data.applyUser?.isFavourite,
            data.applyUser?.associationType
        )

        // With null tags the label area is left as it is. Otherwise it is cleared first, so a
        // second setData call does not duplicate labels. Each tag is inflated with attachToRoot
        // false and then added by hand.
        data.applyUser?.tags?.let {
            val mLabels = findViewById<SearchFlowLayout>(R.id.labels)
            mLabels.removeAllViews()
            for (bean in it) {
                val tLabelLayout = LayoutInflater.from(this)
                    .inflate(R.layout.view_user_info_tag, mLabels, false) as TextView
                tLabelLayout.text = bean.toString()
                mLabels.addView(tLabelLayout)
            }
        }

        findViewById<TextView>(R.id.content).text = data.applyContent

        // Sets a fixed toolbar title for each status. Any value other than APPLIED, REFUSED or
        // JOINED gets the last title.
        when (data.applyStatus) {
            GroupStatus.APPLIED.value -> {
                findViewById<CommonActionBar>(R.id.toolbar).onTitle("申请") { }
            }
            GroupStatus.REFUSED.value -> {
                findViewById<CommonActionBar>(R.id.toolbar).onTitle("已拒绝") { }
            }
            GroupStatus.JOINED.value -> {
                findViewById<CommonActionBar>(R.id.toolbar).onTitle("已通过") { }
            }
            else -> {
                findViewById<CommonActionBar>(R.id.toolbar).onTitle("已失效") { }
            }
        }

        // Only pending applications can still be accepted or refused
        if (data.applyStatus != GroupStatus.APPLIED.value) {
            findViewById<Button>(R.id.accept).visibility =
                View.GONE
            findViewById<Button>(R.id.refuse).visibility =
                View.GONE
        }

        // Sends 1 to accept and 2 to refuse, together with the id from the response rather than
        // mId.
        findViewById<Button>(R.id.accept).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            acceptGroup(1, data.id)
        }

        findViewById<Button>(R.id.refuse).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            acceptGroup(2, data.id)
        }
    }

    /**
     * isAccept only changes the success toast here: 1 shows the accepted text and any other value
     * shows the refused text.
     */
    private fun acceptGroup(isAccept: Int, id: Long) {
        if (mType == 1) {
            CommonModel.acceptGroup(isAccept, id) { _: Any?, code: Int, msg: String ->
                if (com.alrovio.android.valvavan.net.BaseResponse.isSuccessful(code)) {
                    findViewById<Button>(R.id.accept).visibility =
                        View.GONE
                    findViewById<Button>(R.id.refuse).visibility =
                        View.GONE
                    ToastUtils.showMsg(this, if (isAccept == 1) "已通过" else "已拒绝")
                } else {
                    ToastUtils.showMsg(this, msg)
                }
            }
        } else {

            // Same handling as above, used for every mType other than 1.
            CommonModel.acceptMusicGroup(isAccept, id) { _: Any?, code: Int, msg: String ->
                if (com.alrovio.android.valvavan.net.BaseResponse.isSuccessful(code)) {
                    findViewById<Button>(R.id.accept).visibility =
                        View.GONE
                    findViewById<Button>(R.id.refuse).visibility =
                        View.GONE
                    ToastUtils.showMsg(this, if (isAccept == 1) "已通过" else "已拒绝")
                } else {
                    ToastUtils.showMsg(this, msg)
                }
            }
        }
    }
}
