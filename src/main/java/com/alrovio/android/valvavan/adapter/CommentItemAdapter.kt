/*
 * Binds a list of comment entities into RecyclerView rows. Each row shows an avatar, a nickname, a
 * relative time, emoji-aware text and a like toggle, plus a nested list built with
 * ReplyItemAdapter when the comment has replies. Callers fill the rows with setData and register
 * an OnCommentItemClickListener. Reply taps, row clicks and long presses go to that listener, and
 * taps in the nested list become onReply calls that carry the parent comment's id. The held
 * Activity opens PersonalCenterAty, backs the nested layout manager and is passed to
 * UIUtils.goodComments when a like changes.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.uikit.component.face.FaceManager
import com.tencent.uikit.modules.conversation.holder.ConversationCommonHolder
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.net.api.entity.CommentResultEntity
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.widget.Heart
import de.hdodenhof.circleimageview.CircleImageView

class CommentItemAdapter(aty: Activity) :
    RecyclerView.Adapter<CommentItemAdapter.ViewHolder>() {
    var mData: MutableList<CommentResultEntity> = ArrayList()
    var mContext: Activity? = aty

    var mListener: OnCommentItemClickListener? = null

    /**
     * A null list leaves the current rows untouched but still triggers a full refresh. A non-null
     * list replaces every row, so an empty list clears the adapter.
     */
    fun setData(data: List<CommentResultEntity>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnCommentItemClickListener?) {
        mListener = listener
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val image: CircleImageView = view.findViewById(R.id.image)
        val title: TextView = view.findViewById(R.id.title)
        val desc: TextView = view.findViewById(R.id.desc)
        val tag: AppCompatTextView = view.findViewById(R.id.emoji_content)
        val heart: Heart = view.findViewById(R.id.heart)
        val reply: TextView = view.findViewById(R.id.reply)
        val more_comment: LinearLayoutCompat = view.findViewById(R.id.more_comment)
        var recyclerview: RecyclerView = view.findViewById(R.id.recyclerview)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_community_comment_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.reply.setOnClickListener {
            if (mListener != null) {
                // Both ids are the comment's own id, so a reply to the top-level comment uses it
                // as both thread and target.
                mListener!!.onReply(item.id,item.id,item.nickname)
            }
        }
        holder.title.text = mData[position].nickname
        if (mContext != null) {
            GlideLoader.loadImage(
                holder.itemView.context,
                mData[position].headImage,
                holder.image
            )
        }
        holder.image.setOnClickListener {
            // mContext is forced non-null; the constructor sets it from a non-null Activity.
            PersonalCenterAty.toOpenPage(mContext!!, item.userId)
        }
        holder.title.setOnClickListener {
            PersonalCenterAty.toOpenPage(mContext!!, item.userId)
        }
        holder.desc.text = DateTimeUtils.getStrFormNow(mData[position].createTime)

        var content = mData[position].content
        // Text without emoji codes goes through emojiJudge and is rendered as HTML; otherwise
        // FaceManager draws the emoji into the view.
        if (!FaceManager.hasEmoji(content)) {
            content = ConversationCommonHolder.emojiJudge(content)
            holder.tag.setText(Html.fromHtml(content))
        } else {
            FaceManager.handlerEmojiTextSmall(holder.tag, content, false)
        }
        // This recycled holder may still carry a listener that captured the item it showed before,
        // so that listener is removed before the new state is applied.
        holder.heart.setOnCheckedListener(null)
        holder.heart.initStat(item.isLikes, item.likesCount)
        holder.heart.setOnCheckedListener(object : Heart.OnHeartListener {
            override fun onCheckedChanged(view: View?, isChecked: Boolean) {
                // The count moves from the old isLikes value, not from isChecked. For example,
                // isLikes false and likesCount 4 gives 5, then isLikes takes the new checked
                // value. The server call sends holder.heart.count rather than item.likesCount.
                item.likesCount = if (item.isLikes) {
                        item.likesCount - 1
                } else {
                        item.likesCount + 1
                }
                item.isLikes=isChecked
                mContext?.let {
                    UIUtils.goodComments(it,isChecked,"1",item.id,item.id,holder.heart.count)
                }
            }

        })
        holder.itemView.setOnLongClickListener {
            if (mListener != null) {
                mListener?.longClick(item.id, holder.title)
            }
            // Returning true consumes the long press, so the row's click listener does not also
            // fire for it.
            true
        }
        holder.itemView.setOnClickListener {
            mListener?.onTouch()
        }

        // Hidden by default so a recycled row does not keep showing an earlier item's replies when
        // this item has none or mContext is null.
        holder.more_comment.visibility = View.GONE
        mContext?.let {
            if (item.replyList!=null){
                if (item.replyList!!.size <= 0) {
                    holder.more_comment.visibility = View.GONE
                } else {
                    holder.more_comment.visibility = View.VISIBLE
                    // A new ReplyItemAdapter and layout manager are created on every bind of a row
                    // that has replies.
                    val adapter = ReplyItemAdapter(it)
                    holder.recyclerview.layoutManager = LinearLayoutManager(it)
                    holder.recyclerview.adapter = adapter
                    adapter.setData(item.replyList)
                    adapter.setItemClickListener(object : OnCommentItemClickListener {
                        override fun onComment(i: Int) {
                            if (mListener!=null){
                                // i is used as an index into item.replyList. The parent comment id
                                // goes out as tId, and the reply's id and replynickname go out as
                                // cId and nickName.
                                mListener!!.onReply(item.id,item.replyList!![i].id,item.replyList!![i].replynickname)
                            }
                        }

                        override fun onReply(tId: Long, cId: Long, nickName: String) {

                        }

                        // Long presses in the nested list are passed straight up; its onReply and
                        // onTouch calls are ignored.
                        override fun longClick(id: Long,view: View) {
                            mListener?.longClick(id, view)
                        }

                        override fun onTouch() {

                        }

                    })
                }
            }
        }

    }

    /**
     * This adapter calls onReply, longClick and onTouch on mListener. onComment is only used here
     * through the listener given to the nested reply adapter.
     */
    interface OnCommentItemClickListener {
        fun onComment(position: Int)
        fun onReply(tId: Long, cId: Long,nickName: String)
        fun longClick(id: Long, view: View)
        fun onTouch()
    }
}
