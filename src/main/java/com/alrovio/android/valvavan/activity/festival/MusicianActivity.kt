/*
 * Shows the detail page for one musician, whose id comes from the launching Intent, and lets the
 * user jump to related activities, brands, musicians, the linked user profile, a share dialog and
 * the musician's fan group chat. onCreate inflates the layout, then initView wires the collapsing
 * header and creates the adapters, then initData requests the detail from CommonModel. The
 * callback hands the parsed MusicianDetailEntity to the display methods, which reveal each section
 * only when its data is present. The header banner is started in onResume and stopped in onPause,
 * and the toolbar is shown or hidden as the app bar scrolls.
 */
package com.alrovio.android.valvavan.activity.festival

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.valvavan.csly.entity.ShareType
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseResp
import com.tencent.uikit.utils.ShareUtil
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.util.BannerUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.activity.night.NightActionDetail
import com.alrovio.android.valvavan.adapter.BrandListAdapter
import com.alrovio.android.valvavan.adapter.DJAdapter2
import com.alrovio.android.valvavan.adapter.IntroduceAdapter
import com.alrovio.android.valvavan.adapter.MusicCianAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemBottomDecoration
import com.alrovio.android.valvavan.entity.MusicianDetailEntity
import com.alrovio.android.valvavan.entity.MusicianList
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.Brand
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.page.home.label.BrandDetailAty
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import kotlin.math.abs

class MusicianActivity : BaseActivity() {

    /**
     * Stays 0 when the launching Intent carries no EXTRA_KEY extra, and that 0 is still sent to
     * the detail request in initData.
     */
    private var musicianId: Long = 0

    /**
     * These four adapters are created once in initView and are attached to their RecyclerViews
     * only when the detail response has data for that section.
     */
    private lateinit var introduceAdapter: IntroduceAdapter
    private lateinit var musicCianAdapter: MusicCianAdapter

    private lateinit var mBrandListAdapter: BrandListAdapter

    private lateinit var mDJAdapter: DJAdapter2

    companion object {

        /**
         * Intent extra name that carries the musician id between toOpenNewPage and initView.
         */
        private const val EXTRA_KEY = "key"

        private const val TAG = "MusicianActivity"

        /**
         * Starts this screen from any Context, putting the id under EXTRA_KEY. The
         * related-musician list calls it from this screen too, so each tap there adds another
         * instance on top.
         */
        fun toOpenNewPage(context: Context, musicianId: Long) {
            context.startActivity(
                Intent(context, MusicianActivity::class.java)
                    .putExtra(EXTRA_KEY, musicianId)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because every later step looks views up with
        // findViewById.
        setContentView(R.layout.activity_music_cian)
        initView()
        // initData runs after initView so the lateinit adapters exist before the detail callback
        // calls the display methods that use them.
        initData()
    }

    private fun initView() {
        setBarDarkMode()
        // Reads the id that toOpenNewPage stored. This must happen before initData, which sends
        // musicianId with the request.
        musicianId = intent.getLongExtra(EXTRA_KEY, 0L)
        setSupportActionBar(findViewById(R.id.toolbar))

        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // Show the toolbar once the header is collapsed or within 70dp of collapsing
        findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                // Any offset that reaches the full scroll range also meets the 70dp test of the
                // next branch, so both branches leave the toolbar in the same visible state.
                setBarLightMode()
                findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_back)
                findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            } else if (abs(verticalOffset) + Utils.dp2px(
                    this,
                    70f
                ) >= appBarLayout.totalScrollRange
            ) {
                setBarLightMode()
                findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_back)
                findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE

            } else {
                // Example: with a scroll range of 600 px and 70dp converting to 210 px, an offset
                // of -300 gives 510 < 600 and lands here, hiding the toolbar. An offset of -400
                // gives 610 and shows it.
                findViewById<Toolbar>(R.id.toolbar).navigationIcon = null
                setBarDarkMode()
                findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
            }
        })

        introduceAdapter = IntroduceAdapter(this)
        musicCianAdapter = MusicCianAdapter()
        mBrandListAdapter = BrandListAdapter()
        // Brand rows open the brand detail page. The listener casts data to Brand, so the adapter
        // must pass the Brand item as data.
        mBrandListAdapter.itemClickListener = object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val brand = data as Brand
                BrandDetailAty.toOpenNewPage(
                    this@MusicianActivity,
                    brand.id
                )
            }
        }

        mDJAdapter = DJAdapter2(this)
    }

    private fun initData() {
        // The response is cast to BaseResp and its payload to MusicianDetailEntity. A payload of
        // any other type would throw a ClassCastException inside the callback.
        CommonModel.getMusicianDetailData(
            musicianId
        ) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                (data as BaseResp<*>).data.let {
                    it as MusicianDetailEntity
                    displayBase(it)
                    // videoUrls only needs to be non-null, so an empty list still makes the intro
                    // list visible with no rows. Activities and related musicians are additionally
                    // checked for emptiness.
                    it.videoUrls?.let { urls ->
                        displayIntroduce(urls)
                    }
                    // The section is hidden unless the list has at least one entry. The entity id
                    // is passed along for the "review" link to the full activity list.
                    it.recentActivities?.let { activity ->
                        if (!activity.isEmpty()) {
                            displayAction(activity, it.id)
                        }
                    }
                    it.brands?.let { brand ->
                        displayBrand(brand)
                    }
                    it.relatedMusicians?.let { mianList ->
                        if (!mianList.isEmpty()) {
                            displayMusicCian(mianList)
                        }
                    }
                }
            } else {
                // On a failed code, only the server message is shown and every section keeps its
                // layout-defined visibility.
                ToastUtils.showMsg(this, msg)
            }

        }

    }

    /**
     * Reveals the intro list, attaches the adapter with a vertical manager and disables nested
     * scrolling so the list scrolls with the page. The data is then handed to the adapter.
     */
    private fun displayIntroduce(videoUrls: List<String>) {
        findViewById<RecyclerView>(R.id.music_cian_introduce_list).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.music_cian_introduce_list).adapter = introduceAdapter
        findViewById<RecyclerView>(R.id.music_cian_introduce_list).apply {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = false
        }
        introduceAdapter.data = videoUrls
    }

    /**
     * Shows the recent-activity heading, the review link and the list. The id parameter is the
     * musician's own id, not an activity id.
     */
    private fun displayAction(
        recentActivities: List<MusicianDetailEntity.RecentActivities>,
        id: Long
    ) {
        findViewById<TextView>(R.id.music_cian_action).visibility = View.VISIBLE
        findViewById<TextView>(R.id.music_cian_review).visibility = View.VISIBLE
        // Opens the full activity list for this musician, not for a single activity.
        findViewById<TextView>(R.id.music_cian_review).setOnClickListener {
            MusicCianActionList.toOpenNewPage(
                this,
                id
            )
        }

        findViewById<RecyclerView>(R.id.music_cian_action_list).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.music_cian_action_list).adapter =
            musicCianAdapter

        findViewById<RecyclerView>(R.id.music_cian_action_list).apply {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = false
            // Adds 14dp bottom spacing between rows. It is added on each call, and this method
            // runs once per successful load.
            addItemDecoration(
                SpacesItemBottomDecoration(
                    Utils.dp2px(
                        this.context,
                        14f
                    )
                )
            )
        }
        musicCianAdapter.setAdapter(recentActivities)
        musicCianAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // type 1 opens a night event detail and type 2 opens a festival detail, both by
                // the activity's own id. Any other type does nothing on tap.
                when ((data as MusicianDetailEntity.RecentActivities).type) {
                    1 -> {
                        NightActionDetail.toOpenNewPage(
                            this@MusicianActivity,
                            (data as MusicianDetailEntity.RecentActivities).id
                        )
                    }
                    2 -> {
                        MusicFestivalsDetailAty.toOpenNewPage(
                            this@MusicianActivity,
                            (data as MusicianDetailEntity.RecentActivities).id
                        )
                    }
                }
            }
        })
    }

    /**
     * Unlike the other lists, the brands are shown whenever the list is non-null, even if it is
     * empty.
     */
    private fun displayBrand(brand: List<Brand>) {
        findViewById<TextView>(R.id.music_cian_brand_text).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.music_cian_brand_list).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.music_cian_brand_list).adapter = mBrandListAdapter
        findViewById<RecyclerView>(R.id.music_cian_brand_list).apply {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = false
            addItemDecoration(
                SpacesItemBottomDecoration(
                    Utils.dp2px(
                        this.context,
                        14f
                    )
                )
            )
        }
        mBrandListAdapter.setAdapter(brand, false)
    }

    /**
     * Related musicians use a horizontal list with a divider from UIUtils. A tap opens another
     * MusicianActivity for the tapped id, reusing this same screen class.
     */
    private fun displayMusicCian(relatedMusicians: List<MusicianList>) {
        findViewById<TextView>(R.id.music_cian_text).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.music_cian_list).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.music_cian_list).adapter = mDJAdapter
        findViewById<RecyclerView>(R.id.music_cian_list).apply {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            isNestedScrollingEnabled = false
            UIUtils.withRecyclerViewHDivider(
                this,
                this@MusicianActivity.applicationContext
            )
        }
        mDJAdapter.setData(relatedMusicians)
        mDJAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val list = data as MusicianList
                MusicianActivity.toOpenNewPage(
                    this@MusicianActivity,
                    list.id
                )
            }
        })


    }

    /**
     * Configures the header banner only when there is at least one image URL. Otherwise the banner
     * keeps its layout defaults and gets no adapter.
     */
    private fun displayBanner(aty: Activity, dList: List<String>) {
        if (!dList.isEmpty()) {
            findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.music_cian_banner).apply {
                setAdapter(object : BannerImageAdapter<String>(
                    dList
                ) {
                    override fun onBindView(
                        holder: BannerImageHolder?,
                        data: String?,
                        position: Int,
                        size: Int
                    ) {
                        // Binding is skipped for a null URL or a null holder, so such a page stays
                        // without an image.
                        data?.let {
                            holder?.let {
                                it.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                GlideLoader.loadCover(aty, data, it.imageView)
                            }
                        }
                    }
                })

                // Indicator margins and corner rounding are all zero, so the indicator sits flush
                // and the images have square corners.
                setIndicatorMargins(
                    IndicatorConfig.Margins(
                        0, 0, BannerUtils.dp2px(
                            0f
                        ).toInt(), BannerUtils.dp2px(
                            0f
                        ).toInt()
                    )
                )
                setBannerRound(0f)
            }.addBannerLifecycleObserver(this)
                ?.setIndicator(RectangleIndicator(aty))
            // The second lookup finishes indicator styling: a 12dp selected width, 4dp spacing, no
            // corner radius, centred, with selected and normal colours from the icon5 and t10
            // resources.
            findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.music_cian_banner).apply {
                setIndicatorSelectedWidth(
                    BannerUtils.dp2px(12f).toInt()
                )
                setIndicatorSpace(BannerUtils.dp2px(4f).toInt())
                setIndicatorRadius(0)
                indicator.indicatorConfig.selectedColor =
                    resources.getColor(R.color.icon5, null)
                indicator.indicatorConfig.normalColor =
                    resources.getColor(R.color.t10, null)
                setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            }
        }
    }

    /**
     * Binds the header fields and every click target that needs the loaded entity: the two share
     * icons, the toolbar menu, the profile link, the intro toggle and the fan-group button. It
     * runs first in the callback, before any list section.
     */
    private fun displayBase(mData: MusicianDetailEntity) {
        findViewById<ImageView>(R.id.share).setOnClickListener {
            share(mData)
        }
        findViewById<ImageView>(R.id.share_toolbar).setOnClickListener {
            share(mData)
        }
        // Every toolbar menu item triggers sharing, and returning true marks the click as handled.
        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            share(mData)
            true
        }
        mData.headImageUrls?.let { displayBanner(this@MusicianActivity, it) }
        findViewById<TextView>(R.id.name).text = mData.nickname
        // name_sub is set only when realName is non-null. For a realName of "X" it shows "(X)".
        // Otherwise it keeps its layout text.
        mData.realName?.let { findViewById<TextView>(R.id.name_sub).text = "(" + it + ")" }

        findViewById<TextView>(R.id.name_desc).text = mData.tag

        // The linked-user row appears only for a positive userId. A tap opens that user's personal
        // center.
        if (mData.userId > 0L) {
            findViewById<LinearLayout>(R.id.user_info).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.user_info).setOnClickListener {
                PersonalCenterAty.toOpenPage(this@MusicianActivity, mData.userId)
            }
        } else {
            findViewById<LinearLayout>(R.id.user_info).visibility = View.GONE
        }

        // A null introduce is shown as empty text, and the show-all button is then hidden by
        // the isEmpty check.
        findViewById<TextView>(R.id.music_cian_desc).text =
            Html.fromHtml(mData.introduce ?: "")

        if (TextUtils.isEmpty(mData.introduce)) {
            findViewById<TextView>(R.id.show_all).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.show_all).visibility = View.VISIBLE
            findViewById<TextView>(R.id.show_all).setOnClickListener { view: View? ->
                if (findViewById<TextView>(R.id.show_all).text.toString() == "查看全部") {
                    findViewById<TextView>(R.id.show_all).text = "收起"
                    findViewById<TextView>(R.id.music_cian_desc).maxLines = 100
                } else {
                    findViewById<TextView>(R.id.show_all).text = "查看全部"
                    findViewById<TextView>(R.id.music_cian_desc).maxLines = 3
                }
            }
        }

        // The fan-group button checks in order: a null group id shows a "no group" toast, an empty
        // id shows a "coming soon" toast, and otherwise it proceeds to the chat.
        findViewById<LinearLayout>(R.id.join_fans_group).setOnClickListener {
            val fansGroup = mData.fansGroup
            if (fansGroup == null) {
                ToastUtils.showMsg(this, "暂无粉丝群")
                return@setOnClickListener
            }

            if (fansGroup.isEmpty()) {
                ToastUtils.showMsg(this, "音乐人正在来的路上，敬请期待哦")
                return@setOnClickListener
            }

            // When fansGroupStatus is true, the chat opens directly. Otherwise the group is joined
            // first through IMUtils.addGroup, and the chat opens only in the success callback. On
            // failure, a toast is shown.
            if (mData.fansGroupStatus) {
                IMUtils.startGroupChat(fansGroup, mData.realName + "的粉丝群")
            } else {
                IMUtils.addGroup(fansGroup, "", object : IMUtils.Listener {
                    override fun success() {

                        IMUtils.startGroupChat(
                            fansGroup,
                            mData.realName + "的粉丝群"
                        )
                    }

                    override fun fail() {
                        ToastUtils.showMsg(this@MusicianActivity, "加群失败")
                    }
                })
            }


        }
    }

    /**
     * Sharing happens only when realName is non-null, so taps do nothing without it. The dialog
     * gets the introduce text, the entity id, the first header image or null, and the MUSICIAN
     * share type's ordinal.
     */
    private fun share(mData: MusicianDetailEntity) {
        mData.realName?.let {
            ShareUtil.showShareDialog(
                this@MusicianActivity,
                it,
                mData.introduce,
                mData.id,
                mData.headImageUrls?.firstOrNull(),
                ShareType.MUSICIAN.ordinal
            )
        }

    }

    override fun onPause() {
        super.onPause()

        // Stops the banner's auto-play while the screen is not in the foreground. onResume
        // restarts it.
        findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.music_cian_banner).stop()
    }


    override fun onResume() {
        super.onResume()

        findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.music_cian_banner).start()
    }
}
