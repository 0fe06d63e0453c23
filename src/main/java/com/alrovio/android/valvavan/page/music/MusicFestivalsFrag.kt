/*
 * Builds a music festival home page: it hides every content section, configures each section's
 * header and adapter, and then reveals each section once its own network request succeeds.
 * `loadData` fires four independent requests (banner, festival home data, hot musicians and fans),
 * and each callback passes its list to a matching display method that makes that section visible
 * and hands the list to the section's adapter. The adapters are fields created in `initView`, so
 * `initView` must run before any request callback arrives. Data loading is started by the
 * toolbar's city callback, by a location event, or by outside callers of `loadData`.
 */
package com.alrovio.android.valvavan.page.music

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.kotlin.onClick
import com.valvavan.csly.event.BannerEvent
import com.valvavan.csly.event.LocationEvent
import com.valvavan.csly.event.OpenDrawer
import com.valvavan.csly.event.ToCitySelected
import com.valvavan.csly.event.UpdateUserInfoEvent
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.tencent.uikit.utils.ScreenUtil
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
import com.alrovio.android.valvavan.activity.festival.MusicFestivalListAty
import com.alrovio.android.valvavan.activity.festival.MusicFestivalsDetailAty
import com.alrovio.android.valvavan.activity.festival.MusicGroupDetailActivity
import com.alrovio.android.valvavan.activity.festival.MusicGroupListActivity
import com.alrovio.android.valvavan.activity.festival.MusicianListActivity
import com.alrovio.android.valvavan.activity.scoreboard.ScoreboardAty
import com.alrovio.android.valvavan.adapter.FansAdapter
import com.alrovio.android.valvavan.adapter.GroupAdapter
import com.alrovio.android.valvavan.adapter.ItemCircleCommunityAdapter
import com.alrovio.android.valvavan.adapter.MusicInteractAdapter
import com.alrovio.android.valvavan.adapter.MusicMusicianAdapter
import com.alrovio.android.valvavan.adapter.MusicRecommendAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemRightOrientation
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.helper.CommonTools
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.BannerEntity
import com.alrovio.android.valvavan.net.api.entity.FestivalListList
import com.alrovio.android.valvavan.net.api.entity.MusicFanLevelList
import com.alrovio.android.valvavan.net.api.entity.MusicFestivalResp
import com.alrovio.android.valvavan.net.api.entity.MusicInteract
import com.alrovio.android.valvavan.net.api.entity.MusicianHot
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.GroupNavBar
import com.alrovio.android.valvavan.widget.HeaderCommonSearch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicFestivalsFrag:BaseFragment(),View.OnClickListener {

    /**
     * Adapter fields like this one are only assigned in `initView`; touching them earlier throws
     * because they are `lateinit`, so `loadData` callbacks rely on `initView` having run.
     */
    private lateinit var mFansAdapter: FansAdapter
    private lateinit  var mCircleAdapter: ItemCircleCommunityAdapter

    /**
     * Search header found in `onCreateView`; it stays null until the view is inflated, hence the
     * safe calls on it.
     */
    private var commonToolBar: com.alrovio.android.valvavan.widget.HeaderCommonSearch? = null
    /**
     * Inflated layout kept across view recreations, so the same view tree and its widget state are
     * reused.
     */
    private var root:View?=null

    private lateinit var mInteractAdapter: MusicInteractAdapter
    private lateinit var mHotMusicAdapter: MusicMusicianAdapter
    private lateinit var mMusicGroupAdapter: GroupAdapter


    /**
     * Inflates the layout only the first time and returns the cached root after that; the toolbar
     * reference is looked up again on each call.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // A non-null root means an earlier call already inflated it, so inflation is skipped and
        // `container` is not used again.
        if (root==null)
            root = inflater.inflate(R.layout.fragment_music, container, false)
        root?.let{
            commonToolBar = it.findViewById(R.id.common_search)
        }
        return root
    }

    /**
     * Shows the progress dialog, trims the search header, applies the theme, wires the avatar,
     * then sets up the toolbar and the sections; with no host activity none of this runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {acty->
            showProgressDialog(acty)
            // Hides the location label and its arrow inside the search header; the next statement
            // also hides the header's divider line.
            view!!.findViewById<HeaderCommonSearch>(com.alrovio.android.valvavan.R.id.common_search).findViewById<TextView>(com.alrovio.android.valvavan.R.id.location).visibility= View.GONE
            view!!.findViewById<HeaderCommonSearch>(com.alrovio.android.valvavan.R.id.common_search).findViewById<ImageView>(com.alrovio.android.valvavan.R.id.img_arrow).visibility= View.GONE

            view!!.findViewById<HeaderCommonSearch>(com.alrovio.android.valvavan.R.id.common_search).findViewById<TextView>(com.alrovio.android.valvavan.R.id.header_line).visibility= View.GONE

            // Applies the host activity's theme to the scroll view, the background view and the
            // search header; `onHiddenChanged` repeats this when the fragment is shown again.
            CommonTools.changeTheme(view!!.findViewById(R.id.fragment_music_scrollview),view!!.findViewById(R.id.home_view_background), acty as BaseActivity, view!!.findViewById(R.id.common_search))


            // Avatar taps are throttled by `isFastClick` and only post an `OpenDrawer` event; this
            // fragment does not open anything itself.
            view!!.findViewById<View>(R.id.iv_user_avatar).onClick {
                if (BaseClickUtils.isFastClick()) return@onClick
                EventBus.getDefault().post(OpenDrawer())
            }
            initToolsBar(acty)
            initView(acty)
        }
    }

    /**
     * Hides every section header and list first, then configures each section; a section becomes
     * visible only when its display method runs after a successful response.
     */
    private fun initView(aty: Activity) {

        //Festival Group
        view!!.findViewById<GroupNavBar>(R.id.music_group_text).visibility=View.GONE
        view!!.findViewById<RecyclerView>(R.id.music_group_list).visibility=View.GONE


        //Festival Recommend
        view!!.findViewById<GroupNavBar>(R.id.music_recommend_text).visibility=View.GONE
        view!!.findViewById<Banner<*, *>>(R.id.music_recommend_list).visibility=View.GONE

        //Festival Interact
        view!!.findViewById<GroupNavBar>(R.id.music_interact_text).visibility=View.GONE
        view!!.findViewById<RecyclerView>(R.id.music_interact_list).visibility=View.GONE


        //Super fans
        view!!.findViewById<GroupNavBar>(R.id.music_fans_text).visibility=View.GONE
        view!!.findViewById<RecyclerView>(R.id.music_fans_list).visibility=View.GONE


        //Hot musician
        view!!.findViewById<GroupNavBar>(R.id.music_hot_text).visibility=View.GONE
        view!!.findViewById<RecyclerView>(R.id.music_hot_list).visibility=View.GONE

        //Music Live
        view!!.findViewById<GroupNavBar>(R.id.music_live_text).visibility=View.GONE
        view!!.findViewById<RecyclerView>(R.id.music_live_list).visibility=View.GONE


        //Festival Group
        view!!.findViewById<GroupNavBar>(R.id.music_group_text).initLabels(getString(R.string.label_music_festival_group_text),null)
        // The section's "all" label opens the full group list screen.
        view!!.findViewById<GroupNavBar>(R.id.music_group_text).setAllLabelOnclickListener(getString(R.string.label_all_type)) {
            startActivity(Intent(aty,MusicGroupListActivity::class.java))
        }

        // Tapping a group casts the item to `GroupEntity` and opens its detail screen with the
        // group id under the extra key "id".
        mMusicGroupAdapter = GroupAdapter()
        mMusicGroupAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                var entity: GroupEntity = (data as GroupEntity)
                var intent = Intent(context, MusicGroupDetailActivity::class.java)
                intent.putExtra("id",entity.id)
                startActivity(intent)
            }

        })
        // Horizontal row with 17dp right spacing between items; nested scrolling is off so the
        // list does not scroll by itself inside the page.
        view!!.findViewById<RecyclerView>(R.id.music_group_list).apply {
            adapter = mMusicGroupAdapter
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false)
            isNestedScrollingEnabled = false
            addItemDecoration(SpacesItemRightOrientation(Utils.dp2px(context,17f)))
        }

        //community
        mCircleAdapter= ItemCircleCommunityAdapter(aty)
        view!!.findViewById<RecyclerView>(R.id.music_live_list).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mCircleAdapter
            isNestedScrollingEnabled = false
            UIUtils.withRecyclerViewDivider(this,aty)
        }
        // The live section header gets a title but its "all" button is hidden.
        view!!.findViewById<GroupNavBar>(R.id.music_live_text).initLabels(getString(R.string.title_music_live),null)
        view!!.findViewById<GroupNavBar>(R.id.music_live_text).hideAllBtn()
        mCircleAdapter= ItemCircleCommunityAdapter(aty)
        view!!.findViewById<RecyclerView>(R.id.music_live_list).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mCircleAdapter
            isNestedScrollingEnabled = false

        }


        view!!.findViewById<GroupNavBar>(R.id.music_recommend_text).initLabels(getString(R.string.label_music_festival_sp_rec),null)
        view!!.findViewById<GroupNavBar>(R.id.music_recommend_text).setAllLabelOnclickListener(getString(R.string.label_all_type)){
            // "All" on the recommendation header opens the festival list in its `RECENT` mode.
            MusicFestivalListAty.toOpenPage(aty, MusicFestivalListAty.MusicType.RECENT)
        }
        // Recommendation carousel: auto-loop is off, and scale-in plus alpha transformers are
        // stacked on page changes, with a circle indicator set on the next line.
        view!!.findViewById<Banner<*, *>>(R.id.music_recommend_list).isAutoLoop(false).addPageTransformer(ScaleInTransformer())?.addPageTransformer(AlphaPageTransformer())
        view!!.findViewById<Banner<*, *>>(R.id.music_recommend_list).setIndicator(CircleIndicator(context),false)


        //super fans
        view!!.findViewById<GroupNavBar>(R.id.music_fans_text).initLabels(getString(R.string.label_music_festival_super_fans),null)
        // "All" on the fans header opens the scoreboard screen.
        view!!.findViewById<GroupNavBar>(R.id.music_fans_text).setAllLabelOnclickListener(getString(R.string.label_all_type))
        {
            startActivity(Intent(requireContext(),ScoreboardAty::class.java))
        }
        mFansAdapter=FansAdapter(aty)
        // Fan items are given an empty click handler, so tapping a fan does nothing.
        mFansAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
            }
        })
        view!!.findViewById<RecyclerView>(R.id.music_fans_list).apply {
            adapter = mFansAdapter
            layoutManager = LinearLayoutManager(aty,LinearLayoutManager.HORIZONTAL,false)
            addItemDecoration(SpacesItemRightOrientation(Utils.dp2px(context,14f)))
        }
        // Loads the saved user's head image into the avatar; with no saved user the avatar keeps
        // its layout default. `refreshUserInfo` repeats this on update events.
        var userInfo = SharePreferenceUtil.getCurrentUserInfo()
        if (userInfo!=null)
        {
            GlideLoader.loadImage(requireContext(),userInfo.headImage, view!!.findViewById<View>(R.id.iv_user_avatar))
        }

        //interact
        view!!.findViewById<GroupNavBar>(R.id.music_interact_text).initLabels("音乐节互动群",null)
        view!!.findViewById<GroupNavBar>(R.id.music_interact_text).hideAllBtn()
        // The interact section has a fixed title and no "all" button, and shows a horizontal list
        // spaced like the group row.
        mInteractAdapter= MusicInteractAdapter()
        view!!.findViewById<RecyclerView>(R.id.music_interact_list).apply {
            adapter=mInteractAdapter
            layoutManager= LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
            isNestedScrollingEnabled = false
            addItemDecoration(SpacesItemRightOrientation(Utils.dp2px(context,17f)))

        }


        //Hot musician
        view!!.findViewById<GroupNavBar>(R.id.music_hot_text).initLabels(getString(R.string.label_music_hot_musician),null)
        // "All" on the hot musician header opens the full musician list.
        view!!.findViewById<GroupNavBar>(R.id.music_hot_text).setAllLabelOnclickListener("全部"){
            startActivity(Intent(requireContext(),MusicianListActivity::class.java))
        }
        mHotMusicAdapter= MusicMusicianAdapter()
        view!!.findViewById<RecyclerView>(R.id.music_hot_list).apply {
            adapter=mHotMusicAdapter
            // Unlike the other rows, hot musicians are listed vertically inside the page.
            layoutManager= LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false)
            isNestedScrollingEnabled = false
        }





    }

    /**
     * Starts the location button from the city stored by `Utils.readChooseCity`, and registers
     * this fragment as click listener for both header buttons.
     */
    private fun initToolsBar(aty: Activity) {
        // 初始化定位 和 搜索按钮
        // 传入当前点击的城市  json 取回来的 进行判断是否相同
        // 不相同 调用 刷新的 接口
        commonToolBar?.initLocationBtn(Utils.readChooseCity(aty), this,object :
                HeaderCommonSearch.OnCitySetListener {
            override fun onCity(lastCity: String, city: String) {
                // The page reloads only when the city actually changed; the same city reported
                // again triggers no requests.
                if (lastCity !=city)
                    activity?.let { loadData(it) }
            }
        })
        // Search clicks arrive in `onClick` under `R.id.search`.
        commonToolBar?.initSearchBtn(this)
    }

    /**
     * Fires four requests with no ordering between them, so sections may appear in any order. Only
     * the festival home request closes the progress dialog. Callbacks use the passed activity for
     * navigation, and the live `activity` for toasts so that a detached fragment shows none.
     */
    fun loadData(aty:Activity) {
        // A successful banner response with a null or empty list leaves the banner unchanged; an
        // error code only shows the message.
        CommonModel.getBanner(3) { any, errorCode, msg ->
            // 请求数据完成
            if (BaseResponse.isSuccessful(errorCode)) {
                val entityList =
                    (any as BaseListResp<BannerEntity>).data
                if (entityList != null && entityList.isNotEmpty())
                    displayBanner(aty,entityList as MutableList<BannerEntity>)
            } else {
                activity?.let { ToastUtils.showMsg(it, msg) }
            }
        }

        // One response carries three sections: groups, recommendations and interact groups.
        CommonModel.getFestivalHomeData { any, errorCode, errorMsg ->
            // 请求数据完成
            if (BaseResponse.isSuccessful(errorCode)) {
                ((any as BaseResp<*>).data as MusicFestivalResp).let {
                    // The three display calls run in order in one `try`, so an exception in an
                    // earlier call skips the later ones and leaves those sections hidden.
                    try {
                        // A null list here fails the non-null cast and throws, which lands in the
                        // `catch`. For example, a null `groupList` means none of the three
                        // sections is shown.
                        displayGroup(aty,it.groupList as MutableList<GroupEntity>)
                        displayRecommend(aty,it.festivalListList as MutableList<FestivalListList>)
                        displayInteract(aty,it.interactGroupList as MutableList<MusicInteract>)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    finally {
                        // Only this request closes the progress dialog opened in onViewCreated. If
                        // it fails with an error code, the else branch closes it instead.
                        dismissProgressDialog()
                    }
                }
            } else {
                // This branch runs for error codes, and since the `finally` above is not reached
                // here, the dialog is closed in this branch instead.
                dismissProgressDialog()
                activity?.let { ToastUtils.showMsg(it, errorMsg) }
            }
        }



            // The arguments 1 and 3 are passed through unchanged; a null `list` in a successful
            // response leaves the section hidden.
            CommonModel.getHotMusicianData(1,3) { any, errorCode, error ->
            if (BaseResponse.isSuccessful(errorCode)) {
                (any as BaseDataListResp<MusicianHot>).data.list?.let {
                    displayHotMusic(aty,it as MutableList<MusicianHot>)
                }
            } else {
                activity?.let { ToastUtils.showMsg(it, error) }
            }
        }

        // Same pattern as the hot musician request, with arguments 1 and 10; successful lists go
        // to the fans row.
        CommonModel.getFestivalFansData(1,10) { any, errorCode, error ->
            if (BaseResponse.isSuccessful(errorCode)) {
                (any as BaseDataListResp<MusicFanLevelList>).data.list?.let {
                    displayFans(aty,it as MutableList<MusicFanLevelList>)
                }
            } else {
                activity?.let { ToastUtils.showMsg(it, error) }
            }
        }





    }
    /**
     * Binds the top banner to the list: each page shows the entity's cover, center-cropped. A tap
     * posts a `BannerEvent` for other code to handle; the banner itself does not navigate. An
     * empty list leaves the banner untouched.
     */
    private fun displayBanner(aty:Activity, dList: MutableList<BannerEntity>) {
        if (dList.size>0) {
            /**
             * banner 适配器
             */
            root?.findViewById<Banner<BannerEntity, BannerImageAdapter<BannerEntity>>>(R.id.music_banner)?.setAdapter(object :
                    BannerImageAdapter<BannerEntity>(dList) {
                // Null data or a null holder leaves that page's image unbound.
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: BannerEntity?,
                    position: Int,
                    size: Int
                ) {
                    if (data != null && holder != null) {
                        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                            GlideLoader.loadCover(requireContext(),data.cover,holder.imageView)
                    }

                }
            })?.apply {
                // Indicator sits on the right, 20dp from the right edge and 12dp from the bottom,
                // with a 12dp selected width and 4dp spacing.
                setIndicatorMargins(IndicatorConfig.Margins(0, 0, BannerUtils.dp2px(20f).toInt(), BannerUtils.dp2px(12f).toInt()))
                setBannerRound(0F)
                // Ties the banner to the fragment's lifecycle before attaching a rectangle
                // indicator.
                addBannerLifecycleObserver(this@MusicFestivalsFrag)?.setIndicator(RectangleIndicator(aty))
                setIndicatorSelectedWidth(BannerUtils.dp2px(12f).toInt())
                setIndicatorSpace(BannerUtils.dp2px(4f).toInt())
                setIndicatorRadius(0)
                indicator.indicatorConfig.selectedColor = resources.getColor(R.color.icon5)
                indicator.indicatorConfig.normalColor = resources.getColor(R.color.t10)
                setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                setOnBannerListener { data, position ->
                    val obj = data as BannerEntity
                    val id = obj.coverParams?.redirectId
                    val typeId = obj.coverParams?.redirectType
                    // A redirect is posted only when both the id and the type are present; if
                    // either is missing, the code falls back to the cover URL.
                    if (id != null && typeId != null) {
                        EventBus.getDefault().post(BannerEvent(id, typeId))
                    } else {
                        // With no redirect and an empty cover URL, the tap posts nothing.
                        // Otherwise the event carries id 0 and type 0 plus the URL.
                        if (!TextUtils.isEmpty(obj.coverUrl))
                            EventBus.getDefault().post(BannerEvent(0L, 0, obj.coverUrl))
                    }
                }
            }

        }

    }

    /**
     * Reveals the live section and hands its adapter the list, which may be null.
     */
    private fun displayCommunity(aty: Activity, dList: MutableList<PersonalPublishEntity>?) {
        view!!.findViewById<GroupNavBar>(R.id.music_live_text).visibility=View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.music_live_list).visibility=View.VISIBLE

        mCircleAdapter.setData(dList)

    }


    /**
     * Reveals the recommendation carousel, gives it a new adapter on every call, and sets a
     * gallery layout sized from the screen width.
     */
    private fun displayRecommend(aty: Activity, data: MutableList<FestivalListList>?) {
        view!!.findViewById<GroupNavBar>(R.id.music_recommend_text).visibility=View.VISIBLE
        view!!.findViewById<Banner<*, *>>(R.id.music_recommend_list).visibility=View.VISIBLE

        view!!.findViewById<Banner<FestivalListList, MusicRecommendAdapter>>(com.alrovio.android.valvavan.R.id.music_recommend_list)
                .setAdapter(MusicRecommendAdapter(data))
        val widthPx =  ScreenUtil.getScreenWidth(requireContext())
        // Converts 30.625% of the screen width from pixels to dp, rounded to nearest. For example,
        // 1080px at density 3 gives 330.75px, which is 110.25dp, plus 0.5 truncated to 110.
        val dp = (0.30625f * widthPx / Utils.getWindowsDisplayMetrics(requireActivity()).density + 0.5f).toInt()
        val ratio = 0.9f
        // The computed dp is the second argument, with the scale ratio set to 0.9.
        view?.findViewById<Banner<*, *>>(R.id.music_recommend_list)?.setBannerGalleryEffect(0,dp,0,ratio)
        view!!.findViewById<Banner<FestivalListList, MusicRecommendAdapter>>(R.id.music_recommend_list)
                .setOnBannerListener { data, position ->
                    val obj = data as FestivalListList
                    // Tapping a recommendation opens that festival's detail page using its id.
                    MusicFestivalsDetailAty.toOpenNewPage(aty, obj.id)
                }

    }

    /**
     * Looks up views through `root` with safe calls rather than `view!!`, so a missing view skips
     * the visibility change but still sets the data.
     */
    private fun displayFans(aty: Activity, data: MutableList<MusicFanLevelList>) {
        root?.findViewById<GroupNavBar>(R.id.music_fans_text)?.visibility=View.VISIBLE
        root?.findViewById<RecyclerView>(R.id.music_fans_list)?.visibility=View.VISIBLE
        mFansAdapter.setData(data)

    }

    /**
     * Reveals the group row and passes the list, which may be null, to its adapter.
     */
    private fun displayGroup(context: Context, data: MutableList<GroupEntity>?) {
        view!!.findViewById<GroupNavBar>(R.id.music_group_text).visibility=View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.music_group_list).visibility=View.VISIBLE
        mMusicGroupAdapter.setData(data)

    }



    /**
     * Reveals the interact row and hands it the list via the adapter's `setAdapter` method.
     */
    private fun displayInteract(aty: Activity, data:MutableList<MusicInteract>) {
        view!!.findViewById<GroupNavBar>(R.id.music_interact_text).visibility=View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.music_interact_list).visibility=View.VISIBLE
        mInteractAdapter.setAdapter(data)
    }

    /**
     * Reveals the hot musician list; `listerLocation` empties this adapter before reloading.
     */
    private fun displayHotMusic(context: Context, data: MutableList<MusicianHot>) {
        root?.findViewById<GroupNavBar>(R.id.music_hot_text)?.visibility=View.VISIBLE
        root?.findViewById<RecyclerView>(R.id.music_hot_list)?.visibility=View.VISIBLE
        mHotMusicAdapter.setAdapter(data)
    }

    /**
     * Starts the top banner whenever the fragment resumes; `onPause` stops it, keeping playback
     * limited to the resumed state.
     */
    override fun onResume() {
        super.onResume()
        view!!.findViewById<Banner<*, *>>(R.id.music_banner).start()

        activity?.let {
        }
    }


    /**
     * When an `UpdateUserInfoEvent` is delivered on the main thread, reloads the avatar from the
     * saved user, but only while attached to an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
     fun refreshUserInfo(eventUpdate: UpdateUserInfoEvent) {
        if (activity!=null){

        var userInfo = SharePreferenceUtil.getCurrentUserInfo()
        if (userInfo!=null)
        {
            GlideLoader.loadImage(requireContext(),userInfo.headImage, view!!.findViewById<View>(R.id.iv_user_avatar))
        }
        }
    }

    /**
     * Stops the top banner started in `onResume`.
     */
    override fun onPause() {
        super.onPause()
        view!!.findViewById<Banner<*, *>>(R.id.music_banner).stop()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * A non-empty city from a `LocationEvent` clears the hot musician list, updates the location
     * button and reloads every section.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun listerLocation(event: LocationEvent){
        event.city?.let {
            if (!TextUtils.isEmpty(it)) {
                mHotMusicAdapter.clearData()
                // Drops the city's last character before display; for example, a 3-character city
                // becomes its first 2 characters. The empty check above prevents `substring` from
                // getting a negative end. Passing null installs no city listener, so the reload
                // below is done directly.
                commonToolBar?.initLocationBtn(it.substring(0, it.length - 1), this,null)
                loadData(requireActivity())
            }

        }
    }

    /**
     * Handles clicks from the header buttons; fast repeated taps are ignored before the view id is
     * checked.
     */
    override fun onClick(v: View?) {
        // 两个点击事件 城市选择 通知 和 搜索框
        if (BaseClickUtils.isFastClick()) return
        when(v?.id){
            R.id.search->{
                //搜索
                activity?.let { acty->
                    SearchActivity.toOpenNewPage(acty)
                }
            }
            // Location taps only post `ToCitySelected`; the city change later returns through the
            // toolbar callback or `LocationEvent`.
            R.id.location->{
                // 城市选择
                EventBus.getDefault().post(ToCitySelected())
            }
        }
    }

    /**
     * The theme is reapplied only when the fragment becomes visible; hiding it changes nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            activity?.let { acty ->
                CommonTools.changeTheme(view!!.findViewById(R.id.fragment_music_scrollview),view!!.findViewById(R.id.home_view_background), acty as BaseActivity, view!!.findViewById(R.id.common_search))
            }
        }
    }



}
