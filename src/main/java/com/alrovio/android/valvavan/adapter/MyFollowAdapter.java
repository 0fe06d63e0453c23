/*
 * Lists followed users in a RecyclerView, each row with an avatar, a nickname and a follow button
 * whose look depends on the follow status. When the list is empty, getItemCount still reports one
 * row, and onBindViewHolder shows that row's empty view instead of the item layout. Tapping the
 * avatar or the row opens the user's personal page. Tapping the follow button of a user who is not
 * yet followed sends the row position to the OperationListener set by the caller, which carries
 * out the follow action itself.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty;
import com.alrovio.android.valvavan.entity.FollowUserEntity;
import com.alrovio.android.valvavan.utils.GlideLoader;
import com.alrovio.android.valvavan.widget.BlackCardView;
import com.alrovio.android.valvavan.widget.LevelView;
import com.alrovio.android.valvavan.widget.MemberView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyFollowAdapter extends RecyclerView.Adapter<MyFollowAdapter.ViewHolder> {

    private Context mContext;
    private List<FollowUserEntity> mList = new ArrayList<>();
    /**
     * Optional. While it is null, taps on the follow button do nothing.
     */
    private OperationListener mOperationClickListener;

    public MyFollowAdapter(Context context){
        mContext = context;
    }

    /**
     * A null list is ignored and leaves the current rows in place. Any other list replaces all
     * rows and triggers a full rebind.
     */
    public void setData(List<FollowUserEntity> list){
        if(list != null){
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setOperationClickListener(OperationListener l){
        mOperationClickListener = l;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_follow,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With an empty list, the single row reported by getItemCount becomes the placeholder. The
        // early return avoids mList.get, which would throw on an empty list.
        if(mList.size() < 1){
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            return;
        }
        // Both visibilities are reset because a recycled holder may have shown the empty view
        // before.
        holder.emptyView.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.VISIBLE);
        FollowUserEntity entity = mList.get(position);
        if(entity != null){
            if(TextUtils.isEmpty(entity.getHeadImage())){
                holder.icon.setImageResource(R.drawable.image_default);
            }else{
                GlideLoader.INSTANCE.loadImage(mContext,entity.getHeadImage(),holder.icon);
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalCenterAty.Companion.toOpenPage(mContext,entity.getUserId());
                }
            });
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalCenterAty.Companion.toOpenPage(mContext,entity.getUserId());
                }
            });
            holder.title.setText(entity.getNickname());
            // Status 1 hides the button but keeps its space (INVISIBLE). Status 3 shows a fixed
            // label with no background in color t4. Any other value, for example 0 or 2, shows the
            // follow button with background bg_bt2_r4_shape in color t8.
            if(entity.getFollowStatus() == 1 || entity.getFollowStatus() == 3){
                if(entity.getFollowStatus() == 1){
                    holder.mark.setVisibility(View.INVISIBLE);
                }else {
                    holder.mark.setVisibility(View.VISIBLE);
                    holder.mark.setBackground(null);
                    holder.mark.setText("互相关注");
                    holder.mark.setTextColor(mContext.getResources().getColor(R.color.t4,null));

                }
            }else{
                holder.mark.setVisibility(View.VISIBLE);
                holder.mark.setBackgroundResource(R.drawable.bg_bt2_r4_shape);
                holder.mark.setText("关注");
                holder.mark.setTextColor(mContext.getResources().getColor(R.color.t8,null));
            }

            // This uses the same status check as the display code: taps on rows with status 1 or 3
            // are ignored, so only rows that show the follow button reach the listener.
            holder.mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(entity.getFollowStatus() == 1 || entity.getFollowStatus() == 3){
                        return;
                    }
                    if(mOperationClickListener != null){
                        // Passes the position known when the row was bound; the listener looks up
                        // the entity itself.
                        mOperationClickListener.operation(position);
                    }
                }
            });

        }
    }

    /**
     * For example, 0 entries give 1 row (the empty view), and 5 entries give 5 rows.
     */
    @Override
    public int getItemCount() {
        // at least one row so the empty view can be shown
        return Math.max(mList.size(), 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ConstraintLayout itemLayout;
        TextView emptyView;
        CircleImageView icon;
        TextView title;
        BlackCardView drawerVip;
        MemberView drawerYear;
        LevelView lvLayout;
        TextView mark;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            emptyView = itemView.findViewById(R.id.empty_view);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            drawerVip = itemView.findViewById(R.id.drawer_vip);
            drawerYear = itemView.findViewById(R.id.drawer_year);
            lvLayout = itemView.findViewById(R.id.lv_layout);
            mark = itemView.findViewById(R.id.mark);
        }
    }

    /**
     * Callback for follow-button taps. It receives the adapter position of the tapped row.
     */
    public interface OperationListener{

        void operation(int position);

    }

}
