/*
 * Shows the recommended-communities list in the same layout as the hot tab, with its own
 * empty-state text, pull-down refresh and pull-up paging. The constructor inflates the view and
 * starts the first load. startTask picks the page and issues a CommunityTask that reports back to
 * processOnPostExecute. That method updates the adapter, ends the pull indicator and chooses
 * between list and empty panel. Paging uses a plain page info without a ghost value, so requests
 * carry only page and size.
 */
package com.nd.schoollife.ui.community.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.ui.common.base.BaseViewManager;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageInfo;
import com.nd.schoollife.ui.community.activity.CreateCommunityActivity;
import com.nd.schoollife.ui.community.adapter.RecommendCommunityAdapter;
import com.nd.schoollife.ui.community.task.CommunityTask;

import java.util.List;

public class RecommendCommunityView extends BaseViewManager implements View.OnClickListener, AsyncTaskCallback, CustomPullToRefreshListView.PullToActionListener, OnReloadClickedListener {

    /**
     * Needed by initView for resources and the cache colour, and by onClick to start the create
     * activity; it is set before initView runs.
     */
    private Context mContext;

    public RecommendCommunityView(Context context) {
        super(context);
        mContext = context;
        // The first INIT request is sent from here, inside the constructor.
        initView();
    }

    /**
     * Page size for this tab as well, passed to the CommonPageInfo; with full pages of 20, the
     * 100-item cap is reached after five pages.
     */
    private static final int GET_HOT_COMMUNITY_SIZE = 20;

    // view
    private RelativeLayout mNoDataRL;

    private CustomPullToRefreshListView mMainListView;

    private RecommendCommunityAdapter mAdapter;

    /**
     * Set by hasData each time it runs; it holds the adapter's list at that moment.
     */
    private List<CommunityInfoBean> mData;

    public View getRecommendView() {
        return getViewContainer();
    }

    private void initView() {

        // The same layout as the hot tab; only the empty-state text set below differs.
        View view = setContentView(R.layout.square_hot_community_view);
        setOnReloadClickListener(this);

        Button btn_create_community = (Button) view.findViewById(R.id.btn_create_community);
        btn_create_community.setOnClickListener(this);

        TextView tipTextView = (TextView) view.findViewById(R.id.tv_community_nodata);
        tipTextView.setText(R.string.str_square_community_norecommend);
        mNoDataRL = (RelativeLayout) view.findViewById(R.id.rl_community_nodata);
        mMainListView = (CustomPullToRefreshListView) view.findViewById(R.id.lv_community_square);
        // Enables both pull directions; they arrive as onPullDownToRefresh and onPullUpToLoadMore
        // through the listener registered next.
        mMainListView.setActionMode(CustomPullToRefreshListView.ActionMode.BOTH);
        mMainListView.setPullToActionListerner(this);
        mMainListView.getRefreshableView().setCacheColorHint(mContext.getResources().getColor(R.color.cor_common_transparent));

        mAdapter = new RecommendCommunityAdapter(mContext, new CommonPageInfo(GET_HOT_COMMUNITY_SIZE));
        mMainListView.setAdapter(mAdapter);

        startTask(CallStyle.CALL_STYLE_INIT);
    }

    /**
     * Page 1 for INIT and REFLASH, the page info's next page for LOADMORE, and 1 for any other
     * call style.
     */
    private void startTask(CallStyle callStyle) {

        int page = 1;
        if (callStyle == CallStyle.CALL_STYLE_INIT || callStyle == CallStyle.CALL_STYLE_REFLASH) {
            page = 1;
        } else if (callStyle == CallStyle.CALL_STYLE_LOADMORE) {
            page = mAdapter.getPageInfo().nextPage();
        }

        // A reload after a load-more must replace the list, not append page 1 again.
        mMainListView.setPageCtrlAction(callStyle);

        int communityCode = CommunityTask.GET_RECOMMEND_COMMUNITY;
        CommunityTask communityTask = new CommunityTask(mContext, this, communityCode, callStyle, this);

        // Only page and size are sent, both as strings, unlike the hot tab, which also sends a
        // ghost value first.
        communityTask.execute(String.valueOf(page), String.valueOf(mAdapter.getPageInfo().getSize()));
    }

    /**
     * False when the adapter list is null or empty, true otherwise.
     */
    protected boolean hasData() {
        boolean communityHasData = false;
        mData = mAdapter.getCommunityData();
        if (mData == null || mData.isEmpty()) {
            communityHasData = false;
        } else {
            communityHasData = true;
        }
        return communityHasData;
    }

    /**
     * Exactly one of the list and the no-data panel is visible after each call.
     */
    private void showView(boolean communityHasData) {
        if (communityHasData) {
            mMainListView.setVisibility(View.VISIBLE);
            mNoDataRL.setVisibility(View.GONE);
        } else {
            mMainListView.setVisibility(View.GONE);
            mNoDataRL.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View arg0) {

        if (arg0.getId() == R.id.btn_create_community) {
            mContext.startActivity(new Intent(mContext, CreateCommunityActivity.class));
        }
    }

    @Override
    public void processOnPostExecute(int taskCode, CallStyle callStyle, Object result) {
        // When the result is null or of another type, neither the adapter nor the pull indicator
        // is touched; only visibility is recomputed.
        if (result != null && (result instanceof ResultCommunityInfoList)) {
            ResultCommunityInfoList mCommunityInfo = (ResultCommunityInfoList) result;
            if (mCommunityInfo.isSuccess()) {
                List<CommunityInfoBean> communityList = mCommunityInfo.getList();

                // stop loading more once 100 items are listed
                if (callStyle == CallStyle.CALL_STYLE_LOADMORE && mAdapter.getList().size() >= 100) {
                    mMainListView.showDefaultNoMoreFootView();
                    mAdapter.setHasMoreDataFlag(false);
                    mMainListView.onLoadMoreComplate();
                    return;
                }

                // The adapter appends on load-more and replaces the list otherwise (see startTask);
                // no page info is passed back for this tab.
                mAdapter.updateData(communityList, true);
            }

            // The indicator is ended even when the response reports failure, so the pull gesture
            // does not stay stuck loading.
            switch (callStyle) {
                case CALL_STYLE_INIT:
                case CALL_STYLE_REFLASH:
                    mMainListView.onRefreshComplete();
                    break;
                case CALL_STYLE_LOADMORE:
                    mMainListView.onLoadMoreComplate();
                    break;
                default:
                    break;
            }
        }
        // Recomputed after every handled callback except the capped load-more.
        showView(hasData());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
        startTask(CallStyle.CALL_STYLE_REFLASH);
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> arg0) {
        startTask(CallStyle.CALL_STYLE_LOADMORE);
    }

    @Override
    public void onReloadClicked() {
        // Reload behaves like the first load and requests page 1.
        startTask(CallStyle.CALL_STYLE_INIT);
    }
}
