/*
 * Shows the detail page of one night club, whose id arrives as the "id" intent extra. onCreate
 * wires every click listener, RecyclerView adapter and the embedded web view, then loadData sends
 * two independent requests: one for the club detail and one for the users currently playing there.
 * The detail reply fills the header text, cover banner, group list, activity carousel, musician
 * list, video list, HTML introduction and favorite box, and it stores mInfo, tel, lat and lng,
 * which the click handlers read later. The web view's chrome client moves a full-screen video into
 * a holder on the window decor, and the back key and hideCustomView take it down again.
 */
package com.alrovio.android.valvavan.activity.night

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.entity.BasicUserEntity
import com.valvavan.csly.entity.ShareType
import com.valvavan.csly.event.SingleChooseTime
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.uikit.utils.ShareUtil
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.transformer.AlphaPageTransformer
import com.youth.banner.transformer.ScaleInTransformer
import com.youth.banner.util.BannerUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.choose.ClubChooseActivity
import com.alrovio.android.valvavan.activity.choose.NightChooseActivity
import com.alrovio.android.valvavan.activity.community.MapActivity
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.activity.festival.MusicianActivity
import com.alrovio.android.valvavan.activity.settings.UserInStoreAty
import com.alrovio.android.valvavan.adapter.CirclePicAdapter
import com.alrovio.android.valvavan.adapter.DJAdapter
import com.alrovio.android.valvavan.adapter.GroupAdapter
import com.alrovio.android.valvavan.adapter.NightDetailActionAdapter
import com.alrovio.android.valvavan.adapter.NightDetailAdapter
import com.alrovio.android.valvavan.adapter.NightDetailPlayingAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemOrientation
import com.alrovio.android.valvavan.adapter.SpacesItemRightOrientation
import com.alrovio.android.valvavan.adapter.VideoAdapter
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.entity.GroupNightStatus
import com.alrovio.android.valvavan.entity.MusicianList
import com.alrovio.android.valvavan.entity.NightClubEntity
import com.alrovio.android.valvavan.helper.CommonTools
import com.alrovio.android.valvavan.listener.OnTimePickerListener
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.ActivityEntity
import com.alrovio.android.valvavan.net.api.entity.PeopleInPlaying
import com.alrovio.android.valvavan.net.api.entity.VideoInfo
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.page.nightclub.CalendarDialogFrg
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.LogUtils
import com.alrovio.android.valvavan.utils.MapUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.GroupNavBar
import com.alrovio.android.valvavan.x5.BaseChromeClient
import com.alrovio.android.valvavan.x5.WebKitView
import com.zhl.cbdialog.CBDialogBuilder

import kotlin.properties.Delegates

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NightClubDetailAty : BaseActivity(), View.OnClickListener, OnTimePickerListener,
    NightDetailActionAdapter.OnActionItemClickListener {
    private lateinit var mNightGroupByAdapter: GroupAdapter
    private val TAG = "NightClubDetailAty"
    var mTitle = ""
    /**
     * Delegates.notNull makes any read before onCreate assigns it throw IllegalStateException;
     * when the extra is missing it holds the default 0.
     */
    private var clubId: Long by Delegates.notNull()
    /**
     * Only displayActivity configures and shows this carousel, so it stays untouched when the club
     * has no activities.
     */
    private var actionBanner: Banner<ActivityEntity, NightDetailAdapter>? = null
    /**
     * Created in onCreate before initialChromeClient runs, because the chrome client callbacks
     * reach into it.
     */
    lateinit var webKitView: WebKitView

    /**
     * Null until the detail request succeeds; the share, fans-group and group-list click paths all
     * read it.
     */
    private var mInfo: NightClubEntity? = null
    /**
     * Copied from the detail reply in displayBasic; the map screen is opened only when both lat
     * and lng are non-null.
     */
    var lat: Float? = null
    var lng: Float? = null

    /**
     * Must match the key that toOpenNewPage and other callers use when they put the club id.
     */
    private val EXTRA_ID = "id"
    /**
     * Phone number from the detail reply; the listen icon does nothing while it is null.
     */
    var tel: String? = null
    /**
     * Handed unchanged to the calendar dialog in onBid.
     */
    var actions: List<ActivityEntity>? = null


    private lateinit var mUserAdapter: CirclePicAdapter
    private lateinit var mNightDetailPlayingAdapter: NightDetailPlayingAdapter
    private lateinit var mDJAdapter: DJAdapter
    private lateinit var videoAdapter: VideoAdapter


    /**
     * Sets up all views and adapters first and calls loadData last, because the request callbacks
     * call setData on the lateinit adapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_night_club_detail)
        // Only the finally block of the detail callback in loadData dismisses this dialog, so it
        // stays up until that reply arrives.
        showProgressDialog()

        clubId = intent.getLongExtra(EXTRA_ID, 0)
        if (clubId.toString().trim().isBlank()) {
            ToastUtils.showMsg(this, getString(R.string.toast_un_leagal_request))
            finish()
        }
        val scrollView = findViewById<ScrollView>(R.id.detail_scrollview)
        val topView = findViewById<ConstraintLayout>(R.id.detail_top_background)
        CommonTools.changeThemes(scrollView, topView, this)
        // The second argument is passed to WebKitView as given; the view is later attached to
        // R.id.browser_view by displayWebContent.
        webKitView = WebKitView(this, false)
        initialChromeClient {
            webKitView.mBrowser.setWebChromeClient(it)
        }
        val orderBT = findViewById<Button>(R.id.order_seat)
        // Kept in a field as well as wired to onClick, where R.id.order_seat opens seat booking.
        orderSeat = orderBT
        orderSeat?.setOnClickListener(this)


        // All of these views route to onClick, which dispatches on the view id.
        findViewById<ImageView>(R.id.icon_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.icon_listen).setOnClickListener(this)
        findViewById<ImageView>(R.id.icon_share).setOnClickListener(this)
        findViewById<CheckBox>(R.id.icon_favorite).setOnClickListener(this)
        findViewById<TextView>(R.id.group).setOnClickListener(this)
        findViewById<ImageView>(R.id.location).setOnClickListener(this)
        findViewById<TextView>(R.id.distance).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.activity_night_constraint_layout).setOnClickListener(this)
        findViewById<Button>(R.id.set_up).setOnClickListener(this)
        findViewById<TextView>(R.id.join_fans_group).setOnClickListener(this)


        actionBanner = findViewById(R.id.night_club_detail_activity_list)


        //在游人群
        mNightGroupByAdapter = GroupAdapter()
        // Each group item opens its own group detail screen, using the tapped entity's id as the
        // "id" extra.
        mNightGroupByAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val entity = data as GroupEntity

                startActivity(
                    Intent(
                        this@NightClubDetailAty,
                        NightGroupDetailActivity::class.java
                    ).putExtra("id", entity.id)

                )

            }
        })

        mUserAdapter = CirclePicAdapter(this)
        // A tapped avatar opens that user's personal center page.
        mUserAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val entity = data as BasicUserEntity
                PersonalCenterAty.toOpenPage(this@NightClubDetailAty, entity.id)
            }
        })

        // Section header for users playing now; its "more" link is only attached in displayPlaying
        // once data exists.
        findViewById<GroupNavBar>(R.id.night_detail_user).visibility = View.VISIBLE
        findViewById<GroupNavBar>(R.id.night_detail_user)
            .initLabels(
                getString(R.string.label_night_club_people_in_playing),
                null
            )

        //在玩用户
        mNightDetailPlayingAdapter = NightDetailPlayingAdapter(this)
        // Taps on playing users are ignored on purpose; the listener body is empty.
        mNightDetailPlayingAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
            }
        })
        val nightDetailPlayingRV = findViewById<RecyclerView>(R.id.night_detail_playing)
        nightDetailPlayingRV.adapter = mNightDetailPlayingAdapter
        nightDetailPlayingRV.layoutManager =
            LinearLayoutManager(nightDetailPlayingRV.context, RecyclerView.HORIZONTAL, false)

        // Adds a 7 dp gap between horizontal items, converted to pixels for the current screen
        // density.
        nightDetailPlayingRV.addItemDecoration(
            SpacesItemOrientation(
                Utils.dp2px(
                    nightDetailPlayingRV.context,
                    7f
                )
            )
        )


        mDJAdapter = DJAdapter(this)
        // A tapped musician opens the musician page by its id.
        mDJAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {

                val musicianData = data as MusicianList

                MusicianActivity.toOpenNewPage(this@NightClubDetailAty, musicianData.id)

            }
        })


        val djRV = findViewById<RecyclerView>(R.id.hot_night_action)
        djRV.adapter = mDJAdapter
        djRV.layoutManager =
            LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        // Adds the shared horizontal divider to the musician row.
        UIUtils.withRecyclerViewHDivider(djRV, applicationContext)

        // The header is made visible here, but its "more" link is set only in displayActivity.
        findViewById<GroupNavBar>(R.id.night_detail_action_text).visibility = View.VISIBLE
        findViewById<GroupNavBar>(R.id.night_detail_action_text)
            .initLabels(getString(R.string.label_night_action), null)

        videoAdapter = VideoAdapter(this)
        val publicityRV = findViewById<RecyclerView>(R.id.night_publicity_list)
        publicityRV.adapter = videoAdapter
        publicityRV.layoutManager =
            LinearLayoutManager(publicityRV.context, RecyclerView.VERTICAL, false)
        // Nested scrolling is off so this list scrolls with the outer ScrollView instead of on its
        // own.
        publicityRV.setNestedScrollingEnabled(false)

        //热门舞团
        val hotGroup = findViewById<RecyclerView>(R.id.group_action)
        // The list is looked up twice here; both lookups return the same RecyclerView, which gets
        // a horizontal layout and 17 dp right spacing.
        hotGroup?.let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.group_action)?.adapter = mNightGroupByAdapter
            it.isNestedScrollingEnabled = false

            it.addItemDecoration(
                SpacesItemRightOrientation(
                    Utils.dp2px(
                        it.context,
                        17f
                    )

                )
            )
        }

        loadData()
    }

    /**
     * Attaches the "more" link to the activity header, then sets up the carousel with manual
     * paging, scale and alpha page transforms, and a click that opens the tapped activity's detail
     * page.
     */
    private fun displayActivity(list: MutableList<ActivityEntity>) {
        findViewById<GroupNavBar>(R.id.night_detail_action_text)
            .setAllLabelOnclickListener(getString(R.string.label_more)) {
                NightActionListAty.toOpenPage(this, clubId)
            }
        actionBanner?.visibility = View.VISIBLE
        actionBanner?.setAdapter(NightDetailAdapter(list))
        actionBanner?.isAutoLoop(false)
        actionBanner?.addPageTransformer(ScaleInTransformer())
            ?.addPageTransformer(AlphaPageTransformer())
        // Ties the carousel to this activity's lifecycle, so the library can start and stop it
        // along with the screen.
        actionBanner?.addBannerLifecycleObserver(this)
            ?.setIndicator(CircleIndicator(this))
        // Gallery layout with 98 on one side and pages scaled to 0.9f, so part of the neighbouring
        // page shows next to the current one.
        actionBanner?.setBannerGalleryEffect(
            0,
            98,
            0,
            0.9f
        )
        // A second CircleIndicator is set with attach false, replacing the one set two lines
        // above.
        actionBanner?.setIndicator(CircleIndicator(this), false)
        actionBanner?.setOnBannerListener(object : OnBannerListener<ActivityEntity> {
            override fun OnBannerClick(data: ActivityEntity, position: Int) {
                NightActionDetail.toOpenNewPage(this@NightClubDetailAty, data.id)
            }
        })
    }

    /**
     * Location comes from saved preferences; if none is stored, lat and lng go to both requests as
     * null. The two requests do not wait on each other, so their callbacks can run in either
     * order.
     */
    private fun loadData() {
        val cityInfo = Utils.getCityInfo(this)
        val event = SharePreferenceUtil.parseLocation()

        CommonModel.getNightDetail(
            clubId,
            cityInfo.id,
            event?.lat,
            event?.lng
        )
        { baseResp, code, msg ->
            try {
                // Any exception inside the success path is caught and printed, and the finally
                // block still dismisses the progress dialog, so a bad reply cannot leave it stuck
                // on screen.
                if (BaseResponse.isSuccessful(code)) {
                    val data = (baseResp as BaseResp<NightClubEntity>).data

                    displayBasic(data)

                    // The single cover URL is wrapped in a one-item list because displayBanner
                    // takes a list.
                    data.cover?.let {
                        displayBanner(mutableListOf(it))
                    }

                    data.groupList?.let {
                        if (it.isNotEmpty()) {
                            displayGroup(this@NightClubDetailAty, it as MutableList<GroupEntity>)
                        }
                    }

                    // An empty activity list shows night_action_layout instead, while a null list
                    // changes nothing.
                    data.activityList?.let {
                        if (it.isNotEmpty()) {
                            displayActivity(it as MutableList<ActivityEntity>)
                        }else{
                            findViewById<ConstraintLayout>(R.id.night_action_layout).visibility = View.VISIBLE
                        }
                    }

                    data.musicianList?.let {
                        if (it.isNotEmpty()) {
                            displayGJ(it)
                        }
                    }

                    data.videoUrlList?.let {
                        if (it.isNotEmpty()) {
                            displayPublicity(it as MutableList<VideoInfo>)
                        }
                    }
                    displayWebContent(data.introduceFull)
                    // The listener is removed before isChecked is set, so loading the saved
                    // favorite state does not fire UIUtils.collection as if the user had tapped
                    // it.
                    findViewById<CheckBox>(R.id.icon_favorite).setOnCheckedChangeListener(null)
                    findViewById<CheckBox>(R.id.icon_favorite).isChecked = data.isFavorite == true
                    // Later user toggles send the new checked state, the club id and type code 3
                    // to UIUtils.collection.
                    findViewById<CheckBox>(R.id.icon_favorite).setOnCheckedChangeListener { _, b ->
                        UIUtils.collection(this@NightClubDetailAty, b, clubId, 3)
                    }

                } else {
                    // Error replies show the server message as a toast; the finally block still
                    // dismisses the dialog.
                    ToastUtils.showMsg(this, msg)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                dismissProgressDialog()
            }
        }

        CommonModel.getPeopleInPlayingData(
            clubId, cityInfo.id, event?.lat,
            event?.lng
        )
        { baseResp, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val data = (baseResp as BaseListResp<PeopleInPlaying>).data
                // A null or empty list shows people_not_playing_layout instead of the row.
                if (data != null && data.isNotEmpty()) {
                    displayPlaying(data)
                } else {
                    findViewById<ConstraintLayout>(R.id.people_not_playing_layout).visibility =
                        View.VISIBLE
                }
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }

    /**
     * A null introduction leaves the browser container empty; otherwise the HTML string is loaded
     * into the web view inside R.id.browser_view.
     */
    private fun displayWebContent(str: String?) {
        str?.let {
            webKitView.loadDataWith(
                this,
                it,
                findViewById<FrameLayout>(R.id.browser_view)
            )
        }
    }

    /**
     * An empty list leaves the banner unconfigured. Images are center-cropped through GlideLoader,
     * and a null item or holder is skipped.
     */
    private fun displayBanner(dList: MutableList<String>) {
        if (dList.size > 0) {
            val banner = findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.night_detail_banner)
            banner.setAdapter(object : BannerImageAdapter<String>(dList) {
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: String?,
                    position: Int,
                    size: Int
                ) {
                    if (data != null && holder != null) {
                        holder.imageView.scaleType =
                            android.widget.ImageView.ScaleType.CENTER_CROP
                        GlideLoader.loadImage(holder.itemView.context, data, holder.imageView)
                    }
                }
            })
            banner.setBannerRound(0f)
            banner.setIndicator(RectangleIndicator(this))
            banner.setIndicatorSelectedWidth(BannerUtils.dp2px(12f).toInt())
            banner.setIndicatorSpace(BannerUtils.dp2px(4f).toInt())
            banner.setIndicatorRadius(0)
            // The selected dot is opaque white and the others use ARGB 0x66FFFFFF, which is white
            // at about 40% opacity.
            banner.indicator.indicatorConfig.selectedColor = Color.parseColor("#FFFFFF")
            banner.indicator.indicatorConfig.normalColor = Color.parseColor("#66FFFFFF")
            // An empty click listener, so taps on the cover banner do nothing.
            banner.setOnBannerListener { _, _ -> }
        }
    }

    /**
     * Stores the entity in mInfo for the click handlers, then fills the header text views.
     */
    private fun displayBasic(nightEntity: NightClubEntity) {

        mInfo = nightEntity

        // Each tag becomes "#tag " in turn, so tags ["a", "b"] become "#a #b " with a trailing
        // space; a null or empty list leaves the label view as it is.
        val ss = StringBuilder()
        nightEntity.tagList?.let {
            if (it.isNotEmpty()) {
                for (label in it) {
                    ss.append("#")
                        .append(label)
                        .append(" ")
                }
                findViewById<TextView>(R.id.night_detail_labels).text = ss.toString()
                findViewById<TextView>(R.id.night_detail_labels).visibility = View.VISIBLE
            }
        }

        findViewById<TextView>(R.id.name).text = nightEntity.name
        findViewById<TextView>(R.id.desc).text = nightEntity.businessTime
        findViewById<TextView>(R.id.address).text = nightEntity.address
        findViewById<TextView>(R.id.address_desc).text = nightEntity.trafficSuggestion
        nightEntity.distance?.let {
            // toInt truncates the distance before formatting it, so 1234.7 is passed as 1234.
            findViewById<TextView>(R.id.distance).text = MapUtils.getDistance(it.toInt())
        }

        // tel, lat and lng are set here and read later by the call and map clicks in onClick.
        tel = nightEntity.telephone

        lat = nightEntity.latitude
        lng = nightEntity.longitude

    }

    /**
     * Shows the group header and list, sets a "全部" link that opens the group list for clubId, and
     * hands the data to the adapter set up in onCreate.
     */
    private fun displayGroup(aty: Activity, data: List<GroupEntity>) {
        findViewById<GroupNavBar>(R.id.title_group).visibility = View.VISIBLE
        findViewById<GroupNavBar>(R.id.title_group).initLabels(getString(R.string.label_group), null)
        findViewById<GroupNavBar>(R.id.title_group).setAllLabelOnclickListener("全部"){
            val intent = Intent(this,NightGroupListActivity::class.java)
                .putExtra("id",clubId)
            startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.group_action).visibility = View.VISIBLE
        mNightGroupByAdapter.setData(data)

    }


    /**
     * The "more" link reads the club name from the name TextView when it is tapped, not when it is
     * set, so it picks up the name that displayBasic wrote.
     */
    private fun displayPlaying(list: List<PeopleInPlaying>) {

        findViewById<GroupNavBar>(R.id.night_detail_user).setAllLabelOnclickListener(getString(R.string.label_more)) {
            val name = findViewById<TextView>(R.id.name).text.toString()
            UserInStoreAty.openUserInStoreAty(this,clubId,name)
        }

        findViewById<RecyclerView>(R.id.night_detail_playing).visibility = View.VISIBLE
        mNightDetailPlayingAdapter.setData(list)

    }

    /**
     * A null list does nothing; otherwise the musician header and row are shown and filled.
     */
    private fun displayGJ(list: List<MusicianList>?) {
        list?.let {
            findViewById<TextView>(R.id.night_producer_text).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.hot_night_action).visibility = View.VISIBLE
            mDJAdapter.setData(it)
        }
    }

    /**
     * A null list does nothing; otherwise the publicity header and video list are shown and
     * filled.
     */
    private fun displayPublicity(list: MutableList<VideoInfo>?) {
        list?.let {
            findViewById<TextView>(R.id.night_publicity_text).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.night_publicity_list).visibility = View.VISIBLE
            videoAdapter.setData(it)
        }
    }

    override fun onClick(v: View?) {
        // Taps that isFastClick reports as too quick are dropped before any branch runs.
        if (BaseClickUtils.isFastClick()) return

        when (v?.id) {
            R.id.icon_back -> {
                onBackPressed()
            }

            R.id.icon_listen -> {
                tel?.let {
                    Utils.callService(this, it)
                }
            }

            // Share title and id come from mInfo; the dialog also gets the business time, the
            // cover and the night club share type ordinal.
            R.id.icon_share -> {
                // Sharing is skipped until the detail request has succeeded, and it then
                // force-unwraps name and id.
                if (mInfo == null) return
                ShareUtil.showShareDialog(
                    this,
                    mInfo?.name!!,
                    mInfo?.businessTime,
                    mInfo?.id!!,
                    mInfo?.cover,
                    ShareType.NIGHT_CLUB.ordinal
                )
            }

            R.id.join_fans_group -> {
                // Fans-group chat needs a signed-in user and a fansGroupChatId; when the id is
                // null, nothing happens.
                if (UIUtils.withAuth(this)) {
                    mInfo?.fansGroupChatId?.let { imID ->
                        if (mInfo?.joinedStatus == GroupNightStatus.NO_MEMBER.ordinal) {
                            // When the user is not yet a member, the app first joins the group,
                            // and only a successful join opens the chat.
                            IMUtils.addGroup(imID, "", object : IMUtils.Listener {
                                override fun success() {
                                    // Marks the user as a member in the local entity, so the next
                                    // tap goes straight to the chat without joining again.
                                    mInfo?.joinedStatus = GroupNightStatus.MEMBER.ordinal
                                    IMUtils.startGroupChat(imID, mInfo?.name!!)
                                }

                                override fun fail() {
                                    ToastUtils.showMsg(this@NightClubDetailAty, "入群失败")
                                }
                            })
                        } else {
                            IMUtils.startGroupChat(imID, mInfo?.name!!)
                        }
                    }
                } else {
                    ToastUtils.showMsg(this, "请先登录才可以加入粉丝群哦")
                }
            }
            // The map screen gets the coordinates as the "lat" and "lon" extras, plus the texts
            // shown in the address views.
            R.id.location, R.id.distance, R.id.address -> {
                if (lat != null && lng != null) {
                    startActivity(
                        Intent(this, MapActivity::class.java)
                            .putExtra("lat", lat)
                            .putExtra("lon", lng)
                            .putExtra("address", findViewById<TextView>(R.id.address).text)
                            .putExtra("desc", findViewById<TextView>(R.id.address_desc).text)
                    )
                }
            }

            R.id.order_seat -> {
                // Seat booking needs a signed-in user; otherwise a toast asks the user to log in.
                if (UIUtils.withAuth(this)) {
                    ClubChooseActivity.toOpenPage(this, clubId)
                } else {
                    ToastUtils.showMsg(this, "请登录后再订座")
                }
            }

            R.id.activity_night_constraint_layout -> {
                // Uses mInfo's id, which is set only after the detail request succeeds.
                val intent =
                    Intent(this, NightGroupListActivity::class.java).putExtra("id", mInfo?.id)
                startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Entry point for other screens; puts the club id under the same "id" key that onCreate
         * reads.
         */
        fun toOpenNewPage(context: Context, nightID: Long) {
            context.startActivity(
                Intent(
                    context,
                    NightClubDetailAty::class.java
                ).putExtra("id", nightID)
            )
        }
    }


    /**
     * Picker callback that only logs the chosen time.
     */
    override fun onSingleTimePicker(timeInMillis: Long) {
        LogUtils.e("wxf", "$timeInMillis")

    }

    /**
     * Opens the calendar dialog fragment with the current actions list.
     */
    override fun onBid(any: Any) {
        CalendarDialogFrg.newInstance(actions).show(supportFragmentManager, "CalendarFrg")
    }

    /**
     * Shows the tapped activity's content in a plain dialog with a confirm button and an empty
     * title; touching outside cancels it.
     */
    override fun onItemClick(position: Int, data: Any?) {
        val entity = data as ActivityEntity
        CBDialogBuilder(
            this,
            CBDialogBuilder.DIALOG_STYLE_NORMAL, false)
            .setTouchOutSideCancelable(true)
            .showIcon(false)
            .setConfirmButtonText("确定")
            .setTitle("")
            .setMessage(entity.content)
            .create()
            .show()
    }


    /**
     * Delivered by EventBus on the main thread. A signed-in user with a chosen time gets a single
     * entrance order built for this club and opens NightChooseActivity; for a user who is not
     * signed in, nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toOrder(event: SingleChooseTime) {

        if (UIUtils.withAuth(this)) {
            if (event.t != null) {
                val orderBean = Utils.formatEntrance(event.t!!, clubId)
                if (orderBean != null) {
                    NightChooseActivity.toOpenPage(this, arrayListOf(orderBean))
                } else {
                    ToastUtils.showMsg(this, "id is null")
                }
            } else {
                ToastUtils.showMsg(this, "time is null")
            }

        }
    }

    /**
     * Builds the chrome client and hands it to the caller, which installs it on webKitView's
     * browser in onCreate.
     */
    private fun initialChromeClient(result: (WebChromeClient) -> Unit) {
        result(object : BaseChromeClient(this) {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Passes the file callback to webKitView and returns true, which tells the web
                // view that the app handles this file chooser.
                webKitView.setUploadFiles(filePathCallback)
                return true
            }

            override fun getVideoLoadingProgressView(): View {
                // Returns an empty frame with -1, -1 (MATCH_PARENT) size to use as the loading
                // view.
                val frameLayout = FrameLayout(this@NightClubDetailAty)
                frameLayout.layoutParams =
                    FrameLayout.LayoutParams(-1, -1)
                return frameLayout
            }

            override fun onShowCustomView(
                view: View?,
                customViewCallback: IX5WebChromeClient.CustomViewCallback?
            ) {
                // For full-screen video the screen turns landscape, the status bar is hidden, and
                // the video view is wrapped in a FullscreenHolder laid over the window decor.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                setStatusBarVisibility(false)

                window.decorView

                val decor = window.decorView as FrameLayout
                fullscreenContainer = FullscreenHolder(this@NightClubDetailAty)
                fullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)
                decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
                // The view and callback are kept so hideCustomView can remove the holder and tell
                // the web view it is done.
                myVideoView = view
                callback = customViewCallback
            }

            override fun onHideCustomView() {
                // Removes the full-screen video and goes back to portrait.
                hideCustomView()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

        })
    }

    /**
     * Non-null only while a full-screen video is shown; onKeyUp and hideCustomView check it.
     */
    var myVideoView: View? = null
    var fullscreenContainer: FullscreenHolder? = null
    var callback: IX5WebChromeClient.CustomViewCallback? = null
    /**
     * MATCH_PARENT in both directions, shared by the holder and the video view so each covers the
     * whole decor.
     */
    protected val COVER_SCREEN_PARAMS: FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(-1, -1)
    var orderSeat: Button? = null


    /**
     * setFlags uses FLAG_FULLSCREEN as the mask, so true clears the flag and shows the status bar,
     * and false sets it and hides the bar.
     */
    fun setStatusBarVisibility(visible: Boolean) {
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(
            flag,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * Back is handled in order of priority: close a full-screen video first, then go back in the
     * web view's history, and only then finish. The key is always consumed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (myVideoView != null) {
                    hideCustomView()
                } else {
                    if (webKitView.mBrowser.canGoBack()) {
                        webKitView.mBrowser.goBack()
                    } else {
                        finish()
                    }
                }
                true
            }
            else -> super.onKeyUp(keyCode, event)
        }
    }

    /**
     * Returns early when no video is shown, so repeated calls are harmless. It restores the status
     * bar, drops the holder from the decor and clears the fields before calling
     * onCustomViewHidden.
     */
    fun hideCustomView() {
        if (myVideoView == null) {
            return
        }
        setStatusBarVisibility(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        myVideoView = null
        callback?.onCustomViewHidden()
        webKitView.mBrowser.visibility = View.VISIBLE
    }

    /**
     * Transparent full-screen container for the web view's custom video view.
     */
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {
        init {
            this.setBackgroundColor(ctx.resources.getColor(android.R.color.transparent))
        }

        /**
         * Reports every touch as handled, so touches on the overlay never reach the views beneath
         * it in the decor.
         */
        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }
    }

}
