/*
 * Binds replies under a comment into a RecyclerView. Each reply is one styled line: reply
 * nickname, the 回复 marker, nickname, a colon and the content. Each name segment is a clickable
 * span that opens that user's personal center page. Tapping or long-pressing the line is forwarded
 * to an OnCommentItemClickListener, and the whole spannable text is rebuilt on every bind.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.utils.BaseClickUtils
import com.tencent.uikit.component.face.FaceManager
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.adapter.CommentItemAdapter.OnCommentItemClickListener
import com.alrovio.android.valvavan.net.api.entity.CommentResultEntity.ReplyListBean
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.widget.Heart
import com.alrovio.android.valvavan.widget.NoLineClickableSpan
import de.hdodenhof.circleimageview.CircleImageView

class ReplyItemAdapter(aty: Activity) :
    RecyclerView.Adapter<ReplyItemAdapter.ViewHolder>() {
    var mData: MutableList<ReplyListBean> = mutableListOf()
    var mListener: OnCommentItemClickListener? = null
    /**
     * Activity used for colors and navigation. It is set once in init and dereferenced with !!
     * during binding.
     */
    var mContext: Activity?
    fun setData(data: List<ReplyListBean>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * 设置监听事件
     */
    fun setItemClickListener(listener: OnCommentItemClickListener) {
        mListener = listener
    }

    init {
        mContext = aty
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_community_reply, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * onBindViewHolder fills only title. image, desc, tag and heart are looked up but left as the
     * layout defines them.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val image: CircleImageView = view.findViewById(R.id.image)
        val title: TextView = view.findViewById(R.id.title)
        val desc: TextView = view.findViewById(R.id.desc)
        val tag: TextView = view.findViewById(R.id.tag)
        val heart: Heart = view.findViewById(R.id.heart)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        val span =
            ForegroundColorSpan(ContextCompat.getColor(mContext!!, R.color.t1))
        val builder = SpannableStringBuilder()
        // A missing nickname becomes an empty string so the span offsets below still add up.
        // replynickname's length anchors every range.
        val nickname = item.nickname ?: ""
        val replynickname = item.replynickname
        val content = item.content
        // The offsets depend on this exact layout, with a two-character marker. For example,
        // "Ann", "Bo" and "hi" give Ann回复Bo:hi, length 10, with spans 0–3, 3–5, 5–7 and 7–10.
        builder.append("$replynickname" + "回复" + "$nickname" + ":$content")
        val clickSpan: ClickableSpan = object : NoLineClickableSpan() {

            override fun onClick(widget: View) {
                // When BaseClickUtils reports a fast click, the tap is ignored.
                if (BaseClickUtils.isFastClick()) {
                    return
                }
                // Opens the profile for replyUserId, which matches the replynickname segment this
                // span covers.
                PersonalCenterAty.toOpenPage(mContext!!, item.replyUserId)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(mContext!!, R.color.t9) // 设置文字的颜色
            }
        }

        builder.setSpan(clickSpan, 0, replynickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(
            span,
            replynickname.length,
            replynickname.length + 2,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        builder.setSpan(object : NoLineClickableSpan() {
            override fun onClick(widget: View) {
                if (BaseClickUtils.isFastClick()) {
                    return
                }
                // This span covers nickname and opens the profile for userId. With an empty
                // nickname its range has zero length.
                PersonalCenterAty.toOpenPage(mContext!!, item.userId)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(mContext!!, R.color.t9) // 设置文字的颜色
            }
        }, replynickname.length + 2, replynickname.length + 2 + nickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The colon and content share this span, which only recolors them to t3. Its click does
        // nothing beyond the fast-click check.
        builder.setSpan(object : NoLineClickableSpan() {
            override fun onClick(widget: View) {
                if (BaseClickUtils.isFastClick()) {
                    return
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(mContext!!, R.color.t3) // 设置文字的颜色
            }
        }, replynickname.length + 2 + nickname.length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        holder.title.setOnClickListener {
            mListener?.onComment(position)
        }
        // Only the user whose id matches replyUserId gets the long-click callback with the reply
        // id. Returning true consumes the press in every case.
        holder.title.setOnLongClickListener {
            if (item.replyUserId.equals(SharePreferenceUtil.getCurrentUserInfo()?.id)) {
                mListener?.longClick(item.id.toLong(), holder.title)
            }
            true
        }

        // Plain text is set directly. Text containing emoji is passed with the builder to
        // FaceManager for small emoji rendering.
        if (!FaceManager.hasEmoji(builder.toString())) {
            holder.title.text = builder
        } else {
            FaceManager.handlerEmojiTextSmall(holder.title, builder, false)
        }
        // LinkMovementMethod lets the ClickableSpans receive taps. The transparent highlight hides
        // the background drawn while a span is pressed.
        holder.title.highlightColor = Color.TRANSPARENT
        holder.title.movementMethod = LinkMovementMethod.getInstance()
    }
}
