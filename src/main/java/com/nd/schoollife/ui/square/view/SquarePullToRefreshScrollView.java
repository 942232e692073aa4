/*
 * Pull-to-refresh scroll view whose header and footer are MediumRotateLoadingLayout instances;
 * everything else is inherited from PullToRefreshScrollView.
 */
package com.nd.schoollife.ui.square.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * 广场使用的PullToRefreshScrollView，加载布局为MediumRotateLoadingLayout
 */
public class SquarePullToRefreshScrollView extends PullToRefreshScrollView {

    public SquarePullToRefreshScrollView(Context context) {
        super(context);
    }

    public SquarePullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquarePullToRefreshScrollView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
        // The scroll direction comes from the view itself, so the vertical spinner changes in
        // MediumRotateLoadingLayout apply here.
        LoadingLayout layout = new MediumRotateLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        // Starts invisible; the library makes it visible when a pull begins.
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }
}
