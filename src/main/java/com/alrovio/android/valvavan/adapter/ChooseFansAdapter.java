/*
 * Shows followers as a multi-select list. Each row has an avatar, a nickname and a check mark
 * driven by the entity's own selected flag. Tapping a row flips that flag on the FollowUserEntity
 * itself. It then sends the whole current selection from getSelectedFans to the ChooseListener and
 * redraws every row so the check marks match. The selection lives in the entities passed to
 * setData, not in the adapter, and an empty list shows a single empty-state row.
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

import androidx.recyclerview.widget.RecyclerView;

import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.entity.FollowUserEntity;
import com.alrovio.android.valvavan.utils.GlideLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 选择粉丝RecyclerView的Adapter
 */

public class ChooseFansAdapter extends RecyclerView.Adapter<ChooseFansAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Holds the same entity objects that were passed in, so a selection change made here is
     * visible to any other holder of those objects.
     */
    private List<FollowUserEntity> mList = new ArrayList<>();

    private ChooseListener mChooseListener;

    public ChooseFansAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list keeps the current rows. Setting a new list does not reset any entity's selected
     * flag.
     */
    public void setData(List<FollowUserEntity> list){
        if (null != list){
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setChooseListener(ChooseListener listener){
        mChooseListener = listener;
    }

    /**获取已经选择了的粉丝*/
    public List<FollowUserEntity> getSelectedFans(){
        // Builds a new list on every call, in display order. For example, with rows 0 and 2 of
        // three selected it returns [row0, row2], and with nothing selected it returns an empty
        // list.
        List<FollowUserEntity> list = new ArrayList<>();
        for (FollowUserEntity entity : mList){
            if (entity.isSelected()){
                list.add(entity);
            }
        }
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_fans, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mList.size() < 1){
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
        }else {
            holder.emptyView.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);

            FollowUserEntity entity = mList.get(position);
            if (null != entity){

                // With an empty avatar URL the default image is set directly, so a recycled row
                // does not keep another user's picture.
                if (TextUtils.isEmpty(entity.getHeadImage())){
                    holder.avatar_icon.setImageResource(R.drawable.image_default);
                }else {
                    GlideLoader.INSTANCE.loadImage(mContext, entity.getHeadImage(), holder.avatar_icon);
                }

                holder.name.setText(entity.getNickname());

                if (entity.isSelected()){
                    holder.check_choose.setImageResource(R.drawable.selector_select_circle);
                }else {
                    holder.check_choose.setImageResource(R.drawable.ic_unselect_circle_ic3);
                }

                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped first, so the getSelectedFans call below already
                        // includes this tap.
                        entity.setSelected(!entity.isSelected());

                        if (null != mChooseListener){
                            mChooseListener.chooseResult(getSelectedFans());
                        }

                        // Redraws every row, not just this one, and this also attaches fresh click
                        // listeners.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // At least one row, so the empty text can appear.
        return Math.max(mList.size(), 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView emptyView;
        RelativeLayout itemLayout;
        CircleImageView avatar_icon;
        TextView name;
        ImageView check_choose;

        public ViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);

            emptyView = (TextView) itemView.findViewById(R.id.empty_view);

            avatar_icon = (CircleImageView) itemView.findViewById(R.id.avatar_icon);

            name = (TextView) itemView.findViewById(R.id.nick_name);

            check_choose = (ImageView) itemView.findViewById(R.id.check_choose);

        }
    }

    /**
     * 选中回调接口
     * */
    public interface ChooseListener{

        void chooseResult(List<FollowUserEntity> list);
    }

}
