/*
 * Builds a nightlife home screen: one inflated layout holds a city banner, hot clubs, activities,
 * groups, the nearest club, people playing, a score board and a community feed, each filled by
 * independent network callbacks. onViewCreated calls initView first, which looks up views, hides
 * the data-driven sections and attaches adapters and "all" links, then applies the theme, avatar,
 * toolbar and loadData. Each callback reveals its own section only when its data is non-empty, so
 * empty or failed responses leave sections hidden. A LocationEvent hides the sections and reloads
 * everything, and onResume/onPause start and stop the top banner's rotation.
 */
package com.alrovio.android.valvavan.page.nightclub

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ScrollView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.kotlin.onClick
import com.valvavan.csly.event.BannerEvent
import com.valvavan.csly.event.LocationEvent
import com.valvavan.csly.event.OpenDrawer
import com.valvavan.csly.event.SwitchMainTab
import com.valvavan.csly.event.ToCitySelected
import com.valvavan.csly.event.UpdateUserInfoEvent
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.tencent.uikit.utils.ScreenUtil
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.transformer.AlphaPageTransformer
import com.youth.banner.transformer.ScaleInTransformer
import com.youth.banner.util.BannerUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.common.SearchActivity
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.activity.night.NightActionDetail
import com.alrovio.android.valvavan.activity.night.NightClubDetailAty
import com.alrovio.android.valvavan.activity.night.NightClubListAty
import com.alrovio.android.valvavan.activity.night.NightGroupDetailActivity
import com.alrovio.android.valvavan.activity.night.NightGroupListActivity
import com.alrovio.android.valvavan.activity.settings.UserInStoreAty
import com.alrovio.android.valvavan.adapter.GroupAdapter
import com.alrovio.android.valvavan.adapter.HomeBannerAdapter
import com.alrovio.android.valvavan.adapter.ItemCircleCommunityAdapter
import com.alrovio.android.valvavan.adapter.NightActionAdapter
import com.alrovio.android.valvavan.adapter.NightHomeNearByAdapter
import com.alrovio.android.valvavan.adapter.NightHotAdapter
import com.alrovio.android.valvavan.adapter.NightPlayingPeopleAdapter
import com.alrovio.android.valvavan.adapter.NightScoreBoardAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemDecoration
import com.alrovio.android.valvavan.adapter.SpacesItemRightOrientation
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.entity.NightClubEntity
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.entity.UserPointsEntity
import com.alrovio.android.valvavan.entity.UserPointsListEntity
import com.alrovio.android.valvavan.helper.CommonTools
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.ActivityEntity
import com.alrovio.android.valvavan.net.api.entity.BannerEntity
import com.alrovio.android.valvavan.net.api.entity.NightClubResp
import com.alrovio.android.valvavan.net.api.entity.PeopleInPlaying
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.page.scoreboard.ScoreBoardNightAty
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.GroupNavBar
import com.alrovio.android.valvavan.widget.HeaderCommonSearch
import com.alrovio.android.valvavan.widget.NoScrollGridView
import com.alrovio.android.valvavan.widget.TopNavBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements View.OnClickListener so the toolbar can be handed this fragment for its location and
 * search buttons, which onClick then handles by view id.
 */
class NightClubFrag : BaseFragment(), View.OnClickListener {
    private var userScoreBoard: RecyclerView? = null
    /**
     * Declared with wildcard type arguments so the same field can later be cast to a concrete
     * Banner of entity and adapter when data arrives in displayHot.
     */
    private var hotBanner: Banner<out Any?, out BannerAdapter<out Any?, out RecyclerView.ViewHolder?>?>? =
        null
    private var nearbyGrid: RecyclerView? = null
    private var actionBanner: Banner<out Any?, out BannerAdapter<out Any?, out RecyclerView.ViewHolder?>?>? =
        null
    private var banner: Banner<out Any?, out BannerAdapter<out Any?, out RecyclerView.ViewHolder?>?>? =
        null
    /**
     * Kept across onCreateView calls so the layout is inflated at most once per fragment instance.
     */
    private var root: View? = null
    private var hotTitle: GroupNavBar? = null
    private var nearTitle: GroupNavBar? = null
    private var peopleTitle: GroupNavBar? = null
    private var userScoreTitle: GroupNavBar? = null
    private var communityTitle: GroupNavBar? = null
    private var groupTitle: GroupNavBar? = null
    private var commonToolBar: HeaderCommonSearch? = null
    private var topNav: TopNavBar? = null
    private var nightActivityGrid: GroupNavBar? = null
    private var groupGrid: RecyclerView? = null
    private var homeBannerAdapter: HomeBannerAdapter? = null
    private var peopleGridView: NoScrollGridView? = null
    private var communityView: RecyclerView? = null
    private var mCircleItemAdapter: ItemCircleCommunityAdapter? = null
    /**
     * These lateinit adapters are assigned in initView, or in displayPeopleInPlaying for the
     * people adapter; any display method that runs before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mNightScoreBoardAdapter: NightScoreBoardAdapter
    lateinit var mNightPlayingPeopleAdapter: NightPlayingPeopleAdapter
    lateinit var mNightGroupByAdapter: GroupAdapter
    lateinit var mNightHomeNearByAdapter: NightHomeNearByAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Reuses the cached root when one exists, so a recreated view hierarchy returns the same
        // View object with its existing state.
        if (null == root) {
            root = inflater.inflate(R.layout.fragment_night_club, container, false)
        }
        commonToolBar = root?.findViewById(R.id.common_search)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before loadData, because the response callbacks write into adapters
        // and fields that initView assigns.
        initView()
        activity?.apply {
            initTheme(this)
            initHard()
            initToolsBar(this)
            loadData(this)
        }
    }

    /**
     * Loads the current user's avatar when stored user info exists and makes the avatar open the
     * drawer; the view!! calls require the fragment's view to exist, so this only works after
     * onCreateView.
     */
    private fun initHard() {
        val userInfo = SharePreferenceUtil.currentUserInfo

        if (userInfo != null) {
            GlideLoader.loadImage(requireContext(), userInfo.headImage, view!!.findViewById(R.id.iv_user_avatar))
        }

        view?.findViewById<View>(R.id.iv_user_avatar)!!.onClick {
            // The fast-click guard drops rapid repeat taps so only one OpenDrawer event is posted
            // per burst.
            if (BaseClickUtils.isFastClick()) return@onClick
            EventBus.getDefault().post(OpenDrawer())
        }
    }

    /**
     * Passes the scroll view, background view and search header to CommonTools.changeTheme; the
     * cast requires the host activity to be a BaseActivity, otherwise it throws
     * ClassCastException.
     */
    private fun initTheme(fragmentActivity: FragmentActivity) {
        CommonTools.changeTheme(
            view?.findViewById<ScrollView>(R.id.fragment_night_scrollview)!!,
            view?.findViewById<View>(R.id.home_view_background)!!,
            fragmentActivity as BaseActivity,
            view?.findViewById<HeaderCommonSearch>(R.id.common_search)!!
        )
    }

    /**
     * 获取夜店列表
     */
    fun loadData(aty: Activity) {
        // Without a saved location the home-data request gets 0.0 for both latitude and longitude
        // rather than being skipped.
        val location = SharePreferenceUtil.parseLocation()
        val city = Utils.getCityInfo(aty)
        // Banner request with the fixed argument 2 and the current city id; an empty list leaves
        // the banner untouched, and a failure only shows a toast.
        CommonModel.getBanner(2, city.id.toString()) { callback, code, message ->
            if (BaseResponse.isSuccessful(code)) {
                (callback as BaseListResp<*>).data?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    displayBanner(aty, it as MutableList<BannerEntity>)
                }
            } else {
                // The toast is shown only while the fragment is still attached, since activity is
                // null after detach.
                activity?.let { ToastUtils.showMsg(it, message) }
            }
        }
        // The progress dialog covers only the home-data request; it is closed in that callback's
        // finally block, so it also closes when parsing throws.
        showProgressDialog(aty)
        CommonModel.getNightHomeData(
            city.id.toString(),
            location?.lat ?: 0.0,
            location?.lng ?: 0.0
        ) { callback, code, message ->
            try {
                if (BaseResponse.isSuccessful(code)) {
                    // If the response is not a NightClubResp the cast throws, the catch prints the
                    // trace, and every section from this response stays hidden.
                    val response = (callback as BaseResp<*>).data as NightClubResp
                    response.groupList?.takeIf {
                        it.isNotEmpty()
                    }?.let {
                        displayGroup(aty, it as MutableList<GroupEntity>)
                    }
                    response.hotStore?.takeIf {
                        it.isNotEmpty()
                    }?.let {
                        displayHot(aty, it as MutableList<NightClubEntity>)
                    }
                    response.actionStore?.takeIf {
                        it.isNotEmpty()
                    }?.let {
                        displayAction(aty, it as MutableList<ActivityEntity>)
                    }
                    // nearClub is a single entity and is shown whenever it is non-null;
                    // personInNearClub is passed through and may be null.
                    response.nearClub?.apply {
                        displayNearby(aty, this, response.personInNearClub)
                    }
                } else {
                    // On a failed request the sections fed by this response are hidden again; the
                    // score board and people grid are left alone because separate requests fill
                    // them.
                    groupTitle?.visibility = View.GONE
                    groupGrid?.visibility = View.GONE
                    hotTitle?.visibility = View.GONE
                    hotBanner?.visibility = View.GONE
                    nightActivityGrid?.visibility = View.GONE
                    actionBanner?.visibility = View.GONE
                    nearbyGrid?.visibility = View.GONE
                    activity?.let { ToastUtils.showMsg(it, message) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                dismissProgressDialog()
            }
        }
        // Uses the default arguments, so it requests people for the current city with a size of 8.
        getPeopleInPlay(aty)
        //获取用户积分排行
        CommonModel.getScoreOrder(1, 3) { callback, code, message ->
            if (BaseResponse.isSuccessful(code)) {
                val response = (callback as BaseResp<*>).data as UserPointsListEntity
                // An empty or null list skips displayScoreBoard, leaving the title and list hidden
                // from initViewGone.
                response.list?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    displayScoreBoard(aty, it as List<UserPointsEntity>)
                }
            } else {
                activity?.let { ToastUtils.showMsg(it, message) }
            }
        }
    }

    /**
     * The type strings are passed to NightClubListAty.toOpenPage to choose which list the "all"
     * links open; ALL is not referenced in this class.
     */
    enum class NightType(val type: String) {
        HOT("hot"),
        ACTION("action"),
        NEARBY("nearby"),
        ALL("all")
    }

    /**
     * The defaults are evaluated on each call, so the city id is reread every time; a null list or
     * an empty list shows the empty-state layout and a non-empty list shows the grid.
     */
    private fun getPeopleInPlay(
        aty: Activity, cityId: Int? = Utils.getCityInfo(aty).id,
        size: Int? = 8
    ) {
        UserModel.getUserInClub(
            cityId,
            size
        ) { callback, code, message ->
            if (BaseResponse.isSuccessful(code)) {
                // A null data field takes this branch directly; a non-null list is re-read below
                // so that an empty list can still fall back to the empty state.
                when ((callback as BaseListResp<*>).data as MutableList<PeopleInPlaying>?) {
                    null -> {
                        view?.findViewById<ConstraintLayout>(R.id.people_not_playing_layout)?.visibility =
                            View.VISIBLE
                        view?.findViewById<NoScrollGridView>(R.id.people_in_playing)?.visibility =
                            View.GONE
                    }
                    else -> {
                        (callback.data as MutableList<PeopleInPlaying>?)?.takeIf {
                            it.isNotEmpty()
                        }?.run {
                            view?.findViewById<ConstraintLayout>(R.id.people_not_playing_layout)?.visibility =
                                View.GONE
                            view?.findViewById<NoScrollGridView>(R.id.people_in_playing)?.visibility =
                                View.VISIBLE
                            displayPeopleInPlaying(aty, this)
                        } ?: run {
                            // Reached only when the list is empty: displayPeopleInPlaying returns
                            // Unit, so the run block above never yields null and never triggers
                            // this fallback.
                            view?.findViewById<ConstraintLayout>(R.id.people_not_playing_layout)?.visibility =
                                View.VISIBLE
                            view?.findViewById<NoScrollGridView>(R.id.people_in_playing)?.visibility =
                                View.GONE
                        }
                    }
                }
            } else {
                // The empty-state layout is skipped if the response arrives after the view
                // is gone.
                view?.findViewById<ConstraintLayout>(R.id.people_not_playing_layout)?.visibility =
                    View.VISIBLE
                view?.findViewById<NoScrollGridView>(R.id.people_in_playing)?.visibility =
                    View.GONE
                activity?.let { ToastUtils.showMsg(it, message) }
            }
        }
    }

    /**
     * Hands a feed list to the community adapter; if initView has not yet created that adapter,
     * the safe call makes this a no-op.
     */
    fun displayNightScene(
        aty: Activity,
        dList: List<PersonalPublishEntity>,
    ) {
        //所在城市动态场景
        mCircleItemAdapter?.setData(dList)
    }

    /**
     * Shows the hot title and banner, wires the "all" link to the HOT list, and replaces the
     * banner adapter with one built from the given clubs on each call.
     */
    private fun displayHot(aty: Activity, data: List<NightClubEntity>) {
        // 热门夜店
        hotTitle?.visibility = View.VISIBLE
        hotBanner?.visibility = View.VISIBLE
        hotTitle?.initLabels(getString(R.string.label_night_club_hot), null)
        hotTitle?.setAllText(resources.getString(R.string.label_all_type))
        hotTitle?.setAllLabelOnclickListener {
            //点击全部，跳转全部夜店列表
            NightClubListAty.toOpenPage(aty, NightType.HOT.type)
        }
        (hotBanner as Banner<NightClubEntity, NightHotAdapter>?)?.setAdapter(NightHotAdapter(data))
        hotBanner?.isAutoLoop(false)
        // Side margin is the screen width times 0.30625, divided by density, plus 0.5, then
        // truncated; for 1080 px at density 3.0 that gives 330.75 / 3 = 110.25, plus 0.5 = 110.75,
        // truncated to 110.
        hotBanner?.setBannerGalleryEffect(
            0, (ScreenUtil.getScreenWidth(requireContext()) * 0.30625f /
                    Utils.getWindowsDisplayMetrics(requireActivity()).density + 0.5F).toInt(),
            0, 0.9f
        )
        hotBanner?.setIndicator(RectangleIndicator(context), false)
        // A tap opens the club detail for that entity's id; the cast assumes the banner only holds
        // NightClubEntity items, which displayHot guarantees by its adapter.
        hotBanner?.setOnBannerListener { data, _ ->
            data as NightClubEntity
            NightClubDetailAty.toOpenNewPage(aty, data.id)
        }
    }

    /**
     * Lookups come first, then initViewGone, because that method acts on the fields just assigned;
     * the adapters and listeners set up afterwards are used by every display method.
     */
    fun initView() {
        hotBanner = view?.findViewById(R.id.night_club_hot_action)
        nearbyGrid = view?.findViewById(R.id.nearby_action)
        commonToolBar = view?.findViewById(R.id.common_search)

        userScoreBoard = view?.findViewById(R.id.night_club_scoreboard)
        peopleGridView = view?.findViewById(R.id.people_in_playing)
        communityView = view?.findViewById(R.id.moment_night)
        banner = view?.findViewById(R.id.night_banner)
        actionBanner = view?.findViewById(R.id.night_club_activity_list)
        nightActivityGrid = view?.findViewById(R.id.night_club_activity)
        hotTitle = view?.findViewById(R.id.hot_night_title_night)
        nearTitle = view?.findViewById(R.id.title_nearby)
        userScoreTitle = view?.findViewById(R.id.title_scoreboard)
        peopleTitle = view?.findViewById(R.id.title_people_in_playing)
        communityTitle = view?.findViewById(R.id.title_live)
        groupTitle = view?.findViewById(R.id.title_group)
        groupGrid = view?.findViewById(R.id.group_action)
        initViewGone()
        activity?.apply {
            nightActivityGrid?.initLabels(getString(R.string.label_night_club_activity), null)
            nightActivityGrid?.setAllLabelOnclickListener(
                resources.getString(R.string.label_all_type)
            ) {
                //点击全部，跳转全部活动列表
                NightClubListAty.toOpenPage(this, NightType.ACTION.type)
            }
            // Static banner setup for the activity section; displayAction repeats this
            // configuration when data arrives.
            actionBanner?.isAutoLoop(false)
            actionBanner?.addPageTransformer(
                ScaleInTransformer()
            )?.addPageTransformer(
                AlphaPageTransformer()
            )
            // addBannerLifecycleObserver ties the banner to this fragment's lifecycle, so the
            // library can react to lifecycle changes without manual calls.
            actionBanner?.addBannerLifecycleObserver(this@NightClubFrag)?.setIndicator(
                CircleIndicator(this)
            )
            actionBanner?.setIndicator(CircleIndicator(context), false)
            //用户积分榜
            mNightScoreBoardAdapter = NightScoreBoardAdapter(this)
            // Adds 7dp of item spacing, converted to pixels through Utils.dp2px.
            userScoreBoard?.addItemDecoration(
                SpacesItemDecoration(
                    Utils.dp2px(this, 7F)
                )
            )
            userScoreBoard?.apply {
                adapter = mNightScoreBoardAdapter
                layoutManager =
                    LinearLayoutManager(
                        requireContext(),
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                // Nested scrolling is off so the list scrolls with the surrounding ScrollView
                // rather than on its own.
                isNestedScrollingEnabled = false
            }
            userScoreTitle?.initLabels(getString(R.string.label_night_club_user_score_board), null)
            // Passes empty text and an empty handler, so this title has no working "all" link; the
            // full-list button below opens the board instead.
            userScoreTitle?.setAllLabelOnclickListener("") {

            }
            // The !! requires btn_see_the_full to exist in the layout; the fast-click guard stops
            // duplicate launches of ScoreBoardNightAty.
            view?.findViewById<View>(R.id.btn_see_the_full)!!.onClick {
                if (BaseClickUtils.isFastClick())
                    return@onClick
                this@NightClubFrag.startActivity(Intent(requireContext(), ScoreBoardNightAty::class.java))
            }
            //夜店圈子
            //小组
            mNightGroupByAdapter = GroupAdapter()
            // The click data is cast to GroupEntity, and its id is sent to the detail screen under
            // the extra key "id".
            mNightGroupByAdapter.setItemClickListener(object : OnItemClickListener {
                override fun onItemClick(position: Int, data: Any?) {
                    (data as GroupEntity).let {
                        this@NightClubFrag.startActivity(
                            Intent(this@apply, NightGroupDetailActivity::class.java)
                                .putExtra("id", it.id)
                        )
                    }
                }
            })
            groupGrid?.adapter = mNightGroupByAdapter
            groupGrid?.apply {
                layoutManager =
                    LinearLayoutManager(
                        requireContext(),
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                isNestedScrollingEnabled = false
                // Adds 17dp of right-side spacing between the horizontally laid-out groups.
                addItemDecoration(
                    SpacesItemRightOrientation(
                        Utils.dp2px(context, 17F)
                    )
                )
            }
            groupTitle?.initLabels(getString(R.string.label_group), null)
            groupTitle?.setAllLabelOnclickListener(
                resources.getString(R.string.label_all_type)
            ) {
                //点击全部，跳转全部小组列表
                this@NightClubFrag.startActivity(Intent(context, NightGroupListActivity::class.java))
            }
            //附近夜店
            mNightHomeNearByAdapter = NightHomeNearByAdapter(this).apply {
                // Uses activity!!, so a click that lands after the fragment detaches throws; the
                // data must be a NightClubEntity for the cast to hold.
                setItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(position: Int, data: Any?) {
                        NightClubDetailAty.toOpenNewPage(this@NightClubFrag.activity!!, (data as NightClubEntity).id)
                    }
                })
            }
            nearbyGrid?.adapter = mNightHomeNearByAdapter
            nearbyGrid?.apply {
                layoutManager =
                    LinearLayoutManager(
                        requireContext(),
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                isNestedScrollingEnabled = false
            }
            // The nearby title is made visible here, unlike the other titles, and it is not hidden
            // by initViewGone.
            nearTitle?.visibility = View.VISIBLE
            nearTitle?.initLabels(getString(R.string.label_night_club_near_by), null)
            nearTitle?.setAllLabelOnclickListener(
                resources.getString(R.string.label_all_type)
            ) {
                //点击全部，跳转全部夜店列表
                NightClubListAty.toOpenPage(this, NightType.NEARBY.type)
            }
            //玩家
            peopleTitle?.initLabels(
                getString(R.string.label_night_club_people_in_playing),
                mutableListOf(getString(R.string.in_a_batch))
            )
            // Tapping the extra label reloads the people grid with the default city and size;
            // onLabelSelectedObj is left empty, so object selections are ignored.
            peopleTitle?.setGroupLabelsListener(object :
                GroupNavBar.OnGroupLabelListener {
                override fun onLabelSelected(text: String) {
                    getPeopleInPlay(this@apply)
                }

                override fun onLabelSelectedObj(obj: Any?) {
                }
            })
            peopleTitle?.setAllLabelOnclickListener(
                resources.getString(R.string.label_all_type)
            ) {
                // The "all" link opens the user-in-store page through the city-based entry point,
                // with the current activity.
                UserInStoreAty.openUserInStoreAtyByCityId(
                    this@NightClubFrag.activity
                )
            }
            mCircleItemAdapter =
                ItemCircleCommunityAdapter(this)
            (communityView as RecyclerView).apply list@{
                // The cast above throws if the moment_night view is missing, since communityView
                // is then null.
                layoutManager = LinearLayoutManager(activity)
                adapter = mCircleItemAdapter
                isNestedScrollingEnabled = false
                UIUtils.withRecyclerViewDivider(this, this@apply)
            }
            // Looks up title_live again rather than using communityTitle; hideAllBtn removes its
            // "all" button, so the feed offers no link to a full list.
            view?.findViewById<GroupNavBar>(R.id.title_live)!!.initLabels(getString(R.string.title_night_live), null)
            view?.findViewById<GroupNavBar>(R.id.title_live)!!.hideAllBtn()
        }
    }

    /**
     * Hides only the sections that data reveals later; the top banner, nearby title and people
     * grid are not touched here.
     */
    fun initViewGone() {
        groupTitle?.visibility = View.GONE
        groupGrid?.visibility = View.GONE
        hotTitle?.visibility = View.GONE
        hotBanner?.visibility = View.GONE
        nightActivityGrid?.visibility = View.GONE
        actionBanner?.visibility = View.GONE
        nearbyGrid?.visibility = View.GONE
        userScoreTitle?.visibility = View.GONE
        userScoreBoard?.visibility = View.GONE
    }

    /**
     * Each call shows the section, sets a new adapter for the given activities and reapplies the
     * banner configuration from initView.
     */
    private fun displayAction(
        aty: Activity,
        actionStore: MutableList<ActivityEntity>
    ) {
        // 热门活动
        nightActivityGrid?.visibility = View.VISIBLE
        actionBanner?.visibility = View.VISIBLE
        (actionBanner as Banner<ActivityEntity, NightActionAdapter>?)?.setAdapter(NightActionAdapter(actionStore))
        actionBanner?.isAutoLoop(false)
        actionBanner?.addPageTransformer(
            ScaleInTransformer()
        )?.addPageTransformer(
            AlphaPageTransformer()
        )
        actionBanner?.addBannerLifecycleObserver(this@NightClubFrag)?.setIndicator(
            CircleIndicator(aty)
        )
        // Same margin formula as the hot banner: for example, 1080 px at density 3.0 gives a side
        // margin of 110.
        actionBanner?.setBannerGalleryEffect(
            0, (ScreenUtil.getScreenWidth(requireContext()) * 0.30625f /
                    Utils.getWindowsDisplayMetrics(requireActivity()).density + 0.5F).toInt(),
            0,
            0.9f
        )
        actionBanner?.setIndicator(CircleIndicator(context), false)
        // A tap opens the activity detail by id; the cast relies on the banner's adapter holding
        // ActivityEntity items.
        actionBanner?.setOnBannerListener { data, _ ->
            data as ActivityEntity
            NightActionDetail.toOpenNewPage(aty, data.id)
        }
    }

    /**
     * The first non-empty list creates the adapter and configures the indicator and click
     * handling; later lists reuse that adapter through setDatas and notifyDataSetChanged, so setup
     * runs once.
     */
    private fun displayBanner(
        aty: Activity,
        dList: MutableList<BannerEntity>,
    ) {
        // Nothing happens if the list is empty or the banner view was not found.
        if (dList.size > 0 && banner != null) {
            if (homeBannerAdapter != null) {
                homeBannerAdapter?.setDatas(dList)
                homeBannerAdapter?.notifyDataSetChanged()
            } else {
                homeBannerAdapter =
                    HomeBannerAdapter(dList)
                (banner as Banner<BannerEntity, HomeBannerAdapter>?)?.setAdapter(homeBannerAdapter)
                banner?.setIndicatorMargins(
                    IndicatorConfig.Margins(
                        0,
                        0,
                        BannerUtils.dp2px(20f).toInt(),
                        BannerUtils.dp2px(12f).toInt()
                    )
                )
                banner?.setBannerRound(0f)
                // The lifecycle observer is attached together with the rectangle indicator, and
                // the styling calls below then adjust that indicator.
                banner?.addBannerLifecycleObserver(this)?.setIndicator(RectangleIndicator(aty))
                banner?.setIndicatorSelectedWidth(BannerUtils.dp2px(12f).toInt())
                banner?.setIndicatorSpace(BannerUtils.dp2px(4f).toInt())
                banner?.setIndicatorRadius(0)
                banner?.indicator?.indicatorConfig?.setSelectedColor(
                    resources.getColor(R.color.icon5)
                )
                banner?.indicator?.indicatorConfig?.setNormalColor(
                    resources.getColor(R.color.t10)
                )
                banner?.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                // When both redirect id and type exist, a BannerEvent carries them; otherwise a
                // non-empty cover URL is sent with 0L and 0; if neither is present, the tap does
                // nothing.
                banner?.setOnBannerListener { data, _ ->
                    data as BannerEntity
                    val type = data.coverParams?.redirectType
                    val id = data.coverParams?.redirectId
                    if (id != null && type != null) {
                        EventBus.getDefault().post(BannerEvent(id, type))
                    } else if (!TextUtils.isEmpty(data.coverUrl)) {
                        EventBus.getDefault()
                            .post(BannerEvent(0L, 0, data.coverUrl))
                    }
                }
            }
        }
    }

    /**
     * Shows the title, list and full-board button together, then replaces the adapter's rows with
     * the list requested at size 3.
     */
    private fun displayScoreBoard(aty: Activity, data: List<UserPointsEntity>) {
        // 卧底榜
        userScoreTitle?.visibility = View.VISIBLE
        userScoreBoard?.visibility = View.VISIBLE
        view?.findViewById<Button>(R.id.btn_see_the_full)?.visibility = View.VISIBLE
        mNightScoreBoardAdapter.setData(data)
    }

    /**
     * Reveals the group title and horizontal list, then replaces the adapter's data with the given
     * groups.
     */
    private fun displayGroup(aty: Activity, data: MutableList<GroupEntity>) {
        //小组
        groupTitle?.visibility = View.VISIBLE
        groupGrid?.visibility = View.VISIBLE
        mNightGroupByAdapter.setData(data)
    }

    /**
     * Wraps the single nearest club in a one-element list, the shape the adapter's setData takes,
     * alongside the people list, which may be null.
     */
    private fun displayNearby(
        aty: Activity,
        data: NightClubEntity,
        personInNearClub: List<PersonalPublishEntity>?
    ) {
        //附近夜店
        nearbyGrid?.visibility = View.VISIBLE
        listOf(data).takeIf {
            it.isNotEmpty()
        }?.run {
            mNightHomeNearByAdapter.setData(this, personInNearClub)
        }
    }

    /**
     * Builds a new adapter on each call, replacing the previous one; the click listener reads the
     * field at click time, so it always resolves positions against the newest adapter.
     */
    private fun displayPeopleInPlaying(
        aty: Activity, data: MutableList<PeopleInPlaying>
    ) {
        mNightPlayingPeopleAdapter = NightPlayingPeopleAdapter(aty)
        peopleGridView?.apply {
            adapter = mNightPlayingPeopleAdapter
            onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    val item = mNightPlayingPeopleAdapter.getItem(position) as PeopleInPlaying
                    PersonalCenterAty.toOpenPage(
                        aty,
                        item.id
                    )
                }
        }
        // Data is set after the adapter is attached to the grid, so the grid shows the new rows.
        mNightPlayingPeopleAdapter.setData(data)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Runs on the main thread; it hides the data sections before loadData so stale content
     * disappears until the new city's responses arrive, and loadData shows the progress dialog
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun listerLocation(event: LocationEvent) {
        activity?.apply {
            initToolsBar(this)
            initViewGone()
            loadData(this)
        }
    }

    /**
     * The location button gets the stored chosen city and this fragment as its click listener,
     * which routes taps to onClick.
     */
    private fun initToolsBar(aty: Activity) {
        commonToolBar?.initLocationBtn(
            Utils.readChooseCity(aty), this,
            object : HeaderCommonSearch.OnCitySetListener {
                override fun onCity(lastCity: String, city: String) {
                    if (lastCity != city) {
                        activity
                    }
                }
            }
        )
        commonToolBar?.initSearchBtn(this)
        // Selecting a tab in the top nav posts SwitchMainTab with that index.
        topNav?.setSelected(1, object : TopNavBar.OnTopNavBarListener {
            override fun onSelectedIndex(index: Int) {
                EventBus.getDefault().post(SwitchMainTab(index))
            }
        })
    }

    /**
     * The fast-click guard applies to both buttons; ids other than location and search are
     * ignored.
     */
    override fun onClick(v: View?) {
        if (BaseClickUtils.isFastClick())
            return
        when (v?.id) {
            R.id.location -> EventBus.getDefault().post(ToCitySelected())
            R.id.search -> {
                activity?.apply {
                    SearchActivity.toOpenNewPage(this)
                }
            }

        }
    }

    /**
     * Restarts the top banner's rotation each time the fragment resumes; the safe call skips this
     * before initView has found the banner.
     */
    override fun onResume() {
        super.onResume()
        // 开始轮播
        banner?.start()
        activity
    }

    /**
     * Reloads the avatar when user info changes; initHard still dereferences view with !!, so it
     * needs the view to exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserInfo(eventUpdate: UpdateUserInfoEvent) {
        if (null != activity) {
            initHard()
        }
    }

    /**
     * Stops the rotation that onResume started.
     */
    override fun onPause() {
        super.onPause()
        // 结束轮播
        banner?.stop()
    }

    /**
     * Fragments toggled with hide/show do not pass through onViewCreated again, so the theme is
     * reapplied here each time this one becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            activity?.run { initTheme(this) }
        }
    }
}
