// Stand-in for the pull-to-refresh library (only an apklib is served): the header/footer that shows pull, release and refreshing states.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.nd.android.u.oap.jmedu.R;

public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    protected final Mode mMode;
    protected final Orientation mScrollDirection;
    protected final ImageView mHeaderImage;
    protected final ProgressBar mHeaderProgress;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    /**
     * attrs is never read, so header colours, drawable and text styles from the layout have no
     * effect, unlike the library; the views are also built for vertical pulls whatever
     * scrollDirection is.
     */
    public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        int pad = dp(10);

        RelativeLayout inner = new RelativeLayout(context);
        inner.setId(R.id.rl_inner);
        inner.setPadding(pad, pad, pad, pad);
        addView(inner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mHeaderImage = new ImageView(context);
        mHeaderImage.setImageResource(getDefaultDrawableResId());
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dp(32), dp(32));
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageParams.leftMargin = dp(20);
        inner.addView(mHeaderImage, imageParams);

        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setId(R.id.pull_to_refresh_progress);
        mHeaderProgress.setIndeterminate(true);
        mHeaderProgress.setVisibility(View.GONE);
        inner.addView(mHeaderProgress, new RelativeLayout.LayoutParams(imageParams));

        LinearLayout texts = new LinearLayout(context);
        texts.setId(R.id.ll_pull_to_refresh);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        inner.addView(texts, textParams);

        mHeaderText = new TextView(context);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        texts.addView(mHeaderText);
        mSubHeaderText = new TextView(context);
        mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSubHeaderText.setVisibility(View.GONE);
        texts.addView(mSubHeaderText);

        // These labels are fixed text in this stub, whereas the library takes them from its string
        // resources.
        if (mode == Mode.PULL_UP_TO_REFRESH) {
            mPullLabel = "上拉加载更多";
            mReleaseLabel = "松开加载";
            mRefreshingLabel = "正在加载...";
        } else {
            mPullLabel = "下拉刷新";
            mReleaseLabel = "松开刷新";
            mRefreshingLabel = "正在刷新...";
        }
        reset();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The height the loader needs to show all of itself. */
    public final int getContentSize() {
        int width = ((View) getParent()) != null ? ((View) getParent()).getWidth() : 0;
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    /** scaleOfLayout: how far the user has pulled, 1 being the loader's full size. */
    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
        resetImpl();
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        mHeaderText.setText(pullLabel);
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void resetImpl();
}
