/*
 * Lists the users someone follows, with an avatar and a nickname, and a tap on the avatar opens
 * that user's personal page. When the list is empty, getItemCount still reports one cell, and
 * binding shows emptyView and hides itemLayout in it. setData copies entries into the adapter's
 * own list and redraws, and onBindViewHolder reads entries by position into the recycled holders.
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

public class HisFollowAdapter extends RecyclerView.Adapter<HisFollowAdapter.ViewHolder> {
    private Context mContext;
    private List<FollowUserEntity> mList = new ArrayList<FollowUserEntity>();
    private FollowListener mFollowClickListener;

    /**
     * One layout holds both the empty-state view and the user row, and binding toggles between
     * them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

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

    public HisFollowAdapter(Context context) {

        mContext = context;
    }

    /**
     * A null list is ignored; an empty list leaves one empty-state cell.
     */
    public void setData(List<FollowUserEntity> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setFollowClickListener(FollowListener l) {
        mFollowClickListener = l;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view =
                LayoutInflater.from(mContext).inflate(R.layout.item_his_follow, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // With no data the single counted cell becomes the empty state, returning before any row
        // field is touched.
        if (mList.size() < 1) {
            viewHolder.emptyView.setVisibility(View.VISIBLE);
            viewHolder.itemLayout.setVisibility(View.GONE);
            return;
        }

        // Both visibilities are reset on every bind because a recycled holder may have shown the
        // empty state before.
        viewHolder.emptyView.setVisibility(View.GONE);
        viewHolder.itemLayout.setVisibility(View.VISIBLE);

        FollowUserEntity entity = mList.get(position);
        if (entity != null) {
            // An empty or null avatar URL shows the bundled default image instead of calling
            // Glide.
            if (TextUtils.isEmpty(entity.getHeadImage())) {
                viewHolder.icon.setImageResource(R.drawable.image_default);
            } else {
                GlideLoader.INSTANCE.loadImage(mContext, entity.getHeadImage(), viewHolder.icon);
            }
            // Only the avatar opens the personal page here; a tap elsewhere on the row does
            // nothing.
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalCenterAty.Companion.toOpenPage(mContext, entity.getUserId());
                }
            });

            viewHolder.title.setText(entity.getNickname());
            // The mark is hidden with INVISIBLE, so it keeps its space in the row.
            viewHolder.mark.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        // Example: an empty list gives 1 cell, the empty state; 3 users give 3 cells.
        return Math.max(mList.size(), 1);
    }

    public interface FollowListener {
        void follow(int pos, boolean isFollow);
    }
}
