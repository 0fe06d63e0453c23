/*
 * Shows another user's profile, fetched by the id string passed in the launching intent, above a
 * two-page pager of that user's posts and details. onCreate builds the pager and tab strip first,
 * then starts the network load; the load callback fills mUserInfo, mUserId and mFollow, which the
 * page, follow, chat and more-menu handlers read afterwards. A collapsing AppBarLayout drives the
 * status bar mode, the compact back toolbar and a slide of the tab strip toward the screen centre.
 * Follow state lives only in mFollow: it is seeded from the loaded entity and toggled by
 * FollowCompleted events for the same user.
 */
package com.alrovio.android.valvavan.activity.community

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.luck.picture.lib.entity.LocalMedia
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.valvavan.csly.event.FollowCompleted
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.BaseUtils
import com.tencent.uikit.utils.ScreenUtil
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.common.ImagePreviewActivity
import com.alrovio.android.valvavan.activity.settings.HisFansAty
import com.alrovio.android.valvavan.activity.settings.HisFollowAty
import com.alrovio.android.valvavan.adapter.CircleContentAdapter
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.page.personal_center.BlackOrRemoveFollowDialog
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import kotlinx.android.synthetic.main.activity_user_info.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

/**
 * Collapsing-header profile screen; the two community adapter callbacks are implemented with empty
 * bodies.
 */
class UserInfoActivity : BaseActivity(), CircleContentAdapter.OnCommunityActionListener {

    /**
     * Set only in updateView after a successful load; the page-change handler, chat and more-menu
     * read it.
     */
    private lateinit var mUserInfo: UserInfoEntity
    /**
     * Numeric id taken from the loaded entity, not from the intent; follow requests and
     * FollowCompleted matching use it.
     */
    private var mUserId: Long? = null
    /**
     * Holds the two pager pages so the page instances can be fetched by position and handed data.
     */
    private lateinit var mAdapter: FragmentPagerItemAdapter

    companion object {
        const val defaultSize = 5
        const val currentType = "0"
        /**
         * Intent extra key under which callers pass the user id as a String.
         */
        const val EXTRA_DATA = "extra_user_id"
    }

    /**
     * Raw id string read from the intent and used only to request the profile.
     */
    private var mId: String? = null
    /**
     * Follow status from the server: 1 and 3 are shown as followed, 0 and 2 as not followed.
     */
    private var mFollow: Int = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        // Read before initListener, because initListener ends up calling loadData, which needs the
        // id.
        mId = intent.getStringExtra(EXTRA_DATA)
        initListener()
        initActionBar()
    }

    /**
     * Builds the pager before refreshTab(0), since refreshTab looks up tab views that exist only
     * after the pager is attached to the tab strip.
     */
    private fun initListener() {
        initFragment()
        refreshTab(0)
        loadData()
        focus.setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Passes true (follow) when the current status is 0 or 2, and false (unfollow) when it
            // is 1 or 3.
            toFollow(mFollow == 2 || mFollow == 0)
        }

        group_info_more.setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            showBottomView()
        }

        score_layout.setOnClickListener {
            if (UIUtils.withAuth(this)) {
                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                //进入积分
                ToastUtils.showMsg(this, "暂未开放该功能")
            }
        }

        follow_layout.setOnClickListener {
            if (UIUtils.withAuth(this)) {
                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                //关注
                HisFollowAty.openHisFollowAty(this, mUserId)
            }
        }

        fans_layout.setOnClickListener {
            if (UIUtils.withAuth(this)) {
                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                HisFansAty.openHisFansAty(this, mUserId)
            }
        }

        /**TabLayout跟随偏移动画**/
        userinfo_tab_layout.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // Runs once: the listener removes itself on the first layout and only records the
                // tab strip's measured width; until then tabWidth stays 0.
                override fun onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        userinfo_tab_layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    } else {
                        userinfo_tab_layout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }
                    tabWidth = userinfo_tab_layout.width
                }
            })

        // Translation the last animation ended at, used as the start value of the next one so that
        // animations chain smoothly.
        var mCurrentTab = 0f
        // Starts at -1 so the first callback, even with offset 0, is not skipped as a repeat.
        var mCurrentOffset = -1
        // The AppBarLayout reports a vertical offset from 0 (fully expanded) down to
        // -totalScrollRange (fully collapsed); abs(i) is used throughout.
        appbar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout: AppBarLayout, i: Int ->
            val screenWidth = ScreenUtil.getScreenWidth(this)
            // Ignores repeated callbacks with an unchanged offset, so no duplicate animation is
            // started.
            if (mCurrentOffset == abs(i)) return@OnOffsetChangedListener
            mCurrentOffset = abs(i)

            // Slides the tab strip in proportion to how far the header has collapsed, toward the
            // centred position; e.g. screen 1080, tab 400, range 600, i = -300 gives (1080 - 400)
            // / 2 * 0.5 = 170.
            var offset = (screenWidth - tabWidth) / 2F * (abs(i).toFloat() / layout.totalScrollRange)

            var tabAnim = ObjectAnimator.ofFloat(userinfo_tab_layout, "translationX", mCurrentTab, offset);

            // Fully collapsed: the status bar mode follows isDarkStatus(), and the offset snaps to
            // the full centring value (340 in the example above).
            if (abs(i) >= layout.totalScrollRange) {
                if (isDarkStatus()) setBarDarkMode() else setBarLightMode()
                back_toolbar.visibility = View.VISIBLE

                offset = (screenWidth - tabWidth) / 2F
                tabAnim = ObjectAnimator.ofFloat(userinfo_tab_layout, "translationX", mCurrentTab, offset);

            } else if (abs(i) + Utils.dp2px(this, 70F) >= layout.totalScrollRange) {
                // Within 70dp of full collapse the back toolbar is already shown; otherwise it
                // stays hidden and the bar stays dark.
                setBarDarkMode()
                back_toolbar.visibility = View.VISIBLE;
            } else {
                setBarDarkMode()
                back_toolbar.visibility = View.GONE
            }

            // Fully expanded: forces the strip back to its original position.
            if (abs(i) == 0) {
                offset = 0F
                tabAnim = ObjectAnimator.ofFloat(userinfo_tab_layout, "translationX", mCurrentTab, 0F);
            }

            mCurrentTab = offset

            tabAnim.start()

            val tabParams = userinfo_tab_layout.layoutParams
            val h = tabParams.height

            userinfo_tab_layout.layoutParams = tabParams
        })
    }

    /**
     * Measured width of the tab strip, filled in by the global layout listener above.
     */
    private var tabWidth = 0

    /**
     * Pages are created by class through FragmentPagerItems, so the data for each page is pushed
     * later through newInstance on the live page object.
     */
    private fun initFragment() {
        mAdapter = FragmentPagerItemAdapter(
            supportFragmentManager, FragmentPagerItems.with(this)
                .add(
                    "TA的发布",
                    UserInfoPublicFragment::class.java
                )
                .add(
                    "资料",
                    UserInfoTagFragment::class.java
                )
                .create()
        )
        recyclerview.adapter = mAdapter
        userinfo_tab_layout.setViewPager(recyclerview)
        userinfo_tab_layout.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // On each page switch, the selected page gets the user id (posts page) or the whole
            // entity (details page), unless the profile is blacklisted.
            override fun onPageSelected(position: Int) {
                refreshTab(position)
                if (!mUserInfo.isBlacklist) {
                    val page = mAdapter.getPage(position)
                    if (page is UserInfoPublicFragment) {
                        mUserInfo.id?.let {
                            page.newInstance(it)
                        }
                    } else if (page is UserInfoTagFragment) {
                        page.newInstance(mUserInfo)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Works for exactly two tabs: abs(position - 1) maps 0 to 1 and 1 to 0, giving the other tab,
     * which is shown smaller and dimmer.
     */
    private fun refreshTab(position: Int) {
        val current = userinfo_tab_layout.getTabAt(position) as TextView
        val other = userinfo_tab_layout.getTabAt(abs(position - 1)) as TextView
        current.setTextColor(getColor(R.color.t1))
        other.setTextColor(getColor(R.color.t3))
        current.textSize = 17F
        other.textSize = 14F
    }

    override fun onItemClick(view: View, position: Int) {
    }

    override fun onPersonal(view: View, position: Int) {
    }

    private fun initActionBar() {
        back_toolbar.setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            finish()
        }
        icon_back.setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            finish()
        }
    }

    /**
     * The progress dialog is closed inside the callback, before the response is converted.
     */
    private fun loadData() {
        showProgressDialog()

        mId?.let {
            CircleModel.getPersonalInfo(it) { result: Any?, code: Int?, msg: String? ->
                dismissProgressDialog()
                // A null conversion result is treated as a missing user: a toast is shown and the
                // screen closes.
                val userInfo: UserInfoEntity? = RespToJava.converterToBaseResp(result!!, code!!)
                if (userInfo != null) {
                    updateView(userInfo)
                    if (!userInfo.isBlacklist) {
                        // Only page 0 is fed here, because it is the page shown first; page 1 gets
                        // its data when it is selected. mUserId was just set by updateView.
                        val page = mAdapter.getPage(0)
                        if (page is UserInfoPublicFragment) {
                            page.newInstance(mUserId!!)
                        }
                    }
                } else {
                    ToastUtil.toastShortMessage("该用户不存在!")
                    finish()
                }
            }
        }
    }

    /**
     * Also stores the entity and id for later handlers, so it must run before any follow, chat or
     * page-switch action that reads them.
     */
    private fun updateView(userInfo: UserInfoEntity) {
        mUserInfo = userInfo
        mUserId = userInfo.id
        name.text = userInfo.nickname
        desc.text = userInfo.personSignature

        Utils.setSexBitmap(userInfo.gender, female)

        BaseUtils.setAttestationIcon(
            icon_v,
            userInfo.isFavourite,
            userInfo.associationType,
            this
        )

        userInfo.headImage?.run {
            GlideLoader.loadCover(this@UserInfoActivity, this, profile_image.mIcon)
            val userInfoBg = userinfo_bg_icon
            GlideLoader.loadIntoByUrl(this@UserInfoActivity, userInfoBg, this, true)

            // Tapping the avatar opens the full-screen preview with a single-item list starting at
            // index 0.
            profile_image.setOnClickListener {
                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                val list = ArrayList<LocalMedia>()
                list.add(LocalMedia().apply {
                    path = this@run
                })
                startActivity(
                    Intent(this@UserInfoActivity, ImagePreviewActivity::class.java)
                        .putParcelableArrayListExtra(
                            "previewSelectList", list
                        )
                        .putExtra("position", 0)
                )
            }
        }

        // Only the followed look is applied here; the layout's default appearance covers the
        // not-followed case.
        mFollow = userInfo.followStatus
        if (mFollow == 1 || mFollow == 3) {
            focus.text = "已关注"
            focus.setTextColor(getColor(R.color.color_white40))
            focus.setBackgroundResource(R.drawable.shape_black05_r5)
        }

        if (userInfo.associationType == 2) {
            user_type.visibility = View.VISIBLE
            user_type.text = "音乐人"
        } else {
            user_type.visibility = View.GONE
        }
        vip_flag.visibility = if (userInfo.isBlackCard) View.VISIBLE else View.GONE

        vip_view.setData(userInfo.pointsLevel)

        Utils.setVipType(member_card, userInfo.vipType)

        userInfo.headImageAuth?.let { profile_image.setIcon(it, userInfo.officialType, true, true) }

        // For a blacklisted profile the counters are left unfilled, chat is hidden, and the follow
        // button turns INVISIBLE so that it keeps its space.
        if (!userInfo.isBlacklist) {
            publish_count.text = userInfo.point.toString()
            follow_count.text = userInfo.followCount.toString()
            fans_count.text = userInfo.followedCount.toString()
            chat.visibility = View.VISIBLE
            focus.visibility = View.VISIBLE
        } else {
            chat.visibility = View.GONE
            focus.visibility = View.INVISIBLE
        }
        chat.setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Chat is refused with a prompt dialog until the current user's own profile is
            // complete.
            if (!UIUtils.userInfoIsComplete()) {
                DialogUtils.showCompleteInfoDialog(this)
                return@setOnClickListener
            }
            toIMLogin(userInfo.nickname)
        }
    }

    /**
     * Does nothing until a profile has loaded and mUserId is set.
     */
    private fun toFollow(isChecked: Boolean) {
        mUserId?.toLong()?.let {
            UIUtils.follow(this, isChecked, mUserId!!)
        }
    }

    private fun toIMLogin(nick: String?) {
        mUserInfo.imId?.let {
            IMUtils.startChat(it.toString(), nick ?: "")
        }
    }

    /**
     * Delivered on the main thread, so it can update the follow button directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun followCompleted(event: FollowCompleted) {
        // Events for other users are ignored, since several profile screens may be alive at once.
        if (event.userId != mUserId) return
        // Toggles between the paired states, 1 to 0 and 3 to 2 on unfollow, and 0 to 1 and 2 to 3
        // on follow, then updates the button to match.
        if (mFollow == 1 || mFollow == 3) {
            mFollow--
            focus.text = "关注"
            focus.setTextColor(getColor(R.color.white))
            focus.setBackgroundResource(R.drawable.btn_shape)
        } else {
            mFollow++;
            focus.text = "已关注"
            focus.setTextColor(getColor(R.color.color_white40))
            focus.setBackgroundResource(R.drawable.shape_black05_r5)
        }
    }

    /**
     * Opens the block or remove-follow sheet with the current follow state and blacklist flag; it
     * needs a loaded profile.
     */
    private fun showBottomView() {
        BlackOrRemoveFollowDialog()
            .setUserId(mUserId!!, mFollow == 1 || mFollow == 3)
            .setBlackStatus(mUserInfo.isBlacklist)
            .show(supportFragmentManager, "userinfo")
    }
}
