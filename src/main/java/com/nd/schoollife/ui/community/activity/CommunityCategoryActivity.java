/*
 * Shows the communities in one category as a list that loads page by page. The category id and
 * name come from the launching intent. initContentView builds the adapter with a page size of 20
 * and starts the first fetch, and pulling up asks getData for the next page. getData starts a
 * CommunityTask whose result comes back to processOnPostExecute, which feeds the adapter and ends
 * the list's refresh or load-more state. The reload hook repeats the first fetch.
 */
package com.nd.schoollife.ui.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageInfo;
import com.nd.schoollife.ui.community.adapter.CommunityCategoryAdapter;
import com.nd.schoollife.ui.community.task.CommunityTask;

/**
 * 社交分类社团列表页
 */
public class CommunityCategoryActivity extends BaseSchoollifeActivity implements AsyncTaskCallback,
                                                                                 CustomPullToRefreshListView.PullToActionListener,
                                                                                 View.OnClickListener,
                                                                                 OnReloadClickedListener {
    /**
     * Page size given to CommonPageInfo; getData sends it as the size argument of every request.
     */
    private static final int COMMUNITY_ITEM_DEFAULT_SIZE = 20;

    private Button mBtnBack;
    private TextView mTvTitle;

    /**
     * Set from the category_id extra, or -1 when that extra is absent, and reused for every fetch,
     * including load-more and reload.
     */
    private long mCategoryID;

    private CommunityCategoryAdapter mAdapter;
    private CustomPullToRefreshListView mListView;

    /**
     * 获取社团分类下的社团列表
     */
    private void getData(long categoryId, CallStyle callStyle) {
        // Init and refresh always request page 1 and load-more asks the adapter's page info for
        // the next page; any other call style keeps page 1. The task takes three strings in the
        // order id, page, size, so a first load of category 7 sends "7", "1", "20".
        int page = 1;

        if (callStyle == CallStyle.CALL_STYLE_INIT || callStyle == CallStyle.CALL_STYLE_REFLASH) {
            page = 1;
        } else if (callStyle == CallStyle.CALL_STYLE_LOADMORE) {
            CommonPageInfo pageInfo = mAdapter.getPageInfo();
            page = pageInfo.nextPage();
        }

        CommunityTask communityTask = new CommunityTask(this, CommunityTask.GET_COMMUNITY_BY_CATEGORY, callStyle,
                                                        this);
        communityTask.execute(categoryId + "", page + "", mAdapter.getPageInfo().getSize() + "");
    }

    @Override
    protected View initHeadView(Context context) {
        // The title comes from the category_name extra. mBtnBack is captured here but gets its
        // listener in initContentView, so this must run before that method.
        View headView = LayoutInflater.from(context).inflate(R.layout.common_head, null);

        Intent intent = getIntent();
        if (intent != null) {
            String name = intent.getStringExtra("category_name");
            TextView tvName = (TextView) headView.findViewById(R.id.tv_common_head_title);
            tvName.setText(name);
        }

        mBtnBack = (Button) headView.findViewById(R.id.btn_common_head_back);

        return headView;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_community_category);

        mListView = (CustomPullToRefreshListView) findViewById(R.id.lv_community_category_list);
        mAdapter = new CommunityCategoryAdapter(this, new CommonPageInfo(COMMUNITY_ITEM_DEFAULT_SIZE));
        mListView.setAdapter(mAdapter);

        // Only pull-up is enabled, which is why onPullDownToRefresh is left empty.
        mListView.setActionMode(CustomPullToRefreshListView.ActionMode.ONLY_PULLUPTOLOADMORE);
        mListView.setPullToActionListerner(this);
        // A cache color hint of 0 makes the hint transparent.
        mListView.getRefreshableView().setCacheColorHint(0);

        Intent intent = getIntent();
        String categoryName = "";
        if (intent != null) {
            mCategoryID = intent.getLongExtra("category_id", -1);
            categoryName = intent.getStringExtra("category_name");
        }

        // The first fetch runs only when a category name was passed. Without one the list stays
        // empty until onReloadClicked, which fetches without this check.
        if (!TextUtils.isEmpty(categoryName)) {
            getData(mCategoryID, CallStyle.CALL_STYLE_INIT);
        }

        mBtnBack.setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setOnReloadClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.btn_common_head_back) {
            onBackPressed();
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        getData(mCategoryID, CallStyle.CALL_STYLE_LOADMORE);
    }

    @Override
    public void processOnPostExecute(int taskId, CallStyle callStyle, Object returnObj) {
        if (returnObj != null && returnObj instanceof SchoolLifeResultBase
            && ((SchoolLifeResultBase) returnObj).isSuccess()) {
            switch (taskId) {
                case CommunityTask.GET_COMMUNITY_BY_CATEGORY:
                    if (returnObj instanceof ResultCommunityInfoList) {
                        ResultCommunityInfoList mResultCommunityInfoList = (ResultCommunityInfoList) returnObj;
                        if (mResultCommunityInfoList != null) {
                            mAdapter.updateData(mResultCommunityInfoList.getList(), true);
                        }

                        // Each request is closed the way it was started: init and refresh end with
                        // onRefreshComplete, and load-more ends with onLoadMoreComplate.
                        if (callStyle == CallStyle.CALL_STYLE_INIT || callStyle == CallStyle.CALL_STYLE_REFLASH) {
                            mListView.onRefreshComplete();
                        } else if (callStyle == CallStyle.CALL_STYLE_LOADMORE) {
                            mListView.onLoadMoreComplate();
                        }
                    }
                    break;

                default:
                    break;
            }
        } else {
            // A failed or unsuccessful result still ends the list's busy state. Only a failed
            // first load also shows the empty view, so a failed load-more keeps the rows already
            // on screen.
            if (callStyle == CallStyle.CALL_STYLE_INIT) {
                showEmptyView();
                mListView.onRefreshComplete();
            } else if (callStyle == CallStyle.CALL_STYLE_REFLASH) {
                mListView.onRefreshComplete();
            } else if (callStyle == CallStyle.CALL_STYLE_LOADMORE) {
                mListView.onLoadMoreComplate();
            }
        }

    }

    @Override
    public void onReloadClicked() {
        // Restarts from page 1 with CALL_STYLE_INIT, the same path as the first load.
        getData(mCategoryID, CallStyle.CALL_STYLE_INIT);
    }

}
