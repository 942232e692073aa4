// Stand-in for the pull-to-refresh library (only an apklib is served): a view that shows a header and calls its listener when pulled past the header's height.
package com.handmark.pulltorefresh.library;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends may be pulled. */
    public enum Mode {
        /**
         * Only three modes here: the library also has PULL_FROM_END, BOTH and MANUAL_REFRESH_ONLY,
         * and there PULL_UP_TO_REFRESH is a deprecated alias of PULL_FROM_END, not a value of its
         * own.
         */
        DISABLED, PULL_FROM_START, PULL_UP_TO_REFRESH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_UP_TO_REFRESH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        /**
         * The library also offers FLIP.
         */
        ROTATE
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private Mode mMode;
    private Mode mCurrentMode;
    private boolean mRefreshing;

    private FrameLayout mHeaderHolder;
    private FrameLayout mFooterHolder;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private boolean mShowFooterLayout = true;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private final int mTouchSlop;
    private float mDownY;
    private boolean mBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        // animStyle is ignored in this stub; the library builds its loaders in the style given.
        this(context, mode);
    }

    private void init(Context context, AttributeSet attrs, Mode mode) {
        setOrientation(LinearLayout.VERTICAL);
        mMode = mode;
        mCurrentMode = mode;
        mRefreshableView = createRefreshableView(context, attrs);

        // An empty attribute list means no ptr attributes from the layout, such as ptrMode, are
        // read here, unlike the library.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[0]);
        mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        mFooterLayout = createLoadingLayout(context, Mode.PULL_UP_TO_REFRESH, a);
        a.recycle();

        mHeaderHolder = new FrameLayout(context);
        mHeaderHolder.addView(mHeaderLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mFooterHolder = new FrameLayout(context);
        mFooterHolder.addView(mFooterLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        super.addView(mHeaderHolder, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterHolder, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** Children given in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    /** Makes the view that is pulled (a list, a grid, a scroll view). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its start, so a pull may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view is scrolled to its end. */
    protected abstract boolean isReadyForPullEnd();

    public abstract Orientation getPullToRefreshScrollDirection();

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new RotateLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
        if (!mRefreshing) {
            mCurrentMode = mode;
        }
    }

    public final void setPullToRefreshEnabled(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
        if (includeStart) {
            layouts.add(mHeaderLayout);
        }
        if (includeEnd) {
            layouts.add(mFooterLayout);
        }
        return new ILoadingLayout() {
            public void setLastUpdatedLabel(CharSequence label) {
                for (LoadingLayout l : layouts) {
                    l.setLastUpdatedLabel(label);
                }
            }

            public void setPullLabel(CharSequence pullLabel) {
                for (LoadingLayout l : layouts) {
                    l.setPullLabel(pullLabel);
                }
            }

            public void setRefreshingLabel(CharSequence refreshingLabel) {
                for (LoadingLayout l : layouts) {
                    l.setRefreshingLabel(refreshingLabel);
                }
            }

            public void setReleaseLabel(CharSequence releaseLabel) {
                for (LoadingLayout l : layouts) {
                    l.setReleaseLabel(releaseLabel);
                }
            }
        };
    }

    public void setPullLabel(CharSequence pullLabel, Mode mode) {
        layoutFor(mode).setPullLabel(pullLabel);
    }

    public void setReleaseLabel(CharSequence releaseLabel, Mode mode) {
        layoutFor(mode).setReleaseLabel(releaseLabel);
    }

    public void setRefreshingLabel(CharSequence refreshingLabel, Mode mode) {
        layoutFor(mode).setRefreshingLabel(refreshingLabel);
    }

    private LoadingLayout layoutFor(Mode mode) {
        return mode == Mode.PULL_UP_TO_REFRESH ? mFooterLayout : mHeaderLayout;
    }

    /** Whether the loader at the end is shown while pulling up and refreshing. */
    public void setIsShowFooterLayout(boolean show) {
        mShowFooterLayout = show;
        if (!show) {
            setHolderHeight(mFooterHolder, 0);
        }
    }

    /** Shows the header in its refreshing look, without calling the listener. */
    public void showRefreshView() {
        mHeaderLayout.setVisibility(View.VISIBLE);
        mHeaderLayout.refreshing();
        setHolderHeight(mHeaderHolder, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Enters the refreshing state as if the user had pulled: shows the header and calls the listener. */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored and the loader appears at once; in the library it decides whether
        // the header is scrolled into view smoothly.
        if (!mRefreshing && mMode != Mode.DISABLED) {
            startRefreshing(mMode.permitsPullFromEnd() ? Mode.PULL_UP_TO_REFRESH : Mode.PULL_FROM_START);
        }
    }

    /** Ends refreshing: hides the loader and resets it. */
    public final void onRefreshComplete() {
        // This runs even when not refreshing, where the library's version does nothing, and the
        // loaders close at once instead of scrolling away.
        mRefreshing = false;
        mCurrentMode = mMode;
        resetLoaders();
    }

    private void startRefreshing(Mode from) {
        mRefreshing = true;
        mCurrentMode = from;
        if (from == Mode.PULL_UP_TO_REFRESH) {
            if (mShowFooterLayout) {
                mFooterLayout.setVisibility(View.VISIBLE);
                mFooterLayout.refreshing();
                setHolderHeight(mFooterHolder, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            mHeaderLayout.setVisibility(View.VISIBLE);
            mHeaderLayout.refreshing();
            setHolderHeight(mHeaderHolder, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (from == Mode.PULL_UP_TO_REFRESH) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void resetLoaders() {
        setHolderHeight(mHeaderHolder, 0);
        setHolderHeight(mFooterHolder, 0);
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    private static void setHolderHeight(View holder, int height) {
        ViewGroup.LayoutParams lp = holder.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            holder.requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPullStarted(event.getY() - mDownY);
                break;
            default:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    checkPullStarted(event.getY() - mDownY);
                }
                if (mBeingDragged) {
                    onPull(event.getY() - mDownY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    LoadingLayout loader = mCurrentMode == Mode.PULL_UP_TO_REFRESH ? mFooterLayout : mHeaderLayout;
                    float pulled = Math.abs(event.getY() - mDownY) / FRICTION;
                    if (event.getAction() == MotionEvent.ACTION_UP && pulled >= loader.getContentSize()) {
                        startRefreshing(mCurrentMode);
                    } else {
                        mCurrentMode = mMode;
                        resetLoaders();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void checkPullStarted(float dy) {
        if (mMode.permitsPullFromStart() && dy > mTouchSlop && isReadyForPullStart()) {
            mBeingDragged = true;
            mCurrentMode = Mode.PULL_FROM_START;
        } else if (mMode.permitsPullFromEnd() && -dy > mTouchSlop && isReadyForPullEnd()) {
            mBeingDragged = true;
            mCurrentMode = Mode.PULL_UP_TO_REFRESH;
        }
    }

    private void onPull(float dy) {
        boolean fromEnd = mCurrentMode == Mode.PULL_UP_TO_REFRESH;
        int distance = Math.round(Math.abs(dy) / FRICTION);
        LoadingLayout loader = fromEnd ? mFooterLayout : mHeaderLayout;
        if (fromEnd && !mShowFooterLayout) {
            return;
        }
        loader.setVisibility(View.VISIBLE);
        setHolderHeight(fromEnd ? mFooterHolder : mHeaderHolder, distance);
        int size = loader.getContentSize();
        loader.onPull(size == 0 ? 1f : distance / (float) size);
        if (distance >= size) {
            loader.releaseToRefresh();
        } else {
            loader.pullToRefresh();
        }
    }
}
