/*
 * Shows one brand's detail page. It reads a label id from the launching intent, requests the brand
 * detail through CommonModel, and fills the header, follow button, fan-group entry and three
 * horizontal or vertical lists from the result. onCreate runs initData to wire the views before
 * getData starts the request. The success callback stores the response in mData, which setData,
 * the share listeners, the "show all" click and the follow-event handler all read. Scrolling the
 * collapsing app bar switches the toolbar and status-bar style, and mFollow tracks the follow
 * label between FollowCompleted events.
 */
package com.alrovio.android.valvavan.page.home.label

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.valvavan.csly.entity.ShareType
import com.valvavan.csly.event.FollowCompleted
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseResp
import com.tencent.uikit.utils.ShareUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.festival.MusicFestivalsDetailAty
import com.alrovio.android.valvavan.activity.festival.MusicianActivity
import com.alrovio.android.valvavan.activity.night.NightActionDetail
import com.alrovio.android.valvavan.adapter.BrandCianDJAdapter
import com.alrovio.android.valvavan.adapter.BrandNowNearAdapter
import com.alrovio.android.valvavan.adapter.BrandShowNearAdapter
import com.alrovio.android.valvavan.net.api.entity.BrandEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.BrandDetail
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.x5.X5BrowserActivity
import kotlinx.android.synthetic.main.activity_brand_details.*
import kotlin.math.abs
import kotlin.properties.Delegates
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BrandDetailAty : BaseActivity() {
    /**
     * Delegates.notNull throws if read before assignment; initData assigns it from the intent
     * before getData reads it.
     */
    private var labelId: Long by Delegates.notNull()
    /**
     * These three lists back the three adapters: setData fills them, then passes these same list
     * objects to the adapters' setData.
     */
    private val mShowList: MutableList<BrandEntity.ActivitiesBean> = ArrayList()
    private val mMoreList: MutableList<BrandEntity.Musicians> = ArrayList()
    private val mNowList: MutableList<BrandEntity.ActivitiesBean> = ArrayList()
    private lateinit var mShowAdapter: BrandShowNearAdapter
    private lateinit var mMoreAdapter: BrandCianDJAdapter
    private lateinit var mNowAdapter: BrandNowNearAdapter
    /**
     * Assigned only in a successful getData callback; every later reader runs after that
     * assignment.
     */
    private lateinit var mData: BrandDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_details)
        // Order matters: initData sets labelId, which getData passes to the request.
        initData()
        getData()
    }

    private fun initData() {
        setBarDarkMode()
        // A missing extra yields 0, which is still sent to getBrandDetail.
        labelId = intent.getLongExtra(EXTRA_KEY, 0)
        icon_back.setOnClickListener { finish() }
        share_toolbar.setOnClickListener { share() }
        setSupportActionBar(toolbar)
        toolbar.setOnMenuItemClickListener {
            share();true
        }
        toolbar.setNavigationOnClickListener { finish() }

        // verticalOffset is 0 when fully expanded and grows negative while collapsing, so abs
        // gives the scrolled distance.
        appbar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if(abs(verticalOffset)>=appBarLayout.totalScrollRange){
                setBarLightMode()
                toolbar.setNavigationIcon(R.drawable.icon_back)
                toolbar.visibility= View.VISIBLE
            }else if(abs(verticalOffset)+Utils.dp2px(this@BrandDetailAty,70f)>=appBarLayout.totalScrollRange){
                setBarLightMode()
                toolbar.setNavigationIcon(R.drawable.icon_back)
                toolbar.visibility= View.VISIBLE
            }else{
                // Above that threshold the toolbar is gone and the status bar goes back to dark
                // mode, matching the state set at start in initData.
                toolbar.navigationIcon=null
                setBarDarkMode()
                toolbar.visibility= View.GONE

            }
        })

        //查看全部
        show_all.setOnClickListener {
            // introduceDetails may be null, so the browser is opened only for a non-null url.
            val url = mData.introduceDetails
            if(url!=null){
                X5BrowserActivity.toOpenNewPage(this,url!!)
            }
        }

    }

    /**
     * Runs after each successful load and replaces the share_toolbar listener from initData. The
     * big share button shares the cover image, and the toolbar one shares the logo.
     */
    private fun setShareData(data: BrandDetail){
        share.setOnClickListener {
            ShareUtil.showShareDialog(this,data.name,data.introduce,data.id,data.cover,ShareType.BRAND.ordinal)
        }
        share_toolbar.setOnClickListener {
            ShareUtil.showShareDialog(this,data.name,data.introduce,data.id,data.logo,ShareType.BRAND.ordinal)

        }
    }

    private fun getData(){
        // On success the callback unwraps BaseResp, stores mData, then fills the views and share
        // buttons; on failure it only shows the server message and the views stay unfilled.
        CommonModel.getBrandDetail(labelId) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val resp = data as BaseResp<*>
                // mData must be assigned before setData and setShareData, since both read it.
                mData = resp.data as BrandDetail
                setData()
                setShareData(mData)
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }

    private fun setData() {
        GlideLoader.loadImage(this,mData.logo,brand_icon)
        brand_icon_text.text=mData.name
        brand_icon_fans.text= "${mData.followedCount}粉丝"
        brand_icon_show.text= "近期${mData.recentMusicFestivalCount}场音乐节"
        Utils.changeText(this, brand_follow, mData.followStatus)
        // mFollow starts from the server's followStatus so followCompleted can flip it from a
        // known state.
        mFollow = mData.followStatus
        brand_follow.setOnClickListener {
            if (UIUtils.withAuth(this)) {
                // A userId of -1 marks a brand with no bound account; following is refused with a
                // toast and no request is made.
                if (mData.userId == -1L) {
                    ToastUtils.showMsg(this, "该厂牌没有绑定用户无法关注")
                } else {
                    // The follow or unfollow choice rests on the button's text.
                    if (brand_follow.text == "已关注") {
                        // The label is switched at once through changeText (0 unfollowed, 1
                        // followed), without waiting for the follow call's result.
                        UIUtils.follow(this, false, mData.userId)
                        Utils.changeText(this, brand_follow, 0)
                    } else {
                        UIUtils.follow(this, true, mData.userId)
                        Utils.changeText(this, brand_follow, 1)
                    }
                }
            }
        }

        GlideLoader.loadCoverNoScaleType(this, mData.cover, bg)
        // introduce can be null, so an empty string is passed to Html.fromHtml instead.
        desc.text = Html.fromHtml(mData.introduce ?: "")
        //活动介绍
        if (TextUtils.isEmpty(mData.introduceDetails)) {
            show_all.visibility = View.GONE
        } else {
            show_all.visibility = View.VISIBLE
        }
        //近期演绎
        mShowList.clear()
        //未完成演绎
        if (mData.recentActivities != null) {
            mShowList.addAll(mData.recentActivities!!)
        }
        //相关DJ
        if (mData.relatedMusicians != null) {
            mMoreList.addAll(mData.relatedMusicians!!)
        }
        //已完成演绎
        if (mData.finishedActivities != null) {
            mNowList.addAll(mData.finishedActivities!!)
        }
        // The fan-group button first requires login, then toasts when the brand has no group. It
        // opens the chat directly when fansGroupStatus says the user already joined, and otherwise
        // joins the group and opens the chat only if the join succeeds.
        join_fans_group.setOnClickListener {
            if (UIUtils.withAuth(this)) {
                val groupId = mData.fansGroup
                if (groupId == null) {
                    ToastUtils.showMsg(this, "暂无粉丝群")
                } else {
                    if (mData.fansGroupStatus) {//已加入
                        IMUtils.startGroupChat(groupId, mData.name + "的粉丝群")
                    } else {
                        IMUtils.addGroup(groupId, "", object : IMUtils.Listener {
                            override fun success() {
                                IMUtils.startGroupChat(groupId, mData.name + "的粉丝群")
                            }

                            override fun fail() {
                                ToastUtils.showMsg(this@BrandDetailAty, "加群失败")
                            }
                        })
                    }
                }


            }
        }
        // An empty list hides both its title and its RecyclerView, so no blank section is shown.
        if (mShowList.size == 0) {
            show_title.visibility = View.GONE
            show_recycler.visibility = View.GONE
        }
        if (mMoreList.size == 0) {
            more_title.visibility = View.GONE
            more_recycler.visibility = View.GONE
        }
        if (mNowList.size == 0) {
            now_title.visibility = View.GONE
            now_recycler.visibility = View.GONE
        }
        //近期演绎
        show_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Disabling nested scrolling keeps this list out of the app bar's nested scroll handling.
        show_recycler.isNestedScrollingEnabled = false
        //相关DJ
        more_recycler.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        more_recycler.isNestedScrollingEnabled = false
        // Only the musician list gets the horizontal divider.
        UIUtils.withRecyclerViewHDivider(more_recycler, applicationContext)
        //已完成演绎
        now_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // New adapters are built on every setData call and handed the already filled lists.
        mShowAdapter = BrandShowNearAdapter(this)
        mMoreAdapter = BrandCianDJAdapter(this)
        mNowAdapter = BrandNowNearAdapter(this)
        show_recycler.adapter = mShowAdapter
        more_recycler.adapter = mMoreAdapter
        now_recycler.adapter = mNowAdapter
        mShowAdapter.setData(mShowList)
        mMoreAdapter.setData(mMoreList)
        mNowAdapter.setData(mNowList)
        // bean.type picks the target page: 1 opens the night-club detail, and any other value,
        // including null, opens the music festival detail.
        mShowAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                if (data is BrandEntity.ActivitiesBean) {
                    val bean = data as BrandEntity.ActivitiesBean
                    //1夜店演绎 2音乐节演绎
                    val type = bean.type
                    if (type != null && type == 1) {
                        NightActionDetail.toOpenNewPage(this@BrandDetailAty, bean.id)
                    } else {
                        MusicFestivalsDetailAty.toOpenNewPage(this@BrandDetailAty, bean.id)
                    }

                }
            }
        })
        // Musician taps open the musician page by the item's id; items of other types are ignored.
        mMoreAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                if (data is BrandEntity.Musicians) {
                    MusicianActivity.toOpenNewPage(this@BrandDetailAty, data.id)
                }
            }
        })
        // Finished activities use the same type-based routing as the recent list.
        mNowAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                if (data is BrandEntity.ActivitiesBean) {
                    val bean = data as BrandEntity.ActivitiesBean
                    //1夜店演绎 2音乐节演绎
                    val type = bean.type
                    if (type != null && type == 1) {
                        NightActionDetail.toOpenNewPage(this@BrandDetailAty, bean.id)
                    } else {
                        MusicFestivalsDetailAty.toOpenNewPage(this@BrandDetailAty, bean.id)
                    }

                }
            }
        })


    }


    /**
     * Handled on the main thread because it updates brand_follow's text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun followCompleted(event: FollowCompleted) {
        // mFollow is seeded from mData.followStatus. A follow of the brand's account flips the
        // label.
        if (!::mData.isInitialized || mData.userId != event.userId) return
        // Example: seeded with followStatus 1, the first matching event sets the label to "关注" and
        // mFollow to 0, and the next one sets it back to "已关注" and 1.
        if (mFollow != 0) {
            brand_follow.text = "关注"
            mFollow = 0
        } else {
            brand_follow.text = "已关注"
            mFollow = 1
        }
    }

    /**
     * 0 means not followed; followCompleted treats any non-zero value as followed.
     */
    private var mFollow = 0

    private fun share() {
    }
    companion object {
        /**
         * The same key is written by toOpenNewPage and read back in initData.
         */
        const val EXTRA_KEY = "key"
        /**
         * Puts the label id into the Intent under EXTRA_KEY; initData reads it back and getData
         * uses it for the request.
         */
        fun toOpenNewPage(context: Context, labelId: Long) {
            context.startActivity(Intent(context, BrandDetailAty::class.java).putExtra(EXTRA_KEY, labelId))
        }

        private const val TAG = "LabelDetailAty"
    }

}
