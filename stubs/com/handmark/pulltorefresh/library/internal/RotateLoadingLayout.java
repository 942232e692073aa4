// Stand-in for the pull-to-refresh library (only an apklib is served): a loader whose icon turns as the user pulls.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.nd.android.u.oap.jmedu.R;

/**
 * Unlike the library's version, the icon never spins while refreshing; the base class hides it and
 * shows a progress bar instead.
 */
public class RotateLoadingLayout extends LoadingLayout {

    public RotateLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.ic_pull_to_refresh_rotate;
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        mHeaderImage.setRotation(scaleOfLayout * 180f);
    }

    @Override
    protected void resetImpl() {
        mHeaderImage.setRotation(0f);
    }
}
