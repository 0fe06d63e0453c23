// Stand-in for TUIKit's conversation list adapter (com.tencent.uikit.modules.conversation, a local Tencent UI module no
// registry serves): one row per conversation of the provider, with avatar, name, last message time and unread badge.
// A group conversation is listed only while its group is among the joined groups the adapter was given.
package com.tencent.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.uikit.component.UnreadCountTextView;
import com.tencent.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    private final List<V2TIMGroupInfo> joinedGroups;
    private final List<ConversationInfo> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ConversationListAdapter(List<V2TIMGroupInfo> joinedGroups) {
        this.joinedGroups = joinedGroups;
    }

    public void setDataProvider(ConversationProvider provider) {
        items.clear();
        if (provider == null) return;
        for (ConversationInfo info : provider.getDataSource()) {
            if (!info.isGroup() || isJoined(info.getId())) items.add(info);
        }
    }

    private boolean isJoined(String groupID) {
        for (V2TIMGroupInfo group : joinedGroups) {
            if (TextUtils.equals(group.getGroupID(), groupID)) return true;
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ConversationInfo info = items.get(position);
        List<Object> icons = info.getIconUrl() == null ? new ArrayList<>() : Collections.singletonList((Object) info.getIconUrl());
        holder.icon.setIconUrls(icons);
        holder.title.setText(info.getTitle());
        V2TIMMessage last = info.getLastMessage();
        holder.time.setText(last == null ? "" : DateFormat.format("MM-dd HH:mm", last.getTimestamp() * 1000));
        holder.unread.setVisibility(info.getUnRead() > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, at, items.get(at));
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ConversationIconView icon;
        final TextView title;
        final TextView time;
        final UnreadCountTextView unread;

        Holder(Context context) {
            super(new LinearLayout(context));
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (12 * density);
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            icon = new ConversationIconView(context);
            icon.setRadius((int) (4 * density));
            row.addView(icon, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
            title = new TextView(context);
            title.setTextColor(Color.BLACK);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setPadding(pad, 0, pad, 0);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            time = new TextView(context);
            time.setTextColor(Color.GRAY);
            row.addView(time);
            unread = new UnreadCountTextView(context);
            LinearLayout.LayoutParams badge = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            badge.leftMargin = pad / 2;
            row.addView(unread, badge);
        }
    }
}
