/*
 * Shows one community post, whose id arrives as a long extra, and lets the user comment, reply,
 * like, favorite, follow, share and open a bottom action sheet. initView starts three CircleModel
 * requests: post detail, the first page of comments and a three-user likes preview. Each callback
 * fills its own part of the layout. setData and initBottomView read the lateinit mContentData, so
 * they run only from the detail success callback. The comment box switches the bottom of the
 * screen between a plain action bar (enterShowType) and an input bar (enterInputType). An emoji
 * fragment hosted in comment_more_groups is toggled by the face button through mCurrentState. A
 * reply stores pID and tID, and toComment later sends them with the typed text.
 */
package com.alrovio.android.valvavan.activity.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.entity.ShareType
import com.valvavan.csly.entity.SimpleUserInfoEntity
import com.valvavan.csly.entity.StringIntEntity
import com.valvavan.csly.ext.showKeyboard
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.BaseDialogUtils
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.CircleDetailText
import com.valvavan.csly.view.MaxEmsEditText
import com.valvavan.csly.view.ui.HeadView
import com.tencent.uikit.component.PopupList
import com.tencent.uikit.component.face.Emoji
import com.tencent.uikit.component.face.FaceFragment
import com.tencent.uikit.component.face.FaceManager
import com.tencent.uikit.utils.ShareUtil
import com.umeng.socialize.UMShareAPI
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.transformer.AlphaPageTransformer
import com.youth.banner.transformer.ScaleInTransformer
import com.youth.banner.util.BannerUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.BottomDialogAdapter
import com.alrovio.android.valvavan.adapter.CircleBannerAdapter
import com.alrovio.android.valvavan.adapter.CommentItemAdapter
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.BannerEntity
import com.alrovio.android.valvavan.net.api.entity.CommentResultEntity
import com.alrovio.android.valvavan.net.api.entity.MediaEntity
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.widget.HeartGoodView
import com.alrovio.android.valvavan.widget.LabelGroup
import com.alrovio.android.valvavan.widget.NoLineClickableSpan
import com.alrovio.android.valvavan.widget.OverlyingLayout

/**
 * As View.OnClickListener it handles only the forward (share) view; as
 * XRecyclerView.LoadingListener it pages the comment list.
 */
class CommunityDetailAty : BaseActivity(), View.OnClickListener, XRecyclerView.LoadingListener {
    private var forward: LinearLayout? = null
    var mList: XRecyclerView? = null
    /**
     * The input-state constants are -1, 1, 2 (STATE_FACE_INPUT) and 3 (STATE_ACTION_INPUT), while
     * mCurrentState starts at 0, which matches none of them.
     */
    private val STATE_NONE_INPUT = -1
    private val STATE_VOICE_INPUT = 1
    /**
     * Post id from EXTRA_DATA; getLongExtra gives 0 when the extra is absent, so this is never
     * null after onCreate.
     */
    var mWid: Long? = null
    /**
     * Set by onLoadMore and onRefresh before a request and cleared by both the comment and the
     * likes callbacks, so either response reopens paging.
     */
    var isLoading = false
    /**
     * Page number sent to getCommentList; it starts at 1 and onLoadMore pre-increments it, so the
     * first load-more asks for page 2.
     */
    var offset = 1;
    lateinit var mAdapter: BottomDialogAdapter
    /**
     * Assigned only when loadDetail succeeds; onClick checks isInitialized because the share view
     * can be tapped before the detail arrives.
     */
    lateinit var mContentData: PersonalPublishEntity
    /**
     * Rebuilt by initBottomListData each time the more sheet opens, so labels follow the current
     * collection, follow and blank flags.
     */
    lateinit var mListData: List<StringIntEntity>
    var mCommentAdapter: CommentItemAdapter? = null
    /**
     * All comment pages loaded so far, appended page by page and cleared only in onRefresh; the
     * whole list is handed to the adapter after each page.
     */
    var mData: MutableList<CommentResultEntity> = ArrayList()
    /**
     * List position passed by the caller, -1 when absent; it is only sent back when the detail
     * load fails.
     */
    var mPosition: Int? = null
    /**
     * Set to 0 when the main comment box is opened and to the tapped comment's id on reply;
     * toComment sends it together with tID.
     */
    var pID: Long? = null
    var tID: Long? = null
    /**
     * Author id copied from mContentData in loadDetail; it is 0 until the detail arrives and feeds
     * the profile links, follow calls and the own-post check.
     */
    var userID: Long = 0

    /**
     * setupUI runs before initView, so every non-EditText view in the inflated layout hides the
     * keyboard on touch. initView also issues the network loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_detail)
        // Child 0 of android.R.id.content is the root of activity_community_detail, so the
        // recursion covers the whole screen.
        setupUI((findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0))
        mWid = intent.getLongExtra(EXTRA_DATA, 0)
        mPosition = intent.getIntExtra("position", -1)
        // Stored in showComment.
        showComment = intent.getBooleanExtra(EXTRA_DATA_SHOW, false)
        if (mWid == null) {
            ToastUtils.showMsg(this, getString(R.string.toast_unlegal_open))
            finish()
        }
        initView()
        initToolBar()
        if (mWid != null) {
            mWid?.toLong()?.let {
            }
        }
    }

    /**
     * The comment_more_groups container that hosts the emoji fragment; it is assigned in initView,
     * so nothing may touch it before that runs.
     */
    private lateinit var mInputMoreView: View



    /**
     * Recurses through the view tree from the given root. Each non-EditText view gets a touch
     * listener that returns false, so the touch still reaches the view's own click handling.
     */
    fun setupUI(view: View) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (view !is EditText) {
            view.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    hideSoftKeyboard(this@CommunityDetailAty)
                    return false
                }
            })
        }

        //If a layout container, iterate over children and seed recursion.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupUI(innerView)
            }
        }
    }

    /**
     * Acts only when some view in the activity holds focus. It hides the keyboard for that focused
     * window and then calls enterShowType, so a touch outside an edit field while typing collapses
     * the input bar and emoji panel too.
     */
    fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (activity.currentFocus != null) {
            inputMethodManager
                .hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
            enterShowType()
        }
    }

    /**
     * Wires the views and the comment adapter, then starts loadDetail, loadCommentData(1) and
     * loadLikes. They run independently, and their callbacks may arrive in any order.
     */
    private fun initView() {
        forward = findViewById(R.id.forward)
        mList = findViewById(R.id.list)
        forward?.setOnClickListener(this)
        mInputMoreView = findViewById<View>(R.id.comment_more_groups) as FrameLayout
        mCommentAdapter = CommentItemAdapter(this)
        findViewById<MaxEmsEditText>(R.id.contentEt)?.setMAX_LENGTH(400)

        // onComment is left empty. Reply, long-press and touch are the comment-row events acted on
        // here.
        mCommentAdapter?.setItemClickListener(object : CommentItemAdapter.OnCommentItemClickListener {
            override fun onComment(position: Int) {
            }

            // Switches to the input bar, stores the comment id in pID and tID for toComment,
            // clears the text and sets a hint built from the nickname. The keyboard is requested
            // again 200 ms later through postDelayed, with flag 1
            // (InputMethodManager.SHOW_IMPLICIT).
            override fun onReply(tId: Long, cId: Long, nickName: String) {
                enterInputType()
                pID = cId
                tID = tId
                findViewById<MaxEmsEditText>(R.id.contentEt)?.setText("")
                findViewById<MaxEmsEditText>(R.id.contentEt)?.hint = "回复$nickName:"
                findViewById<MaxEmsEditText>(R.id.contentEt)?.requestFocus()

                findViewById<MaxEmsEditText>(R.id.contentEt)?.postDelayed({
                    val inputManager = applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.showSoftInput(findViewById<MaxEmsEditText>(R.id.contentEt), 1)
                }, 200)
            }

            // Shows a one-item popup over the long-pressed row; LongClickCallback gets the comment
            // id l and this activity.
            override fun longClick(l: Long, view: View) {
                val list = PopupList(this@CommunityDetailAty)
                list.show(view, mutableListOf("删除"), LongClickCallback(l, this@CommunityDetailAty))
            }

            override fun onTouch() {
                hideSoftKeyboard(this@CommunityDetailAty)

            }
        })
        // Toggles the emoji panel. Example: from the initial state 0 the else branch runs, so the
        // state becomes STATE_FACE_INPUT, the icon switches to the text-input image and
        // showFaceViewGroup opens the panel. A second tap sets STATE_NONE_INPUT, hides the panel,
        // restores the face icon and returns to keyboard input. A voice state is first collapsed
        // to none.
        findViewById<ImageView>(R.id.face_btn)?.apply {
            setOnClickListener {
                if (mCurrentState == STATE_VOICE_INPUT) {
                    mCurrentState = STATE_NONE_INPUT
                }
                // 表情输入
                if (mCurrentState == STATE_FACE_INPUT) {
                    mCurrentState = STATE_NONE_INPUT
                    mInputMoreView.visibility = View.GONE
                    findViewById<ImageView>(R.id.face_btn).setImageResource(R.drawable.action_face_selector)
                    enterInputType()

                } else if (mCurrentState != STATE_FACE_INPUT) {
                    mCurrentState = STATE_FACE_INPUT
                    findViewById<ImageView>(R.id.face_btn).setImageResource(R.drawable.action_textinput_selector)

                    showFaceViewGroup()
                }
            }
        }
        mList?.setAdapter(mCommentAdapter)
        val layoutManager = LinearLayoutManager(this)
        mList?.layoutManager = layoutManager

        // Pull-to-refresh is disabled, so onRefresh only runs if something else triggers it.
        // Load-more stays enabled until a page reports next = false.
        mList?.setLoadingListener(this)
        mList?.setPullRefreshEnabled(false)
        mList?.setLoadingMoreEnabled(true)

        // The likes row opens the full likes list for this post id.
        findViewById<LinearLayoutCompat>(R.id.likes_user_layout).setOnClickListener {
            mWid?.let { it1 -> LikesListActivity.open(this, it1) }
        }
        loadDetail()
        loadCommentData(offset)
        loadLikes()



    }

    /**
     * On success it casts the response to BaseResp<PersonalPublishEntity> and stores the entity
     * and its author id. It then calls setData before initBottomView, because both read
     * mContentData. On failure it shows the message, returns RESULT_OK with status 1 and mPosition
     * to the caller, and finishes.
     */
    private fun loadDetail() {
        mWid?.let { id ->
            CircleModel.getContentDetail(id) { o, code, msg ->
                if (BaseResponse.isSuccessful(code)) {
                    mContentData = (o as BaseResp<PersonalPublishEntity>).data
                    userID = mContentData.userId
                    setData()
                    initBottomView()
                }else{
                    ToastUtils.showMsg(this, msg)
                    val intent =
                        Intent().putExtra("status", 1).putExtra("position", mPosition)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

        }
    }

    /**
     * Shows the input bar in place of the bottom action bar, focuses the comment field and asks
     * showKeyboard to open the keyboard for it.
     */
    private fun enterInputType() {
        findViewById<LinearLayoutCompat>(R.id.input_layout).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.bottom_layout).visibility = View.GONE
        findViewById<MaxEmsEditText>(R.id.contentEt).requestFocus()
        showKeyboard(this@CommunityDetailAty, findViewById<MaxEmsEditText>(R.id.contentEt))
    }

    /**
     * Reverses enterInputType and also hides the emoji container. mCurrentState and the face icon
     * are left as they are; the content_et click and the field click reset them later.
     */
    private fun enterShowType() {
        findViewById<LinearLayoutCompat>(R.id.input_layout).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.bottom_layout).visibility = View.VISIBLE
        mInputMoreView.visibility = View.GONE
    }

    /**
     * Fills the post header from mContentData and installs the listeners that depend on it. Runs
     * once, from the loadDetail success callback.
     */
    private fun setData() {
        // Opening the main comment box requires UIUtils.withAuth. It sets pID to 0 for a top-level
        // comment, clears the field, resets the emoji state and icon, then shows the input bar.
        findViewById<TextView>(R.id.content_et).setOnClickListener {
            if (UIUtils.withAuth(this)) {
                pID = 0
                findViewById<MaxEmsEditText>(R.id.contentEt)?.setText("")
                findViewById<MaxEmsEditText>(R.id.contentEt)?.hint = "有爱评论，说点儿好听的 ~"
                mCurrentState = STATE_NONE_INPUT
                mInputMoreView.visibility = View.GONE
                findViewById<ImageView>(R.id.face_btn).setImageResource(R.drawable.action_face_selector)
                enterInputType()
            }
        }
        mContentData.content?.let {
            findViewById<CircleDetailText>(R.id.content).text = buildContent(it, mContentData.atUserList)
        }
        mContentData.headImage?.let {
            GlideLoader.loadImage(this, it, findViewById<HeadView>(R.id.avatar).mIcon)
            findViewById<HeadView>(R.id.avatar).setOnClickListener {
                PersonalCenterAty.toOpenPage(this, userID)
            }
        }
        // Relative time from createTime; a null createTime leaves the text null.
        findViewById<TextView>(R.id.desc).text = mContentData.createTime?.let { DateTimeUtils.getStrFormNow(it) }
        findViewById<TextView>(R.id.nickname).text = mContentData.nickname

        findViewById<TextView>(R.id.nickname).setOnClickListener {
            PersonalCenterAty.toOpenPage(this, userID)
        }

        if (!TextUtils.isEmpty(mContentData.address)) {
            findViewById<LinearLayout>(R.id.location_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.location_text).apply {
                text = mContentData.address
            }
        } else {
            findViewById<LinearLayout>(R.id.location_layout).visibility = View.GONE
        }

        // The map opens only when both coordinates are nonzero; lat 0 with lon 30, for example,
        // does nothing.
        findViewById<LinearLayout>(R.id.location_layout).setOnClickListener {
            if (mContentData.latitude != 0f && mContentData.longitude != 0f) {
                startActivity(Intent(this, MapActivity::class.java).putExtra("lat", mContentData.latitude).putExtra("lon", mContentData.longitude).putExtra("address", mContentData.address))
            }
        }
        BaseUtils.setAttestationIcon(findViewById<ImageView>(R.id.hoter), mContentData.isFavourite
            , mContentData.associationType)
        mContentData.headImageAuth?.let { auth->
            mContentData.officialType?.let { type->
                findViewById<HeadView>(R.id.avatar).setIcon(auth, type)
            }
        }
        // The follow box is hidden on the viewer's own post. Elsewhere its listener is cleared
        // before isChecked is restored, so showing the stored state does not call UIUtils.follow.
        val uId = mContentData.userId
        if (uId == SharePreferenceUtil.getCurrentUserInfo()?.id) {
            findViewById<CheckBox>(R.id.follow).visibility = View.GONE
        } else {
            findViewById<CheckBox>(R.id.follow).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.follow).text = if (mContentData.isFollow) "已关注" else "关注"
            findViewById<CheckBox>(R.id.follow).setOnCheckedChangeListener(null)
            findViewById<CheckBox>(R.id.follow).isChecked = mContentData.isFollow

            // Updating mContentData.isFollow keeps the follow label in the more sheet in step with
            // this box.
            findViewById<CheckBox>(R.id.follow).setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    mContentData.isFollow = true
                    buttonView.text = "已关注"
                } else {
                    mContentData.isFollow = false
                    buttonView.text = "关注"
                }

                UIUtils.follow(this, isChecked, userID)
            }
        }

        // Each tag name gets a "#" prefix, so a tag named food shows as "#food". A null or empty
        // tagList hides the label group.
        if(mContentData.tagList == null){
            findViewById<LabelGroup>(R.id.common_circle_item_label).visibility = View.GONE
        }else{
            if (mContentData.tagList!!.isNotEmpty()) {
                findViewById<LabelGroup>(R.id.common_circle_item_label).visibility = View.VISIBLE
                val list = ArrayList<String>()
                mContentData.tagList!!.forEach {
                    list.add("#${it.name}")
                }
                findViewById<LabelGroup>(R.id.common_circle_item_label).removeView()
                findViewById<LabelGroup>(R.id.common_circle_item_label).initLabelText(list, 14f) { text ->
                    text.setTextColor(resources.getColor(R.color.t9, null))
                }

            } else {
                findViewById<LabelGroup>(R.id.common_circle_item_label).visibility = View.GONE
            }
        }

        // The listener is cleared before initStat, as with the follow box, so the stored like
        // state is restored with no listener attached.
        findViewById<HeartGoodView>(R.id.like_count).setOnCheckedListener(null)
        findViewById<HeartGoodView>(R.id.like_count).initStat(mContentData.isLikes, mContentData.likesCount)
        findViewById<HeartGoodView>(R.id.like_count).iconHeart.background = (AppCompatResources.getDrawable(this, R.drawable.selector_circle_fav))
        findViewById<HeartGoodView>(R.id.like_count).setOnCheckedListener(object : HeartGoodView.OnHeartListener {
            override fun onCheckedChanged(view: View?, isChecked: Boolean) {
                // The count is derived from the old isLikes before the flag is updated. For
                // example, isLikes false with likesCount 5 gives 6, then isLikes becomes true.
                mContentData.likesCount = if (mContentData.isLikes) mContentData.likesCount - 1 else mContentData.likesCount + 1
                mContentData.isLikes = isChecked

                UIUtils.goodComments(
                    this@CommunityDetailAty, isChecked, "1", mContentData.id, null
                    , findViewById<HeartGoodView>(R.id.like_count).count
                )
            }
        })

        // mediaPath is a comma-separated list; an empty path yields an empty list, and
        // displayBanner then hides the banner.
        val mediaList: MutableList<BannerEntity> = if (!TextUtils.isEmpty(mContentData.mediaPath)) {
            unZipMedia(mContentData.mediaPath ?: "", "${mContentData.id}", mContentData.mediaType, 0)
        } else {
            ArrayList()
        }
        displayBanner(this, mediaList)
        // Sends on the IME send action or an Enter key-down. Blank text is ignored, and every path
        // returns false.
        findViewById<MaxEmsEditText>(R.id.contentEt)?.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action) {
                if (findViewById<MaxEmsEditText>(R.id.contentEt)?.text.isNullOrBlank()) {
                    return@setOnEditorActionListener false
                }
                toComment(findViewById<MaxEmsEditText>(R.id.contentEt)?.text.toString())
            }
            false
        }

        // Tapping the field returns from emoji mode to keyboard mode: it resets the state, hides
        // the emoji container and restores the face icon.
        findViewById<MaxEmsEditText>(R.id.contentEt)?.setOnClickListener {
            mCurrentState = STATE_NONE_INPUT
            mInputMoreView.visibility = View.GONE
            findViewById<ImageView>(R.id.face_btn).setImageResource(R.drawable.action_face_selector)
        }


    }

    /**
     * Runs right after setData on the same detail response. The favorite box is set before its
     * listener is attached, so restoring isCollection does not call UIUtils.collection.
     */
    private fun initBottomView() {
        findViewById<CheckBox>(R.id.icon_favorite).isChecked = mContentData.isCollection
        findViewById<CheckBox>(R.id.icon_favorite).setOnCheckedChangeListener { _, isChecked ->
            mContentData.isCollection = isChecked
            mWid?.let { UIUtils.collection(this, isChecked, it, 2) }
        }

        // The text label flips the checkbox, which fires the listener above and calls
        // UIUtils.collection with type 2.
        findViewById<TextView>(R.id.tv_favorite).setOnClickListener {
            findViewById<CheckBox>(R.id.icon_favorite).isChecked = !mContentData.isCollection
        }

        // Calls initStat and setOnCheckedListener again on the like view that setData already
        // configured, this time passing "0" and mWid to goodComments.
        findViewById<HeartGoodView>(R.id.like_count).initStat(mContentData.isLikes, mContentData.likesCount)
        findViewById<HeartGoodView>(R.id.like_count).setOnCheckedListener(object : HeartGoodView.OnHeartListener {
            override fun onCheckedChanged(view: View?, isChecked: Boolean) {
                mWid?.let {
                    UIUtils.goodComments(this@CommunityDetailAty, isChecked, "0", it, null, findViewById<HeartGoodView>(R.id.like_count).count)
                }
            }
        })

        // Each tap inflates a new sheet with a 4-column grid. It rebuilds mListData from the
        // current flags and installs a new adapter whose item clicks go to
        // BottomItemClickListener.
        findViewById<LinearLayout>(R.id.more_layout).setOnClickListener {
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_community_more, null, false)
            val dialog = UIUtils.newBottomWindow(this, view)
            view.findViewById<View>(R.id.cancel).setOnClickListener {
                dialog.dismiss()
            }
            val recyclerView = view.findViewById<RecyclerView>(R.id.list)
            recyclerView.layoutManager = GridLayoutManager(this, 4)

            initBottomListData()
            mAdapter = BottomDialogAdapter(this)

            mAdapter.setData(mListData)
            recyclerView.adapter = mAdapter

            mAdapter.setItemClickItemListener(BottomItemClickListener(this))

            dialog.show()
        }

    }

    private fun initToolBar() {
        findViewById<ImageView>(R.id.icon_back).setOnClickListener { onBackPressed() }
    }


    /**
     * Builds six actions for someone else's post, with labels chosen by isCollection, isFollow and
     * blank. Only the two-item list of collection and delete is kept when the post is the viewer's
     * own.
     */
    fun initBottomListData() {
        mListData = mutableListOf(
            StringIntEntity("打招呼", R.drawable.tab_messages_on),
            if (mContentData.isCollection) StringIntEntity("取消收藏", R.drawable.ic_collection1_ic2) else StringIntEntity("收藏", R.drawable.ic_uncollection1),
            if (mContentData.isFollow) StringIntEntity("取消关注", R.drawable.ic_focused_dialog) else StringIntEntity("关注", R.drawable.ic_unfocus_dialog),
            if (mContentData.blank) StringIntEntity("取消拉黑", R.drawable.ic_blanked) else StringIntEntity("拉黑", R.drawable.ic_unblank),
            StringIntEntity("不喜欢", R.drawable.ic_unlike),
            StringIntEntity("举报", R.drawable.icon_report)
        )
        // If there is no current user, the comparison with a null id is false, so the six-item
        // list is kept.
        if (userID == SharePreferenceUtil.getCurrentUserInfo()?.id) {
            mListData = mutableListOf(
                if (mContentData.isCollection) StringIntEntity("取消收藏", R.drawable.ic_collection1_ic2) else StringIntEntity("收藏", R.drawable.ic_collection),
                StringIntEntity("删除", R.drawable.ic_delete_ic1)
            )
        }

    }

    /**
     * Fast clicks are dropped. Only the forward view shares, and only after the detail has loaded.
     */
    override fun onClick(v: View?) {
        if (BaseClickUtils.isFastClick()) {
            return
        }
        if (null != v && R.id.forward == v.id && ::mContentData.isInitialized) {
            // The share image defaults to the author's head image and is replaced by the first
            // media entry when it is not empty. For example, mediaPath "a.jpg,b.jpg" gives url
            // "a.jpg". Nothing is shared when content is null.
            var url = mContentData.headImage
            if (mContentData.mediaPath != null) {
                val list: MutableList<MediaEntity> = mutableListOf()
                for (it in mContentData.mediaPath!!.split(",")) {
                    list.add(MediaEntity("${mContentData.id}", mContentData.mediaType, it, 0))

                }
                if (list.size > 0) {
                    if (!TextUtils.isEmpty(list[0].images)) {
                        url = list[0].images
                    }
                }
            }
            mContentData.content?.let {
                ShareUtil.showShareDialog(
                    this, it, null, mContentData.id, url, ShareType.WEIBO.ordinal
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to UMShareAPI, which the Umeng share SDK uses to finish share flows
        // started from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Requests page offset with page size 20. The callback clears isLoading and stops the list
     * spinners whether or not the call succeeded. On success it appends the page to mData, so
     * pages accumulate rather than replace.
     */
    private fun loadCommentData(offset: Int) {
        mWid?.let {
            CircleModel.getCommentList(it, offset.toString(), "20") { o, code, msg ->
                isLoading = false
                mList?.loadMoreComplete()
                mList?.refreshComplete()
                if (BaseResponse.isSuccessful(code)) {
                    val listResponse = (o as BaseDataListResp<CommentResultEntity>).data
                    val list = listResponse.list
                    mData.addAll(list)
                    if (mData.isNotEmpty()) {
                        // The header total comes from commentCount on the first loaded comment, so
                        // it reads the same value after every page; an empty list shows 0.
                        findViewById<TextView>(R.id.title_tv).text = "共 ${mData[0].commentCount} 条评论"
                    } else {
                        findViewById<TextView>(R.id.title_tv).text = "共 0 条评论"
                    }

                    if (!listResponse.next) {
                        mList?.setLoadingMoreEnabled(false)
                    }
                    mCommentAdapter?.setData(mData)
                } else {
                    ToastUtils.showMsg(this, msg)
                }
            }
        }
    }

    /**
     * The isLoading guard stops a second load-more from firing while a page is in flight.
     */
    override fun onLoadMore() {
        if (!isLoading) {
            isLoading = true
            loadCommentData(++offset)
        }
    }

    /**
     * Re-enables load-more, drops all loaded comments and restarts from page 1.
     */
    override fun onRefresh() {
        if (!isLoading) {
            mList?.setLoadingMoreEnabled(true)
            mData.clear()
            isLoading = true
            offset = 1
            loadCommentData(offset)
        }
    }

    /**
     * Requests page 1 with size 3 of likers. Like the comment callback, it also clears isLoading
     * and stops the list spinners.
     */
    private fun loadLikes() {
        mWid?.let {
            CircleModel.getLikesList(it, "1", "3") { o, code, msg ->
                isLoading = false
                mList?.loadMoreComplete()
                mList?.refreshComplete()
                if (BaseResponse.isSuccessful(code)) {
                    val listResponse = (o as BaseDataListResp<SimpleUserInfoEntity>).data
                    // Likers without a head image are skipped, so the list can hold fewer avatars
                    // than were returned, while the label still shows listResponse.total.
                    val list = ArrayList<String>()
                    listResponse.list.forEach {
                        if (it.headImage != null) {
                            list.add(it.headImage!!)
                        }
                    }
                    findViewById<OverlyingLayout>(R.id.member_layout).setUrls(list)
                    findViewById<TextView>(R.id.group_item_num_count).text = "查看全部(${listResponse.total})"

                    // More than 2 avatars shows the avatars and the more arrow. An empty list
                    // hides the whole likes row. One or two shows the avatars without the arrow.
                    if (list.size > 2) {
                        findViewById<ImageView>(R.id.user_more).visibility = View.VISIBLE
                        findViewById<OverlyingLayout>(R.id.member_layout).visibility = View.VISIBLE
                    } else if (list.isEmpty()) {
                        findViewById<ImageView>(R.id.user_more).visibility = View.GONE
                        findViewById<LinearLayoutCompat>(R.id.likes_user_layout).visibility = View.GONE
                        findViewById<OverlyingLayout>(R.id.member_layout).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.user_more).visibility = View.GONE
                        findViewById<OverlyingLayout>(R.id.member_layout).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun buildContent(origin: String, users: MutableList<PersonalPublishEntity.DynamicUserDto>?): SpannableStringBuilder {
        val ssb = SpannableStringBuilder()
        if (TextUtils.isEmpty(origin)) {
            return ssb
        }
        ssb.append(origin)
        var s: String?
        users?.forEach { at ->
            s = "@${at.nickname} "
            if (origin.contains(s!!)) {
                var start = origin.indexOf(s!!)
                var end = start + s!!.length
                // Tapping a mention opens that user's profile, subject to the fast-click guard.
                ssb.setSpan(object : NoLineClickableSpan() {
                    override fun onClick(widget: View) {
                        if (BaseClickUtils.isFastClick()) {
                            return
                        }
                        PersonalCenterAty.toOpenPage(this@CommunityDetailAty, at.userId)

                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(
                    ForegroundColorSpan(
                        resources.getColor(
                            R.color.common_bb9957, null
                        )
                    ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                start += s!!.length
            }
        }

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; the
        // transparent highlight keeps a pressed span from being shaded.
        findViewById<CircleDetailText>(R.id.content).highlightColor = Color.TRANSPARENT
        findViewById<CircleDetailText>(R.id.content).movementMethod = LinkMovementMethod.getInstance()

        return ssb
    }

    /**
     * Splits the comma-separated path into one BannerEntity per piece, with the piece as cover and
     * status set to type when type is not null. For example, "x.jpg,y.jpg" gives two entries. The
     * caller only passes a non-empty path, since splitting an empty string would give one empty
     * entry.
     */
    private fun unZipMedia(mediaPath: String, s: String, type: Int?, videoCount: Int): MutableList<BannerEntity> {
        val list: MutableList<BannerEntity> = mutableListOf()
        for (it in mediaPath.split(",")) {
            val d = BannerEntity()
            d.cover = it
            if (type != null) {
                d.status = type
            }
            list.add(d)
        }
        return list
    }

    /**
     * Three or more items, or two, show a "1/N" counter and the banner. One item shows the banner
     * and hides the counter. No items hide both. Auto-loop is off, and BannerPageChangeListener
     * receives the same list.
     */
    private fun displayBanner(aty: Activity, dList: MutableList<BannerEntity>) {
        if (dList.size > 0) {
            if (dList.size > 1) {
                findViewById<TextView>(R.id.current_num).text = "1/${dList.size}"
            } else {
                findViewById<TextView>(R.id.current_num).visibility = View.GONE
            }
            val mediaAdapter = CircleBannerAdapter(dList)
            mediaAdapter.setListener(BannerItemClickListener(dList, this))

            findViewById<Banner<BannerEntity, CircleBannerAdapter>>(R.id.home_circle_detail_banner).setAdapter(mediaAdapter)
            findViewById<Banner<BannerEntity, CircleBannerAdapter>>(R.id.home_circle_detail_banner).isAutoLoop(false)
            findViewById<Banner<BannerEntity, CircleBannerAdapter>>(R.id.home_circle_detail_banner).addPageTransformer(ScaleInTransformer())?.addPageTransformer(
                AlphaPageTransformer()
            )?.addBannerLifecycleObserver(
                this
            )?.setIndicator(RectangleIndicator(aty))

            findViewById<Banner<BannerEntity, CircleBannerAdapter>>(R.id.home_circle_detail_banner).setIndicator(RectangleIndicator(this), true)
            findViewById<Banner<BannerEntity, CircleBannerAdapter>>(R.id.home_circle_detail_banner).setIndicatorSelectedWidth(BannerUtils.dp2px(10f).toInt())
            findViewById<Banner<BannerEntity, CircleBannerAdapter>>(R.id.home_circle_detail_banner).setIndicatorSpace(BannerUtils.dp2px(3f)
                .toInt())
            findViewById<Banner<BannerEntity, CircleBannerAdapter>>(R.id.home_circle_detail_banner).setIndicatorRadius(0)
            findViewById<Banner<BannerEntity, CircleBannerAdapter>>(R.id.home_circle_detail_banner).indicator.indicatorConfig.setSelectedColor(resources.getColor(R.color.t1))
            findViewById<Banner<BannerEntity, CircleBannerAdapter>>(R.id.home_circle_detail_banner).indicator.indicatorConfig.setNormalColor(resources.getColor(R.color.t5))
            findViewById<Banner<BannerEntity, CircleBannerAdapter>>(R.id.home_circle_detail_banner).addOnPageChangeListener(BannerPageChangeListener(dList, this))

        } else {
            findViewById<Banner<BannerEntity, CircleBannerAdapter>>(R.id.home_circle_detail_banner).visibility = View.GONE
            findViewById<TextView>(R.id.current_num).visibility = View.GONE
        }

    }

    /**
     * Current input mode for the face button; 0 at start, then one of the STATE_ constants.
     */
    private var mCurrentState = 0
    private val STATE_FACE_INPUT = 2;
    private val STATE_ACTION_INPUT = 3;
    /**
     * Created once on first use and reused every time the panel opens.
     */
    private var mFaceFragment: FaceFragment? = null

    private var showComment = false

    /**
     * 显示表情输入窗口
     */
    private fun showFaceViewGroup() {
        // Makes the emoji panel visible, switches to the input bar (which requests the keyboard),
        // then calls hideSoftInputWindow on the field so the panel takes the keyboard's place. The
        // emoji listener is reinstalled on every call.
        if (mFaceFragment == null) {
            mFaceFragment = FaceFragment()
        }
        mInputMoreView.visibility = View.VISIBLE
        enterInputType()
        hideSoftInputWindow(findViewById<MaxEmsEditText>(R.id.contentEt))
        mFaceFragment?.setListener(object : FaceFragment.OnEmojiClickListener {
            override fun onCustomFaceClick(groupIndex: Int, emoji: Emoji) {}
            // Backspace for the panel. Emoji appear in the text as tokens between 「 and 」, and
            // when the character before the cursor is 」 the loop scans back to the nearest 「.
            // Example: "ab「x」" with the cursor at 5 finds 「 at 2 and tests "「x」" with
            // FaceManager.isFaceChar. If it matches, characters 2 to 5 are deleted, leaving "ab".
            // If it does not match, or no 「 is found, only one character is deleted. Nothing
            // happens with the cursor at 0.
            override fun onEmojiDelete() {
                val index = findViewById<MaxEmsEditText>(R.id.contentEt).selectionStart
                val editable = findViewById<MaxEmsEditText>(R.id.contentEt).text ?: return
                if (index <= 0) {
                    return
                }
                if (editable[index - 1] == '」') {
                    var i = index - 2
                    if (0 <= i) {
                        do {
                            if (editable[i--] == '「') {
                                val emojiStr = editable.subSequence(i + 1, index).toString()
                                if (FaceManager.isFaceChar(emojiStr)) {
                                    editable.delete(i + 1, index)
                                    return
                                }
                                break
                            }
                        } while (0 <= i)
                    }
                }
                editable.delete(index - 1, index)
            }

            // Inserts the emoji's filter text at the cursor, then passes the field and its full
            // text to FaceManager.handlerEmojiText.
            override fun onEmojiClick(emoji: Emoji) {
                val index = findViewById<MaxEmsEditText>(R.id.contentEt).selectionStart
                val edit = findViewById<MaxEmsEditText>(R.id.contentEt).text
                edit?.insert(index, emoji.filter)
                FaceManager.handlerEmojiText(findViewById<MaxEmsEditText>(R.id.contentEt), edit.toString(), true)
            }
        })
        // Places the shared fragment into comment_more_groups each time the panel is shown.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.comment_more_groups,
            mFaceFragment!!
        ).commit()
    }


    /**
     * Shows a progress dialog first. Without a saved token it shows a login message and dismisses
     * the dialog. Otherwise it sends the text with mWid, tID and pID, and CommentCallback receives
     * the dialog and this activity.
     */
    private fun toComment(c: String) {
        val loadingDialog = BaseDialogUtils.showProgressDialog(this, false)
        if (SharePreferenceUtil.getToken() == null) {
            ToastUtils.showMsg(this, getString(R.string.toast_login_exception))
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }
        } else {
            mWid?.let {
                CircleModel.toComment(c, it, tID, pID, CommentCallback(loadingDialog, this@CommunityDetailAty))
            }
        }
    }

    /**
     * EXTRA_DATA carries the post id, and EXTRA_DATA_SHOW the showComment flag.
     */
    companion object {
        private const val EXTRA_DATA_SHOW = "showComment"
        const val EXTRA_DATA = "extra_data"
        const val TAG = "CommunityDetailAty"

        /**
         * A two-argument call resolves to this overload, because Kotlin prefers the candidate that
         * needs no default value; the show flag is then absent and onCreate reads false.
         */
        fun open(context: Context, wID: Long) {
            context.startActivity(Intent(context, CommunityDetailAty::class.java)
                .putExtra(EXTRA_DATA, wID))
        }

        fun open(context: Context, wID: Long, showComment: Boolean = false) {
            context.startActivity(Intent(context, CommunityDetailAty::class.java)
                .putExtra(EXTRA_DATA, wID)
                .putExtra(EXTRA_DATA_SHOW, showComment))
        }
    }
}
