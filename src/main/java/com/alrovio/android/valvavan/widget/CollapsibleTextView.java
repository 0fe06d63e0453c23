/*
 * Shows a text with a tappable label that either collapses the text to maxLineCount lines or
 * expands it fully. Setting text or tapping the label sets isNeedLayout and leads to a layout. The
 * next onLayout then posts a message, and its handler reads mText's line count and sets max lines,
 * ellipsis and label text from mState. When the text fits without an ellipsis, the handler hides
 * the label and sets the state to none. A callback set from outside receives the tapped view after
 * each tap.
 */
package com.alrovio.android.valvavan.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrovio.android.valvavan.R;

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    private TextView mText;
    private TextView mTextTip;

    private static final String COLLAPSIBLE_STATE_SHRINKUP_TEXT = "收起";
    private static final String COLLAPSIBLE_STATE_SPREAD_TEXT = "全文";

    private static final int COLLAPSIBLE_STATE_NONE = 0;//正常状态
    private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;//收起
    private static final int COLLAPSIBLE_STATE_SPREAD = 2;//全文
    /**
     * Starts collapsed: at most maxLineCount lines, ending in an ellipsis, with the 全文 label
     * shown.
     */
    private int mState = COLLAPSIBLE_STATE_SPREAD;

    /**
     * Set by both setText overloads and onClick, and cleared by onLayout once it posts the update
     * message, so each change runs the handler once.
     */
    private boolean isNeedLayout;

    private int maxLineCount = 5;

    public TextView getmText() {
        return mText;
    }


    public int getmState() {
        return mState;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet
            attrs) {
        super(context, attrs);
        initView();
    }

    public CollapsibleTextView(Context context, AttributeSet
            attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.collapsible_textview, this);
        view.setPadding(0, -1, 0, 0);
        mText = (TextView) view.findViewById(R.id.desc_tv);
        mTextTip = (TextView) view.findViewById(R.id.desc_op_tv);
        mTextTip.setOnClickListener(this);
    }

    public final void setText(CharSequence text, TextView.BufferType
            type) {
        isNeedLayout = true;
        // This overload always restarts collapsed; the single-argument setText below keeps the
        // current state.
        mState = COLLAPSIBLE_STATE_SPREAD;
        mText.setText(text, type);
    }

    public final void setText(CharSequence text) {
        isNeedLayout = true;
        mText.setText(text);
    }

    public interface changeState {
        void changeFlag(View v);
    }

    private changeState changeStateCallBack;


    @Override
    public void onClick(View v) {
        isNeedLayout = true;
        // Only the two toggle states swap; in the none state a tap changes nothing, but the
        // callback still runs.
        if (mState == COLLAPSIBLE_STATE_SPREAD) {
            mState = COLLAPSIBLE_STATE_SHRINKUP;
            requestLayout();
        } else if (mState == COLLAPSIBLE_STATE_SHRINKUP) {
            mState = COLLAPSIBLE_STATE_SPREAD;
            requestLayout();
        }
        //把view抛出去
        if (changeStateCallBack != null) {
            changeStateCallBack.changeFlag(v);
        }
    }

    /**
     * Built with the no-argument Handler, so it runs on the constructing thread's looper after the
     * layout pass that posted it, when mText already has a layout to read.
     */
    private final Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            //根据指定最大行数判断
            if (mText.getLineCount() <= maxLineCount && !isTextEllipsized()) {
                //如果指定的最大行数大于实际行数
                //隐藏"全文/收起"
                mState = COLLAPSIBLE_STATE_NONE;
                // The ellipsis check matters because a collapsed TextView reports at most
                // maxLineCount lines; an ellipsis on the last line is what shows that hidden text
                // remains. Example: maxLineCount 5 and an 8-line text in the collapsed state give
                // 5 lines and 全文; a tap gives all 8 lines and 收起.
                mText.setMaxLines(Integer.MAX_VALUE);
                mTextTip.setVisibility(View.GONE);
            } else {
                switch (mState) {
                    case COLLAPSIBLE_STATE_SHRINKUP:
                        mText.setMaxLines(Integer.MAX_VALUE);
                        mTextTip.setVisibility(View.VISIBLE);
                        mTextTip.setText(COLLAPSIBLE_STATE_SHRINKUP_TEXT);
                        break;
                    case COLLAPSIBLE_STATE_SPREAD:
                        mText.setMaxLines(maxLineCount);
                        mText.setEllipsize(TextUtils.TruncateAt.END);
                        mTextTip.setVisibility(View.VISIBLE);
                        mTextTip.setText(COLLAPSIBLE_STATE_SPREAD_TEXT);
                        break;
                    default:
                        mState = COLLAPSIBLE_STATE_NONE;
                        mText.setMaxLines(Integer.MAX_VALUE);
                        mTextTip.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };

    private boolean isTextEllipsized() {
        Layout layout = mText.getLayout();
        int lines = mText.getLineCount();
        // True only when a layout exists, there is at least one line, and the last line has
        // characters cut by the ellipsis.
        return layout != null && lines > 0 && layout.getEllipsisCount(lines - 1) > 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int
            right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isNeedLayout) {
            isNeedLayout = false;
            // Posted rather than applied here, so the TextView is changed only after this layout
            // pass ends.
            handler.sendMessage(Message.obtain());
        }
    }

    /**
     * 获取指定的最大行数
     */
    public int getMaxLineCount() {
        return maxLineCount;
    }

    /**
     * 设置指定的最大行数
     */
    public void setMaxLineCount(int maxLineCount) {
        // Takes effect the next time the handler runs, that is, after the next setText or tap.
        this.maxLineCount = maxLineCount;
    }

    public changeState getChangeStateCallBack() {
        return changeStateCallBack;
    }

    public void setChangeStateCallBack(changeState changeStateCallBack) {
        this.changeStateCallBack = changeStateCallBack;
    }
}
