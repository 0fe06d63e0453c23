// Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView (XRecyclerView library, not served by any
// registry): a RecyclerView with pull-to-refresh and load-more. The app's adapter is shown between a
// refresh header row and a load-more footer row (WrapAdapter, which reads the app's adapter's row count
// whenever the list lays out, as the library's own wrapper does, so adapters that fill their list without
// a notify still show it); pulling the list down past the header's height calls LoadingListener.onRefresh,
// scrolling to the end calls onLoadMore.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isRefreshing;
    private boolean isLoadingData;
    private float mLastY = -1;
    private int mHeaderHeight;
    private final int mRefreshHeight;
    private final RowAdapter mHeader = new RowAdapter(true);
    private final RowAdapter mFooter = new RowAdapter(false);

    public XRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /** Kotlin callers also set the switch as {@code isPullRefreshEnabled}. */
    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) loadMoreComplete();
    }

    /** Kotlin callers read the switch both as {@code loadingMoreEnabled} and {@code isLoadingMoreEnabled}. */
    public boolean getLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    /** Shows the refresh header and calls onRefresh, as a pull past the header would. */
    public void refresh() {
        if (pullRefreshEnabled && mLoadingListener != null) {
            scrollToPosition(0);
            startRefresh();
        }
    }

    /**
     * The header collapses at once in this stub, unlike the library's header, which first shows a
     * finished state briefly and only then resets.
     */
    public void refreshComplete() {
        isRefreshing = false;
        setHeaderHeight(0);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        mFooter.show(false);
    }

    /** Drops the listener and the pending states when the host goes away. */
    public void destroy() {
        mLoadingListener = null;
        isRefreshing = false;
        isLoadingData = false;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    /** The header row, the app's rows (counted afresh on each call) and the footer row; notifies pass on shifted by the header. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_HEADER = 10000;
        private static final int TYPE_FOOTER = 10001;
        @SuppressWarnings("rawtypes")
        private final Adapter inner;

        WrapAdapter(Adapter<?> inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart + 1, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    for (int i = 0; i < itemCount; i++) notifyItemMoved(fromPosition + 1 + i, toPosition + 1 + i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_HEADER;
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            return inner.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            if (position == 0 || position == getItemCount() - 1) return NO_ID - 1 - position;
            return inner.getItemId(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) return mHeader.onCreateViewHolder(parent, viewType);
            if (viewType == TYPE_FOOTER) return mFooter.onCreateViewHolder(parent, viewType);
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            onBindViewHolder(holder, position, java.util.Collections.emptyList());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (position == 0) {
                mHeader.onBindViewHolder(holder, 0);
            } else if (position == getItemCount() - 1) {
                mFooter.onBindViewHolder(holder, 0);
            } else {
                // As ConcatAdapter did: the holder's adapter position is its place in the app's adapter.
                inner.bindViewHolder(holder, position - 1);
            }
        }

        @Override
        public int findRelativeAdapterPositionIn(@NonNull Adapter<? extends ViewHolder> adapter, @NonNull ViewHolder viewHolder, int localPosition) {
            if (adapter == inner) return localPosition - 1;
            return super.findRelativeAdapterPositionIn(adapter, viewHolder, localPosition);
        }

        private boolean isRow(ViewHolder holder) {
            int type = holder.getItemViewType();
            return type != TYPE_HEADER && type != TYPE_FOOTER;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (isRow(holder)) inner.onViewRecycled(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            return isRow(holder) && inner.onFailedToRecycleView(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (isRow(holder)) inner.onViewAttachedToWindow(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (isRow(holder)) inner.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }

    private void startRefresh() {
        isRefreshing = true;
        setHeaderHeight(mRefreshHeight);
        mLoadingListener.onRefresh();
    }

    private void setHeaderHeight(int height) {
        mHeaderHeight = Math.max(0, height);
        mHeader.apply();
    }

    private boolean headerAtTop() {
        return !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) mLastY = e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (pullRefreshEnabled && !isRefreshing && mLoadingListener != null && headerAtTop()
                        && (deltaY > 0 || mHeaderHeight > 0)) {
                    // The header grows by half the finger's travel here, unlike the library, which
                    // divides the pull by three.
                    setHeaderHeight(mHeaderHeight + (int) (deltaY / 2));
                    if (mHeaderHeight > 0) return false;
                }
                break;
            default:
                mLastY = -1;
                if (!isRefreshing && mHeaderHeight > 0) {
                    if (mHeaderHeight >= mRefreshHeight && mLoadingListener != null) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more fires only under a LinearLayoutManager (grids included) in this stub; with a
        // StaggeredGridLayoutManager it never fires, unlike the library, which checks that layout
        // too.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || isRefreshing
                || !loadingMoreEnabled || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int count = manager.getItemCount();
        // Only once the list holds more than the two indicator rows and its last row is in view.
        if (count > 2 && manager.findLastVisibleItemPosition() >= count - 2) {
            isLoadingData = true;
            mFooter.show(true);
            mLoadingListener.onLoadMore();
        }
    }

    /** Draws the drawable between the app's rows of a vertical list (not above the first, nor by the indicator rows). */
    public class DividerItemDecoration extends ItemDecoration {
        private final Drawable mDivider;

        public DividerItemDecoration(Drawable divider) {
            mDivider = divider;
        }

        private boolean dividedAbove(View child, RecyclerView parent) {
            int position = parent.getChildAdapterPosition(child);
            return mDivider != null && position > 1 && position < parent.getAdapter().getItemCount() - 1;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            if (dividedAbove(view, parent)) outRect.top = mDivider.getIntrinsicHeight();
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (!dividedAbove(child, parent)) continue;
                int bottom = child.getTop() - ((LayoutParams) child.getLayoutParams()).topMargin;
                mDivider.setBounds(parent.getPaddingLeft(), bottom - mDivider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
                mDivider.draw(c);
            }
        }
    }

    /** One row: the refresh header (its height follows the pull) or the load-more footer. */
    private class RowAdapter extends Adapter<ViewHolder> {
        private final boolean header;
        private boolean shown;
        private TextView bound;

        RowAdapter(boolean header) {
            this.header = header;
        }

        /** Sets the footer's state; as the library's footer (its text and visibility change), this lays the list out anew. */
        void show(boolean show) {
            shown = show;
            apply();
            requestLayout();
        }

        void apply() {
            if (bound == null) return;
            int height = header ? mHeaderHeight : (shown ? mRefreshHeight : 0);
            bound.setText(header ? (isRefreshing ? "正在刷新..." : (mHeaderHeight >= mRefreshHeight ? "释放立即刷新" : "下拉刷新")) : "正在加载...");
            ViewGroup.LayoutParams lp = bound.getLayoutParams();
            if (lp != null && lp.height != height) {
                lp.height = height;
                bound.setLayoutParams(lp);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            bound = (TextView) holder.itemView;
            apply();
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }
}
