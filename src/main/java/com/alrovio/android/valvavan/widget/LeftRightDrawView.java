/*
 * A row with an optional left icon, a text and an optional right icon, inflated from a layout into
 * this LinearLayout. The first icons and text come from the AppView styleable attributes. After
 * that, either setViewData overload replaces them, picks icon tints and text colours from a
 * checked flag, and stores that flag for isChecked. The three-argument overload hides both icons
 * and uses its int argument as the background instead.
 */
package com.alrovio.android.valvavan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.alrovio.android.valvavan.R;

public class LeftRightDrawView extends LinearLayout {

    private TextView content;
    private ImageView left;
    private ImageView right;
    private int leftIcon;
    private int deleteIcon;
    private LinearLayoutCompat layout;
    private String contentTv;
    private boolean mIsChecked = false;

    public LeftRightDrawView(Context context) {
        super(context);
        inflateView(null, context);
    }

    public LeftRightDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(attrs, context);
    }

    public LeftRightDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(attrs, context);
    }

    private void inflateView(AttributeSet attrs, Context context) {
        TypedArray array = null;
        if (attrs == null) {
            // Without an AttributeSet only the theme is consulted for the AppView attributes.
            array = context.obtainStyledAttributes(R.styleable.AppView);
        } else {
            array = context.obtainStyledAttributes(attrs, R.styleable.AppView);
        }
        // Indices 0, 1 and 2 are positions in the AppView styleable array; 0 is the fallback and
        // means no icon.
        leftIcon = array.getResourceId(0, 0);
        deleteIcon = array.getResourceId(1, 0);
        contentTv = array.getString(2);
        // Recycled once all three values have been copied out, before the layout is inflated.
        array.recycle();
        View view = LayoutInflater.from(context).inflate(R.layout.view_candelete_left_draw, this, true);
        layout = view.findViewById(R.id.layout);
        left = view.findViewById(R.id.left_icon);
        content = view.findViewById(R.id.content);
        right = view.findViewById(R.id.delete);
        refreshView();
    }

    private void refreshView() {
        content.setText(contentTv);
        // A resource id of 0 means no icon, so the view is set to GONE and takes no space.
        if (leftIcon > 0) {
            left.setImageResource(leftIcon);
            // The drawable is mutated first, so the tint stays off other users of the same resource.
            left.getDrawable().mutate().setTint(ContextCompat.getColor(getContext(), R.color.icon2));
            left.setVisibility(VISIBLE);
        } else {
            left.setVisibility(GONE);
        }
        if (deleteIcon > 0) {
            right.setImageResource(deleteIcon);
            right.getDrawable().mutate().setTint(ContextCompat.getColor(getContext(), R.color.icon3));
            right.setVisibility(VISIBLE);
        } else {
            right.setVisibility(GONE);
        }
    }


    public void setViewData(int leftIcon, String name, int deleteIcon, Drawable background, boolean isChecked) {
        content.setText(name);
        if (leftIcon > 0) {
            left.setImageResource(leftIcon);
            // A checked row tints the left icon icon3 and an unchecked row icon2; the right icon
            // below uses the same mapping.
            left.getDrawable().mutate().setTint(
                    ContextCompat.getColor(
                            getContext(),
                            isChecked ? R.color.icon3 : R.color.icon2
                    )
            );
            left.setVisibility(VISIBLE);
        } else {
            left.setVisibility(GONE);
        }
        if (deleteIcon > 0) {
            right.setImageResource(deleteIcon);
            right.getDrawable().setTint(
                    ContextCompat.getColor(
                            getContext(),
                            !isChecked ? R.color.icon2 : R.color.icon3
                    )
            );
            right.setVisibility(VISIBLE);
        } else {
            right.setVisibility(GONE);
        }
        // A null background falls back to the dashed shape drawable.
        layout.setBackground(
                background == null ? AppCompatResources.getDrawable(getContext(), R.drawable.shape_dashagap_bb99) : background);

        mIsChecked = isChecked;
        if (isChecked) {
            content.setTextColor(getContext().getColor(R.color.t1));
        } else {
            content.setTextColor(getContext().getColor(R.color.t9));
        }
    }

    public void setViewData(String name, int deleteIcon, boolean isChecked) {
        content.setText(name);
        left.setVisibility(GONE);
        right.setVisibility(GONE);
        // Here deleteIcon is a background drawable resource, not an icon; 0 selects the default
        // dashed shape.
        layout.setBackground(
                deleteIcon == 0 ? AppCompatResources.getDrawable(getContext(), R.drawable.shape_dashagap_bb99) : AppCompatResources.getDrawable(getContext(), deleteIcon));

        mIsChecked = isChecked;
        if (isChecked) {
            content.setTextColor(getContext().getColor(R.color.t8));
        } else {
            content.setTextColor(getContext().getColor(R.color.common_bb9957));
        }
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public String getContent() {
        // Returns the text currently shown, whether it came from the XML attribute or from either
        // setViewData call.
        return content.getText().toString();
    }
}
