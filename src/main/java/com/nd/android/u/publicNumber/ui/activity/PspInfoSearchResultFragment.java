/*
 * Shows paged public-account search results in a pull-to-refresh list. A search starts from the
 * key in the fragment arguments once the activity exists, or from searchPspInfoByKey when the key
 * changes. loadPspInfoList runs a background task that fills the shared mTempList, and the task
 * listener merges that page into mPspInfoList and switches between the searching, result and
 * no-result views. Reaching the last row loads the next page until a short page marks the end. An
 * observer registered with RequestResultNotifier redraws the logo of a visible matching row and is
 * unregistered in onDestroy.
 */
package com.nd.android.u.publicNumber.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.innerInterface.IRequstResultObserver;
import com.nd.android.u.controller.observer.RequestResultNotifier;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.XYSearchBarWidget;

import ims.manager.IMSStateManager;

import java.util.ArrayList;
import java.util.List;

public class PspInfoSearchResultFragment extends Fragment {
	/**
	 * Rows requested per page and the end-of-results threshold; page 3, for example, asks for
	 * offset (3 - 1) * 20 = 40.
	 */
	private static final int PAGE_SIZE = 20;
	private String mKey;
	private PullToRefreshListView mResultListView;
	private PspSearchListAdapter mAdapter;
	private ArrayList<PublicNumberInfo> mPspInfoList;
	private GetPspInfoListTask mGetPspInfoListTask;
	/**
	 * Written by the background task and read by the listener after it finishes, so it only ever
	 * holds the most recent page.
	 */
	private ArrayList<PublicNumberInfo> mTempList;
	private TextView tvNoResult;
	private LinearLayout llSearching;
	private View mFootView;

	/**
	 * One-based page counter, advanced only after a full page arrives; hasAllPspInfo then blocks
	 * further page loads.
	 */
	private int mCurrentPage = 1;
	private boolean hasAllPspInfo = false;

	/**
	 * Records whether the running load is a fresh search, which clears the accumulated rows
	 * instead of appending.
	 */
	private boolean mIsFirst = false;
	private XYSearchBarWidget mSearchBar;

	/**
	 * The key travels in the arguments bundle, but the search bar is held only in a field, which
	 * is why the scroll handler checks it for null.
	 */
	public static PspInfoSearchResultFragment getInstance(String searchText, XYSearchBarWidget searchBar) {
		PspInfoSearchResultFragment tagFragment = new PspInfoSearchResultFragment();
		Bundle args = new Bundle();
		args.putString("search_key", searchText);
		tagFragment.setArguments(args);
		tagFragment.mSearchBar = searchBar;
		return tagFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mKey = bundle.getString("search_key");
		}
		// A missing or empty key skips the first search, yet the observer is still registered.
		if (!TextUtils.isEmpty(mKey)) {
			loadPspInfoList(true);
		}
		RequestResultNotifier.INSTANCE.registObserver(observer);
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pspinfo_page, container, false);
		mResultListView = (PullToRefreshListView) view.findViewById(R.id.pspinfo_list_view);
		tvNoResult = (TextView) view.findViewById(R.id.tvNoResult);
		mFootView = (LinearLayout) inflater.inflate(R.layout.list_view_footer, null);
		// The footer is added as non-selectable and hidden again after each page is merged.
		mResultListView.getRefreshableView().addFooterView(mFootView, null, false);
		mAdapter = new PspSearchListAdapter(getActivity());
		mResultListView.setAdapter(mAdapter);
		llSearching = (LinearLayout) view.findViewById(R.id.ll_searching);
		llSearching.setVisibility(View.GONE);
		view.findViewById(R.id.fl_inner).setVisibility(View.GONE);
		// 设置最后一个可见监听
		mResultListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// 显示“正在载入”
				if (mAdapter != null && mAdapter.getCount() != 0) {
					if (!hasAllPspInfo) {
						mFootView.setVisibility(View.VISIBLE);
						loadPspInfoList(false);
					}
				}
			}
		});
		// 设置item点击监听
		mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PublicNumberInfo pspinfo = (PublicNumberInfo) parent.getAdapter().getItem(position);
				if (pspinfo != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putLong("generalid", Long.valueOf(pspinfo.pspid));
					bundle.putString("name", pspinfo.name);
					bundle.putLong("count_key", pspinfo.subcount);
					bundle.putString("description_key", pspinfo.description);
					bundle.putInt("auth_key", pspinfo.auth);
					intent.putExtras(bundle);
					intent.setClass(getActivity(), PspInformationActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});

		mResultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Starting a touch scroll hides the search bar's input state.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (mSearchBar != null) {
						mSearchBar.hideInputStatus();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		return view;
	}

	public void searchPspInfoByKey(String key) {
		// Resetting the page and end flag makes the new key start again at offset 0.
		if (!mKey.equals(key)) {
			mKey = key;
			mCurrentPage = 1;
			hasAllPspInfo = false;
			loadPspInfoList(true);
		}
	}

	private void loadPspInfoList(boolean isFirst) {
		mIsFirst = isFirst;
		// Only one task runs at a time; a request made while one is running is dropped, and the
		// finishing task restarts itself if the key has changed meanwhile.
		if (mGetPspInfoListTask == null || mGetPspInfoListTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetPspInfoListTask = new GetPspInfoListTask(mKey);
			mGetPspInfoListTask.setListener(getPspInfoListTaskListener);
			TaskParams params = new TaskParams();
			mGetPspInfoListTask.execute(params);
		}
	}

	private TaskListener getPspInfoListTaskListener  = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			if (mIsFirst) {
				onBegin(null, getString(R.string.searching_now));
			}
			super.onPreExecute(task);
			// Every load, page loads included, hides the list and shows the searching view until
			// the result comes back.
			llSearching.setVisibility(View.VISIBLE);
			mResultListView.setVisibility(View.GONE);
			tvNoResult.setVisibility(View.GONE);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Network state is checked when the task finishes and overrides whatever the task
			// returned.
			if (!IMSStateManager.getInstance().isNetworkAvailable()) {
				// 没有网络
				tvNoResult.setText(R.string.get_fail_network_error);
				tvNoResult.setVisibility(View.VISIBLE);
				mResultListView.setVisibility(View.GONE);
				llSearching.setVisibility(View.GONE);
			} else if (mGetPspInfoListTask.searchKey != mKey) {
				if (mKey.equals("")) {
					tvNoResult.setText(getString(R.string.search_no_result, mKey));
					tvNoResult.setVisibility(View.VISIBLE);
					mResultListView.setVisibility(View.GONE);
					llSearching.setVisibility(View.GONE);
				} else {
					mGetPspInfoListTask = new GetPspInfoListTask(mKey);
					mGetPspInfoListTask.setListener(getPspInfoListTaskListener);
					TaskParams params = new TaskParams();
					mGetPspInfoListTask.execute(params);
				}
			} else {
				llSearching.setVisibility(View.GONE);
				if (result == TaskResult.OK) {
					// paraData is mTempList, as set in _doInBackground.
					if (task.paraData instanceof List<?>) {
						List<PublicNumberInfo> commentList = mTempList;
						// A full page of 20 moves to the next page, so the next request uses
						// offset 20; a page of 7 marks all results as loaded.
						if (commentList.size() < PAGE_SIZE) {
							hasAllPspInfo = true;
						} else {
							mCurrentPage++;
						}

						// A fresh search drops the earlier rows before adding the new page.
						if (mPspInfoList == null) {
							mPspInfoList = new ArrayList<PublicNumberInfo>();
						} else if (mIsFirst) {
							mPspInfoList.clear();
						}
						mPspInfoList.addAll(commentList);
						mAdapter.setPspList(mPspInfoList);
						mAdapter.notifyDataSetChanged();
						mFootView.setVisibility(View.GONE);
						if (mPspInfoList.size() > 0) {
							tvNoResult.setVisibility(View.GONE);
							mResultListView.setVisibility(View.VISIBLE);
						} else {
							tvNoResult.setText(getString(R.string.search_no_result, mKey));
							tvNoResult.setVisibility(View.VISIBLE);
							mResultListView.setVisibility(View.GONE);
						}
					}
				} else {
					// FAILED arises only when mTempList is null, as it is after onDestroy.
					tvNoResult.setText(getString(R.string.search_no_result, mKey));
					tvNoResult.setVisibility(View.VISIBLE);
					mResultListView.setVisibility(View.GONE);
				}
			}
		}
	};

	private class GetPspInfoListTask extends GenericTask {
		/**
		 * Captured when the task is created so that onPostExecute can tell whether the key changed
		 * while it ran.
		 */
		public String searchKey;

		public GetPspInfoListTask(String key) {
			searchKey = key;
		}

		// 搜索列表
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			getCommentList();
			paraData = mTempList;
			// Any exception in getCommentList is swallowed, so a failed query still returns OK
			// with whatever rows were added.
			return paraData == null ? TaskResult.FAILED : TaskResult.OK;
		}

		private void getCommentList() {
			try {
				// The list is reused and cleared on each run rather than reallocated.
				if (mTempList == null) {
					mTempList = new ArrayList<PublicNumberInfo>();
				}
				mTempList.clear();
				int commentCnt = 0;
				// A numeric key first tries an exact id lookup; if that finds nothing, or the key
				// is not numeric, the paged name search runs with the current page offset.
				if (StringUtils.isNumeric(searchKey)) {
					commentCnt = PublicNumberController.searchExPspDataById(searchKey, ApplicationVariable.INSTANCE.getLocalSid(), mTempList);
				}

				if (commentCnt == 0) {
					PublicNumberController.searchPspData((mCurrentPage - 1) * PAGE_SIZE, PAGE_SIZE,ApplicationVariable.INSTANCE.getLocalSid(), searchKey,mTempList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onBegin(String title, String msg) {
	}

	private IRequstResultObserver observer = new IRequstResultObserver() {
		@Override
		public void onRequstResult(int type, String publicId, String name, final String url) {
			// Callbacks that arrive after the activity is gone or finishing are ignored.
			if (getActivity() == null || getActivity().isFinishing()){
				return;
			}
			// Only the rows currently on screen are scanned; each row carries its account id under
			// the logo_imgv tag and its holder as the default tag, and the scan stops at the first
			// match.
			int count = mResultListView.getRefreshableView().getChildCount();
			for (int i = 0; i < count; i++) {
				View childView = mResultListView.getRefreshableView().getChildAt(i);
				Object tag = childView.getTag(R.id.logo_imgv);
				if (tag instanceof String) {
					String pspId = (String)tag;
					if(pspId.equals(publicId)){
						final PspSearchListAdapter.Holder holder = (PspSearchListAdapter.Holder) childView.getTag();
						// The image load is posted to the UI thread because it touches the row's
						// image view.
						getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HeadImageLoader.displayPspImage(url, holder.image, true);
                            }
                        });
						break;
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated; any running task is cancelled, and the
		// key and temporary list are cleared.
		RequestResultNotifier.INSTANCE.unregistObserver(observer);
		if (mGetPspInfoListTask != null && mGetPspInfoListTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetPspInfoListTask.cancel(true);
		}
		mKey = null;
		mTempList = null;
	}
}
