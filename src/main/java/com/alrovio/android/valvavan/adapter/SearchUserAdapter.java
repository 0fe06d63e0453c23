/*
 * Shows search results in one RecyclerView list: user rows, an optional "more users" footer,
 * musician rows, then an optional "more musicians" footer. Callers append pages with addUserData
 * and addMusicianData, which also set the has-more flags that decide whether each footer takes a
 * slot. getItemCount and getItemViewType derive the layout from the two lists and flags, and
 * onBindViewHolder maps positions back to list indices. Footer and follow clicks go to the
 * LoadMoreListener, while row clicks open the user or musician page directly.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty;
import com.alrovio.android.valvavan.activity.festival.MusicianActivity;
import com.alrovio.android.valvavan.net.api.entity.MusicianSearchEntity;
import com.alrovio.android.valvavan.net.api.entity.UserSearchEntity;
import com.alrovio.android.valvavan.utils.GlideLoader;
import com.alrovio.android.valvavan.utils.SharePreferenceUtil;
import com.alrovio.android.valvavan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //用户是否有后续页  用户列表
    private boolean hasMoreUser = false;
    /**
     * getUserList returns this same list, so a caller that edits an entry, such as its follow
     * status, changes what the adapter shows and has to notify the adapter itself.
     */
    private List<UserSearchEntity> mUserList = new ArrayList<>();

    //音乐人是否有后续页  音乐人列表
    private boolean hasMoreMusician = false;
    private List<MusicianSearchEntity> mMusicianList = new ArrayList<>();

    private Context mContext;
    /**
     * Footer and follow clicks call this without a null check, so setListener has to run before
     * those views can be clicked.
     */
    private LoadMoreListener mListener;

    public SearchUserAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setListener(LoadMoreListener mListener) {
        this.mListener = mListener;
    }

    public List<UserSearchEntity> getUserList(){
        return this.mUserList;
    }

    public void addUserData(List<UserSearchEntity> data, boolean hasMoreUser){
        // The flag is stored even when data is null, but only non-null data triggers
        // notifyDataSetChanged.
        this.hasMoreUser = hasMoreUser;
        if(data!=null){
            mUserList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Resetting the flag as well removes the user footer slot along with the rows.
     */
    public void clearUserData(){
        this.hasMoreUser = false;
        mUserList.clear();
        notifyDataSetChanged();
    }

    public void addMusicianData(List<MusicianSearchEntity> data, boolean hasMoreMusician){
        this.hasMoreMusician = hasMoreMusician;
        if(data!=null){
            mMusicianList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clearMusicianData(){
        this.hasMoreMusician = false;
        mMusicianList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Example with 3 users, hasMoreUser true, 2 musicians and hasMoreMusician true: the count
        // is 4 + 3 = 7, so positions 0-2 are type 1, 3 is type 2, 4-5 are type 3 and 6 is type 4.
        if(position < mUserList.size()){
            return 1;
        }else if(hasMoreUser){
            if(position == mUserList.size()) {
                return 2;
            }else{
                // The last position is the musician footer only when more musicians exist;
                // otherwise every slot after the user section is a musician row.
                if(hasMoreMusician && (position == (getItemCount()-1))){
                    return 4;
                }else{
                    return 3;
                }
            }
        }else{
            if(hasMoreMusician && (position == (getItemCount()-1))){
                return 4;
            }else{
                return 3;
            }
        }




    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //用户
        if(viewType==1){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_user_row,parent,false);
            return new UserHolder(view);
        //查找更多用户
        }else if(viewType==2){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_footer,parent,false);
            return new UserFooterViewHolder(view);

        //音乐人
        }else if(viewType==3){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_musican,parent,false);
            return new MusicianHolder(view);
        //查找更多音乐人
        }
        else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_footer,parent,false);
            return new MusicianFooterViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int index ;
        // The type is recomputed from the position, so it must agree with the holder that
        // onCreateViewHolder built for that same position.
        int type = getItemViewType(position);
        if(type==1){
            UserHolder userHolder = (UserHolder)holder;
            UserSearchEntity userSearchEntity = mUserList.get(position);
            // Only the first user row shows the section header view.
            if(position ==0){
                userHolder.top.setVisibility(View.VISIBLE);
            }else{
                userHolder.top.setVisibility(View.GONE);
            }
            if(userSearchEntity !=null) {
                // An empty head image URL falls back to the default drawable instead of calling
                // Glide.
                if (TextUtils.isEmpty(userSearchEntity.getHeadImage())) {
                    userHolder.icon.setImageResource(R.drawable.image_default);
                } else {
                    GlideLoader.INSTANCE.loadImage(mContext, userSearchEntity.getHeadImage(), userHolder.icon);
                }
                userHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonalCenterAty.Companion.toOpenPage(mContext,userSearchEntity.getId());
                    }
                });

                userHolder.title.setText(userSearchEntity.getNickname());
                userHolder.sex.setImageResource(Utils.INSTANCE.getSexBitmap(userSearchEntity.getSex()));

                // The follow button is hidden on the signed-in user's own row, found by comparing
                // the stored current user id with the row's id.
                if (!SharePreferenceUtil.INSTANCE.getCurrentUserInfo().getId().equals(userSearchEntity.getId())) {
                    userHolder.follow.setVisibility(View.VISIBLE);
                    // User rows start at position 0, so the adapter position is also the index
                    // into mUserList that followUser receives.
                    index = position;
                    userHolder.follow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status 1 or 3 counts as already followed, so isFollow is true only
                            // when the row currently offers "关注" and the click asks to follow.
                            boolean isFollow = userSearchEntity.getFollowStatus() != 1 && userSearchEntity.getFollowStatus() != 3;
                            mListener.followUser(index, isFollow);
                        }
                    });

                    // All three button properties are set on every bind because recycled holders
                    // keep whatever state the previous row left.
                    if (userSearchEntity.getFollowStatus() == 1 || userSearchEntity.getFollowStatus() == 3) {
                        userHolder.follow.setChecked(true);
                        userHolder.follow.setText("已关注");
                        userHolder.follow.setTextColor(mContext.getColor(R.color.t4));
                    } else {
                        userHolder.follow.setChecked(false);
                        userHolder.follow.setText("关注");
                        userHolder.follow.setTextColor(mContext.getColor(R.color.t8));

                    }
                } else {
                    userHolder.follow.setVisibility(View.GONE);
                }
            }
        }else if(type==2){
            //人员 footer
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.loadUser();
                }
            });
        }else if(type==3){

            //音乐人位置索引
            if(mUserList.size()>0){
                // Skips the user rows and, when it is present, the user footer. With 3 users and
                // hasMoreUser true, position 5 becomes musician index 5 - 3 - 1 = 1.
                if(hasMoreUser) {
                    position = (position - mUserList.size() - 1);
                }else{
                    position = (position - mUserList.size());
                }
            }

            MusicianSearchEntity musicianSearchEntity = mMusicianList.get(position);
            MusicianHolder musicianHolder = (MusicianHolder)holder;
            // The header test uses the remapped index, so it shows only on the first musician row.
            if(position == 0){
                musicianHolder.top.setVisibility(View.VISIBLE);
            }else{
                musicianHolder.top.setVisibility(View.GONE);
            }
            GlideLoader.INSTANCE.loadImage(mContext, musicianSearchEntity.getHeadImage(), musicianHolder.icon);
            musicianHolder.title.setText(musicianSearchEntity.getNickname());
            musicianHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicianActivity.Companion.toOpenNewPage(mContext,musicianSearchEntity.getId());
                }
            });
        }else{
            // The remaining type is the musician footer, and a click on it asks the listener for
            // the next musician page.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mListener.loadMusician();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Each footer adds one slot only while its has-more flag is set.
        int userSize = hasMoreUser?mUserList.size()+1 : mUserList.size();
        int musicianSize = hasMoreMusician? mMusicianList.size()+1 : mMusicianList.size();
        return userSize + musicianSize;
    }

    //用户列表 ViewHolder
    class UserHolder extends RecyclerView.ViewHolder{
        ConstraintLayout itemLayout;
        RoundedImageView icon;
        TextView title;
        ImageView sex;
        CheckBox follow;
        View top;

        public UserHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout  = itemView.findViewById(R.id.item_layout);
            icon  = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            sex   = itemView.findViewById(R.id.sex);
            follow= itemView.findViewById(R.id.follow);
            top   = itemView.findViewById(R.id.top_layout);
        }
    }

    /**
     * Both footer holders inflate item_search_footer, and their click actions are attached in
     * onBindViewHolder, not here.
     */
    class UserFooterViewHolder extends RecyclerView.ViewHolder{
        TextView foot;

        public UserFooterViewHolder(@NonNull View itemView) {
            super(itemView);
            foot = itemView.findViewById(R.id.search_header);
        }
    }

    /**
     * Holds the views of one musician row. Its itemLayout takes the click that opens the musician
     * page.
     */
    class MusicianHolder extends RecyclerView.ViewHolder{
        RelativeLayout itemLayout;
        RoundedImageView icon;
        TextView title;
        View top;
        public MusicianHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout= itemView.findViewById(R.id.item);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            top = itemView.findViewById(R.id.top_layout);
        }
    }

    class MusicianFooterViewHolder extends RecyclerView.ViewHolder{
        TextView foot;

        public MusicianFooterViewHolder(@NonNull View itemView) {
            super(itemView);
            foot = itemView.findViewById(R.id.search_header);
        }
    }



    /**
     * followUser receives the index into the user list and the follow state to request. loadUser
     * and loadMusician leave page loading to the caller, and the list grows only when addUserData
     * or addMusicianData is called.
     */
    public interface LoadMoreListener{
        void followUser(int position,boolean isFollow);
        void loadUser();
        void loadMusician();
    }

}
