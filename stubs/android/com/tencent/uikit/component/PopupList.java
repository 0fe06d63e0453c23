// Stand-in for TUIKit's popup menu (com.tencent.uikit.component.PopupList, a local Tencent UI module no registry
// serves): a row of choices shown over the pressed view in a platform PopupWindow.
package com.tencent.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class PopupList {
    public interface PopupListListener {
        /** Asked before showing; false keeps the popup closed. */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        void onPopupListClick(View contextView, int contextPosition, int position);
    }

    private final Context context;

    public PopupList(Context context) {
        this.context = context;
    }

    /** Shows the items above anchorView; a tap reports the item's position and closes the popup. */
    public void show(final View anchorView, List<String> items, final PopupListListener listener) {
        if (listener != null && !listener.showPopupList(anchorView, anchorView, 0)) return;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout bar = new LinearLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(6 * density);
        bar.setBackground(bg);
        final PopupWindow window = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
            item.setOnClickListener(v -> {
                window.dismiss();
                if (listener != null) listener.onPopupListClick(anchorView, 0, position);
            });
            bar.addView(item);
        }
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (anchorView.getWidth() - bar.getMeasuredWidth()) / 2;
        window.showAsDropDown(anchorView, x, -anchorView.getHeight() - bar.getMeasuredHeight());
    }
}
