/*
 * Shows the users who liked a news item in a grid, paged in blocks of NUMS. GetPraiseListTask
 * loads the id from "news_id", starting at page 1. Each successful result fills the adapter,
 * advances page and puts the total in the title. Scrolling to the last cell while idle asks for
 * the next page until the adapter's count equals the reported total.
 */
package com.nd.android.u.news.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;

import com.common.android.utils.ToastUtils;
import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.business.bean.result.ResultPraise;
import com.nd.android.u.news.NewsUtil;
import com.nd.android.u.news.R;
import com.nd.android.u.news.ui.activity.base.NewsBaseActivity;
import com.nd.android.u.news.ui.adapter.ZanListAdapter;

public class ZanListActivity extends NewsBaseActivity {
	/**
	 * Horizontal gap between grid cells, passed to GridView.setHorizontalSpacing, which takes
	 * pixels.
	 */
	public static final int ITEM_SPACING = 15;
	/** 点赞列表每页获取数量 */
	private static final int NUMS = 70;

	private GridView gvZan;
	private long mNewsId;
	// 分页码
	private int page = 1;

	private ZanListAdapter adapter;
	/**
	 * Cleared once the adapter holds as many users as the server total, which stops
	 * scroll-triggered loading.
	 */
	private boolean isHaveMore = true;
	private GetPraiseListTask mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zan_list);
		initComponent();
		initData();
		initEvent();
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		gvZan = (GridView) findViewById(R.id.gv_zan);
		mIbRight.setVisibility(View.GONE);
		gvZan.setHorizontalSpacing(ITEM_SPACING);
	}

	private void initData() {
		if (getIntent() != null) {
			mNewsId = getIntent().getLongExtra("news_id", 0);
			executeTask();
		}
	}

	private void executeTask() {
		// One load at a time: a request made while a task is running is dropped.
		if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
			mTask = new GetPraiseListTask();
			mTask.execute(mNewsId);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		gvZan.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops with the last cell visible and
				// more users remain.
				if (isHaveMore
						&& (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					executeTask();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private class GetPraiseListTask extends AsyncTask<Long, Void, ResultPraise> {

		@Override
		protected ResultPraise doInBackground(Long... params) {
			// Reads the shared page field when the background work runs, so the request uses
			// whatever page holds at that moment.
			ResultPraise userList = ForumFactory.getInstance()
					.getNewsOperator().getNewsPraiseList(params[0], page, NUMS);
			return userList;
		}

		@Override
		protected void onPostExecute(ResultPraise result) {
			// A null, failed, user-less or zero-total result shows 0 in the title and an error
			// toast, and page is not advanced, so the next scroll retries the same page.
			if (result == null || !result.isSuccess()
					|| result.getUsers() == null || result.getTotal() <= 0) {
				mTvTitle.setText(getResources().getString(R.string.str_comment_praise_title, 0));
				String errorMsg = NewsUtil.getErrorMsg(getResources()
						.getString(R.string.get_zanlist_error), result);
				ToastUtils.display(errorMsg);
			} else {
				// The first page creates the adapter with the grid's column count and attaches it;
				// later pages pass their users to the same adapter.
				if (page == 1) {
					adapter = new ZanListAdapter(ZanListActivity.this,
							gvZan.getNumColumns());
					adapter.setData(result.getUsers());
					gvZan.setAdapter(adapter);
				} else {
					adapter.setData(result.getUsers());
				}
				// Example: a total of 70 with 70 users in the adapter ends paging; page goes from
				// 1 to 2 either way.
				if (result.getTotal() == adapter.getCount()) {
					isHaveMore = false;
				}
				page++;
				mTvTitle.setText(getResources().getString(R.string.str_comment_praise_title, result.getTotal()));
			}
			super.onPostExecute(result);
		}

	}

}
