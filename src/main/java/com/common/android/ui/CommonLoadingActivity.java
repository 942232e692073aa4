/*
 * Base activity that lays a shared loading, retry and no-data overlay over a screen and tracks
 * which of three load states it is in. A subclass binds the overlay views through initComponent,
 * then switches the overlay with the show and hide methods as its own loading progresses. Tapping
 * the overlay root while the state is load-failed checks the network and, if it is connected,
 * returns to loading and calls the subclass's doOrRetry.
 */
package com.common.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.allcommon.R;
import com.product.android.ui.activity.HeaderActivity;

public abstract class CommonLoadingActivity extends HeaderActivity {

    public final int STATE_LOADING = 0;
    public final int STATE_LOAD_FAIL = 1;
    public final int STATE_LOAD_SUCCESS = 2;

    /**
     * Starts at 0, the loading state, before any show method runs; only the failed state makes a
     * tap on the root start a retry.
     */
    private int mLoadState; // 0：加载中(也就是刚开始打开)，1：加载失败，2：加载成功

    protected View rootView;
    protected LinearLayout llLoading;
    protected ProgressBar pbLoading;
    protected TextView tvLoading;

    protected LinearLayout llRetry;
    protected ImageView ivRetry;
    protected TextView tvRetry;

    protected TextView tvNoData; // 无数据

    @Override
    protected void initComponent() {
        super.initComponent();
        rootView = findViewById(R.id.flRoot);
        llLoading = (LinearLayout) findViewById(R.id.llLoading);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        tvLoading = (TextView) findViewById(R.id.tvLoding);

        llRetry = (LinearLayout) findViewById(R.id.llRetry);
        ivRetry = (ImageView) findViewById(R.id.ivRetry);
        tvRetry = (TextView) findViewById(R.id.tvRetry);

        tvNoData = (TextView) findViewById(R.id.tvNoData);

        // The root view receives the retry taps, so initComponent must run before any show method,
        // or these fields are still null.
        rootView.setOnClickListener(retry);

    }

    protected void showLoadingLayout() {
        mLoadState = STATE_LOADING;
        llLoading.setVisibility(View.VISIBLE);
        llRetry.setVisibility(View.GONE);
    }

    protected void hideAllCommonView() {
        // Success here means the overlay is no longer needed, so the whole root and its children
        // are hidden.
        mLoadState = STATE_LOAD_SUCCESS;
        rootView.setVisibility(View.GONE);
    }

    /**
     * 显示重试布局
     */
    protected void showRetryLayout() {
        mLoadState = STATE_LOAD_FAIL;
        llLoading.setVisibility(View.GONE);
        llRetry.setVisibility(View.VISIBLE);
    }

    protected void showNoData(String res) {
        mLoadState = STATE_LOAD_SUCCESS;
        rootView.setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.GONE);
        llRetry.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);
        // A null text keeps whatever the no-data view already showed.
        if (res != null) {
            tvNoData.setText(res);
        }
    }

    protected void showNoData(int resId) {
        // A resource id of 0 is treated as no text, so the current no-data text stays.
        if (resId != 0) {
            showNoData(this.getString(resId));
        } else {
            showNoData(null);
        }
    }

    protected abstract void doOrRetry();

    private View.OnClickListener retry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.flRoot: // 加载失败，重新获取数据

                    if (mLoadState == STATE_LOAD_FAIL) {

                        // Without a network the state stays failed, so the user can tap again
                        // after reconnecting.
                        if (!NetWorkUtils.JudgeNetWorkStatus(CommonLoadingActivity.this)) {
                            ToastUtils.display("网络不给力");
                            return;
                        }

                        // Switching to loading before doOrRetry makes further taps do nothing
                        // until the subclass calls showRetryLayout again.
                        showLoadingLayout();
                        doOrRetry();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
