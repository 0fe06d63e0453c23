/*
 * Screen for starting a group outing. It shows the current user's profile and collects a venue,
 * seat-lock state, group type, member count, consumption range and start time through bottom
 * dialogs, then sends them to the server. Each picker stores its choice in a field and calls
 * checkStatus, which restyles the submit button and reports whether every required choice is made.
 * The venue list is fetched from onCreate after initView has set cityId, and the type dialog opens
 * by itself at the end of initView.
 */
package com.alrovio.android.valvavan.activity.night

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.MaxEmsEditText
import com.valvavan.csly.view.dialog.BottomListDialog
import com.valvavan.csly.view.dialog.BottomListDialogAdapter
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.entity.NightClubEntity
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.NightListParams
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.BlackCardView
import com.alrovio.android.valvavan.widget.LevelView
import com.alrovio.android.valvavan.widget.MemberView
import com.alrovio.android.valvavan.widget.dialog.SetUpTypeDialog
import com.alrovio.android.valvavan.R

/**
 * 发起组局界面
 * **/
class CreateNightGroupAty : BaseActivity() {

    /**
     * Profile read from preferences in initView; stays null when no user is stored, and the header
     * then keeps its layout defaults.
     */
    private var mInfo: UserInfoEntity? = null

    /**
     * Filled in the same loop as mListNightNames, one name per club, so a position picked in the
     * venue dialog indexes both lists.
     */
    var mListNightClubs: MutableList<NightClubEntity> = mutableListOf()//店铺列表
    var mListNightNames: MutableList<String> = mutableListOf()//店铺名称列表

    /**
     * Set in initView from Utils.getCityInfo and sent with both the venue query and the create
     * request.
     */
    private var cityId = 0
    /**
     * Start time in seconds since the epoch; 0 means not chosen, which checkStatus treats as
     * incomplete.
     */
    private var startDate : Long = 0L
    /**
     * Stays -1 until SetUpTypeDialog reports a type. A value above 0 shows the price row and makes
     * memberConsume required.
     */
    private var groupType = -1

    /**
     * clubId is null until a venue is picked. The three Ints hold the position chosen in their
     * dialog, with -1 meaning nothing chosen yet.
     */
    var clubId: Long? = null
    var isOrderSeat = -1
    var memberConsume = -1
    var memberType = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_set_up)
        setBarDarkMode()
        // initView must run before getNightClubs because it sets cityId, which the venue query
        // reads.
        initView()
        getNightClubs()
    }

    private fun initView() {

        findViewById<MaxEmsEditText>(R.id.set_up_title).setMAX_LENGTH(60)
        findViewById<MaxEmsEditText>(R.id.set_up_desc).setMAX_LENGTH(400)

        // Must be set before getNightClubs builds its NightListParams.
        cityId = Utils.getCityInfo(this).id

        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }

        val info = SharePreferenceUtil.getCurrentUserInfo()
        info?.let {
            mInfo = it
            if (!TextUtils.isEmpty(it.nickname)) {
                findViewById<TextView>(R.id.name).text = it.nickname
            }
            GlideLoader.loadCover(this, it.headImage, findViewById<HeadView>(R.id.profile_image).mIcon)
            it.headImage?.let { headImage ->
                GlideLoader.loadIntoByUrl(this, findViewById<ImageView>(R.id.bg_icon), headImage, true)
            }
            Utils.setSexBitmap(it.gender, findViewById<ImageView>(R.id.female))
            val vipLevel = it.pointsLevel
            findViewById<LevelView>(R.id.vip_view).setData(vipLevel)
            // The black card badge is shown or hidden explicitly so the layout default never
            // decides it.
            if (it.isBlackCard) {
                findViewById<BlackCardView>(R.id.vip_flag).visibility = View.VISIBLE
            } else {
                findViewById<BlackCardView>(R.id.vip_flag).visibility = View.GONE
            }
            val vipType = it.vipType
            Utils.setVipType(findViewById<MemberView>(R.id.vip_type), vipType)
        }

        findViewById<TextView>(R.id.store_name).setOnClickListener {
            // Ignores the tap when BaseClickUtils.isFastClick returns true; the other pickers and
            // submit use the same guard.
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            // Uses whatever mListNightNames holds at tap time; before the fetch fills it, the
            // dialog has no entries to pick.
            BottomListDialog(mListNightNames, object : BottomListDialogAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    findViewById<TextView>(R.id.store_name).text = mListNightNames[position]
                    // The same position is looked up in mListNightClubs to get the id sent on
                    // submit.
                    clubId = mListNightClubs[position].id
                    checkStatus()
                }
            }).show(supportFragmentManager, "AddGroup")
        }

        findViewById<TextView>(R.id.store_seat).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            val list = mutableListOf("已锁卡","未锁卡")
            BottomListDialog(list, object : BottomListDialogAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    findViewById<TextView>(R.id.store_seat).text = list[position]
                    // Stores the index, so the first label gives 0 and the second gives 1.
                    isOrderSeat = position
                    checkStatus()
                }
            }).show(supportFragmentManager, "AddGroup")
        }

        /**选择局型**/
        findViewById<TextView>(R.id.set_up_type).setOnClickListener {
            showTypeDialog()
        }

        findViewById<TextView>(R.id.set_up_count).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            val list = mutableListOf("不限","2~4人","5~8人","9~18人","18人以上")
            BottomListDialog(list, object : BottomListDialogAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    findViewById<TextView>(R.id.set_up_count).text = list[position]
                    // Index 0 to 4; 0 is the first, unlimited option.
                    memberType = position
                    checkStatus()
                }
            }).show(supportFragmentManager, "AddGroup")

        }

        findViewById<TextView>(R.id.set_up_price).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            val list = mutableListOf("¥0","¥1~500","¥500~1000","¥1000~2000","¥2000~5000","¥5000以上")
            BottomListDialog(list, object : BottomListDialogAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    findViewById<TextView>(R.id.set_up_price).text = list[position]
                    // Index 0 to 5 into the price labels above; only required when groupType is
                    // above 0.
                    memberConsume = position
                    checkStatus()
                }
            }).show(supportFragmentManager, "AddGroup")
        }

        findViewById<TextView>(R.id.set_up_time).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            DialogUtils.showDateByTypeView(this, "选择日期"
                    , booleanArrayOf(false, true, true, true, true, false)) { date, v ->
                startDate = date.time / 1000 // seconds
                val content = DateTimeUtils.getDateStringByMilliSecond(date.time, "MM月dd日 HH:mm")
                findViewById<TextView>(R.id.set_up_time).text = content
                checkStatus()
            }
        }

        findViewById<TextView>(R.id.set_up_submit).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            // Re-runs checkStatus, so the button style and the decision to submit use the same
            // rules.
            if (checkStatus()) createGroup() else {
                ToastUtils.showMsg(this,"请完善组局信息")
            }
        }

        // Opens the type picker as soon as the screen is built, before the venue list returns.
        showTypeDialog()
    }

    private fun getNightClubs() {
        CommonModel.getNightListData(NightListParams(0,cityId,null,null,null,null)) { value, error, errorMsg ->
            if(BaseResponse.isSuccessful(error)) {
                // Unchecked cast of the callback value; only done after BaseResponse.isSuccessful
                // accepts the error code.
                val resp: BaseListResp<NightClubEntity> = value as BaseListResp<NightClubEntity>
                resp.data?.let {
                    mListNightClubs.clear()
                    it.forEach { club ->
                        mListNightClubs.add(club)
                        mListNightNames.add(club.name!!)
                    }
                }
            } else {
                ToastUtils.showMsg(this,errorMsg)
            }
        }
    }

    private fun showTypeDialog() {
        SetUpTypeDialog { type, name ->
            groupType = type
            findViewById<TextView>(R.id.set_up_type).text = name
            // Type 0 hides the price row and checkStatus stops requiring memberConsume; any higher
            // type shows it and requires it.
            if (type > 0) {
                findViewById<TableRow>(R.id.price_layout).visibility = View.VISIBLE
                findViewById<View>(R.id.price_line).visibility = View.VISIBLE
            } else {
                findViewById<TableRow>(R.id.price_layout).visibility = View.GONE
                findViewById<View>(R.id.price_line).visibility = View.GONE
            }
            checkStatus()
        }.show(supportFragmentManager,"SETUP_DIALOG")
    }

    /**
     * Returns false if any required choice is missing. For example, groupType 0 with memberConsume
     * -1 and the rest set returns true. groupType 2 with memberConsume -1 returns false. An
     * unchosen start time of 0 also returns false.
     */
    fun checkStatus() : Boolean {
        return if (startDate <= 0 || (groupType > 0 && memberConsume < 0) || groupType < 0
            || isOrderSeat < 0 || memberType < 0 || clubId == null) {
            // Both branches set the same text colour; only the background drawable marks the
            // button as ready.
            findViewById<TextView>(R.id.set_up_submit).setTextColor(getColor(R.color.t8))
            findViewById<TextView>(R.id.set_up_submit).setBackgroundResource(R.drawable.shape_bt3_r5)
            false
        } else {
            findViewById<TextView>(R.id.set_up_submit).setTextColor(getColor(R.color.t8))
            findViewById<TextView>(R.id.set_up_submit).setBackgroundResource(R.drawable.shape_bt1_r5)
            true
        }
    }

    private fun createGroup() {
        // An empty description is sent as null. The title is sent as typed, even when empty.
        val desc = findViewById<MaxEmsEditText>(R.id.set_up_desc).text.toString()
        // Reads the user id again from preferences instead of using mInfo, so the stored value at
        // submit time decides the request.
        SharePreferenceUtil.getCurrentUserInfo()?.id?.let {
            val userId = it.toLong()
            // The progress dialog is dismissed first in the callback, so it closes on both success
            // and failure.
            showProgressDialog()
            CommonModel.createGroup(findViewById<MaxEmsEditText>(R.id.set_up_title).text.toString()
                    , if (TextUtils.isEmpty(desc)) null else desc
                    , userId, clubId, startDate, cityId, groupType, isOrderSeat, memberConsume, memberType) { value, error, errorMsg ->
                dismissProgressDialog()
                if (BaseResponse.isSuccessful(error)) {
                    ToastUtils.showMsg(this,"创建成功")
                    // On success the screen closes; on failure it stays open with every choice
                    // intact so the user can retry.
                    finish()
                } else {
                    ToastUtils.showMsg(this,errorMsg)
                }
            }
        } ?: kotlin.run {
            // Reached only when no stored user id exists; no request is sent and UIUtils.withAuth
            // is called instead.
            UIUtils.withAuth(this)
        }
    }


}
