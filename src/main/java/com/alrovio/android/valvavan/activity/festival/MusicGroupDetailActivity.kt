/*
 * Shows the detail of one music-festival group whose id comes from the launching Intent, and lets
 * the viewer favorite, share, apply to join, follow the creator, dissolve or leave the group, or
 * open its chat. onCreate wires the views and click handlers once and reads the id. onStart then
 * reloads the detail every time the screen becomes visible, and a successful response goes to
 * updateView, which stores it in mData and fills the layout. The share and adapter handlers read
 * mData when they fire, so they act on the latest load. Applying goes through a dialog kept in a
 * field, and its callback reloads the page on success.
 */
package com.alrovio.android.valvavan.activity.festival

import android.content.Intent
import android.os.Bundle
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
import com.valvavan.csly.listener.DialogClickListener
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.VoidResp
import com.valvavan.csly.utils.BaseClickUtils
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

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicGroupDetailActivity : BaseActivity() {

    /**
     * Created in initView during onCreate, so it is always set before the first load reaches
     * updateView and calls setData on it.
     */
    private lateinit var mUserAdapter: HeadNickAdapter
    /**
     * Latest successfully loaded detail; null until the first load completes and replaced on every
     * reload.
     */
    private var mData: GroupEntity? = null
    /**
     * Stays -1 until onCreate reads the "id" extra, and also stays -1 when the extra is absent;
     * loading, applying and favoriting all send this value.
     */
    private var groupId: Long = -1
    /**
     * Built on the first apply click and reused afterwards, so its result listener is attached
     * only once.
     */
    private var dialog: SetUpApplyDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_up_detail)
        initView()
        // No request is made here; onStart runs after onCreate, so loadData always sees the id
        // read on this line.
        groupId = intent.getLongExtra("id", -1)
    }

    override fun onStart() {
        super.onStart()
        // Loading in onStart rather than onCreate refreshes status, members and favorite state
        // whenever the user comes back from another screen.
        loadData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            // Quick repeated taps are ignored so that finish or a dialog is not triggered twice.
            if (BaseClickUtils.isFastClick())
                return@setOnClickListener
            finish()
        }
        findViewById<ImageView>(R.id.share).setOnClickListener {
            if (BaseClickUtils.isFastClick())
                return@setOnClickListener
            shareGroup()
        }
        findViewById<CheckBox>(R.id.icon_favorite).setOnClickListener {
            // The login check runs first; when withAuth returns false the request is skipped.
            if (!UIUtils.withAuth(this))
                return@setOnClickListener
            if (BaseClickUtils.isFastClick())
                return@setOnClickListener
            // A CheckBox toggles its state before its click listener runs, so isChecked is already
            // the new state: checked means add to favorites, unchecked means remove.
            favoriteGroup(this@MusicGroupDetailActivity.findViewById<CheckBox>(R.id.icon_favorite).isChecked)
        }
        mUserAdapter = HeadNickAdapter(this)
        mUserAdapter.setItemClickListener(
            object : OnItemClickListener {
                // Non-null data is a member entry and opens that applicant's profile; null data
                // comes from the adapter's action item, which the code below resolves by role and
                // join status.
                override fun onItemClick(position: Int, data: Any?) {
                    if (data != null) {
                        data as GroupEntity.Members
                        PersonalCenterAty.toOpenPage(
                            this@MusicGroupDetailActivity,
                            data.applyUser?.id
                        )
                        return
                    }
                    mData?.let {
                        if (it.isCreator) {//组局发起人点击了分享
                            shareGroup()
                            return@onItemClick
                        }
                    }
                    // Reached only by non-creators. A dissolved group only shows a notice, and a
                    // null status matches none of the checks, so the click does nothing.
                    mData?.let {
                        val status = it.joinStatus
                        if (status != null) {
                            if (status == GroupStatus.DISSOLVED.value) {//组局已解散
                                ToastUtils.showMsg(this@MusicGroupDetailActivity, "该组局已解散")
                                return@onItemClick
                            }
                        }
                        val isJoinStatus =
                            status == GroupStatus.EXITED.value || status == GroupStatus.REFUSED.value//退出、拒绝
                        // Applying is offered for a new viewer (ADD) and for one who exited or was
                        // refused, so a refused user can apply again; any other status, such as
                        // JOINED, falls through and nothing happens.
                        if (isJoinStatus || status == GroupStatus.ADD.value) {
                            // An incomplete profile gets the complete-info dialog instead of the
                            // application form.
                            if (!UIUtils.userInfoIsComplete()) {
                                DialogUtils.showCompleteInfoDialog(this@MusicGroupDetailActivity)
                                return@onItemClick
                            }
                            // The dialog's result calls applyGroup with the typed message; the
                            // dialog stays open until applyGroup succeeds and dismisses it.
                            if (dialog == null) {
                                dialog = SetUpApplyDialog()
                                dialog!!.SetListener(object : SetUpApplyDialog.ResultPublic{
                                    override fun PublicReuslt(msg: String) {
                                        applyGroup(msg)
                                    }
                                })
                            }
                            dialog!!.show(supportFragmentManager, "SETUP_DIALOG")
                            return@onItemClick
                        }
                    }


                }
            })
        // Member avatars are laid out in one horizontal row.
        this@MusicGroupDetailActivity.findViewById<RecyclerView>(R.id.avatar_group).let {
            it.adapter = mUserAdapter
            val manager = LinearLayoutManager(this)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            it.layoutManager = manager
        }
        // initView runs only from onCreate, so this 17dp spacing decoration is added once and not
        // stacked.
        this@MusicGroupDetailActivity.findViewById<RecyclerView>(R.id.avatar_group)
            .addItemDecoration(
                SpacesItemOrientation(Utils.dp2px(this, 17f))
            )
    }

    private fun loadData() {
        // On success the response is cast to BaseResp<GroupEntity> and rendered. On failure the
        // server message is shown and the screen closes, because there is nothing to display.
        CommonModel.getMusicGroupDetail(groupId) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                updateView((data as BaseResp<GroupEntity>).data as GroupEntity)
            } else {
                ToastUtils.showMsg(this, msg)
                finish()
            }
        }
    }

    private fun applyGroup(msg: String) {
        // The applicant id comes from the stored current user, and the id is asserted non-null.
        // Inside the callback, msg is the server's message and shadows the typed application text.
        CommonModel.applyMusicGroup(msg, SharePreferenceUtil.getCurrentUserInfo()?.id!!, groupId) { _, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                ToastUtils.showMsg(this, "申请已发送")
                // On success the form is closed and the page reloaded, so the new join status
                // reaches the adapter and the action item.
                dialog?.dismiss()
                loadData()
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }

    /**
     * 收藏/取消收藏组局
     */
    private fun favoriteGroup(isFavorite: Boolean) {
        // Success needs both a successful code and a VoidResp message equal to "success". A
        // successful code with any other message shows the error toast.
        if (isFavorite) {
            CommonModel.addMusicFavoriteGroup(
                groupId
            ) { data, code, msg ->
                if (BaseResponse.isSuccessful(code)) {
                    val mdata = (data as VoidResp).message
                    if (mdata == "success")
                    {
                        ToastUtils.showMsg(
                            this,
                            "添加到收藏"
                        )
                    }
                    else
                    {
                        ToastUtils.showMsg(this, "收藏异常")
                    }
                } else
                    ToastUtils.showMsg(this, msg)
            }
        } else {

            // Same two-level check as adding: the code is checked first, then the message text.
            CommonModel.deleteMusicFavoriteGroup(
                groupId
            ) { data, code, msg ->
                if (BaseResponse.isSuccessful(code)) {
                    val mdata = (data as VoidResp).message
                    if (mdata == "success")
                    {
                        ToastUtils.showMsg(this, "已取消收藏")
                    }
                    else
                    {
                        ToastUtils.showMsg(this, "收藏异常")
                    }
                } else
                    ToastUtils.showMsg(this, msg)
            }
        }
    }

    private fun updateView(data: GroupEntity) {
        // Stored before anything else, so the when checks below and every click handler created
        // here read this response.
        mData = data
        //用户信息
        data.createUser?.let { creator ->
            findViewById<TextView>(R.id.focus).setOnClickListener {
                if (BaseClickUtils.isFastClick())
                    return@setOnClickListener
                // followState 1 or 3 counts as already followed, so the click asks UIUtils.follow
                // to unfollow (false); any other value asks it to follow. For example 0 passes
                // true and 3 passes false. A null state makes the click do nothing.
                creator.followState?.let {
                    UIUtils.follow(
                        this,
                        !(it == 1 || it == 3),
                        creator.id
                    )
                }
            }
            findViewById<TextView>(R.id.name).setOnClickListener {
                if (BaseClickUtils.isFastClick())
                    return@setOnClickListener
                PersonalCenterAty.toOpenPage(this, creator.id)
            }
            findViewById<HeadView>(R.id.profile_image).setOnClickListener {
                if (BaseClickUtils.isFastClick())
                    return@setOnClickListener
                PersonalCenterAty.toOpenPage(this, creator.id)
            }

            // The head view gets its authorization badge only when both officialType and
            // headImageAuth are present.
            creator.officialType?.let {
                creator.headImageAuth?.let { it1 ->
                    this@MusicGroupDetailActivity.findViewById<HeadView>(R.id.profile_image)
                        .setIcon(it1, it)
                }
            }
            GlideLoader.loadImage(
                this, creator.headImage,
                findViewById<HeadView>(R.id.profile_image).mIcon!!
            )
            // The creator's head image is also loaded as the page's background image.
            GlideLoader.loadIntoByUrl(this, findViewById<ImageView>(R.id.bg_icon), creator.headImage!!, true)
            this@MusicGroupDetailActivity.findViewById<TextView>(R.id.name).text = creator.nickname

            BaseUtils.setAttestationIcon(
                this@MusicGroupDetailActivity.findViewById<ImageView>(R.id.icon_v),
                creator.isFavourite,
                creator.associationType
            )
            Utils.setSexBitmap(creator.gender, this@MusicGroupDetailActivity.findViewById(R.id.female))
            // A null pointsLevel is shown as level 0; the string is parsed with toInt.
            creator.pointsLevel.let {
                this@MusicGroupDetailActivity.findViewById<LevelView>(R.id.vip_view)
                    .setData((it ?: "0").toInt())
            }
            // The black-card badge is set explicitly in both branches, so a reload that clears the
            // flag hides it again.
            if (creator.isBlackCard) {
                this@MusicGroupDetailActivity.findViewById<BlackCardView>(R.id.vip_flag)
                    .visibility = View.VISIBLE
            } else {
                this@MusicGroupDetailActivity.findViewById<BlackCardView>(R.id.vip_flag)
                    .visibility = View.GONE
            }
            // A null vipType is treated as "0" before parsing.
            Utils.setVipType(
                this@MusicGroupDetailActivity.findViewById<MemberView>(R.id.vip_type),
                (creator.vipType ?: "0").toInt()
            )
            // Creators cannot follow themselves, so the focus button is hidden. For others only
            // the followed states 1 and 3 switch it to the followed style; any other state keeps
            // the layout's default look.
            when (mData?.isCreator) {
                true -> {
                    this@MusicGroupDetailActivity.findViewById<TextView>(R.id.focus).visibility =
                        View.GONE
                }
                else -> {
                    creator.followState?.let {
                        if (it == 1 || it == 3) {
                            this@MusicGroupDetailActivity.findViewById<TextView>(R.id.focus)
                                .setText("已关注")
                            this@MusicGroupDetailActivity.findViewById<TextView>(R.id.focus)
                                .setTextColor(getColor(R.color.color_white40))
                            this@MusicGroupDetailActivity.findViewById<TextView>(R.id.focus)
                                .setBackgroundResource(R.drawable.shape_black05_r5)
                        }
                    }
                }
            }
        }
        // The bottom bar with the leave/dissolve and chat actions appears only for the creator or
        // a member whose status is JOINED. The creator's button reads dissolve (解散), a member's
        // reads leave (退局).
        if (!(mData?.isCreator == true || data.joinStatus == GroupStatus.JOINED.value)) {
            this@MusicGroupDetailActivity.findViewById<LinearLayoutCompat>(R.id.bottom_layout).visibility =
                View.GONE
        } else {
            this@MusicGroupDetailActivity.findViewById<LinearLayoutCompat>(R.id.bottom_layout).visibility =
                View.VISIBLE

            when (mData?.isCreator) {
                true -> {
                    this@MusicGroupDetailActivity.findViewById<TextView>(R.id.group_delete)
                        .setText("解散")
                }
                else -> {
                    this@MusicGroupDetailActivity.findViewById<TextView>(R.id.group_delete)
                        .setText("退局")
                }
            }
        }

        findViewById<TextView>(R.id.title_tv).text = data.title

        // Overwrites any local toggle with the server's favorite flag on each load.
        this@MusicGroupDetailActivity.findViewById<CheckBox>(R.id.icon_favorite).isChecked =
            data.isFavorite
        findViewById<TextView>(R.id.desc).text = data.content
        //音乐节信息
        data.relativeParent?.let {
            GlideLoader.loadImage(this, it.cover, findViewById<RoundedImageView>(R.id.night_icon))
            findViewById<TextView>(R.id.night_name).text = it.name
        }

        // Only 0 means no ticket bought; any other value shows the bought label and lock icon.
        if (data.purchased == 0) {
            findViewById<TextView>(R.id.seat_status).text = "未买票"
            findViewById<ImageView>(R.id.seat_statuse_iv).setImageResource(R.drawable.ic_unlock)
        } else {
            findViewById<TextView>(R.id.seat_status).text = "已买票"
            findViewById<ImageView>(R.id.seat_statuse_iv).setImageResource(R.drawable.ic_lock)
        }

        // Types 1, 2 and 3 map to the split-payment labels; any other value, including 0, shows
        // the host-pays label.
        findViewById<TextView>(R.id.type).text = when (data.groupType) {
            1 -> {
                "AA组局"
            }
            2 -> {
                "男A女免"
            }
            3 -> {
                "女A男免"
            }
            else -> {
                "我请客"
            }
        }
        // The estimated price appears only for groupType above 0. For example, type 1 with
        // memberConsume 2 shows "预计 ¥500~1000", and a consume code outside 0–5 shows the unknown
        // label.
        if (data.groupType > 0) {
            findViewById<TextView>(R.id.price).text = "预计 ¥" + when (data.memberConsume) {
                0 -> {
                    "0"
                }
                1 -> {
                    "1~500"
                }
                2 -> {
                    "500~1000"
                }
                3 -> {
                    "1000~2000"
                }
                4 -> {
                    "2000~5000"
                }
                5 -> {
                    "5000以上"
                }
                else -> {
                    "未知"
                }
            }

        } else {
            findViewById<TextView>(R.id.price).visibility = View.GONE
        }
        // Formatted as year.month.day, weekday, hour:minute. A null startDate sets the text to
        // null, which leaves the view empty.
        findViewById<TextView>(R.id.time).text =
            data.startDate?.let { DateTimeUtils.getDateStringBySecond(it, "yyyy.MM.dd E HH:mm") }
        // Both counters use the member list size, and a null list counts as 0.
        this@MusicGroupDetailActivity.findViewById<TextView>(R.id.count).text =
            "已报名(${data.members?.size ?: 0})"

        this@MusicGroupDetailActivity.findViewById<TextView>(R.id.count_has).text =
            "${data.members?.size ?: 0}"
        // memberType codes 1–4 give the size band after the slash; any other code shows unlimited.
        this@MusicGroupDetailActivity.findViewById<TextView>(R.id.count_all).text = "/" + when (data.memberType) {
            1 -> {
                "2~4 人"
            }
            2 -> {
                "5~8 人"
            }
            3 -> {
                "9~18 人"
            }
            4 -> {
                "18人以上"
            }
            else -> {
                "不限"
            }
        }
        // The creator passes -1 to the adapter in place of a join status; everyone else passes
        // their joinStatus.
        mUserAdapter.setData(data.members, if (data.isCreator) -1 else data.joinStatus!!)
        findViewById<TextView>(R.id.count_all_lab).setOnClickListener {
            if (BaseClickUtils.isFastClick())
                return@setOnClickListener
            // The same label leads the creator to the applicant list and everyone else to the list
            // of joined members; both screens get the group id.
            if (mData?.isCreator == true) {//组局发起人进入申请人列表
                startActivity(
                    Intent(
                        this@MusicGroupDetailActivity,
                        MusicGroupApplyListActivity::class.java
                    ).putExtra("id", data.id)
                )
            } else {
                startActivity(
                    Intent(
                        this@MusicGroupDetailActivity,
                        MusicGroupHasListActivity::class.java
                    ).putExtra("id", data.id)
                )
            }
        }

        this@MusicGroupDetailActivity.findViewById<TextView>(R.id.group_delete).setOnClickListener {
            if (BaseClickUtils.isFastClick())
                return@setOnClickListener
            // Dissolving needs confirmation in a dialog. On success the screen closes, because the
            // group no longer exists for this page.
            if (mData?.isCreator==true) {
                DialogUtils.showDialog(this@MusicGroupDetailActivity, "提示", "您确定要解散该组局?",
                    object : DialogClickListener {
                        override fun onConfirm() {
                            CommonModel.deleteGroup(
                                data.id,
                                2
                            ) { _, code, msg ->
                                if (BaseResponse.isSuccessful(code)) {
                                    ToastUtils.showMsg(this@MusicGroupDetailActivity, "组局已解散")
                                    finish()
                                } else {
                                    ToastUtils.showMsg(this@MusicGroupDetailActivity, msg)
                                }
                            }
                        }

                        override fun onCancel() {
                        }
                    })
            } else {
                DialogUtils.showDialog(this@MusicGroupDetailActivity, "提示", "您确定要退出该组局?",
                    object : DialogClickListener {
                        override fun onConfirm() {
                            // Leaving needs the same confirmation step, and the screen also closes
                            // on success.
                            CommonModel.exitGroup(
                                data.id, 2
                            ) { _, code, msg ->
                                if (BaseResponse.isSuccessful(code)) {
                                    ToastUtils.showMsg(this@MusicGroupDetailActivity, "已退出该组局")
                                    finish()
                                } else {
                                    ToastUtils.showMsg(this@MusicGroupDetailActivity, msg)
                                }
                            }
                        }

                        override fun onCancel() {
                        }
                    })
            }
        }

        this@MusicGroupDetailActivity.findViewById<TextView>(R.id.group_enter_chat)
            .setOnClickListener {
                if (BaseClickUtils.isFastClick())
                    return@setOnClickListener
                // The chat is opened with the group chat id from the latest load, and the title
                // falls back to an empty string.
                IMUtils.startGroupChat("${mData?.groupChatId}", mData?.title ?: "")
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun followCompleted(event: FollowCompleted) {
        // Only a follow of the loaded creator flips the follow state held locally.
        if (mData?.createUser?.id != event.userId) return
        // States 1 and 3 count as followed. A not-followed state is raised by one and shown as
        // followed, while a followed state is lowered by one and shown as not followed: 0 becomes
        // 1 (已关注), and 3 becomes 2 (关注).
        if (!(mData?.createUser?.followState == 1 || mData?.createUser?.followState == 3)) {
            mData?.createUser?.followState = mData?.createUser?.followState!!+1
            this.findViewById<TextView>(R.id.focus).setText("已关注")
            this.findViewById<TextView>(R.id.focus).setTextColor(getColor(R.color.color_white40))
            this.findViewById<TextView>(R.id.focus)
                .setBackgroundResource(R.drawable.shape_black05_r5)
        } else {
            mData?.createUser?.followState = mData?.createUser?.followState!!-1
            this.findViewById<TextView>(R.id.focus).setText("关注")
            this.findViewById<TextView>(R.id.focus).setTextColor(getColor(R.color.white))
            this.findViewById<TextView>(R.id.focus).setBackgroundResource(R.drawable.btn_shape)
        }
    }


    /**
     * 分享组局
     */
    private fun shareGroup() {
        // The share dialog needs the group id from the loaded data, so nothing is shown until the
        // detail has been loaded.
        if (mData == null) return
        // The text includes the app name and the festival name. The group id, the festival cover
        // and the MUSIC_GROUP ordinal tell the share target what is being shared.
        ShareUtil.showShareDialog(
            this,
            "我正在邀请你参与音乐节组局，一起来Rave！",
            "我在 ${getString(R.string.app_name)} 上参加了${mData?.relativeParent?.name}的组局，邀请你一起来high",
            mData?.id!!,
            mData?.relativeParent?.cover,
            ShareType.MUSIC_GROUP.ordinal
        )
    }

}
