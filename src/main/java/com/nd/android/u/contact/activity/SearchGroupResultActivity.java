/*
 * Shows group search results from the server, loaded one page at a time. On creation it reads type
 * and either groupid or key from the Intent, then searchGroup starts a background task. The task
 * asks the group service for up to PAGESIZE groups starting at offset start. Its listener appends
 * each page to list and refreshes the adapter. Scrolling to the bottom while start is below the
 * total reported by the server adds a loading footer and fetches the next page without the
 * progress dialog. The task and the UI callbacks share start, total, mResultList and the show and
 * isAddFootView flags.
 */
package com.nd.android.u.contact.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.SearchGroupAdapter;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.ui.activity.HeaderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：SearchGroupResultActivity.java 功能描述：搜索群组结果列表界面
 */
public class SearchGroupResultActivity extends HeaderActivity {
	private final String TAG = SearchUserResultActivity.class.getSimpleName();
	private ListView mResultListView = null;
	private List<OapGroup> mResultList;

	/**
	 * endIndex is the position just past the last visible row. onScroll updates it, and it is
	 * compared with the adapter count to detect the bottom of the list.
	 */
	private int searchType, endIndex;
	private String key = null;
	private String gid = "";
	/**
	 * Offset of the next page. The task advances it by the number of groups each page returns.
	 */
	private int start = 0;

	private final int PAGESIZE = 15;
	private ProgressDialog mDialog;

	private ProgressBar progressBar;
	private LinearLayout getMoreView;
	/**
	 * Replaced by the count that each search returns; more pages are requested only while start is
	 * below it.
	 */
	private int total = 1;
	protected boolean isLoading;
	protected boolean isFootViewCancel;
	/**
	 * Decides whether onPreExecute shows the blocking progress dialog. It is true for the first
	 * search and set false for scroll-triggered pages.
	 */
	boolean show = true;
	/**
	 * True while the loading footer is attached. The scroll listener sets it when adding the
	 * footer, and onPostExecute clears it after removing the footer.
	 */
	boolean isAddFootView = false;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.search_user_result);
			initComponent();
			initEvent();
			// initComponentValue starts the first search, so it must run after initComponent has
			// created the list view that the task callbacks update.
			initComponentValue();
		}
		return true;
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mResultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
					if (mSearchGroupadapter != null) {
						// 判断滚动到底部
						if (endIndex == mSearchGroupadapter.getCount()) {
							if (start < total) {
								if (!isAddFootView) {
									mResultListView.addFooterView(getMoreView);
									int firstPos = mResultListView.getFirstVisiblePosition();
									View firstChild = mResultListView.getChildAt(0);
									int firstTop = firstChild == null ? 0 : firstChild.getTop();
									// The adapter is set again after adding the footer, then the
									// saved first position and its top offset are restored so the
									// list does not jump.
									mResultListView.setAdapter(mSearchGroupadapter);
									mSearchGroupadapter.notifyDataSetChanged();
									mResultListView.setSelectionFromTop(firstPos, firstTop);
									isAddFootView = true;
								}
								show = false;
							} else {
								// Once start has reached total, every result is loaded and nothing
								// more is fetched.
								return;
							}
							// searchGroup ignores the call while a task is running, so repeated
							// idle events at the bottom do not start overlapping page loads.
							searchGroup();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				endIndex = firstVisibleItem + visibleItemCount;
			}
		});
	}

	@Override
	public void initComponent() {
		super.initComponent();
		mResultListView = (ListView) findViewById(R.id.search_result_user_list);
		mResultListView.setCacheColorHint(0);
		mResultListView.setDivider(null);
		LayoutInflater inflate = LayoutInflater.from(this);
		getMoreView = (LinearLayout) inflate.inflate(R.layout.search_more_list_foot, null);
		progressBar = (ProgressBar) getMoreView.findViewById(R.id.head_progressBar);
	}

	@Override
	public void initComponentValue() {
		super.initComponentValue();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// This assumes the launching Intent carries extras.
		searchType = bundle.getInt("type");
		switch (searchType) {
		case 0:
			if (bundle.containsKey("groupid")) {
				gid = bundle.getString("groupid");
			}
			break;
		case 1:
			if (bundle.containsKey("key")) {
				key = bundle.getString("key");
				if (key != null) {
					// Only the keyword is trimmed; the group id is passed on unchanged.
					key = key.trim();
				}
			}
			break;
		default:
			break;
		}

		show = true;
		searchGroup();

		setActivityTitle(R.string.searchresult);
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.cancel();
		}
		// The dialog is cancelled and a running task is stopped before teardown, so no result
		// arrives for a destroyed screen.
		if (mSearcdGroupTask != null && mSearcdGroupTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSearcdGroupTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Appends the page just fetched (mResultList) to the running list. The first time, it creates
	 * the adapter; after that, it refreshes the existing one.
	 */
	private void onSearchSuccess() {
		if (mSearchGroupadapter == null) {
			if (mResultList != null) {
				list.addAll(mResultList);
			}
			mSearchGroupadapter = new SearchGroupAdapter(this, list);
			mResultListView.setAdapter(mSearchGroupadapter);
		} else {
			if (mResultList != null) {
				list.addAll(mResultList);
			}
			mSearchGroupadapter.setList(list);
			mSearchGroupadapter.notifyDataSetChanged();
		}
		// If the running list is still empty, for example when the first page returns no groups,
		// the "nothing found" text is shown through onSearchFailure.
		if (list == null || list.size() == 0) {
			onSearchFailure(getResources().getString(R.string.search_nothing));
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	private void onBegin(String msg) {
		mDialog = ProgressDialog.show(this, "", msg, true);
		mDialog.setCancelable(true);
	}

	private void onSearchFailure(String reason) {
		ToastUtils.display(this, reason);
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	// 查询群组
	private GenericTask mSearcdGroupTask;
	private List<OapGroup> list = new ArrayList<OapGroup>();
	private SearchGroupAdapter mSearchGroupadapter;
	private String groupidStr;

	private TaskListener mSearcdGroupTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// The footer is removed whatever the outcome, so a failed page load does not leave the
			// spinner on screen.
			if (isAddFootView) {
				mResultListView.removeFooterView(getMoreView);
				isAddFootView = false;
			}
			if (result == TaskResult.OK) {
				onSearchSuccess();
			} else {
				String message = task.getMessage();
				// message holds the HTTP status code as text, set by the task. "404" maps to
				// "nothing found", and any other failure maps to the generic failure text.
				if (message.equals("404")) {
					onSearchFailure(getResources().getString(R.string.search_nothing));
				} else {
					onSearchFailure(getResources().getString(R.string.search_fail));
				}
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// The progress dialog is shown only for the first search; scroll-triggered pages rely
			// on the footer instead.
			if (show) {
				onBegin(getResources().getString(R.string.waiting_for_search));
			}
		}
	};

	private class SearcdGroupTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				// A new list for each page means onSearchSuccess appends only the rows that have
				// just arrived.
				mResultList = new ArrayList<OapGroup>();
				// Both gid and key are sent; the one not used for this search type stays "" or
				// null. For example, with start 0 and 15 results, start becomes 15 and the next
				// request begins at offset 15.
				total = ContactOapComFactory.getInstance().getOapGroupCom().searchGroup(mResultList, gid, key, start, PAGESIZE);
				if (mResultList != null) {
					start = start + mResultList.size();
				}
			} catch (HttpException e) {
				e.printStackTrace();
				// The status code is kept as text so onPostExecute can tell "404" apart from other
				// failures.
				message = e.getStatusCode() + "";
				return TaskResult.FAILED;
			}

			return TaskResult.OK;
		}
	}

	public void searchGroup() {
		// A new task is created only when none is running; a call made during a load is dropped.
		if (mSearcdGroupTask == null || mSearcdGroupTask.getStatus() != AsyncTask.Status.RUNNING) {
			mSearcdGroupTask = new SearcdGroupTask();
			mSearcdGroupTask.setListener(mSearcdGroupTaskListener);
			TaskParams param = new TaskParams();
			mSearcdGroupTask.execute(param);
		}
	}
}
