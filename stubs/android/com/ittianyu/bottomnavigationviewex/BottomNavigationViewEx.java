// Stand-in for com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx (not served by any registry):
// material's BottomNavigationView with the extras the app calls: the selected item by index, the item
// height, the label text size, the icons' top margin and the item animation switch.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewEx extends BottomNavigationView {
    private int itemHeight = -1;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ViewGroup menuView() {
        return (ViewGroup) getMenuView();
    }

    /** Index of the checked menu item, or -1 when none is. */
    public int getCurrentItem() {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isChecked()) return i;
        }
        return -1;
    }

    /** Selects the item at index as a tap would, so the selection listener is called. */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    public int getItemHeight() {
        if (itemHeight < 0) {
            itemHeight = getResources().getDimensionPixelSize(
                    com.google.android.material.R.dimen.design_bottom_navigation_height);
        }
        return itemHeight;
    }

    public void setItemHeight(int height) {
        itemHeight = height;
        ViewGroup menuView = menuView();
        ViewGroup.LayoutParams lp = menuView.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            menuView.setLayoutParams(lp);
        }
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View item = menuView.getChildAt(i);
            ViewGroup.LayoutParams ilp = item.getLayoutParams();
            if (ilp != null) {
                ilp.height = height;
                item.setLayoutParams(ilp);
            }
        }
    }

    /** Both label sizes of every item, in sp. */
    public void setTextSize(float sp) {
        ViewGroup menuView = menuView();
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View item = menuView.getChildAt(i);
            for (int id : new int[]{com.google.android.material.R.id.navigation_bar_item_large_label_view,
                    com.google.android.material.R.id.navigation_bar_item_small_label_view}) {
                TextView label = item.findViewById(id);
                if (label != null) label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
        }
    }

    public void setIconsMarginTop(int marginTop) {
        ViewGroup menuView = menuView();
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View icon = menuView.getChildAt(i).findViewById(
                    com.google.android.material.R.id.navigation_bar_item_icon_container);
            if (icon != null && icon.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) icon.getLayoutParams();
                lp.topMargin = marginTop;
                icon.setLayoutParams(lp);
            }
        }
    }

    /** The items' move-and-scale on selection. */
    public void enableAnimation(boolean enable) {
        // Only the horizontal translation switch changes here, unlike the library's
        // enableAnimation, which also stops the labels from scaling on selection; in this stub
        // they still scale.
        setItemHorizontalTranslationEnabled(enable);
    }
}
