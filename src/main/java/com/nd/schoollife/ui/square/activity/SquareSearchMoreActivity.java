/*
 * Lists every result of one category for a key, with the category and key read from the intent
 * extras "type" (3 posts, 8 teams, 16 communities) and "key". initContentView sets up the adapter
 * without group titles or more buttons, enables pull-up load-more, shows "..." in the title and
 * starts the first request at once. Each pull-up requests the next page. processOnPostExecute
 * appends the rows, puts the server total in the title and clears the has-more flag when a page
 * has fewer than SEARCH_MORE_DEFAULT_SIZE rows.
 */
package com.nd.schoollife.ui.square.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.forumsdk.business.bean.result.ResultSearchPost;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.android.forumsdk.business.bean.structure.SearchPostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.square.adapter.SearchListAdapter;
import com.nd.schoollife.ui.square.task.SquareDataTask;

import java.util.List;

/**
 * 广场搜索详情界面
 * 
 * */
public class SquareSearchMoreActivity extends BaseSchoollifeActivity implements AsyncTaskCallback, CustomPullToRefreshListView.PullToActionListener, View.OnClickListener {
    static private final String TAG = SquareSearchMoreActivity.class.getSimpleName();
	/**
	 * Category code from the "type" extra; updateTitle and searchData both switch on it.
	 */
	private int searchType = 0;
    private String keyWord = "";
    /**
     * Page of the next request; searchData raises it right after sending, whether or not the
     * request later succeeds.
     */
    private int currentPage = 1;
	/**
	 * Rows per page; a shorter page ends load-more.
	 */
	private static final int SEARCH_MORE_DEFAULT_SIZE = 10;
    private TextView mTvTitle;//标题
    private TextView mTvKey;//搜索关键字
    private Button mBtnBack;
	/**
	 * Last result kept for each category; only the one that matches searchType is ever set.
	 */
	private ResultTeamInfoList mTeamData;
	private ResultCommunityInfoList mCommunityData;
	private ResultSearchPost mPostData;
	private CustomPullToRefreshListView mListView;
	private SearchListAdapter mAdapter;

	@Override
	protected View initHeadView(Context ctx) {
		return null;
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_square_search_more);
        mBtnBack = (Button) findViewById(R.id.btn_common_head_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_head_title);
        mTvKey = (TextView) findViewById(R.id.tv_search_more_key);
        mListView = (CustomPullToRefreshListView)findViewById(R.id.lv_search_more_list);
		Intent intent = getIntent();
		// Without a "type" extra the screen shows posts.
		searchType = intent.getIntExtra("type", 3);
		keyWord = intent.getStringExtra("key");
        if(!TextUtils.isEmpty(keyWord)) {
            mTvKey.setText(keyWord);
            mTvKey.setTextColor(getResources().getColor(R.color.red_search));
        }
        mAdapter = new SearchListAdapter(this);
        // A null key skips setKey, but the request below is still sent with it.
        if(keyWord != null) {
            mAdapter.setKey(keyWord);
        }
        mAdapter.setShowMoreBtn(false);
        mAdapter.setShowGroupTitle(false);
		mListView.setAdapter(mAdapter);
		mListView.setActionMode(CustomPullToRefreshListView.ActionMode.ONLY_PULLUPTOLOADMORE);
		mListView.setPullToActionListerner(this);
		mListView.setHasMoreDataFlag(true);
        // Placeholder until a result gives the total, e.g. "更多帖子（...）" becomes "更多帖子（42）".
        updateTitle("...");
        // The first page is requested during setup with CALL_STYLE_INIT; currentPage becomes 2.
        searchData(keyWord, CallStyle.CALL_STYLE_INIT);
        mBtnBack.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initEvent() {
	
	}

    /**
     * An unknown type leaves the title as it is.
     */
    private void updateTitle(String total) {
        switch (searchType) {
            case 16:
                mTvTitle.setText("更多社团（" + total+"）");
                break;
            case 8:
                mTvTitle.setText("更多小组（" + total+"）");
                break;
            case 3:
                mTvTitle.setText("更多帖子（" + total+"）");
                break;
            default:
                break;
        }
    }

    private void searchData(String key, CallStyle style){
        // Unknown types fall back to the post search.
        int taskCode = SquareDataTask.GET_SEARCH_POST;
        switch (searchType) {
        case 16:
            taskCode = SquareDataTask.GET_SEARCH_COMMUNITY;
            break;
        case 8:
            taskCode = SquareDataTask.GET_SEARCH_TEAM;
            break;
        case 3:
            taskCode = SquareDataTask.GET_SEARCH_POST;
            break;
        default:
            break;
        }
        SquareDataTask task = new SquareDataTask(mCtx, taskCode, style, this);
        // E.g. ("abc", "1", "10") for the first page, then the counter moves on to 2.
        task.execute(key, currentPage + "", SEARCH_MORE_DEFAULT_SIZE + "");
        currentPage++;
    }

    @Override
    public void processOnPostExecute(int taskCode, CallStyle callStyle, Object data) {
        // Starts true and turns false only when a matching result has fewer than 10 rows, so a
        // result of the wrong type keeps load-more on.
        boolean hasMoreData = true;
        // On null data the has-more flag stays as it was.
        if (data != null) {
            List<?> list = null;
            switch (taskCode) {
            case SquareDataTask.GET_SEARCH_TEAM:
                if (data instanceof ResultTeamInfoList) {
                    mTeamData = (ResultTeamInfoList) data;
                    list = mTeamData.getList();
                    mAdapter.addTeamData((List<TeamInfoBean>) list);
                    // The title shows the total from the server, not the number of rows loaded so
                    // far.
                    updateTitle(mTeamData.getTotal()+"");
                    if(list.size() < SEARCH_MORE_DEFAULT_SIZE) {
                        hasMoreData = false;
                    }
                }
                break;
            case SquareDataTask.GET_SEARCH_POST:
                if (data instanceof ResultSearchPost) {
                    mPostData = (ResultSearchPost) data;
                    list = mPostData.getPosts();
                    mAdapter.addPostData((List<SearchPostInfoBean>) list);
                    updateTitle(mPostData.getTotal()+"");
                    if(list.size() < SEARCH_MORE_DEFAULT_SIZE) {
                        hasMoreData = false;
                    }
                }
                break;
            case SquareDataTask.GET_SEARCH_COMMUNITY:
                if (data instanceof ResultCommunityInfoList) {
                    mCommunityData = (ResultCommunityInfoList) data;
                    list = mCommunityData.getList();
                    mAdapter.addCommunityData((List<CommunityInfoBean>) list);
                    updateTitle(mCommunityData.getTotal()+"");
                    if(list.size() < SEARCH_MORE_DEFAULT_SIZE) {
                        hasMoreData = false;
                    }
                }
                break;
            default:
                break;
            }
            mAdapter.notifyDataSetChanged();
            // Sets the flag after every non-null result, so it can go from false back to true.
            mListView.setHasMoreDataFlag(hasMoreData);
        }
        // The indicator to complete depends on whether the request was the initial load or a
        // load-more; it is completed on a failed request too.
        if(callStyle == CallStyle.CALL_STYLE_LOADMORE) {
            mListView.onLoadMoreComplate();
        } else {
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        LogUtil.d(TAG, "onPullUpToLoadMore");
        // Uses CALL_STYLE_LOADMORE so the result closes the load-more indicator rather than the
        // refresh one.
        searchData(keyWord, CallStyle.CALL_STYLE_LOADMORE);
        LogUtil.d(TAG, "onPullUpToLoadMore:: SEARCH_TYPE_SCOPE");
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only the back button is registered, so other views never reach this method.
        if(vId == R.id.btn_common_head_back) {
            onBackPressed();
        }
    }
}
