/*
 * Shows one night-venue group outing, fetched by the id passed in the launching intent, and lets
 * the viewer follow its host, favourite it, share it, apply to join, leave or dissolve it, or open
 * its group chat. onCreate wires the static views and reads the id, and onStart calls loadData on
 * every start, which fetches the group and hands it to updateView. updateView stores the result in
 * mData, fills the layout and rebinds the handlers that depend on the loaded group. mData, groupId
 * and the lazily created apply dialog are shared across these callbacks, and followCompleted
 * patches mData when the event bus reports a follow change.
 */
package com.alrovio.android.valvavan.activity.night

import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.entity.ShareType
import com.valvavan.csly.event.FollowCompleted
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.VoidResp
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.ui.HeadView
import com.tencent.uikit.utils.ShareUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.adapter.HeadNickAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemOrientation
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.entity.GroupStatus
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.BlackCardView
import com.alrovio.android.valvavan.widget.LevelView
import com.alrovio.android.valvavan.widget.MemberView
import com.alrovio.android.valvavan.widget.dialog.SetUpApplyDialog
import com.zhl.cbdialog.CBDialogBuilder

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NightGroupDetailActivity : BaseActivity() {

    /**
     * Null until the first successful load, so click handlers read it through safe calls and do
     * nothing useful before data arrives.
     */
    private var mData: GroupEntity? = null

    /**
     * Stays -1 when the intent carries no "id" extra, and that value is then sent unchanged to
     * every request.
     */
    private var groupId = -1L

    private lateinit var mUserAdapter: HeadNickAdapter

    /**
     * Created on the first apply click and reused afterwards, and dismissed by applyGroup once an
     * application succeeds.
     */
    private var dialog: SetUpApplyDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_up_detail)
        initView()
        // Read after initView, which is fine because the handlers read groupId only when clicked,
        // but it must be set before onStart triggers the first loadData.
        groupId = intent.getLongExtra("id", -1)
    }

    override fun onStart() {
        super.onStart()
        // Reloading on every start refreshes the page when the user comes back from the member,
        // application or profile screens opened here.
        loadData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.share).setOnClickListener {
            shareGroup()
        }
        findViewById<CheckBox>(R.id.icon_favorite).setOnClickListener {
            if (UIUtils.withAuth(this)) {
                // The click listener runs after the CheckBox has already toggled itself, so true
                // here means the user just asked to add the favourite.
                favoriteGroup(findViewById<CheckBox>(R.id.icon_favorite).isChecked)
            }
        }
        mUserAdapter = HeadNickAdapter(this)
        mUserAdapter.setItemClickListener(object : OnItemClickListener {
            // A non-null item is a member and opens that member's profile, while a null item is
            // treated as the action slot handled below.
            override fun onItemClick(position: Int, data: Any?) {
                if (data != null) {
                    val id = (data as GroupEntity.Members).applyUser?.id
                    PersonalCenterAty.toOpenPage(this@NightGroupDetailActivity, id)
                } else {
                    // The creator's action slot shares the group instead of applying.
                    if (mData?.isCreator == true) {
                        shareGroup()
                        return
                    }
                    val currentStatus = mData?.joinStatus
                    val dissolvedStatus = GroupStatus.DISSOLVED.value
                    if (currentStatus != null && currentStatus == dissolvedStatus) {
                        ToastUtils.showMsg(
                            this@NightGroupDetailActivity, "该组局已解散"
                        )
                        return
                    }
                    val exitStatus = GroupStatus.EXITED.value
                    val refuseStatus = GroupStatus.REFUSED.value
                    val addStatus = GroupStatus.ADD.value
                    // Only the EXITED, REFUSED and ADD statuses lead to an application, so any
                    // other status, such as JOINED, makes the slot do nothing.
                    if ((currentStatus != null && currentStatus == exitStatus) ||
                        (currentStatus != null && currentStatus == refuseStatus) ||
                        (currentStatus != null && currentStatus == addStatus)
                    ) {
                        // An incomplete user profile blocks the application and shows the
                        // complete-info dialog instead.
                        if (!UIUtils.userInfoIsComplete()) {
                            DialogUtils.showCompleteInfoDialog(this@NightGroupDetailActivity)
                            return
                        }
                        // The listener is attached only when the dialog is created, so the reused
                        // instance keeps sending its text to applyGroup.
                        if (dialog == null) {
                            dialog = SetUpApplyDialog()
                            dialog?.SetListener { content ->
                                applyGroup(content)
                            }
                        }
                        dialog?.show(supportFragmentManager, "SETUP_DIALOG")
                    }
                }
            }
        })
        val recycler = findViewById<RecyclerView>(R.id.avatar_group)
        if (recycler != null) {
            recycler.adapter = mUserAdapter
            val manager = LinearLayoutManager(this)
            // Lays the member avatars out as a single horizontal row.
            manager.orientation = LinearLayoutManager.HORIZONTAL
            recycler.layoutManager = manager
        }
        // The 17dp item spacing is converted to pixels for the decoration.
        recycler.addItemDecoration(SpacesItemOrientation(Utils.dp2px(this, 17f)))
    }


    private fun favoriteGroup(favorite: Boolean) {
        if (favorite) {
            CommonModel.addNightFavoriteGroup(groupId) { resp, code, msg ->
                if (BaseResponse.isSuccessful(code)) {
                    // A successful code is not enough on its own: the response message must also
                    // equal "success", or the error toast is shown.
                    if ((resp as VoidResp).message == "success") {
                        ToastUtils.showMsg(this, "添加到收藏")
                    } else {
                        ToastUtils.showMsg(this, "收藏异常")
                    }
                } else {
                    ToastUtils.showMsg(this, msg)
                }
            }
        } else {
            CommonModel.deleteNightFavoriteGroup(groupId) { resp, code, msg ->
                if (BaseResponse.isSuccessful(code)) {
                    if ((resp as VoidResp).message == "success") {
                        ToastUtils.showMsg(this, "已取消收藏")
                    } else {
                        ToastUtils.showMsg(this, "收藏异常")
                    }
                } else {
                    ToastUtils.showMsg(this, msg)
                }
            }
        }
    }

    private fun loadData() {
        CommonModel.getGroupDetail(groupId) { resp, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                // The callback's response is cast to BaseResp, and its data is cast to
                // GroupEntity.
                val data = (resp as BaseResp<*>).data as GroupEntity
                updateView(data)
            } else {
                ToastUtils.showMsg(this, msg)
                // A failed load closes the screen after showing the server message.
                finish()
            }
        }

    }

    private fun applyGroup(content: String) {
        // The application carries the text from the dialog, the stored current user's id and
        // groupId.
        CommonModel.applyGroup(content, SharePreferenceUtil.getCurrentUserInfo()?.id!!, groupId) { _, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                ToastUtils.showMsg(this, "申请已发送")
                dialog?.dismiss()
                // Reloading picks up the new joinStatus, which changes what the action slot and
                // the bottom bar do.
                loadData()
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }

    private fun updateView(data: GroupEntity) {
        // Stored first so the creator checks below, and handlers that run later, see the group
        // that was just loaded.
        mData = data
        val host = data.createUser
        if (host != null) {
            findViewById<TextView>(R.id.focus).setOnClickListener {
                // followState 1 or 3 counts as already followed, so isChecked is false and the tap
                // unfollows. Any other state, such as 0, gives true and asks to follow.
                UIUtils.follow(context = this, isChecked = host.followState != 1 && host.followState != 3,  userID = host.id,)
            }
            findViewById<TextView>(R.id.name).setOnClickListener { PersonalCenterAty.toOpenPage(this, host.id) }
            findViewById<HeadView>(R.id.profile_image).setOnClickListener { PersonalCenterAty.toOpenPage(this, host.id) }
            GlideLoader.loadImage(this, host.headImage, findViewById<HeadView>(R.id.profile_image).mIcon)
            BaseUtils.setAttestationIcon(findViewById<ImageView>(R.id.icon_v), host.isFavourite, host.associationType)
            host.headImageAuth?.let { auth ->
                host.officialType?.let { type ->
                    val imageView: HeadView = findViewById<HeadView>(R.id.profile_image)
                    imageView.setIcon(auth, type)
                }
            }
            // A host without an avatar leaves the blurred background unloaded.
            host.headImage?.let { GlideLoader.loadIntoByUrl(this, findViewById<ImageView>(R.id.bg_icon), it, true) }
            findViewById<TextView>(R.id.name).setText(host.nickname)
            Utils.setSexBitmap(host.gender, findViewById(R.id.female))
            // A null pointsLevel counts as level 0, and the string is parsed as an Int.
            val vipId = (host.pointsLevel ?: "0").toInt()
            findViewById<LevelView>(R.id.vip_view).setData(vipId)
            if (host.isBlackCard) {
                findViewById<BlackCardView>(R.id.vip_flag).visibility = View.VISIBLE
            } else {
                findViewById<BlackCardView>(R.id.vip_flag).visibility = View.GONE
            }
            val vipType = host.vipType ?: "0"
            Utils.setVipType(findViewById<MemberView>(R.id.vip_type), vipType.toInt())
            // The creator never sees the follow button. For other viewers, only the followed look
            // is applied here, and otherwise the layout's own styling stays.
            if (mData?.isCreator == true) {
                findViewById<TextView>(R.id.focus).visibility = View.GONE
            } else if (host.followState == 1 || host.followState == 3) {
                findViewById<TextView>(R.id.focus).text = "已关注"
                findViewById<TextView>(R.id.focus).setTextColor(getColor(R.color.color_white40))
                findViewById<TextView>(R.id.focus).setBackgroundResource(R.drawable.shape_black05_r5)
            }
        }
        // The bottom bar appears only for the creator or a joined member. Its button reads
        // "dissolve" for the creator and "leave" for a member.
        if (mData?.isCreator == true || data.joinStatus == GroupStatus.JOINED.value) {
            findViewById<LinearLayoutCompat>(R.id.bottom_layout).visibility = View.VISIBLE
            if (mData?.isCreator == true) {
                findViewById<TextView>(R.id.group_delete).text = "解散"
            } else {
                findViewById<TextView>(R.id.group_delete).text = "退局"
            }
        } else {
            findViewById<LinearLayoutCompat>(R.id.bottom_layout).visibility = View.GONE
        }
        val title = data.title
        findViewById<TextView>(R.id.title_tv).text = title
        val isFavourite = data.isFavorite
        findViewById<CheckBox>(R.id.icon_favorite).isChecked = isFavourite
        val desc = data.content
        findViewById<TextView>(R.id.desc).text = desc
        val pDSet = data.relativeParent
        if (pDSet != null) {
            GlideLoader.loadImage(this, pDSet.cover, findViewById<RoundedImageView>(R.id.night_icon))
            findViewById<TextView>(R.id.night_name).text = pDSet.name
        }
        // isOrderSeat 0 shows the locked text and icon, and any other value shows the unlocked
        // ones.
        if(data.isOrderSeat == 0){
            findViewById<TextView>(R.id.seat_status).text = "已锁卡"
            findViewById<ImageView>(R.id.seat_statuse_iv).setImageResource(R.drawable.ic_lock)
        }else{
            findViewById<TextView>(R.id.seat_status).text = "未锁卡"
            findViewById<ImageView>(R.id.seat_statuse_iv).setImageResource(R.drawable.ic_unlock)
        }
        // Types 1, 2 and 3 map to AA split, men pay with women free, and women pay with men free.
        // Any other value, including 0, is shown as a treat by the host.
        findViewById<TextView>(R.id.type).text = when (data.groupType) {
            1 -> "AA组局"
            2 -> "男A女免"
            3 -> "女A男免"
            else -> "我请客"
        }
        // The price line shows only for types above 0. For example, memberConsume 3 gives "预计
        // ¥1000~2000", and a value outside 0 to 5 shows the unknown label.
        if (data.groupType > 0) {
            findViewById<TextView>(R.id.price).text = "预计 ¥" + when (data.memberConsume) {
                1 -> "1~500"
                2 -> "500~1000"
                3 -> "1000~2000"
                4 -> "2000~5000"
                5 -> "5000以上"
                0 -> "0"
                else -> "未知"
            }
        } else {
            findViewById<TextView>(R.id.price).visibility = View.GONE
        }
        // startDate is read as seconds and shown as year.month.day, weekday and time. A null date
        // clears the text.
        findViewById<TextView>(R.id.time).text = data.startDate?.let { DateTimeUtils.getDateStringBySecond(it, "yyyy.MM.dd E HH:mm") }
        // Both counts come from the members list, and a null list counts as 0.
        findViewById<TextView>(R.id.count).text = "已报名(${data.members?.size ?: 0})"
        findViewById<TextView>(R.id.count_has).text = "${data.members?.size ?: 0}"
        // memberType 1 to 4 map to capacity ranges, and any other value is shown as unlimited.
        findViewById<TextView>(R.id.count_all).text = "/" + when (data.memberType) {
            1 -> "2~4 人"
            2 -> "5~8 人"
            3 -> "9~18 人"
            4 -> "18人以上"
            else -> {
                "不限"
            }
        }
        // The creator is passed to the adapter as -1 in place of a join status.
        mUserAdapter.setData(data.members, if (data.isCreator) -1 else data.joinStatus)
        // The creator is sent to SetUpApplyActivity and everyone else to SetUpHasListActivity,
        // each with the group id.
        findViewById<TextView>(R.id.count_all_lab).setOnClickListener {
            if (mData?.isCreator == true) {
                startActivity(
                    Intent(this, SetUpApplyActivity::class.java).putExtra(
                        "id",
                        data.id
                    )
                )
            } else {
                startActivity(
                    Intent(this, SetUpHasListActivity::class.java).putExtra(
                        "id",
                        data.id
                    )
                )
            }
        }

        // Both branches ask for confirmation first, and only button 0 sends the request. On
        // success the screen closes, and on failure the server message is shown.
        findViewById<TextView>(R.id.group_delete).setOnClickListener {
            if (mData?.isCreator == true) {
                CBDialogBuilder(this, CBDialogBuilder.DIALOG_STYLE_NORMAL, false)
                    .setTouchOutSideCancelable(true).showIcon(false).showCancelButton(true)
                    .setButtonClickListener(
                        true
                    ) { _, _, button ->
                        if (button == 0) {
                            //确定按钮
                            CommonModel.deleteGroup(data.id, 1) { _, code, msg ->
                                if (BaseResponse.isSuccessful(code)) {
                                    ToastUtils.showMsg(this, "组局已解散")
                                    finish()
                                } else {
                                    ToastUtils.showMsg(this, msg)
                                }
                            }
                        }
                    }
                    .setCancelButtonText("取消")
                    .setConfirmButtonText("确定")
                    .setTitle("提示")
                    .setMessage("您确定要解散该组局?")
                    .create()
                    .show()
            } else {
                CBDialogBuilder(this, CBDialogBuilder.DIALOG_STYLE_NORMAL, false)
                    .setTouchOutSideCancelable(true).showIcon(false).showCancelButton(true)
                    .setButtonClickListener(
                        true
                    ) { _, _, button ->
                        if (button == 0) {
                            //确定按钮
                            CommonModel.exitGroup(data.id, 1) { _, code, msg ->
                                if (BaseResponse.isSuccessful(code)) {
                                    ToastUtils.showMsg(this, "已退出该组局")
                                    finish()
                                } else {
                                    ToastUtils.showMsg(this, msg)
                                }
                            }
                        }
                    }
                    .setCancelButtonText("取消")
                    .setConfirmButtonText("确定")
                    .setTitle("提示")
                    .setMessage("您确定要退出该组局?")
                    .create()
                    .show()
            }
        }
        // The chat opens only when the group has a chat id, and a null title is replaced by an
        // empty string.
        findViewById<TextView>(R.id.group_enter_chat).setOnClickListener {
            if (mData?.groupChatId != null) {
                IMUtils.startGroupChat(
                    mData?.groupChatId!!,
                    mData?.title ?: ""
                )
            }
        }
    }

    /**
     * Flips the local follow state instead of refetching. States 1 and 3 count as followed, and
     * stepping by one maps 1 to 0 and 3 to 2, and back on the next event. Only a follow of the
     * loaded host counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun followCompleted(event: FollowCompleted) {
        // Follow events for any user other than the loaded host are ignored, including when
        // nothing is loaded yet.
        if (mData?.createUser?.id != event.userId) return
        if (mData?.createUser?.followState == 1 || mData?.createUser?.followState == 3) {
            mData?.createUser?.followState = mData?.createUser?.followState!! - 1
            findViewById<TextView>(R.id.focus).text = "关注"
            findViewById<TextView>(R.id.focus).setTextColor(getColor(R.color.white))
            findViewById<TextView>(R.id.focus)
                .setBackgroundResource(R.drawable.btn_shape)
        } else {
            // A null followState counts as 0, so it becomes 1, which is the followed state.
            mData?.createUser?.followState = (mData?.createUser?.followState ?: 0) + 1
            findViewById<TextView>(R.id.focus).text = "已关注"
            findViewById<TextView>(R.id.focus).setTextColor(getColor(R.color.color_white40))
            findViewById<TextView>(R.id.focus)
                .setBackgroundResource(R.drawable.shape_black05_r5)
        }
    }

    private fun shareGroup() {
        // Sharing does nothing until startDate and id have been loaded. The cover of the parent
        // venue is preferred as the image, with the host avatar as fallback.
        if (mData?.startDate == null || mData?.id == null) return
        // The share carries a fixed invite title, a line with the app name and the start date as
        // month and day, the group id, the chosen image and the NIGHT_GROUP share-type ordinal.
        ShareUtil.showShareDialog(
            this,
            "快上车，我正在邀请你参与夜店组局，没你不行！",
            "我在 ${getString(R.string.app_name)} 上参加了${
                DateTimeUtils.getDateStringBySecond(mData?.startDate!!, "MM月dd日")
            }的线下组局，邀你一起。",
            mData?.id!!,
            mData?.relativeParent?.cover ?: mData?.createUser?.headImage,
            ShareType.NIGHT_GROUP.ordinal
        )
    }

}
