/*
 * Pull-to-refresh loading layout that, for vertical scrolling, replaces the default look with a
 * single centred spinner. It swaps the progress bar's indeterminate drawable, hides the text
 * block, and resizes the bar and its container. Horizontal scrolling keeps the superclass layout
 * unchanged. The views are looked up after super returns, so they come from the hierarchy the
 * superclass constructor built.
 */
package com.nd.android.u.tast.main.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;
import com.nd.android.u.tasklib.R;

public class MediumRotateLoadingLayout extends RotateLoadingLayout {

    private RelativeLayout mRelativeLayout;

    private ProgressBar mProgressBar;
    private LinearLayout mLinearLayout;

    public MediumRotateLoadingLayout(Context context, PullToRefreshBase.Mode mode,
                                     PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        switch (scrollDirection) {
            case VERTICAL:
                mRelativeLayout = (RelativeLayout)findViewById(R.id.rl_inner);
                mProgressBar = (ProgressBar)findViewById(R.id.pull_to_refresh_progress);
                Resources res = this.getResources();
                Drawable drawable = res.getDrawable(R.drawable.task_pull_to_refresh);
                mProgressBar.setIndeterminateDrawable(drawable);
                mLinearLayout = (LinearLayout)findViewById(R.id.ll_pull_to_refresh);
                mLinearLayout.setVisibility(View.GONE);
                // Hide the text and show only a centered spinner
                RelativeLayout.LayoutParams RlParams=new RelativeLayout.LayoutParams(80, 80);
                RlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mProgressBar.setLayoutParams(RlParams);
                // These are FrameLayout params, so the RelativeLayout is expected to sit in a
                // FrameLayout; it spans the width and is as tall as the spinner.
                FrameLayout.LayoutParams paddingParams =new
                        FrameLayout.LayoutParams
                        (android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view
                                .ViewGroup.LayoutParams.WRAP_CONTENT);
                mRelativeLayout.setLayoutParams(paddingParams);
                break;
            case HORIZONTAL:
                break;
        }
    }
}
