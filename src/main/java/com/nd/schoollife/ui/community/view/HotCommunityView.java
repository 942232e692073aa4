/*
 * Shows the hot-communities list with pull-down refresh and pull-up paging, and swaps in an
 * empty-state panel with a create-community button when nothing is listed. The constructor
 * inflates the layout and fires the first load. Every load goes through startTask, which builds a
 * CommunityTask with this object as its callback. processOnPostExecute then feeds the adapter,
 * ends the refresh or load-more indicator and picks the list or the empty panel. The adapter's
 * page info is the shared state: it supplies page size, next page and ghost value for each
 * request, and a new one built from each successful response is handed back to the adapter.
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
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.ui.common.base.BaseViewManager;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.common.view.widget.pagination.GhostPageInfo;
import com.nd.schoollife.ui.community.activity.CreateCommunityActivity;
import com.nd.schoollife.ui.community.adapter.HotCommunityAdapter;
import com.nd.schoollife.ui.community.task.CommunityTask;

import java.util.List;

public class HotCommunityView extends BaseViewManager implements View.OnClickListener, AsyncTaskCallback, CustomPullToRefreshListView.PullToActionListener, OnReloadClickedListener {

    /**
     * Used for resources, the cache colour and starting the create activity; it is assigned before
     * initView because initView reads it.
     */
    private Context mContext;

    public HotCommunityView(Context context) {
        super(context);
        mContext = context;
        // Loading starts during construction, since initView ends by issuing an INIT request.
        initView();
    }

    /**
     * Items per page, given to the page info at creation and sent as the size argument; at 20 per
     * page, five full pages reach the 100-item cap in processOnPostExecute.
     */
    private static final int GET_HOT_COMMUNITY_SIZE = 20;

    // view
    private RelativeLayout mNoDataRL;

    private CustomPullToRefreshListView mMainListView;

    private HotCommunityAdapter mAdapter;

    /**
     * Written only by hasData, as a snapshot of the adapter's list.
     */
    private List<CommunityInfoBean> mData;

    public View getHotView() {
        return getViewContainer();
    }

    private void initView() {
        View view = setContentView(R.layout.square_hot_community_view);
        setOnReloadClickListener(this);

        Button btn_create_community = (Button) view.findViewById(R.id.btn_create_community);
        btn_create_community.setOnClickListener(this);

        TextView tipTextView = (TextView) view.findViewById(R.id.tv_community_nodata);
        tipTextView.setText(R.string.str_square_community_nohot);
        mNoDataRL = (RelativeLayout) view.findViewById(R.id.rl_community_nodata);
        mMainListView = (CustomPullToRefreshListView) view.findViewById(R.id.lv_community_square);
        // BOTH lets the list raise both pull-down refresh and pull-up load-more, which reach this
        // object through the listener set on the next line.
        mMainListView.setActionMode(CustomPullToRefreshListView.ActionMode.BOTH);
        mMainListView.setPullToActionListerner(this);
        // A transparent cache colour hint keeps the list background visible while it scrolls.
        mMainListView.getRefreshableView().setCacheColorHint(mContext.getResources().getColor(R.color.cor_common_transparent));

        mAdapter = new HotCommunityAdapter(mContext, new GhostPageInfo(GET_HOT_COMMUNITY_SIZE));
        mMainListView.setAdapter(mAdapter);

        startTask(CallStyle.CALL_STYLE_INIT);
    }

    /**
     * INIT and REFLASH always ask for page 1, LOADMORE asks the page info for its next page, and
     * any other call style keeps the default of 1.
     */
    private void startTask(CallStyle callStyle) {

        int communityCode = CommunityTask.GET_HOT_COMMUNITY;
        CommunityTask communityHotTask = new CommunityTask(mContext, this, communityCode, callStyle, this);
        int page = 1;
        if (callStyle == CallStyle.CALL_STYLE_INIT || callStyle == CallStyle.CALL_STYLE_REFLASH) {
            page = 1;
        } else if (callStyle == CallStyle.CALL_STYLE_LOADMORE) {
            page = mAdapter.getPageInfo().nextPage();
        }
        LogUtil.v(HotCommunityView.class.getSimpleName(), "page=" + page);
        // A reload after a load-more must replace the list, not append page 1 again.
        mMainListView.setPageCtrlAction(callStyle);
        // The arguments are, in order, ghost value, page and size, all as strings; the ghost value
        // is whatever the adapter's page info holds at call time.
        communityHotTask.execute(String.valueOf(mAdapter.getPageInfo().getGhostV()), String.valueOf(page), String.valueOf(mAdapter.getPageInfo().getSize()));
    }

    /**
     * Returns true only when the adapter list is non-null and non-empty, so an empty or failed
     * first load leads to the empty panel.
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
        // Only the create button is registered with this listener, but the id is still checked
        // before opening the create screen.
        if (arg0.getId() == R.id.btn_create_community) {
            mContext.startActivity(new Intent(mContext, CreateCommunityActivity.class));
        }
    }

    @Override
    public void processOnPostExecute(int taskCode, CallStyle callStyle, Object result) {
        if (result != null && (result instanceof ResultCommunityInfoList)) {
            ResultCommunityInfoList mCommunityInfo = (ResultCommunityInfoList) result;
            if (mCommunityInfo.isSuccess()) {
                long ghostV = mCommunityInfo.getGhost_v();
                List<CommunityInfoBean> communityList = mCommunityInfo.getList();

                // stop loading more once 100 items are listed
                if (callStyle == CallStyle.CALL_STYLE_LOADMORE && mAdapter.getList().size() >= 100) {
                    mMainListView.showDefaultNoMoreFootView();
                    mAdapter.setHasMoreData(false);
                    mMainListView.onLoadMoreComplate();
                    return;
                }

                // The response's ghost value is wrapped in a fresh GhostPageInfo and passed with
                // the list, so the next startTask sends it back.
                mAdapter.updateData(communityList, new GhostPageInfo(ghostV), true);
            }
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
        // Runs for every callback except the capped load-more, so the panel follows the adapter's
        // state even after errors.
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
        // Reload repeats the first load from page 1.
        startTask(CallStyle.CALL_STYLE_INIT);
    }
}
