/*
 * Pull-to-refresh header that swaps the library's rotating arrow and text for a single centred
 * spinner. The changes apply only to a vertically scrolling view; for any other direction the
 * library layout is used as built by the superclass.
 */
package com.nd.schoollife.ui.square.view;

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
import com.nd.schoollife.R;

public class MediumRotateLoadingLayout extends RotateLoadingLayout {
    private RelativeLayout mRelativeLayout;
    private ProgressBar mProgressBar;
    private LinearLayout mLinearLayout;

    public MediumRotateLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrArray) {
        super(context, mode, scrollDirection, attrArray);
        // Only VERTICAL is adjusted; the default branch leaves the inherited layout unchanged.
        switch (scrollDirection) {
            case VERTICAL:
                mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_inner);
                mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
                mLinearLayout = (LinearLayout) findViewById(R.id.ll_pull_to_refresh);

                // Hides the text block, leaving the spinner as the only visible content.
                mLinearLayout.setVisibility(View.GONE);

                // The spinner is fixed at 80x80 px and centred in its parent.
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(80, 80);
                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mProgressBar.setLayoutParams(rlParams);

                Resources res = getResources();
                Drawable drawable1 = res.getDrawable(R.drawable.square_pull_to_refresh);
                // Replaces the spinner's indeterminate animation with this app's refresh drawable.
                mProgressBar.setIndeterminateDrawable(drawable1);

                FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // The inner container fills the header's width and wraps its height, so the
                // centred spinner sits in the middle horizontally.
                mRelativeLayout.setLayoutParams(flParams);
                break;
            default:
                break;
        }
    }

    /**
     * Supplies the drawable the superclass uses as its default rotating image.
     */
    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.ic_pull_to_refresh_rotate;
    }
}
