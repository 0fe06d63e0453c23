// Stand-in for TUIKit's face panel (com.tencent.uikit.component.face.FaceFragment, a local Tencent UI module no registry
// serves): a grid of the faces FaceManager knows and a delete key, reported to the listener.
package com.tencent.uikit.component.face;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

public class FaceFragment extends Fragment {
    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);

        /** A face of a custom face group; this panel has only the built-in faces. */
        void onCustomFaceClick(int groupIndex, Emoji emoji);
    }

    private static final int COLUMNS = 8;
    private OnEmojiClickListener listener;

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final List<Emoji> emojis = FaceManager.getEmojiList();
        final float density = getResources().getDisplayMetrics().density;
        GridView grid = new GridView(requireContext());
        grid.setNumColumns(COLUMNS);
        grid.setBackgroundColor(Color.parseColor("#F5F5F5"));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojis.size() + 1; // the last cell deletes
            }

            @Override
            public Object getItem(int position) {
                return position < emojis.size() ? emojis.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(24);
                cell.setText(position < emojis.size() ? emojis.get(position).getGlyph() : "⌫");
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener == null) return;
            if (position < emojis.size()) {
                listener.onEmojiClick(emojis.get(position));
            } else {
                listener.onEmojiDelete();
            }
        });
        return grid;
    }
}
