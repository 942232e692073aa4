/*
 * A ListView that acts as its own scroll listener and asks a client to load more items when
 * scrolling stops with the end of the list in view. onScroll records whether the last items are
 * showing. When the list becomes idle, onScrollStateChanged calls onPullUpLoadMore, optionally
 * only if a fill check passes so that a short list does not trigger loading. Setting another
 * scroll listener on this view replaces this one.
 */
package com.common.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullUpLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnCheckFillFullListener {

        /**
         * 检测是否填满ListView
         *
         * @param view 待检查的ListView对象
         * @return ListView是否已经填满
         */
        boolean checkIsFillFull(AbsListView view);
    }

    public interface OnPullUpLoadMoreListener {

        /**
         * 获取OnCheckFillFullListener的监听器进行填满检测。
         * 当PullUpLoadMoreListener限制需要检测时，才有效。
         *
         * @return null则使用默认的处理方法
         */
        OnCheckFillFullListener getOnCheckFillFullListener();

        /**
         * 是否需要进行填满检测
         *
         * @return true：需要
         */
        boolean needCheckFillFull();

        /**
         * 上拉刷新监听
         */
        void onPullUpLoadMore();
    }

    /**
     * Treats the list as full unless the last visible position is below the child count, as when
     * items are shown from the first one. In that case it finds the last non-footer child and
     * reports not full if that child is missing or ends above the list's bottom edge.
     */
    private OnCheckFillFullListener DEFAULT_CHECK_LISTENER = new OnCheckFillFullListener() {
        @Override
        public boolean checkIsFillFull(AbsListView view) {
            boolean checkFull = true;
            ListView mView = (ListView) view;
            int lastVisiblePosition = mView.getLastVisiblePosition();
            if (lastVisiblePosition < mView.getChildCount()) {
                int footerViewsCount = mView.getFooterViewsCount();
                lastVisiblePosition -= footerViewsCount;
                // Example: positions 0–5 visible with one footer: last visible 5 becomes 4, which
                // is child index 4 − 0 = 4.
                View child = mView.getChildAt(lastVisiblePosition - mView.getFirstVisiblePosition());
                if (child == null || child.getBottom() < mView.getHeight()) {
                    checkFull = false;
                }
            }
            return checkFull;
        }
    };

    private OnCheckFillFullListener mOnCheckFillFullListener;

    private OnPullUpLoadMoreListener mOnPullUpLoadMoreListener;

    private boolean mLastItemVisible;

    public PullUpLoadMoreListView(Context context) {
        this(context, null);
    }

    public PullUpLoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullUpLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnScrollListener(this);
        mOnCheckFillFullListener = DEFAULT_CHECK_LISTENER;
    }

    public void setOnPullUpLoadMoreListener(OnPullUpLoadMoreListener listener) {
        mOnPullUpLoadMoreListener = listener;
        if (mOnPullUpLoadMoreListener != null) {
            // The checker is taken from the new listener each time one is set, and a null checker
            // restores the default.
            setOnCheckFillFullListener(mOnPullUpLoadMoreListener.getOnCheckFillFullListener());
        }
    }

    private void setOnCheckFillFullListener(OnCheckFillFullListener listener) {
        if (listener != null) {
            mOnCheckFillFullListener = listener;
        } else {
            mOnCheckFillFullListener = DEFAULT_CHECK_LISTENER;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs only on a change to idle, not during touch scrolling or a fling, using
        // mLastItemVisible from the latest onScroll.
        if (scrollState == SCROLL_STATE_IDLE && mOnPullUpLoadMoreListener != null && mLastItemVisible) {
            // If no fill check is needed the load runs at once; otherwise it runs only when the
            // checker reports the list full.
            if (!mOnPullUpLoadMoreListener.needCheckFillFull()
                    || mOnCheckFillFullListener.checkIsFillFull(view)) {
                mOnPullUpLoadMoreListener.onPullUpLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts as at the end once the visible range reaches the second-to-last item. Example:
        // first 20, 9 visible and 30 total gives 29 ≥ 29, which is true.
        mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
    }
}
