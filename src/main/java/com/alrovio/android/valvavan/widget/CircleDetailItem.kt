/*
 * Renders one community post as a card with author, time, follow box, text with clickable
 * @mentions, tags, location, a media grid, and like and comment counts. The layout is inflated
 * once in the constructor, and onBind then fills the children from a PersonalPublishEntity, so the
 * same view can be rebound when reused in a list. User actions go out through the
 * OnCircleItemClickListener given to setOnDetailListener, while like and follow toggles also write
 * their new state back into the entity. The isDetail flag switches between a full-text detail
 * layout and a three-line list layout that shows like and comment controls.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.CircleDetailText
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.CommunityDetailAty
import com.alrovio.android.valvavan.activity.community.MapActivity
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.adapter.CircleImageAdapter
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.net.api.entity.MediaEntity
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.EqualSpaceDiver
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.UIUtils

/**
 * @Description Item视图可以多样化
 */
class CircleDetailItem : RelativeLayout, CircleImageAdapter.OnItemClickListener {

    companion object {
        const val MAX_SPAN = 3
        const val MIN_SPAN = 1

    }

    private lateinit var itemView: LinearLayoutCompat
    lateinit var icon: HeadView
    lateinit var iconV: ImageView
    lateinit var title: TextView
    lateinit var desc: TextView
    lateinit var allContentLabel: AppCompatTextView

    private lateinit var goodCount: HeartGoodTextView
    private lateinit var commentCount: TextView

    lateinit var labels: LabelGroup
    private lateinit var toFollow: CheckBox

    private lateinit var recyclerView: RecyclerView
    private lateinit var toCommentZone: LinearLayout

    lateinit var content: CircleDetailText

    private lateinit var locationLayout: LinearLayout
    private lateinit var locationText: TextView

    /**
     * 是否显示多媒体，默认为true
     */
    private var isShowMedia = true
    private var mListener: OnCircleItemClickListener? = null

    /**
     * Compared by ordinal against the entity's integer mediaType, so VIDEO matches a mediaType of
     * 2; reordering the entries would change which posts get the full-width video layout.
     */
    enum class MediaType {
        TEXT, IMAGES, VIDEO
    }

    /**
     * The three-argument onItemClick is for a tap on one media cell, relayed from the adapter;
     * onItemClick(id) is for taps on the text or the media area as a whole; toFollow fires after
     * the follow box has changed; jumpPersonPage is for the avatar.
     */
    interface OnCircleItemClickListener {
        fun onItemClick(view: View, position: Int, data: List<MediaEntity>?)
        fun toFollow(view: CompoundButton, isChecked: Boolean)
        fun onItemClick(id: Long)
        fun jumpPersonPage(userID: Long)
    }

    fun setOnDetailListener(listener: OnCircleItemClickListener) {
        this.mListener = listener
    }

    /**
     * Starts as the View's own context; it is used for image loading, starting activities and
     * drawables.
     */
    var mContext: Context = context

    /**
     * The one-argument constructor passes null attributes, and the two-argument one supplies
     * R.attr.layout as the default style attribute; both end in the main constructor, which
     * inflates the views.
     */
    constructor(ctx: Context) : this(ctx, null)
    constructor(context: Context, attributes: AttributeSet) : this(
        context, attributes, R.attr.layout
    )

    constructor(
        context: Context,
        mAttributes: AttributeSet? = null,
        mDefStyleAttr: Int = R.attr.layout
    ) : super(context, mAttributes, mDefStyleAttr) {
        // Inflating here sets every lateinit view before any onBind or setter call, which would
        // otherwise throw on first access.
        inflateView(context)
    }

    private fun inflateView(mContext: Context) {
        // Attaching to this makes the inflated layout the child of this RelativeLayout, so the
        // findViewById lookups below search that inflated tree.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_common_circle_detail, this, true)
        icon = view.findViewById(R.id.circle_detail_icon)
        title = view.findViewById(R.id.title)
        iconV = view.findViewById(R.id.circle_detail_icon_v)
        desc = view.findViewById(R.id.desc)
        goodCount = view.findViewById(R.id.to_good_num)
        commentCount = view.findViewById(R.id.comment_count)
        recyclerView = view.findViewById(R.id.home_circle_detail_recyclerview)
        labels = view.findViewById(R.id.common_circle_item_label)
        content = view.findViewById(R.id.content)
        allContentLabel = view.findViewById(R.id.all_content_label)
        toCommentZone = view.findViewById(R.id.comments_zone)
        toFollow = view.findViewById(R.id.mark)
        itemView = view.findViewById(R.id.item_view)
        locationLayout = view.findViewById(R.id.location_layout)
        locationText = view.findViewById(R.id.location_text)
    }

    /**
     * 绑定数据
     */
    fun onBind(
        item: PersonalPublishEntity,
        isDetail: Boolean = false,
        isFollow: Boolean = true,
        outPosition: Int = -1
    ) {
        if (isDetail) {
            // In detail mode 999 lines leaves the text uncollapsed, and the like and comment
            // controls are hidden.
            content.maxLines = 999
            allContentLabel.visibility = View.GONE
            goodCount.visibility = View.GONE
            toCommentZone.visibility = View.GONE
        } else {
            content.maxLines = 3
            goodCount.visibility = View.VISIBLE
            toCommentZone.visibility = View.VISIBLE
            // The listener is set on every list-mode bind, so a reused view opens the post it is
            // currently bound to.
            toCommentZone.setOnClickListener {
                CommunityDetailAty.open(context, item.id, true)
            }

        }

        title.text = item.nickname
        BaseUtils.setAttestationIcon(iconV, item.isFavourite, item.associationType)
        // A null createTime leaves the date text null, which the view shows as empty.
        desc.text = item.createTime?.let {
            DateTimeUtils.getDateStringBySecond(
                it,
                "MM.dd HH:mm"
            )
        }

        //文本内容
        if (!TextUtils.isEmpty(item.content)) {
            content.visibility = View.VISIBLE
            content.text = item.content?.let {
                buildContent(
                    it,
                    item.atUserList
                )
            }
            content.setHighlightColor(Color.TRANSPARENT)
            content.setOnClickListener {
                mListener?.onItemClick(item.id)
            }
            if (!isDetail) {
                // Posted so the check runs after the text has been laid out and its line count is
                // known.
                content.post {
                    // The full-content label shows only when the text fills exactly the three-line
                    // limit and ends with "..."; shorter text keeps the label hidden.
                    if (content.getLineCount() == content.getMaxLines() && content.getText()
                            .endsWith("...")
                    ) {
                        allContentLabel.visibility = View.VISIBLE
                    } else {
                        allContentLabel.visibility = View.GONE
                    }
                }
            } else {
                allContentLabel.visibility = View.GONE
            }

        } else {
            content.visibility = View.GONE
            allContentLabel.visibility = View.GONE
        }


        //头像
        icon.setOnClickListener {
            // Reports the post author's userId, not the id of the post.
            mListener?.jumpPersonPage(item.userId)
        }

        GlideLoader.loadImage(mContext, item.headImage, icon.mIcon)
        // The badge is set only when both headImageAuth and officialType are non-null; otherwise
        // setIcon is not called during this bind.
        item.headImageAuth?.let { headImageAuth ->
            item.officialType?.let { officialType ->
                icon.setIcon(headImageAuth, officialType)
            }
        }

        commentCount.text = item.commentCount.toString()

        if (!TextUtils.isEmpty(item.address)) {
            locationLayout.visibility = View.VISIBLE
            locationText.text = item.address
        } else {
            locationLayout.visibility = View.GONE
        }
        // The click handler is set even when the row is hidden, and it opens the map only when
        // both coordinates are non-zero; a post at latitude 0 with a real longitude will not open.
        locationLayout.setOnClickListener {
            if (item.latitude != 0.0f && item.longitude != 0.0f) {
                val intent = Intent(mContext, MapActivity::class.java)
                mContext.startActivity(
                    intent.putExtra("lat", item.latitude)
                        .putExtra("lon", item.longitude)
                        .putExtra("address", item.address)
                )
            }
        }

        val userId = item.userId
        val currentUserInfo = SharePreferenceUtil.getCurrentUserInfo()
        // The follow box is hidden on the current user's own posts, whatever isFollow says.
        if (currentUserInfo != null && userId == currentUserInfo.id) {
            toFollow.visibility = View.GONE
        } else {
            if (isFollow) {
                toFollow.visibility = View.VISIBLE
                toFollow.text = if (item.isFollow) "已关注" else "关注"
                // Clearing the old listener first keeps the isChecked assignment below from firing
                // the previous bind's listener and reporting a follow change the user never made.
                toFollow.setOnCheckedChangeListener(null)
                toFollow.isChecked = item.isFollow
                // The entity and the label are updated locally before the listener is told, so the
                // box reflects the new state even if the listener does nothing.
                toFollow.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        item.isFollow = true
                        buttonView.text = "已关注"
                    } else {
                        item.isFollow = false
                        buttonView.text = "关注"
                    }
                    mListener?.toFollow(buttonView, isChecked)
                }
            } else {
                toFollow.visibility = View.GONE
            }
        }

        val tagList = item.tagList
        // A null or empty tag list hides the labels; otherwise each tag name is prefixed with "#"
        // before the label group is rebuilt.
        if (null == tagList) {
            labels.visibility = View.GONE
        } else if (tagList.isNotEmpty()) {
            labels.visibility = View.VISIBLE
            val dataList = ArrayList<String>()
            for(index in tagList!!){
                dataList.add("#"+index.name)
            }
            labels.removeView()
            labels.initLabel(dataList, 5f) {
                it.setTextColor(resources.getColor(R.color.t9, null)!!)
                it.alpha = 1f
            }
        } else {
            labels.visibility = View.GONE
        }

        var medias: List<MediaEntity> = ArrayList<MediaEntity>()
        if (!TextUtils.isEmpty(item.mediaPath)) {
            item.mediaPath?.let {
                medias = unZipMedia(
                    it,
                    item.id.toString(),
                    item.mediaType,
                    0
                )
            }
        }

        //多媒体信息
        recyclerView.setOnTouchListener { v, event ->
            if (null != event && event.action == MotionEvent.ACTION_UP && v.id != 0) {
                BaseClickUtils.isFastClick()
                mListener?.onItemClick(item.id)
            }
            false
        }
        // A new adapter is created on each bind, carrying outPosition so media clicks can be tied
        // to the outer list row.
        recyclerView.adapter = withImageAdapter(medias, outPosition)
        recyclerView.isNestedScrollingEnabled = false
        withGridLayoutManager(recyclerView, item.mediaType, medias.size)
        // The view may be rebound many times, and adding the decoration on each bind would stack
        // the spacing.
        if (recyclerView.itemDecorationCount == 0) {
            withDecoration(recyclerView)
        }

        // Detached so that any state change initStat makes is not handled as a user like.
        goodCount.setOnCheckedListener(null)
        goodCount.initStat(item.isLikes, item.likesCount)

        goodCount.iconHeart.background = if (isDetail) {
            AppCompatResources.getDrawable(mContext, R.drawable.selector_circle_fav)
        } else {
            AppCompatResources.getDrawable(mContext, R.drawable.item_circle_fav_selector_small)
        }
        goodCount.setOnCheckedListener(object : HeartGoodTextView.OnHeartListener {
            override fun onCheckedChanged(view: View?, isChecked: Boolean) {
                // Counts change only when withAuth returns true. For example, isLikes false with
                // likesCount 4 becomes 5 with isLikes true, and unliking reverses it.
                if (UIUtils.withAuth(mContext)) {
                    if (item.isLikes) {
                        item.likesCount = item.likesCount - 1
                    } else {
                        item.likesCount = item.likesCount + 1
                    }
                    item.isLikes = isChecked
                    // The count text view is passed along with the new checked state and the post
                    // id.
                    UIUtils.goodComments(
                        mContext,
                        isChecked,
                        "1",
                        item.id, null, goodCount.count
                    )
                }
            }
        })
    }

    /**
     * The adapter's data is cast to a list of MediaEntity and handed on with the clicked view and
     * position.
     */
    override fun onItemClick(view: View, position: Int, data: Any) {
        mListener?.onItemClick(view, position, data as MutableList<MediaEntity>)
    }

    /**
     * @param mediaPath 一条动态的地址
     * @return 多个媒体文件
     */
    private fun unZipMedia(mediaPath: String, id: String, type: Int?, videoCount: Int): List<MediaEntity> {
        val medias = ArrayList<MediaEntity>()
        // Splits the comma-separated paths, so "a.jpg,b.jpg" gives two entries that share the same
        // id, type and videoCount; an empty segment such as in "a,,b" still yields an entry with
        // an empty path.
        val paths = mediaPath.split(",")
        for (index in paths.indices) {
            medias.add(MediaEntity(id, type, paths[index], videoCount))
        }
        return medias
    }


    /**
     * 创建Adapter
     */
    private fun withImageAdapter(medias: List<MediaEntity>, position: Int): CircleImageAdapter {
        val adapter = CircleImageAdapter(mContext, position)
        adapter.setListener(this)
        // isShowMedia is passed to the adapter, and within this class it keeps its default of
        // true.
        adapter.setData(medias, isShowMedia)
        return adapter
    }

    /**
     * 多媒体布局管理器
     */
    private fun withGridLayoutManager(rv: RecyclerView, type: Int?, size: Int) {
        val layoutManager = GridLayoutManager(mContext, 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(p: Int): Int {
                // This reads as (video type) or (single item): a video or a lone image spans all 3
                // columns, while three images take 1 span each and fill one row.
                return if (type != null && type == MediaType.VIDEO.ordinal || size == 1) 3 else 1
            }
        }
        rv.layoutManager = layoutManager
    }

    /**
     * 间距
     */
    private fun withDecoration(rv: RecyclerView) {
        // Added only once per RecyclerView, as guarded in onBind.
        rv.addItemDecoration(EqualSpaceDiver(4, 3, 0, 0, false))
    }

    /**
     * 创建内容
     */
    private fun buildContent(
        origin: String,
        users: List<PersonalPublishEntity.DynamicUserDto>?
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        if (TextUtils.isEmpty(origin)) return builder
        builder.append(origin)
        if (users != null && !users.isEmpty()) {
            for (user in users) {
                val name = "@" + user.nickname + " "
                // The match needs a trailing space, so a mention at the very end of the text with
                // no space after it stays plain.
                if (!origin.contains(name)) {
                    continue
                }
                // Only the first occurrence is styled. In "hi @Ann there", "@Ann " runs from index
                // 3 to 8, and both the click span and the colour span cover that range.
                val start = origin.indexOf(name)
                builder.setSpan(object : NoLineClickableSpan() {
                    override fun onClick(widget: View) {
                        // Fast repeat taps are ignored, so a quick double tap opens the profile
                        // only once.
                        if (BaseClickUtils.isFastClick()) return
                        //点击@
                        PersonalCenterAty.toOpenPage(mContext, user.userId)
                    }
                }, start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.common_bb9957, null)),
                    start,
                    start + name.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        // LinkMovementMethod is what lets the clickable spans receive taps, and the transparent
        // highlight stops a tapped mention from showing a coloured background.
        content.highlightColor = Color.TRANSPARENT
        content.movementMethod = LinkMovementMethod.getInstance()
        return builder

    }

    /**
     * Writes into the like control's count text, not the comment count, and returns this so calls
     * can be chained.
     */
    fun setCommendCount(count: Int): CircleDetailItem {
        goodCount.count.text = count.toString()
        return this
    }

    /**
     * Updates only the shown comment count and leaves the bound entity unchanged.
     */
    fun setCommentCount(count: Int): CircleDetailItem {
        commentCount.text = count.toString()
        return this
    }


}
