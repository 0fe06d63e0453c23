/*
 * Lays out round avatar images that overlap one another, built from a list of image URLs. Each URL
 * or wrap change removes all children and inflates one CircleImageView per URL, loading the image
 * through GlideLoader. onMeasure sizes the group from the children's full widths. onLayout
 * regroups the children into lines, shifts each next child left by spWidth so it overlaps the
 * previous one, and while flag is true reverses each line.
 */
package com.alrovio.android.valvavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.utils.GlideLoader;
import com.alrovio.android.valvavan.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OverlyingLayout extends ViewGroup {

    //图片重叠部分的宽度
    private int spWidth = 20;


    /**
     * Rebuilt from scratch in every onLayout: the children of each line and, at the same index,
     * that line's height.
     */
    private List<List<View>> mAllViews = new ArrayList<>();
    private List<Integer> mLineHeight = new ArrayList<>();

    //自动换行
    private boolean isWrapLine = true;
    private List<String> allUrls = new ArrayList<>();
    private boolean flag = true;
    private Context context;

    public OverlyingLayout(Context context) {
        super(context);
        this.context = context;
    }

    public OverlyingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public OverlyingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setWrapLine(boolean isWrapLine) {
        this.isWrapLine = isWrapLine;
        setViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int modeHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        //计算出所有子View的宽和高
        int childCount = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams margin = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth() + margin.leftMargin + margin.rightMargin;
            int childHeight = childView.getMeasuredHeight() + margin.topMargin + margin.bottomMargin;
            // 根据子View计算和设置自己的宽和高
            if (lineWidth + childWidth > modeWidthSize - getPaddingLeft() - getPaddingRight() && isWrapLine) {
                // A child that does not fit the width left after padding starts a new line; the
                // finished line's height is added and its width kept if widest. With isWrapLine
                // off all children share one line.
                height += lineHeight;
                width = Math.max(width, lineWidth);
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last child closes the open line; with no children both sizes stay 0.
            if (i == childCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }
        // An EXACTLY spec is used as given; any other mode uses the computed size.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? modeWidthSize : width,
                (modeHeight == MeasureSpec.EXACTLY) ? modeHeightSize : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //清空，不然View会叠加过来
        mAllViews.clear();
        mLineHeight.clear();
        //获取当前ViewGroup的宽度
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        //记录当前行的view
        List<View> onLineView = new ArrayList<>();
        //获取所有子view个数
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams margin = (MarginLayoutParams) childView.getLayoutParams();
            //子view的测量宽
            int childWidth = childView.getMeasuredWidth();
            //子view测量高
            int childHeight = childView.getMeasuredHeight();
            //判断换行
            if (childWidth + lineWidth + margin.leftMargin + margin.rightMargin > width - getPaddingRight() - getPaddingLeft() && isWrapLine) {
                //如果需要换(挤下去)，就把之前存好的lineHeight和一行的View，分别存入总的容器里
                mLineHeight.add(lineHeight);
                // The wrap test adds the full child width to a lineWidth that already has spWidth
                // taken off per child. Example: width 100, no padding or margins, 40px children,
                // spWidth 20: lineWidth goes 20, 40, 60, 80, and the fifth child (80 + 40 > 100)
                // starts a new line, so four fit per line.
                mAllViews.add(onLineView);
                //既然要换行了，本行就结束了，结束后，
                //重新装填一行，新行的宽高取决于当前的view
                lineWidth = 0;
                lineHeight = childHeight + margin.topMargin + margin.bottomMargin;
                onLineView = new ArrayList<>();
            }
            // 记录行的宽度和高度
            lineWidth = lineWidth + childWidth + margin.leftMargin + margin.rightMargin - spWidth;
            //当前的view，以及换行后的第一个view，要记录到行里
            lineHeight = Math.max(lineHeight, childHeight + margin.topMargin + margin.bottomMargin);
            onLineView.add(childView);
        }
        //当一行最终结束的时候(最后一行)，把lineHeight和这行的View分别存到总容器里
        mLineHeight.add(lineHeight);
        // The last line is always stored, even if empty, so a group with no children still holds
        // one empty line.
        mAllViews.add(onLineView);


        //布局上下左右
        //记录当前的坐标，放置View的时候好计算
        int currentL = getPaddingLeft();
        int currentT = getPaddingTop();
        int lineSize = mAllViews.size();
        for (int i = 0; i < lineSize; i++) {
            //当前行的View和高度拿出来
            List<View> lineViews = mAllViews.get(i);
            int viewHeight = mLineHeight.get(i);
            // Reversing changes only positions, not draw order; children still draw by index, so
            // the leftmost, last-added image draws over its right neighbour.
            if (flag) {
                Collections.reverse(lineViews);
            }
            //设置每个View的坐标
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children are skipped and take no horizontal space here.
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams margin = (MarginLayoutParams) child.getLayoutParams();
                //设置child的位置
                int cl = currentL + margin.leftMargin;
                int ct = currentT + margin.topMargin;
                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();
                child.layout(cl, ct, cr, cb);
                // The next child starts spWidth before this one's outer right edge, which makes
                // the overlap; e.g. 40px children with spWidth 20 get lefts 0, 20 and 40 past the
                // padding.
                currentL += child.getMeasuredWidth() + margin.leftMargin + margin.rightMargin - spWidth;
            }
            //View摆放完成一行后，换行，L恢复左边，T加上View的高度，来到下次绘制的左上角
            currentL = getPaddingLeft();
            currentT += viewHeight;
        }
    }

    public void setSpWidth(int spWidth) {
        // setViews resets spWidth, so a value set here holds only until the next URL or wrap
        // change.
        this.spWidth = spWidth;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setUrls(List<String> urls) {
        if (allUrls != null) {
            allUrls.clear();
            // Replaces the old URLs with a copy of the given ones, then rebuilds every child.
            allUrls.addAll(urls);
            setViews();
        }
    }

    public void setOneUrls(String url) {
        allUrls.add(url);
        setViews();
    }

    public void cancels(String url) {
        // Removes only the first equal URL, then rebuilds.
        allUrls.remove(url);
        setViews();
    }

    private void setViews() {
        // Resets spWidth to 10dp in pixels on every rebuild.
        spWidth = Utils.INSTANCE.dp2px(context, 10f);
        this.removeAllViews();
        //必须清除所有视图，否则可能出现重叠的布局
        int i = 0;
        // Each image is inflated with this group as parent but not attached, so it gets
        // MarginLayoutParams from generateLayoutParams, which the casts in measure and layout rely
        // on.
        while (i < allUrls.size()) {
            //循环遍历将图片添加到布局中
            LayoutInflater inflater = LayoutInflater.from(context);
            //列表项的布局文件
            CircleImageView circleImageView = (CircleImageView) inflater.inflate(R.layout.item_praise, this,false);
            //设置图片资源
            GlideLoader.INSTANCE.loadImage(context, allUrls.get(i),circleImageView);
            //将列表项添加到布局中
            this.addView(circleImageView);
            i++;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams read from XML keep the item layout's margins for onMeasure and
        // onLayout.
        return new MarginLayoutParams(getContext(), attrs);
    }


}
