/*
 * Lists comments left for the user, one row per CommentAndLikeMsgEntity, showing the commenter,
 * the time, the comment text and the original content or image it answers. setData replaces the
 * adapter's copy of the rows and redraws. Each bind fills the row and wires a reply button that
 * sends the row's position to the ReplyClickListener set by setReplyListener.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.entity.CommentAndLikeMsgEntity;
import com.alrovio.android.valvavan.utils.GlideLoader;
import com.alrovio.android.valvavan.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentMeListAdapter extends RecyclerView.Adapter<CommentMeListAdapter.ViewHolder> {
    private List<CommentAndLikeMsgEntity> mList = new ArrayList<>();
    private Context mContext;
    private ReplyClickListener mListener;

    public CommentMeListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list is ignored. Any other list, including an empty one, replaces every row and
     * redraws them all.
     */
    public void setData(List<CommentAndLikeMsgEntity> list) {
        if(list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setReplyListener(ReplyClickListener mListener) {
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_me_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final CommentAndLikeMsgEntity entity = mList.get(position);
        if(entity != null) {
            // With no avatar URL the image view is not touched, so a recycled holder keeps
            // whatever image it last showed.
            if(!TextUtils.isEmpty(entity.avatar)) {
                GlideLoader.INSTANCE.loadImage(mContext, entity.avatar, holder.avPic);
            }
            holder.nickName.setText(entity.nickname);
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, Utils.INSTANCE.getSexBitmap(entity.sex), 0);
            // The time string and a fixed suffix are joined into one line of text.
            holder.createTime.setText(entity.pub_str + "给你留言");
            // Only notice_type 1 sets the original-content text. For any other type, this view
            // keeps the text from the holder's previous binding.
            if(entity.notice_type == 1) {
                holder.originContent.setText(entity.source_common);
            }
            holder.commentContent.setText(entity.text_content);
            // The original image is hidden when there is no media path and loaded from that path
            // otherwise.
            if(TextUtils.isEmpty(entity.media_path)) {
                holder.originImage.setVisibility(View.GONE);
            } else {
                holder.originImage.setVisibility(View.VISIBLE);
                GlideLoader.INSTANCE.loadImage(mContext, entity.media_path, holder.originImage);
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The listener receives the position captured at bind time. The owner uses it as an
            // index into the list it last passed to setData.
            holder.replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        mListener.reply(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        CircleImageView avPic;
        TextView nickName;
        TextView createTime;
        TextView commentContent;
        TextView originContent;
        TextView replyBtn;
        RoundedImageView originImage;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            avPic = itemView.findViewById(R.id.av_pic);
            nickName = itemView.findViewById(R.id.nick_name);
            createTime = itemView.findViewById(R.id.create_time);
            commentContent = itemView.findViewById(R.id.comment_txt);
            originContent = itemView.findViewById(R.id.origin_content);
            replyBtn = itemView.findViewById(R.id.reply_btn);
            originImage = itemView.findViewById(R.id.origin_image);
        }
    }

    /**
     * Receives the position of the row whose reply button was tapped.
     */
    public interface ReplyClickListener {
        void reply(int position);
    }
}
