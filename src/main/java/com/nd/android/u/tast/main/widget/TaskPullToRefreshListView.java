/*
 * List view with pull-to-refresh whose header and footer loading layouts are
 * MediumRotateLoadingLayout instances. They are built through the library's createLoadingLayout
 * hook, using the list's scroll direction, and start hidden.
 */
package com.nd.android.u.tast.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class TaskPullToRefreshListView extends PullToRefreshListView {
    public TaskPullToRefreshListView(Context context) {
        super(context);
    }

    public TaskPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskPullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
        // Uses the list's own scroll direction, so a vertical list gets the centred-spinner
        // layout.
        LoadingLayout layout = new MediumRotateLoadingLayout(context, mode,
                getPullToRefreshScrollDirection(), attrs);
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }
}
