/*
 * Builds a four-tab bar by inflating a layout into itself, where each tab is a clickable container
 * holding a label and an indicator view. The constructors inflate the views, route every
 * container's clicks to the bar, and mark the first tab as selected. A click recolors all four
 * labels so only the chosen one takes the highlight color, shows only that tab's indicator, and
 * records its index. It then passes the index to the registered listener, if there is one.
 */
package com.alrovio.android.valvavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrovio.android.valvavan.R;

/**
 * The bar is its own click listener, so a single handler serves all four containers and tells them
 * apart by view id.
 */
public class SellOrderTabBar extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    private RelativeLayout mAllLayout;
    private RelativeLayout mAlreadyPayLayout;
    private RelativeLayout mNotPayLayout;
    private RelativeLayout mAlreadyDoneLayout;

    private TextView mAllText;
    private TextView mAlreadyPayText;
    private TextView mNotPayText;
    private TextView mAlreadyDoneText;

    /**
     * Indicators switch between VISIBLE and INVISIBLE rather than GONE, so hidden ones keep their
     * layout space and the tabs do not shift when the selection changes.
     */
    private View mAllIndicator;
    private View mAlreadyPayIndicator;
    private View mNotPayIndicator;
    private View mAlreadyDoneIndicator;

    private TabSelectedListener mTabSelectedListener;
    /**
     * Always holds one of the INDEX_ constants, and it is written before the listener is called.
     */
    private int mCurrentIndex;

    /**
     * These values are what onTabSelected receives; 0 is the selection the bar starts with.
     */
    public static final int INDEX_All = 0;
    public static final int INDEX_ALREADY_PAY = 1;
    public static final int INDEX_NOT_PAY = 2;
    public static final int INDEX_ALREADY_DONE = 3;

    /**
     * Both shorter constructors chain into the three-argument one, so inflation runs exactly once
     * whichever constructor is used.
     */
    public SellOrderTabBar(Context context) {
        this(context,null);
    }

    public SellOrderTabBar(Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 means no default style attribute is applied.
        this(context, attrs,0);
    }

    public SellOrderTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    private void inflateView(Context context) {
        mContext = context;
        // With attachToRoot set to true, the layout's children are added to this LinearLayout and
        // the bar itself is returned, so the lookups below search inside the bar.
        View view = LayoutInflater.from(context).
            inflate(R.layout.sell_order_tab_bar_layout,this,true);
        mAllLayout = view.findViewById(R.id.all_layout);
        mAlreadyPayLayout = view.findViewById(R.id.already_pay_layout);
        mNotPayLayout = view.findViewById(R.id.not_pay_layout);
        mAlreadyDoneLayout = view.findViewById(R.id.already_done_layout);
        mAllText = view.findViewById(R.id.tv_all);
        mAlreadyPayText = view.findViewById(R.id.tv_already_pay);
        mNotPayText = view.findViewById(R.id.tv_not_pay);
        mAlreadyDoneText = view.findViewById(R.id.tv_already_done);
        mAllIndicator = view.findViewById(R.id.all_indicator);
        mAlreadyPayIndicator = view.findViewById(R.id.already_pay_indicator);
        mNotPayIndicator = view.findViewById(R.id.not_pay_indicator);
        mAlreadyDoneIndicator = view.findViewById(R.id.already_done_indicator);

        // These calls depend on the lookups above; if the layout lacks any of these ids,
        // findViewById returns null and these calls throw.
        mAllLayout.setOnClickListener(this);
        mAlreadyPayLayout.setOnClickListener(this);
        mNotPayLayout.setOnClickListener(this);
        mAlreadyDoneLayout.setOnClickListener(this);

        // Sets the default selection without calling the listener, which cannot have been
        // registered yet during construction.
        init();
    }

    private void init() {
        mCurrentIndex = INDEX_All;
        // The two-argument getColor overload takes a Theme, here null, and exists only from API
        // level 23.
        mAllText.setTextColor(getResources().getColor(R.color.sell_common_blue,null));
        mAlreadyPayText.setTextColor(getResources().getColor(R.color.common_gray,null));
        mNotPayText.setTextColor(getResources().getColor(R.color.common_gray,null));
        mAlreadyDoneText.setTextColor(getResources().getColor(R.color.common_gray,null));

        mAllIndicator.setVisibility(VISIBLE);
        mAlreadyPayIndicator.setVisibility(INVISIBLE);
        mNotPayIndicator.setVisibility(INVISIBLE);
        mAlreadyDoneIndicator.setVisibility(INVISIBLE);
    }

    /**
     * Replaces any earlier listener; passing null is allowed, and clicks then update only the
     * visuals.
     */
    public void setTabChangedListener(TabSelectedListener tabChangedListener) {
        this.mTabSelectedListener = tabChangedListener;
    }

    public interface TabSelectedListener {
        /**
         * Called after the bar's own styling has changed, with one of the INDEX_ constants.
         */
        void onTabSelected(int selectedIndex);
    }

    @Override
    public void onClick(View v) {
        // An id matching none of the four containers falls through every branch and changes
        // nothing. Clicking the tab that is already selected still re-applies the styling and
        // notifies the listener again.
        if (v.getId() == R.id.all_layout) {
            mCurrentIndex = INDEX_All;
            mAllText.setTextColor(getResources().getColor(R.color.sell_common_blue,null));
            mAlreadyPayText.setTextColor(getResources().getColor(R.color.common_gray,null));
            mNotPayText.setTextColor(getResources().getColor(R.color.common_gray,null));
            mAlreadyDoneText.setTextColor(getResources().getColor(R.color.common_gray,null));

            mAllIndicator.setVisibility(VISIBLE);
            mAlreadyPayIndicator.setVisibility(INVISIBLE);
            mNotPayIndicator.setVisibility(INVISIBLE);
            mAlreadyDoneIndicator.setVisibility(INVISIBLE);

            // The null check lets the bar work with no listener registered.
            if (mTabSelectedListener != null) {
                mTabSelectedListener.onTabSelected(mCurrentIndex);
            }
        } else if (v.getId() == R.id.already_pay_layout) {
            // Each branch sets every label color and every indicator visibility explicitly, so the
            // result never depends on which tab was selected before.
            mCurrentIndex = INDEX_ALREADY_PAY;
            mAllText.setTextColor(getResources().getColor(R.color.common_gray,null));
            mAlreadyPayText.setTextColor(getResources().getColor(R.color.sell_common_blue,null));
            mNotPayText.setTextColor(getResources().getColor(R.color.common_gray,null));
            mAlreadyDoneText.setTextColor(getResources().getColor(R.color.common_gray,null));

            mAllIndicator.setVisibility(INVISIBLE);
            mAlreadyPayIndicator.setVisibility(VISIBLE);
            mNotPayIndicator.setVisibility(INVISIBLE);
            mAlreadyDoneIndicator.setVisibility(INVISIBLE);

            if (mTabSelectedListener != null) {
                mTabSelectedListener.onTabSelected(mCurrentIndex);
            }
        } else if (v.getId() == R.id.not_pay_layout) {
            mCurrentIndex = INDEX_NOT_PAY;
            mAllText.setTextColor(getResources().getColor(R.color.common_gray,null));
            mAlreadyPayText.setTextColor(getResources().getColor(R.color.common_gray,null));
            mNotPayText.setTextColor(getResources().getColor(R.color.sell_common_blue,null));
            mAlreadyDoneText.setTextColor(getResources().getColor(R.color.common_gray,null));

            mAllIndicator.setVisibility(INVISIBLE);
            mAlreadyPayIndicator.setVisibility(INVISIBLE);
            mNotPayIndicator.setVisibility(VISIBLE);
            mAlreadyDoneIndicator.setVisibility(INVISIBLE);
            if (mTabSelectedListener != null) {
                mTabSelectedListener.onTabSelected(mCurrentIndex);
            }
        } else if (v.getId() == R.id.already_done_layout) {
            mCurrentIndex = INDEX_ALREADY_DONE;
            mAllText.setTextColor(getResources().getColor(R.color.common_gray,null));
            mAlreadyPayText.setTextColor(getResources().getColor(R.color.common_gray,null));
            mNotPayText.setTextColor(getResources().getColor(R.color.common_gray,null));
            mAlreadyDoneText.setTextColor(getResources().getColor(R.color.sell_common_blue,null));

            mAllIndicator.setVisibility(INVISIBLE);
            mAlreadyPayIndicator.setVisibility(INVISIBLE);
            mNotPayIndicator.setVisibility(INVISIBLE);
            mAlreadyDoneIndicator.setVisibility(VISIBLE);

            // For example, a click on the already-done container leaves mCurrentIndex at 3, and
            // the listener receives 3.
            if (mTabSelectedListener != null) {
                mTabSelectedListener.onTabSelected(mCurrentIndex);
            }
        }
    }
}
