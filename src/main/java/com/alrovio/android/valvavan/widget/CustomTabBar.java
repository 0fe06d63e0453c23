/*
 * Builds a row of radio-button tabs inside an inflated RadioGroup from a list of labels, and
 * reports each selection by label and index. init adds one equally weighted button per label and
 * checks the chosen one. setTabChangedListener hooks the group, so each check change reads the
 * checked button's text and looks up its index in the stored list.
 */
package com.alrovio.android.valvavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrovio.android.valvavan.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTabBar extends LinearLayout {

    private RadioGroup group;
    private Context mContext;
    private List<String> tabList = new ArrayList<>();


    public CustomTabBar(Context context) {
        this(context, null);
    }

    public CustomTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    private void inflateView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab_bar_layout, this, true);
        group = view.findViewById(R.id.group_label);
    }

    public void init(List<String> list, int selectIndex) {
        // A null or empty list is rejected.
        if (list == null || list.size() == 0) {
            throw new IllegalArgumentException("list must has one element at least");
        }
        this.tabList = list;
        if (selectIndex < 0 || selectIndex >= list.size()) {
            // An out-of-range selectIndex, e.g. 5 for three labels, falls back to the first tab.
            selectIndex = 0;
        }
        for (int i = 0; i < list.size(); i++) {
            RadioButton radioButton = buildTabItem(list.get(i));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Weight 1 on every button shares the row width equally among the tabs.
            layoutParams.weight = 1;

            radioButton.setLayoutParams(layoutParams);
            group.addView(radioButton, layoutParams);
            if (i == selectIndex) {
                // If a listener was set before init, this check already fires it for the initial
                // tab.
                group.check(radioButton.getId());
            }
        }
    }

    private RadioButton buildTabItem(String tabName) {
        RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext())
                .inflate(R.layout.item_tab_text_view_label, this, false);
        radioButton.setText(tabName);
        return radioButton;
    }

    public interface TabSelectedListener {
        void onTabSelected(String value, int position);
    }

    public void setTabChangedListener(TabSelectedListener listener) {
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);

                if (listener != null) {
                    String value = radioButton.getText().toString();
                    // The index is found from the label, so every duplicate label reports the
                    // position of its first occurrence.
                    int position = tabList.indexOf(value);
                    listener.onTabSelected(value, position);
                }
            }
        });
    }


    public void onSelected(TabSelectedListener listener, int checkedId) {
        if (listener == null || listener == null) {
            return;
        }
        // Passes the fixed text "label" and hands checkedId through as the position.
        listener.onTabSelected("label", checkedId);
    }
}
