/*
 * Shows a RecyclerView list of favorited community posts, one card per CircleFavoriteEntity, with
 * author, time, text, an optional single image or video cover, counts and the first tag. setData
 * replaces the adapter's own copy of the rows and redraws them all. onBindViewHolder fills a
 * recycled ViewHolder from that copy and sets its click handlers again on each bind. Avatar and
 * card taps open other screens directly, while the delete button passes the post id to the
 * OperationListener set through setOperationListener. The rows only change when the caller passes
 * new data to setData.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.smtt.sdk.ui.dialog.widget.RoundImageView;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.community.CommunityDetailAty;
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty;
import com.alrovio.android.valvavan.entity.CircleFavoriteEntity;
import com.alrovio.android.valvavan.utils.GlideLoader;
import com.alrovio.android.valvavan.utils.ToastUtils;
import com.alrovio.android.valvavan.utils.Utils;
import com.alrovio.android.valvavan.widget.MyAlbumWallGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleFavoriteAdapter extends RecyclerView.Adapter<CircleFavoriteAdapter.ViewHolder> {
    /**
     * Rows live in this adapter-owned list, and callers' lists are copied into it. Later changes
     * to a list that was passed in are not seen until setData runs again.
     */
    private List<CircleFavoriteEntity> mList = new ArrayList<>();
    private Context mContext;
    private OperationListener mListener;

    public CircleFavoriteAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list is ignored and the current rows stay. Any other list, including an empty one,
     * replaces all rows and triggers a full redraw.
     */
    public void setData(List<CircleFavoriteEntity> list) {
        if(list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setOperationListener(OperationListener mListener) {
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_favorite_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A null entry leaves every view in the recycled holder as it was.
        final CircleFavoriteEntity entity = mList.get(position);
        if(entity != null) {
            // With no avatar the image is cleared, so a recycled holder does not keep the previous
            // row's image.
            if(!TextUtils.isEmpty(entity.avatar)) {
                GlideLoader.INSTANCE.loadImage(mContext, entity.avatar, holder.avPic);

            } else {
                holder.avPic.setImageDrawable(null);
            }
            holder.nickName.setText(entity.nickname);
            // The sex drawable goes on the right of the nickname, and the other three sides are
            // cleared by passing 0.
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, Utils.INSTANCE.getSexBitmap(entity.sex), 0);
            holder.createTime.setText(entity.pub_time);
            holder.contentText.setText(entity.text_content);
            // pub_type: 1 = image, 2 = video (shows the play icon)
            if(TextUtils.isEmpty(entity.media_path) || entity.pub_type == 0) {
                holder.mediaLayout.setVisibility(View.GONE);
            } else if(entity.pub_type == 1) {
                holder.mediaLayout.setVisibility(View.VISIBLE);
                holder.iconPlay.setVisibility(View.GONE);
                GlideLoader.INSTANCE.loadImage(mContext, entity.media_path, holder.singleImage);
            } else if(entity.pub_type == 2) {
                holder.mediaLayout.setVisibility(View.VISIBLE);
                holder.iconPlay.setVisibility(View.VISIBLE);
                GlideLoader.INSTANCE.loadImage(mContext, entity.media_path, holder.singleImage);
            }
            // Appending "" produces a String, so setText shows the number rather than treating the
            // int as a string resource id.
            holder.likeNum.setText(entity.commend_count + "");
            holder.commentNum.setText(entity.common_count + "");
            // Only the first tag is shown: with three tags just index 0 appears, and a null or
            // empty tag list hides the label.
            if(entity.tag_info != null && entity.tag_info.size() >= 1) {
                holder.labelName.setVisibility(View.VISIBLE);
                holder.labelName.setText(entity.tag_info.get(0).tag);
            } else {
                holder.labelName.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind so each one captures this row's entity, not one
            // from an earlier binding of the same recycled holder.
            holder.avPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalCenterAty.Companion.toOpenPage(mContext, entity.user_id);
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunityDetailAty.Companion.open(mContext, entity.id);
                }
            });
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The list is not edited here, so the row only disappears if the listener's owner
            // loads fresh data through setData. Without a listener, only the toast appears.
            holder.deleteFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.INSTANCE.showMsg(mContext, "click delete favorite");
                    if(mListener != null) {
                        mListener.cancelFavorite(entity.id);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches one row's view lookups so that binding needs no findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CardView itemLayout;
        CircleImageView avPic;
        TextView nickName;
        TextView createTime;
        TextView contentText;
        RelativeLayout mediaLayout;
        RoundImageView singleImage;
        MyAlbumWallGridView mutiImageGridView;
        TextView likeNum;
        TextView commentNum;
        TextView labelName;
        ImageView more;
        ImageView iconPlay;
        TextView deleteFavorite;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            deleteFavorite = itemView.findViewById(R.id.delete_favorite);
            itemLayout = itemView.findViewById(R.id.item_layout);
            avPic = itemView.findViewById(R.id.av_pic);
            nickName = itemView.findViewById(R.id.nick_name);
            createTime = itemView.findViewById(R.id.create_time);
            contentText = itemView.findViewById(R.id.content_text);
            mediaLayout = itemView.findViewById(R.id.media);
            singleImage = itemView.findViewById(R.id.single);
            mutiImageGridView = itemView.findViewById(R.id.multiply_pic);
            likeNum = itemView.findViewById(R.id.like_num);
            commentNum = itemView.findViewById(R.id.comment_num);
            labelName = itemView.findViewById(R.id.label_name);
            more = itemView.findViewById(R.id.more);
            iconPlay = itemView.findViewById(R.id.icon_play);
        }
    }
    /**
     * Receives the id of the post whose delete-favorite button was tapped.
     */
    public interface OperationListener {
        void cancelFavorite(Long id);
    }
}
