/*
 * Builds the home screen from several independently loaded sections. onCreateView inflates the
 * layout once and caches it. onViewCreated applies the theme, then runs initView, initHear,
 * initToolsBar and loadData in that order. initView hides every section and wires its adapters and
 * listeners, and loadData starts one CommonModel request per section. Each callback reveals and
 * fills only its own section, so a section whose request fails, or for some sections returns an
 * empty list, stays hidden. EventBus carries avatar refreshes and location changes in, and carries
 * drawer, city and banner taps out.
 */
package com.alrovio.android.valvavan.page.home

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.kotlin.onClick
import com.valvavan.csly.event.BannerEvent
import com.valvavan.csly.event.LocationEvent
import com.valvavan.csly.event.ToCitySelected
import com.valvavan.csly.event.UpdateUserInfoEvent
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.utils.BaseClickUtils
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.transformer.AlphaPageTransformer
import com.youth.banner.transformer.ScaleInTransformer
import com.youth.banner.util.BannerUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.common.SearchActivity
import com.alrovio.android.valvavan.activity.festival.MusicFestivalsDetailAty
import com.alrovio.android.valvavan.activity.night.NightActionDetail
import com.alrovio.android.valvavan.adapter.ActionActivityAdapter
import com.alrovio.android.valvavan.adapter.GroupAdapter
import com.alrovio.android.valvavan.adapter.HomeActionAdapter
import com.alrovio.android.valvavan.adapter.HomeGameAdapter
import com.alrovio.android.valvavan.adapter.HomeInteractAdapter
import com.alrovio.android.valvavan.adapter.HomeStrategyAdapter
import com.alrovio.android.valvavan.adapter.InformationAdapter
import com.alrovio.android.valvavan.adapter.ItemCircleCommunityAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemRightOrientation
import com.alrovio.android.valvavan.adapter.SpacesItemTopDecoration
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.helper.CommonTools
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.BannerEntity
import com.alrovio.android.valvavan.net.api.entity.BannerParams
import com.alrovio.android.valvavan.net.api.entity.Brand
import com.alrovio.android.valvavan.net.api.entity.ChatGroup
import com.alrovio.android.valvavan.net.api.entity.HomeAction
import com.alrovio.android.valvavan.net.api.entity.Information
import com.alrovio.android.valvavan.net.api.entity.Strategy
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.page.home.label.BrandListAty
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.GroupNavBar
import com.alrovio.android.valvavan.widget.HeaderCommonSearch
import com.alrovio.android.valvavan.activity.festival.MusicGroupDetailActivity
import com.alrovio.android.valvavan.activity.night.NightGroupDetailActivity
import com.alrovio.android.valvavan.page.home.information.InformationDetailAty
import com.alrovio.android.valvavan.page.home.strategy.StrategyDetailAty
import com.alrovio.android.valvavan.page.home.strategy.StrategyListAty
import com.valvavan.csly.event.OpenDrawer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also serves as the click listener for the toolbar's location and search buttons, which
 * initToolsBar hands to commonToolBar, so onClick sorts taps by view id.
 */
class HomeFragment : BaseFragment(), View.OnClickListener {
    /**
     * Inflated only while null, so later onCreateView calls return the same view tree, with the
     * adapters, decorations and listeners already attached to it.
     */
    private var root: View? = null
    /**
     * Looked up again on every onCreateView; initToolsBar calls it only through safe calls, so
     * nothing happens if the layout has no common_search view.
     */
    private var commonToolBar: HeaderCommonSearch? = null
    private var mHomeGameAdapter: HomeGameAdapter? = null
    private var mHomeActionAdapter: HomeActionAdapter? = null
    /**
     * Created in initView and filled by displayHomeChatGroup, so a hot chat response must not be
     * handled before initView has run.
     */
    private lateinit var mChatGroupAdapter: HomeInteractAdapter
    private var mCircleItemAdapter: ItemCircleCommunityAdapter? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_home, container, false)
        }
        root?.let {
            commonToolBar = it.findViewById(R.id.common_search)
        }

        return root
    }

    /**
     * Stops the top banner's paging while the fragment is paused, and onResume starts it again;
     * the action and game banners are not touched here.
     */
    override fun onPause() {
        super.onPause()
        val banner = view?.findViewById<Banner<*, *>>(R.id.home_banner)
        banner?.stop()
    }

    override fun onResume() {
        super.onResume()
        val banner = view?.findViewById<Banner<*, *>>(R.id.home_banner)
        banner?.start()
    }

    /**
     * Runs on the main thread because it writes to a view; when the fragment has no activity, or
     * no current user is stored, the avatar keeps its current image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserInfo(eventUpdate: UpdateUserInfoEvent) {
        activity?.let {
            var currentUserInfo = SharePreferenceUtil.getCurrentUserInfo()
            currentUserInfo?.let {
                GlideLoader.loadImage(
                    requireContext(),
                    it.headImage,
                    requireView().findViewById(R.id.iv_user_avatar)
                )
            }
        }

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The host activity must be a BaseActivity, since it is cast to one for the theme call and
     * passed as BaseActivity to initHear and initToolsBar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let { aty ->

            val scrollView = requireView().findViewById<ScrollView>(R.id.home_scrollView)
            val background: View = requireView().findViewById<View>(R.id.home_view_background)
            CommonTools.changeTheme(
                scrollView,
                background,
                aty as BaseActivity,
                requireView().findViewById(R.id.common_search)
            )

            // Must precede loadData, because the response callbacks fill adapters that initView
            // creates; calling loadData first would reach lateinit adapters before they are set.
            initView(aty)
            initHear(aty)
            initToolsBar(aty)
            loadData(aty)
        }

    }

    /**
     * Shows the stored user's head image, if any, and makes the avatar open the side drawer by
     * posting OpenDrawer rather than opening it directly.
     */
    private fun initHear(aty: BaseActivity) {
        var currentUserInfo = SharePreferenceUtil.getCurrentUserInfo()
        currentUserInfo?.let {
            GlideLoader.loadImage(
                requireContext(),
                it.headImage,
                requireView().findViewById(R.id.iv_user_avatar)
            )
        }
        // Tapping the avatar asks for the side drawer
        requireView().findViewById<View>(R.id.iv_user_avatar).onClick {
            // Taps for which BaseClickUtils.isFastClick returns true are dropped, so those repeats
            // post no extra OpenDrawer event.
            if (BaseClickUtils.isFastClick()) {
                return@onClick
            }
            EventBus.getDefault().post(OpenDrawer())
        }
    }


    /**
     * Created in initView and filled later by displayGroup.
     */
    private lateinit var mGroupAdapter: GroupAdapter

    /**
     * First hides all seven title and content pairs, so the page shows only sections whose data
     * arrives; each display method turns its own pair back on. It then builds the adapters, sets
     * layout managers and spacing, and attaches the item-click routing for each list.
     */
    private fun initView(aty: Activity) {
        val v = requireView()
        v.findViewById<GroupNavBar>(R.id.home_information_text)
            .visibility = View.GONE
        v.findViewById<RecyclerView>(R.id.home_information_list)
            .visibility = View.GONE
        v.findViewById<GroupNavBar>(R.id.home_group_text)
            .visibility = View.GONE
        v.findViewById<RecyclerView>(R.id.home_group_list)
            .visibility = View.GONE
        v.findViewById<GroupNavBar>(R.id.home_chat_group_text)
            .visibility = View.GONE
        v.findViewById<RecyclerView>(R.id.home_chat_group_list)
            .visibility = View.GONE
        v.findViewById<GroupNavBar>(R.id.home_action_text)
            .visibility = View.GONE
        v.findViewById<Banner<*, *>>(R.id.home_action_list)
            .visibility = View.GONE
        v.findViewById<GroupNavBar>(R.id.home_brand_text)
            .visibility = View.GONE
        v.findViewById<ImageView>(R.id.home_brand_list)
            .visibility = View.GONE
        v.findViewById<GroupNavBar>(R.id.home_game_text)
            .visibility = View.GONE
        v.findViewById<Banner<*, *>>(R.id.home_game_banner)
            .visibility = View.GONE
        v.findViewById<GroupNavBar>(R.id.home_strategy_text)
            .visibility = View.GONE
        v.findViewById<RecyclerView>(R.id.home_strategy_list)
            .visibility = View.GONE


        // The information title gets a 'more' link that opens HomeInformationAty with an empty
        // string argument.
        v.findViewById<GroupNavBar>(R.id.home_information_text)
            .initLabels(getString(R.string.label_information), null)
        v.findViewById<GroupNavBar>(R.id.home_information_text).setAllLabelOnclickListener(
            getString(
                R.string.label_more
            )
        ) {
            HomeInformationAty.toOpenPage(aty, "")
        }
        // Items in this adapter must be Information, because the click handler casts the item
        // without checking and passes its id to the detail page.
        informationAdapter = InformationAdapter()
        informationAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val entity = data as Information
                InformationDetailAty.toOpenNewPage(aty, entity.id)
            }

        })
        val informationList = v.findViewById<RecyclerView>(R.id.home_information_list)
        informationList.setAdapter(informationAdapter)
        informationList.setLayoutManager(LinearLayoutManager(activity))
        informationList.isNestedScrollingEnabled = false
        // A 10dp gap converted to pixels for this device's density before it is given to the
        // top-spacing decoration.
        val dp2px = Utils.dp2px(informationList.context, 10f)
        // Decorations stack when added repeatedly, and the cached root means initView can run
        // again on the same RecyclerView, so a decoration is added only when the list has none.
        if (informationList.itemDecorationCount == 0) {
            informationList.addItemDecoration(SpacesItemTopDecoration(dp2px))
        }

        mGroupAdapter = GroupAdapter()
        mGroupAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // Type 1 opens the night group page and type 2 the music group page, both with the
                // group id under the extra key "id"; any other type leaves intent null, so the tap
                // does nothing.
                val entity = data as GroupEntity
                var intent: Intent? = null
                when (entity.type) {
                    1 ->
                        intent = Intent(aty, NightGroupDetailActivity::class.java)
                    2 ->
                        intent = Intent(aty, MusicGroupDetailActivity::class.java)
                }
                intent?.let {
                    it.putExtra("id", entity.id)
                    startActivity(it)
                }
            }

        })
        val groupList = v.findViewById<RecyclerView>(R.id.home_group_list)
        groupList.setAdapter(mGroupAdapter)
        // A horizontal list with a 17dp gap on the right of each item, added once under the same
        // count guard as the information list.
        groupList.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
        groupList.isNestedScrollingEnabled = false
        val dp2px2 = Utils.dp2px(groupList.context, 17f)
        if (groupList.itemDecorationCount == 0) {
            groupList.addItemDecoration(SpacesItemRightOrientation(dp2px2))
        }

        // This title gets its label and 'more' link here, while the group and action titles get
        // theirs only when their data arrives.
        v.findViewById<GroupNavBar>(R.id.home_chat_group_text)
            .initLabels(getString(R.string.label_home_chat_group), null)
        v.findViewById<GroupNavBar>(R.id.home_chat_group_text).setAllLabelOnclickListener(
            getString(
                R.string.label_more
            )
        ) {
            // The 'more' link on the chat group title opens HotGroupsActivity with an empty string
            // argument.
            HotGroupsActivity.toOpenPage(aty, "")
        }
        mChatGroupAdapter = HomeInteractAdapter()
        v.findViewById<RecyclerView>(R.id.home_chat_group_list)?.let {
            it.setAdapter(
                mChatGroupAdapter
            )
            it.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
            it.isNestedScrollingEnabled = false
            val dp2px1 = Utils.dp2px(it.context, 17f)
            if (it.itemDecorationCount == 0) {
                it.addItemDecoration(SpacesItemRightOrientation(dp2px1))
            }
        }


        // The action banner pages only by swipe because auto loop is off, and it combines a
        // scale-in and an alpha page transformer. The CircleIndicator set here is replaced by the
        // later setIndicator call, which passes false as its second argument.
        v.findViewById<Banner<*, *>>(R.id.home_action_list)?.let {
            it.isAutoLoop(false)
            it.addPageTransformer(ScaleInTransformer()).addPageTransformer(AlphaPageTransformer())
            it.addBannerLifecycleObserver(this).setIndicator(CircleIndicator(aty))
            // The gallery effect shows parts of the neighbouring pages beside the current one, and
            // the fourth argument, 0.9f, shrinks those side pages.
            it.setBannerGalleryEffect(1, 47, 0, 0.9f)
            it.setIndicator(RectangleIndicator(context), false)
        }
        // The game banner is set up like the action banner, except that it uses the alpha
        // transformer only and calls the gallery effect without a scale argument.
        v.findViewById<Banner<*, *>>(R.id.home_game_banner)?.let {
            it.isAutoLoop(false)
            it.addPageTransformer(AlphaPageTransformer())
            it.addBannerLifecycleObserver(this).setIndicator(CircleIndicator(aty))
            it.setBannerGalleryEffect(1, 47, 0)
            it.setIndicator(RectangleIndicator(context), false)
        }

        // Picking a label on the strategy title opens StrategyListAty with that label's text, and
        // the labels come from displayStrategy. Object selections are ignored.
        v.findViewById<GroupNavBar>(R.id.home_strategy_text)?.let {
            it.setGroupLabelsListener(object : GroupNavBar.OnGroupLabelListener {
                override fun onLabelSelected(text: String) {
                    StrategyListAty.toOpenPage(aty, text)
                }

                override fun onLabelSelectedObj(obj: Any?) {
                }
            })
        }
        // Items in this adapter must be Strategy, since the click handler casts the item unchecked
        // before opening its detail page by id.
        mHomeStrategyAdapter = HomeStrategyAdapter()
        mHomeStrategyAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val strategy = data as Strategy
                StrategyDetailAty.toOpenNewPage(aty, strategy.id)
            }

        })
        v.findViewById<RecyclerView>(R.id.home_strategy_list)?.let {
            // Unlike the other lists, the strategy list is made visible here, so it takes its
            // place while still empty, and its title stays hidden until displayStrategy runs.
            it.visibility = View.VISIBLE
            val dp2px1 = Utils.dp2px(it.context, 17f)
            it.setAdapter(mHomeStrategyAdapter)
            it.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
            it.isNestedScrollingEnabled = false
            if (it.itemDecorationCount == 0) {
                it.addItemDecoration(SpacesItemRightOrientation(dp2px1))
            }
        }


    }


    /**
     * Created in initView, filled by displayInformation and emptied by clearData, so both of those
     * need initView to have run.
     */
    lateinit var informationAdapter: InformationAdapter
    lateinit var actionAdapter: ActionActivityAdapter
    /**
     * Created in initView and filled by displayStrategy.
     */
    lateinit var mHomeStrategyAdapter: HomeStrategyAdapter


    /**
     * Shows a progress dialog, then starts eight requests without waiting between them, and each
     * callback touches only its own section. Only the top banner callback dismisses the dialog.
     * Failed requests show the server message as a toast while the fragment is attached, except
     * the game banner request, which fails silently.
     */
    fun loadData(aty: Activity) {
        showProgressDialog(aty)
        // The request with argument 1 feeds the top banner. A failed cast or display error is
        // caught and printed, and the finally block still closes the progress dialog.
        CommonModel.getBanner(1) { o, httpCode, msg ->
            try {
                if (BaseResponse.isSuccessful(httpCode)) {
                    val responseData = (o as BaseListResp<BannerEntity>)
                    responseData.data?.let { it ->
                        if (it.isNotEmpty()) {
                            displayBanner(aty, it)
                        }
                    }
                } else {
                    activity?.let {
                        ToastUtils.showMsg(it, msg)
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            } finally {
                dismissProgressDialog()
            }
        }
        // The information list is shown whether or not it is empty, because, unlike the banner,
        // action, group and chat callbacks, there is no isNotEmpty check; the brand and strategy
        // callbacks behave the same way.
        CommonModel.getInformation(0) { o, httpCode, msg ->
            if (BaseResponse.isSuccessful(httpCode)) {
                val responseData = o as BaseDataListResp<Information>
                // With a null list, displayInformation is not called, and the section stays hidden
                // from initView.
                responseData.data.list?.let {
                    displayInformation(aty, it)
                }
            } else {
                activity?.let {
                    ToastUtils.showMsg(it, msg)
                }
            }
        }
        CommonModel.getHomeAction(null) { o, httpCode, msg ->
            if (BaseResponse.isSuccessful(httpCode)) {
                val responseData = (o as BaseListResp<HomeAction>)
                responseData.data?.let {
                    if (it.isNotEmpty()) {
                        displayHomeAction(aty, it)
                    }
                }
            } else {
                activity?.let {
                    ToastUtils.showMsg(it, msg)
                }
            }
        }
        CommonModel.getHomeGroup { o, httpCode, msg ->
            if (BaseResponse.isSuccessful(httpCode)) {
                val responseData = (o as BaseListResp<GroupEntity>)
                responseData.data?.let {
                    if (it.isNotEmpty()) {
                        displayGroup(aty, it)
                    }
                }
            } else {
                activity?.let {
                    ToastUtils.showMsg(it, msg)
                }
            }
        }
        CommonModel.getHotChat { o, httpCode, msg ->
            if (BaseResponse.isSuccessful(httpCode)) {
                val responseData = o as BaseDataListResp<ChatGroup>
                responseData.data.list?.let {
                    if (it.isNotEmpty()) {
                        displayHomeChatGroup(aty, it)
                    }
                }
            } else {
                activity?.let {
                    ToastUtils.showMsg(it, msg)
                }
            }
        }
        CommonModel.getBrand { o, httpCode, msg ->
            if (BaseResponse.isSuccessful(httpCode)) {
                val responseData = o as BaseDataListResp<Brand>
                responseData.data.list?.let {
                    displayBrand(aty, it)
                }
            } else {
                activity?.let {
                    ToastUtils.showMsg(it, msg)
                }
            }
        }
        // The request with argument 4 and a null second argument feeds the game banner. A
        // non-success code gets no toast here.
        CommonModel.getBanner(4, null
        ) { o, httpCode, msg ->
            if (BaseResponse.isSuccessful(httpCode)) {
                val responseData = (o as BaseListResp<BannerEntity>)
                responseData.data?.let { it ->
                    if (it.isNotEmpty()) {
                        displayGame(aty, it)
                    }
                }

            }
        }

        CommonModel.getStrategyData { o, httpCode, msg ->
            if (BaseResponse.isSuccessful(httpCode)) {
                val responseData = o as BaseDataListResp<Strategy>
                responseData.data.list?.let {
                    displayStrategy(aty, it)
                }
            } else {
                activity?.let {
                    ToastUtils.showMsg(it, msg)
                }
            }
        }

    }

    /**
     * Attaches an image adapter to the top banner and styles its indicator: a rectangle indicator
     * placed 20dp from the right and 12dp from the bottom, 12dp wide when selected, 4dp apart,
     * with square corners and colours icon5 and t10. It then routes taps into BannerEvent posts.
     */
    private fun displayBanner(aty: Activity, dList: MutableList<BannerEntity>) {
        if (dList!!.size > 0) {
            view?.findViewById<Banner<BannerEntity, BannerImageAdapter<BannerEntity>>>(R.id.home_banner)
                ?.setAdapter(object : BannerImageAdapter<BannerEntity>(dList) {
                    override fun onBindView(
                        holder: BannerImageHolder?,
                        data: BannerEntity?,
                        position: Int,
                        size: Int
                    ) {

                        data?.let {
                            if (holder != null) {
                                // The scale type is set on every bind, so whatever holder a page
                                // is bound to draws its cover centre-cropped.
                                holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                GlideLoader.loadCover(
                                    aty,
                                    it.cover,
                                    holder.imageView
                                )
                            }
                        }
                    }
                })
            requireView().findViewById<Banner<*, *>>(R.id.home_banner)!!
                .setIndicatorMargins(
                    IndicatorConfig.Margins(
                        0, 0,
                        BannerUtils.dp2px(20f).toInt(), BannerUtils.dp2px(12f).toInt()
                    )
                )
            requireView().findViewById<Banner<*, *>>(R.id.home_banner)!!

                .setBannerRound(0f)
            requireView().findViewById<Banner<*, *>>(R.id.home_banner)!!
                .addBannerLifecycleObserver(this)
                .setIndicator(RectangleIndicator(aty))
            requireView().findViewById<Banner<*, *>>(R.id.home_banner)!!

                .setIndicatorSelectedWidth(BannerUtils.dp2px(12f).toInt())
            requireView().findViewById<Banner<*, *>>(R.id.home_banner)!!

                .setIndicatorSpace(BannerUtils.dp2px(4f).toInt())
            requireView().findViewById<Banner<*, *>>(R.id.home_banner)!!

                .setIndicatorRadius(0)
            requireView().findViewById<Banner<*, *>>(R.id.home_banner)!!

                .indicator.indicatorConfig.selectedColor = resources.getColor(R.color.icon5)
            requireView().findViewById<Banner<*, *>>(R.id.home_banner)!!

                .indicator.indicatorConfig.normalColor = resources.getColor(R.color.t10)
            requireView().findViewById<Banner<*, *>>(R.id.home_banner)!!

                .setIndicatorGravity(2)
            // Redirect by the banner's params when present, otherwise open its URL
            requireView().findViewById<Banner<*, *>>(R.id.home_banner)!!

                .setOnBannerListener { data, position ->
                    val data1 = data as BannerEntity
                    val coverParams: BannerParams? = data1.coverParams
                    val type = coverParams?.redirectType
                    val typeId = coverParams?.redirectId
                    // Both redirect fields must be non-null, and BannerEvent gets the id first and
                    // the type second. If either field is missing, the tap falls back to coverUrl,
                    // and if coverUrl is also null or empty, nothing is posted.
                    if (typeId != null && type != null) {
                        EventBus.getDefault().post(BannerEvent(typeId, type))
                    } else if (!TextUtils.isEmpty(data1.coverUrl)) {
                        EventBus.getDefault().post(BannerEvent(0, 0, data1.coverUrl))
                    }
                }
        }
    }

    /**
     * The title's label and 'more' link were set in initView, so only visibility changes here
     * before the adapter gets the list.
     */
    private fun displayInformation(aty: Activity, information: MutableList<Information>) {
        view?.findViewById<GroupNavBar>(R.id.home_information_text)
            ?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.home_information_list)?.visibility =
            View.VISIBLE
        informationAdapter.setAdapter(information, false)
    }

    /**
     * Each successful response resets the group title's label and replaces the adapter's data. The
     * bail-out on a missing view lets a response that arrives after the view is gone be ignored.
     */
    private fun displayGroup(aty: Activity, data: MutableList<GroupEntity>) {
        val v = view ?: return
        v.findViewById<GroupNavBar>(R.id.home_group_text)
            .visibility = View.VISIBLE
        v.findViewById<GroupNavBar>(R.id.home_group_text)
            .initLabels(getString(R.string.label_group), null)

        v.findViewById<RecyclerView>(R.id.home_group_list)
            .visibility = View.VISIBLE
        mGroupAdapter.setData(data)
    }

    /**
     * A new HomeActionAdapter is made for every response. A tap on type 1 opens the night action
     * detail and a tap on type 2 opens the music festival detail, both by id; other types do
     * nothing.
     */
    private fun displayHomeAction(aty: Activity, data: MutableList<HomeAction>) {
        val v = view ?: return
        v.findViewById<GroupNavBar>(R.id.home_action_text)
            .visibility = View.VISIBLE
        v.findViewById<GroupNavBar>(R.id.home_action_text)
            .initLabels(getString(R.string.label_music_action), null)

        v.findViewById<Banner<HomeAction, HomeActionAdapter>>(R.id.home_action_list).also {
            it.visibility = View.VISIBLE
            it.setAdapter(HomeActionAdapter(data))
            it.setOnBannerListener { data, position ->
                val data = data as HomeAction
                when (data.type) {
                    1 -> NightActionDetail.toOpenNewPage(aty, data.id)
                    2 -> MusicFestivalsDetailAty.toOpenNewPage(aty, data.id)
                }
            }
        }
    }

    /**
     * Reveals the chat group pair and gives the list to the adapter; the title text and 'more'
     * link were set in initView.
     */
    private fun displayHomeChatGroup(aty: Activity, data: MutableList<ChatGroup>) {
        val v = view ?: return
        v.findViewById<GroupNavBar>(R.id.home_chat_group_text)
            .visibility = View.VISIBLE
        v.findViewById<RecyclerView>(R.id.home_chat_group_list)
            .visibility = View.VISIBLE
        mChatGroupAdapter.setAdapter(data)
    }

    /**
     * The brand list is not bound to any view: a successful response, even an empty one, only
     * reveals a fixed image and title, and tapping the image opens BrandListAty with an empty
     * string.
     */
    private fun displayBrand(aty: Activity, data: MutableList<Brand>) {
        val v = view ?: return
        v.findViewById<GroupNavBar>(R.id.home_brand_text)
            .visibility = View.VISIBLE
        v.findViewById<GroupNavBar>(R.id.home_brand_text)
            .initLabels(getString(R.string.label_brand), null)
        v.findViewById<ImageView>(R.id.home_brand_list)
            .also {
                it.visibility = View.VISIBLE
                it.setOnClickListener { view ->
                    BrandListAty.toOpenPage(aty, "")

                }
            }
    }

    /**
     * Reveals the game section and gives it a new HomeGameAdapter for each response, with a tap
     * handler that launches the entry's URL outside the app.
     */
    private fun displayGame(aty: Activity, datas: MutableList<BannerEntity>) {
        val v = view ?: return
        v.findViewById<GroupNavBar>(R.id.home_game_text)
            .visibility = View.VISIBLE
        v.findViewById<GroupNavBar>(R.id.home_game_text)
            .initLabels(getString(R.string.label_game), null)
        v.findViewById<Banner<BannerEntity, HomeGameAdapter>>(R.id.home_game_banner)
            .also {
                it.visibility = View.VISIBLE
                it.setAdapter(HomeGameAdapter(datas))
                it.setOnBannerListener { data, position ->
                    val data = data as BannerEntity

                    // A game banner opens its coverUrl in an external app through an ACTION_VIEW
                    // intent. A null URL does nothing, and a URI that no app can handle is
                    // ignored.
                    data.coverUrl?.let { gameUrl ->
                        val intent = Intent()
                        // The action string is the value of Intent.ACTION_VIEW, so the system
                        // chooses which installed app opens the parsed URI.
                        intent.action = "android.intent.action.VIEW"
                        val content_url = Uri.parse(gameUrl)
                        intent.data = content_url
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
    }


    /**
     * Reveals the strategy title with one main label and two selectable labels, night club and
     * music. A selected label reaches StrategyListAty through the listener set in initView.
     */
    private fun displayStrategy(aty: Activity, data: MutableList<Strategy>) {
        val v = view ?: return
        v.findViewById<GroupNavBar>(R.id.home_strategy_text)
            .also {
                it.visibility = View.VISIBLE
                it.initLabels(
                    getString(R.string.label_play_sound),
                    mutableListOf(
                        getString(R.string.label_play_night_club),
                        getString(R.string.label_play_music)
                    )
                )
            }
        mHomeStrategyAdapter.setAdapter(data)
    }

    /**
     * On a location change, empties the information list, rebuilds the toolbar's city button and
     * reloads every section. Other sections are replaced only when their new response is
     * displayed, so a section whose new list is empty keeps its earlier content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun listerLocation(event: LocationEvent) {
        requireActivity().let {
            clearData()
            initToolsBar(it)
            loadData(it)
        }
    }

    /**
     * Only the information adapter is emptied; the group, chat and strategy adapters keep their
     * items until new data replaces them.
     */
    private fun clearData() {
        informationAdapter.clearData()
    }

    /**
     * Sets the location button from the city stored by Utils.readChooseCity and the search button,
     * both with this fragment as click listener; the city-change callback acts only when the
     * previous and new city names differ.
     */
    private fun initToolsBar(aty: Activity) {
        commonToolBar?.initLocationBtn(Utils.readChooseCity(aty), this,
            object : HeaderCommonSearch.OnCitySetListener {
                override fun onCity(lastCity: String, city: String) {
                    if (lastCity != city) {
                        activity?.let {

                        }
                    }
                }

            })
        commonToolBar?.initSearchBtn(this)
    }


    /**
     * Drops taps that BaseClickUtils.isFastClick flags, then posts ToCitySelected for the location
     * button or opens SearchActivity for the search button; other ids are ignored.
     */
    override fun onClick(v: View?) {
        if (BaseClickUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.location -> {
                EventBus.getDefault().post(ToCitySelected())

            }
            R.id.search -> {
                activity?.let {
                    SearchActivity.toOpenNewPage(it)

                }
            }
        }
    }


    /**
     * Each time the fragment is shown after being hidden, the same theme setup as in onViewCreated
     * is applied again, and hiding does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            activity?.let {
                val scrollView = requireView().findViewById<ScrollView>(R.id.home_scrollView)
                val background: View = requireView().findViewById<View>(R.id.home_view_background)
                CommonTools.changeTheme(
                    scrollView,
                    background,
                    it as BaseActivity,
                    requireView().findViewById(R.id.common_search)
                )

            }
        }
    }


}
