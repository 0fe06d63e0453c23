/*
 * Shows the signed-in user's own profile: a collapsing header with avatar, name, badges and
 * counts, above a two-page pager of posts and profile details. onCreate reads the stored user id
 * and wires the click handlers, the pager and an app-bar offset listener. Each onResume and each
 * UpdateUserInfoEvent calls loadData, which fetches user info, fills the header through
 * updateView, saves it back to preferences and refreshes the first page. mUserInfo is set only by
 * updateView and is read by the page-change listener, while the offset listener moves the tab bar
 * and switches status-bar mode as the header collapses.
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

import com.luck.picture.lib.entity.LocalMedia
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.valvavan.csly.event.UpdateUserInfoEvent
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.BaseUtils
import com.tencent.uikit.utils.ScreenUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.common.ImagePreviewActivity
import com.alrovio.android.valvavan.activity.settings.ModifyProfileAty
import com.alrovio.android.valvavan.activity.settings.MyFansAty
import com.alrovio.android.valvavan.activity.settings.MyFollowAty
import com.alrovio.android.valvavan.adapter.CircleContentAdapter
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils

import kotlinx.android.synthetic.main.activity_my_info.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyInfoActivity : BaseActivity(), CircleContentAdapter.OnCommunityActionListener {
    private lateinit var mAdapter: FragmentPagerItemAdapter
    /**
     * Id of the current user from stored info, null if none is stored; loadData passes it to the
     * first page with !!, so it must be set before a non-blacklisted response arrives.
     */
    private var mId: Long? = null
    /**
     * Tab bar width, measured once after its first layout; until then it is 0 and the slide
     * distance uses the whole screen width.
     */
    private var tabWidth = 0
    private lateinit var mUserInfo: UserInfoEntity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_info)
        mId = SharePreferenceUtil.getCurrentUserInfo()?.id
        // Must follow setContentView because the synthetic view references need the inflated
        // layout.
        initListener()
        initActionBar()
    }


    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so edits made in the profile, follow or fans screens started
        // from here show on return.
        loadData()
    }

    private fun initListener() {
        initFragment()
        // getTabAt only has tabs after setViewPager runs in initFragment, so this call must come
        // after it.
        refreshTab(0)
        score_layout.setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            ToastUtils.showMsg(this, "暂未开放该功能")
        }

        follow_layout.setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            startActivity(Intent(this, MyFollowAty::class.java))
        }

        fans_layout.setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            startActivity(Intent(this, MyFansAty::class.java))
        }

        my_info_layout.setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            startActivity(Intent(this, ModifyProfileAty::class.java))
        }

        // updateView replaces this listener once a head image is known, so the avatar then opens
        // the image preview instead.
        profile_image.setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            startActivity(Intent(this, ModifyProfileAty::class.java))
        }

        // Last translationX target, shared between offset callbacks so each animation starts where
        // the previous one ended.
        var start = 0F
        userinfo_tab_layout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener means tabWidth is captured from the first layout only.
                    userinfo_tab_layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    @Suppress("DEPRECATION")
                    userinfo_tab_layout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
                tabWidth = userinfo_tab_layout.width

            }
        })

        // Starts at -1 so the first offset, even 0, is never treated as a repeat.
        var evOffset = -1

        // Slide the tab bar toward the centre as the app bar collapses
        appbar_layout.addOnOffsetChangedListener { appBarLayout, i ->
            val width = ScreenUtil.getScreenWidth(this)

            // The listener fires repeatedly with the same offset; repeats are skipped so no
            // duplicate animation starts.
            if (evOffset == Math.abs(i)) {
                return@addOnOffsetChangedListener
            } else {
                evOffset = Math.abs(i)
            }

            // Slide grows with the collapsed fraction, e.g. width 1080, tabWidth 600, range 400,
            // offset 200 gives (480 / 2) * 0.5 = 120 px.
            var futures = (width - tabWidth) / 2F * (evOffset.toFloat() / appBarLayout.totalScrollRange)
            var objectAnimator = ObjectAnimator.ofFloat(userinfo_tab_layout,
                "translationX", *floatArrayOf(start, futures))

            // Fully collapsed: bar mode follows isDarkStatus, the back toolbar appears and the
            // slide is pinned to its maximum of half the free width.
            if (evOffset >= appBarLayout.totalScrollRange) {
                if (isDarkStatus()) setBarDarkMode()
                else setBarLightMode()
                back_toolbar.visibility = View.VISIBLE
                futures = (width - tabWidth) / 2F
                objectAnimator = ObjectAnimator.ofFloat(userinfo_tab_layout,
                    "translationX", *floatArrayOf(start, futures))

            } else if (evOffset + Utils.dp2px(this, 70f) >= appBarLayout.totalScrollRange) {
                setBarDarkMode()
                back_toolbar.visibility = View.VISIBLE
            } else {
                setBarDarkMode()
                back_toolbar.visibility = View.GONE
            }

            // Fully expanded resets the bar to its unshifted position whatever branch ran above.
            if (evOffset == 0) {
                futures = 0f
                objectAnimator = ObjectAnimator.ofFloat(userinfo_tab_layout, "translationX", *floatArrayOf(start, futures))
            }

            start = futures

            objectAnimator.start()
            // Reassigning the same params makes the view request a new layout.
            val layoutParams = userinfo_tab_layout.layoutParams
            layoutParams.height
            userinfo_tab_layout.layoutParams = layoutParams

        }
    }

    private fun initFragment() {
        mAdapter = FragmentPagerItemAdapter(
            supportFragmentManager, FragmentPagerItems.with(this)
                .add("我的发布", UserInfoPublicFragment::class.java)
                .add("资料", UserInfoTagFragment::class.java)
                .create()
        )

        // The pager holds two fixed pages, posts first and details second.
        recyclerview.adapter = mAdapter
        userinfo_tab_layout.setViewPager(recyclerview)
        userinfo_tab_layout.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                refreshTab(position)
                // mUserInfo is lateinit and only set by updateView; before the first successful
                // load there is nothing to pass to the page.
                if (!::mUserInfo.isInitialized) return
                // If getPage yields no fragment for this position, neither branch below runs.
                val page = mAdapter.getPage(position)
                if (page is UserInfoPublicFragment) {
                    // The posts page is refreshed only when the loaded user has a non-null id.
                    mUserInfo.id?.let { page.newInstance(it) }
                } else if (page is UserInfoTagFragment) {
                    page.newInstance(mUserInfo)
                }
            }

        })
    }

    private fun refreshTab(position: Int) {
        val titleTab = userinfo_tab_layout.getTabAt(position) as TextView
        // abs(position - 1) maps 0 to 1 and 1 to 0, picking the other tab of exactly two; the
        // selected one gets the larger, stronger text.
        val textTab2 = userinfo_tab_layout.getTabAt(Math.abs(position - 1)) as TextView
        titleTab.setTextColor(getColor(R.color.t1))
        textTab2.setTextColor(getColor(R.color.t3))
        titleTab.textSize = 17f
        textTab2.textSize = 14f
    }

    private fun initActionBar() {
        back_toolbar.setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            finish()
        }

        icon_back.setOnClickListener {

            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            finish()
        }
    }

    private fun loadData() {
        showProgressDialog()
        // Without auth the request is not made and the activity closes.
        if (UIUtils.withAuth(this)) {
            UserModel.getUserInfo { any, code, errMsg ->
                dismissProgressDialog()
                // If the converted response is not a UserInfoEntity the callback returns, leaving
                // the view and stored info unchanged.
                val baseResp = RespToJava.converterToBaseResp<UserInfoEntity>(any!!, code!!)
                val userInfoEntity = baseResp as UserInfoEntity? ?: return@getUserInfo
                updateView(userInfoEntity)
                // Saving the fresh copy keeps later getCurrentUserInfo reads current.
                SharePreferenceUtil.setUserInfo(Utils.convertObjectToStr(userInfoEntity))
                // For a blacklisted profile the posts page is not asked to load.
                if (!userInfoEntity.isBlacklist) {
                    val page = mAdapter.getPage(0)
                    if (page is UserInfoPublicFragment) {
                        page.newInstance(mId!!)
                    }
                }
            }
        } else {
            finish()
        }
    }


    private fun updateView(userInfo: UserInfoEntity) {
        // Stored first so the page-change listener can pass it to either page.
        this.mUserInfo = userInfo
        name.text = userInfo.nickname
        desc.text = userInfo.personSignature
        val gender = userInfo.gender
        val female = this.female
        Utils.setSexBitmap(gender, female)
        val icon_v = this.icon_v
        BaseUtils.setAttestationIcon(icon_v, userInfo.isFavourite, userInfo.associationType, this)
        val headImage = userInfo.headImage
        // With no head image the avatar keeps its edit-profile click action and no background is
        // loaded.
        if (headImage != null) {
            GlideLoader.loadCover(this, headImage, profile_image.mIcon)
            val bg_icon = this.bg_icon
            GlideLoader.loadIntoByUrl(this, bg_icon, headImage, true)
            // Previews a single-item list built from the head image URL, opened at index 0.
            profile_image.setOnClickListener {
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                startActivity(
                    Intent(this, ImagePreviewActivity::class.java)
                        .putParcelableArrayListExtra("previewSelectList", ArrayList<LocalMedia>().apply {
                            add(LocalMedia().apply { path = headImage })
                        })
                        .putExtra("position", 0)
                )
            }
        }

        vip_view.setData(userInfo.pointsLevel)
        // Any vipStatus other than 0 shows the flag.
        vip_flag.visibility = if (userInfo.vipStatus == 0) View.GONE else View.VISIBLE
        member_card.visibility = if (userInfo.isBlackCard) View.VISIBLE else View.GONE
        Utils.setVipType(vip_flag, userInfo.vipType)
        val headImageAuth = userInfo.headImageAuth
        if (headImageAuth != null) {
            // The avatar icon is set only when headImageAuth is present, otherwise the cover from
            // headImage stays.
            profile_image.setIcon(headImageAuth, userInfo.officialType, true, true)
        }
        // The publish counter shows the point field.
        publish_count.text = "${userInfo.point}"
        follow_count.text = "${userInfo.followCount}"
        fans_count.text = "${userInfo.followedCount}"
    }

    /**
     * Runs on the main thread, so loadData may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserInfo(eventUpdate: UpdateUserInfoEvent) {
        loadData()
    }

    override fun onItemClick(view: View, position: Int) {

    }


    override fun onPersonal(view: View, position: Int) {

    }


    companion object {
        const val defaultSize = 5
        const val currentType = "0"
        const val EXTRA_DATA = "extra_user_id"
    }
}
