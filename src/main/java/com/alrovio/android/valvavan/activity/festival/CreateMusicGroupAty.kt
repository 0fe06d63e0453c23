/*
 * Collects the fields for a new music group on a form screen and sends them through
 * CommonModel.createMusicGroup. Each picker, whether a city dialog, the festival selection
 * activity, a bottom list dialog, the type dialog or the date dialog, writes one field. Most
 * pickers then call checkStatus, which restyles the submit button and reports whether every
 * required field is set. Fields start at -1, 0 or null to mean unset, and checkStatus treats those
 * values as incomplete. The type dialog opens once from initView, and submit calls createGroup
 * only when checkStatus returns true.
 */
package com.alrovio.android.valvavan.activity.festival

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.MaxEmsEditText
import com.valvavan.csly.view.dialog.BottomListDialog
import com.valvavan.csly.view.dialog.BottomListDialogAdapter
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.MusicLists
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
import com.alrovio.android.valvavan.widget.dialog.BottomCitySelectDialog
import com.alrovio.android.valvavan.widget.dialog.SetUpTypeDialog

class CreateMusicGroupAty : BaseActivity() {

    /**
     * Start time in seconds, taken from the date picker's milliseconds divided by 1000, so
     * 1700000000123 becomes 1700000000; 0 means no time was chosen yet.
     */
    private var startDate = 0L
    /**
     * Seeded from Utils.getCityInfo and replaced by the city dialog; checkStatus does not check
     * it.
     */
    private var cityId = 0
    private var mInfo: UserInfoEntity? = null
    /**
     * Chosen type from SetUpTypeDialog; -1 fails both type alternatives in checkStatus.
     */
    private var groupType = -1
    /**
     * Index into the two-item ticket list, so 0 or 1 once chosen.
     */
    private var purchased = -1
    /**
     * Index into the six-item price list (0..5), required only when groupType > 0.
     */
    private var memberConsume = -1
    /**
     * Index into the five-item count list (0..4).
     */
    private var memberType = -1
    /**
     * Id of the MusicLists picked in the selection activity, sent as clubId; null until that
     * activity returns data.
     */
    private var parentId: Long? = null

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * result API requires.
     */
    private val startActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { it: ActivityResult ->
        if (it.data == null) return@registerForActivityResult
        // The `as` cast throws if the returned intent lacks a MusicLists under "data".
        val data = it.data?.getSerializableExtra("data") as MusicLists
        findViewById<TextView>(R.id.store_name).text = data.title
        parentId = data.id
        checkStatus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_add_music_group)
        setBarDarkMode()
        initView()
    }

    /**
     * Wires every form control to the state fields and fills the header from the stored user. It
     * ends by opening the type dialog, so the type is the first thing asked.
     */
    private fun initView() {
        // Caps the title at 60 and the description at 400 through MaxEmsEditText's limit.
        findViewById<MaxEmsEditText>(R.id.set_up_title).MAX_LENGTH = 60
        findViewById<MaxEmsEditText>(R.id.set_up_desc).MAX_LENGTH = 400
        val city = Utils.getCityInfo(this)
        cityId = city.id
        findViewById<TextView>(R.id.city_name).text = city.name
        findViewById<ImageView>(R.id.icon_back).setOnClickListener { finish() }
        // Runs only when a current user is stored; otherwise the profile views keep their layout
        // defaults.
        SharePreferenceUtil.getCurrentUserInfo()?.apply {
            mInfo = this
            if (!TextUtils.isEmpty(nickname)) {
                findViewById<TextView>(R.id.name).text = nickname
            }
            GlideLoader.loadCover(this@CreateMusicGroupAty, headImage, findViewById<HeadView>(R.id.profile_image).mIcon)
            val url = this.headImage
            // The blurred background loads only for a non-null headImage, while loadCover above is
            // called either way.
            if (url != null) {
                val bgImage = findViewById<ImageView>(R.id.bg_icon)
                GlideLoader.loadIntoByUrl(this@CreateMusicGroupAty, bgImage, url, true)
            }
            // 填充数据到控件中
            val gender = this.gender
            val female = findViewById<ImageView>(R.id.female)
            Utils.setSexBitmap(gender, female)
            val pointsCode = this.pointsLevel
            val pointsLevel = findViewById<LevelView>(R.id.vip_view)
            pointsLevel.setData(pointsCode)
            if (this.isBlackCard) {
                val blackCardView = findViewById<BlackCardView>(R.id.vip_flag)
                blackCardView.visibility = View.VISIBLE
            } else {
                val blackCardView = findViewById<BlackCardView>(R.id.vip_flag)
                blackCardView.visibility = View.GONE
            }
            val vipTypeCode = this.vipType
            val doVip = findViewById<MemberView>(R.id.vip_type)
            Utils.setVipType(doVip, vipTypeCode)
        }
        // Picking a city does not call checkStatus, since cityId is never required.
        findViewById<TextView>(R.id.city_name).setOnClickListener {
            // Each listener returns early on a fast repeat tap, so a double tap opens only one
            // dialog or activity.
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            val dialog = BottomCitySelectDialog(object : BottomCitySelectDialog.OnItemClickListener {
                override fun onItemClick(id: Int, name: String) {
                    cityId = id
                    findViewById<TextView>(R.id.city_name).text = name
                }
            })
            dialog.show(supportFragmentManager, "AddMusicGroup")
        }
        findViewById<TextView>(R.id.store_name).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            val intent = Intent(this@CreateMusicGroupAty, SelectMusicFestivalListAty::class.java)
            intent.putExtra("extra_data", "need_result")
            // The chosen festival comes back through the launcher above, which sets parentId and
            // rechecks the form.
            startActivity.launch(intent)
        }
        findViewById<TextView>(R.id.store_seat).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            val list = mutableListOf("未购票", "已购票")
            val dialog = BottomListDialog(list, object : BottomListDialogAdapter.OnItemClickListener {
                override fun onItemClick(i: Int) {
                    findViewById<TextView>(R.id.store_seat).text = list[i]
                    // Stores the tapped index rather than the label, so the server receives 0 or
                    // 1.
                    purchased = i
                    checkStatus()
                }
            })
            dialog.show(supportFragmentManager, "AddMusicGroup")
        }
        findViewById<TextView>(R.id.set_up_type).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            showTypeDialog()
        }
        findViewById<TextView>(R.id.set_up_count).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            val list = mutableListOf("不限", "2~4人", "5~8人", "9~18人", "18人以上")
            val dialog = BottomListDialog(list, object : BottomListDialogAdapter.OnItemClickListener {
                override fun onItemClick(i: Int) {
                    findViewById<TextView>(R.id.set_up_count).text = list[i]
                    // Index 0..4 of the count labels is what gets submitted.
                    memberType = i
                    checkStatus()
                }
            })
            dialog.show(supportFragmentManager, "AddMusicGroup")
        }
        findViewById<TextView>(R.id.set_up_price).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            val list = mutableListOf("¥0", "¥1~500", "¥500~1000", "¥1000~2000", "¥2000~5000", "¥5000以上")
            val dialog = BottomListDialog(list, object : BottomListDialogAdapter.OnItemClickListener {
                override fun onItemClick(i: Int) {
                    findViewById<TextView>(R.id.set_up_price).text = list[i]
                    // The value is kept even if the type later changes to 0 and is still sent.
                    memberConsume = i
                    checkStatus()
                }
            })
            dialog.show(supportFragmentManager, "AddMusicGroup")
        }
        findViewById<TextView>(R.id.set_up_time).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            // The date dialog's callback is the only place startDate is set.
            DialogUtils.showDateByTypeView(this, "选择日期", booleanArrayOf(false, true, true, true, true, false)
            ) { t1, _ ->
                startDate = t1.time / 1000
                // The label is formatted from the full milliseconds, while startDate keeps whole
                // seconds only.
                val time = DateTimeUtils.getDateStringByMilliSecond(t1.time, "MM月dd日 HH:mm")
                findViewById<TextView>(R.id.set_up_time).text = time
                checkStatus()
            }
        }
        findViewById<TextView>(R.id.set_up_submit).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            // A failing check only shows a toast; the button itself is never disabled.
            if (checkStatus()) createGroup() else ToastUtils.showMsg(this, "请完善组局信息")
        }
        showTypeDialog()
    }

    /**
     * A type above 0 shows the price row and makes memberConsume required. Type 0 hides the row
     * and lets checkStatus pass without a price.
     */
    private fun showTypeDialog() {
        val dialog = SetUpTypeDialog { type, text ->
            groupType = type
            findViewById<TextView>(R.id.set_up_type).text = text
            if (type > 0) {
                findViewById<TableRow>(R.id.price_layout).visibility = View.VISIBLE
                findViewById<View>(R.id.price_line).visibility = View.VISIBLE
            } else {
                findViewById<TableRow>(R.id.price_layout).visibility = View.GONE
                findViewById<View>(R.id.price_line).visibility = View.GONE
            }
            checkStatus()
        }
        dialog.show(supportFragmentManager, "SETUP_DIALOG")
    }

    /**
     * Returns true only when startDate, purchased, memberType and parentId are set and the type
     * rule holds. For example, startDate 1700000000, groupType 0, purchased 1, memberType 2 and
     * parentId 5 pass even with memberConsume -1. The same values with groupType 2 fail until a
     * price is picked. Both branches set the same text colour and differ only in background.
     */
    fun checkStatus(): Boolean {
        return if (startDate > 0 && (groupType == 0 || (groupType > 0 && memberConsume >= 0)) && purchased >= 0
            && memberType >= 0 && parentId != null) {
            findViewById<TextView>(R.id.set_up_submit).setTextColor(getColor(R.color.t8))
            findViewById<TextView>(R.id.set_up_submit).setBackgroundResource(R.drawable.shape_bt1_r5)
            true
        } else {
            findViewById<TextView>(R.id.set_up_submit).setTextColor(getColor(R.color.t8))
            findViewById<TextView>(R.id.set_up_submit).setBackgroundResource(R.drawable.shape_bt3_r5)
            false
        }
    }

    /**
     * Reads the title and description at submit time. An empty description becomes null, and
     * parentType is always 1. Without a stored user id, nothing is sent and UIUtils.withAuth is
     * called instead.
     */
    private fun createGroup() {
        val desc = findViewById<MaxEmsEditText>(R.id.set_up_desc).text.toString()
        val userId = SharePreferenceUtil.getCurrentUserInfo()?.id
        if (userId != null) {
            showProgressDialog()
            CommonModel.createMusicGroup(
                title = findViewById<MaxEmsEditText>(R.id.set_up_title).text.toString(),
                content = if (TextUtils.isEmpty(desc)) null else desc,
                userId = userId, clubId = parentId, startDate = startDate,
                cityId = cityId, groupType = groupType, purchased = purchased, memberConsume = memberConsume,
                memberType = memberType, parentType = 1
            ) { _, code, msg ->
                dismissProgressDialog()
                // On success the screen closes; on failure the server message is shown and the
                // form stays filled.
                if (BaseResponse.isSuccessful(code)) {
                    ToastUtils.showMsg(this, "创建成功")
                    finish()
                } else ToastUtils.showMsg(this, msg)
            }
        } else {
            UIUtils.withAuth(this)
        }
    }
}
