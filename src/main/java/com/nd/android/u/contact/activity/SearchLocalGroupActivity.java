/*
 * Filters locally stored groups as the user types in the search bar. Each text change cancels any
 * running search and starts a background task. The task queries the group DAO with a filtered form
 * of the text, then adds department and class groups from GroupVariable whose names contain it,
 * ignoring case. The listener takes the task's list as mGroupList and shows either the list or the
 * no-data footer. Clearing the text hides both views after a 50 ms timer, with the work posted
 * back to the UI thread.
 */
package com.nd.android.u.contact.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.SearchGroupAdapter;
import com.nd.android.u.contact.business.GroupVariable;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.ui.widget.SearchBarWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchLocalGroupActivity extends HeaderActivity implements SearchBarWidget.OnSearchListener {

	protected LinearLayout layoutRecommend;
	protected ListView listView;
	protected SearchBarWidget mSearchBarWidget;

	/**
	 * Holds the last non-empty search text; onSearchCancel resets it to "".
	 */
	protected String filter = "";

	protected SearchGroupAdapter adapter;
	protected LinearLayout inputly;
	protected InputMethodManager imm;

	protected LinearLayout no_data_list_foot_layout;
	protected List<OapGroup> mGroupList;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_contact);

		initComponent();
		initComponentValue();
		initEvent();
	}

	@Override
	public final void initComponent() {
		super.initComponent();
		titleText.setText(getString(R.string.search_local_group));
		listView = (ListView) findViewById(R.id.local_search_result_list);
		mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
		mSearchBarWidget.setOnSearchListener(this);
		layoutRecommend = (LinearLayout) findViewById(R.id.layoutRecommend);
		layoutRecommend.setVisibility(View.GONE);
		no_data_list_foot_layout = (LinearLayout) findViewById(R.id.no_user_list_foot_layout);
	}

	@Override
	protected final void initComponentValue() {
		// mGroupList is not assigned yet at this point. Results reach the adapter later, through
		// showListView.
		adapter = new SearchGroupAdapter(this, mGroupList,  1);
		listView.setAdapter(adapter);
	}

	@Override
	public final void initEvent() {
		super.initEvent();
		listView.setTextFilterEnabled(true);
		listView.setDivider(null);
	}

	public final void searchGroup(String key) {

		// The previous search is cancelled, so results follow the latest text typed.
		if (mSearchGroupTask != null && mSearchGroupTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSearchGroupTask.cancel(true);
		}
		mSearchGroupTask = new SearchGroupTask();
		mSearchGroupTask.setListener(mSearchGroupTaskListener);
		TaskParams param = new TaskParams();
		param.put("key", key);
		mSearchGroupTask.execute(param);
	}

	protected TaskListener mSearchGroupTaskListener = new TaskAdapter() {

		// Only successful results are handled. A total of zero shows the no-data footer instead of
		// the list.
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				SearchGroupTask searchTask = (SearchGroupTask) task;
				int total = searchTask.getTempTotal();
				// mGroupList refers to the task's own list rather than to a copy.
				mGroupList = searchTask.getTempList();
				if (total == 0) {
					showListView(false);
				} else {
					showListView(true);
				}
			}
		}
	};

	protected class SearchGroupTask extends GenericTask {
		private List<OapGroup> tempList = new ArrayList<OapGroup>();
		private String key = "";
		private int tempTotal = 0;

		public final String getKey() {
			return key;
		}

		public final int getTempTotal() {
			return tempTotal;
		}

		public final List<OapGroup> getTempList() {
			return tempList;
		}

		public final void clearList() {
			tempList.clear();
		}

		public final void addAll(List<OapGroup> list) {
			tempList.addAll(list);
		}

		public final void setTempTotal(int total) {
			this.tempTotal = total;
		}

		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final TaskResult _doInBackground(TaskParams... params) {
			try {
				// If reading the key throws, the default empty key is kept and the search still
				// runs.
				key = params[0].getString("key");
			} catch (Exception e) {
				e.printStackTrace();
			}
			doSearch(this);
			return TaskResult.OK;
		}
	}

	public final void showListView(boolean isShow) {
		if (isShow) {
			adapter.setList(mGroupList);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			no_data_list_foot_layout.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			no_data_list_foot_layout.setVisibility(View.VISIBLE);
		}
	}

	private void doSearch(SearchGroupTask searchGroupTask) {
		String key = searchGroupTask.getKey();
		// The same filtered string is used for the database query and for the name match below.
		String filestr = StringUtils.getFliteStr(key);

		searchGroupTask.clearList();

		// 从数据库读取群
		List<OapGroup> groups = ContactDaoFactory.getImpl(OapGroupDao.class).searchGroups(filestr);

		// 重新获取单位和班级
		List<OapGroup> tempGroups = GroupVariable.getInstance().getDepartGroupList();
		// If there is no department list, the class list is used on its own; otherwise the class
		// groups are appended to the department list.
		List<OapGroup> grades = GroupVariable.getInstance().getClassGroupList();
		if (tempGroups == null) {
			tempGroups = grades;
		} else {
			if (grades != null) {
				tempGroups.addAll(grades);
			}
		}
		// 用户所在的单位和部门
		if (tempGroups != null && tempGroups.size() > 0) {
			// 筛选出符合的单位群组和部门群组
			for (OapGroup og : tempGroups) {
				String groupName = og.getGroupName();
				// The match ignores case and finds the text anywhere in the name. For example, the
				// filter "ab" matches "Lab Group", because "LAB GROUP" contains "AB".
				if (groupName.toUpperCase().contains(filestr.toUpperCase())) {
					groups.add(og);
				}
			}
		}
		// The total counts database and in-memory matches together; the listener uses it to choose
		// between the list and the no-data view.
		searchGroupTask.setTempTotal(groups.size());
		searchGroupTask.addAll(groups);
	}

	@Override
	protected final void onDestroy() {
		if (mSearchGroupTask != null && mSearchGroupTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSearchGroupTask.cancel(true);
		}

		super.onDestroy();
	}

	public final void onSearchChange(String search) {
		// Both null and empty text lead to the clearing path instead of a search.
		if (TextUtils.isEmpty(search)) {
			onSearchCancel();
		} else {
			filter = search;
			searchGroup(search);
		}

	}

	@Override
	public final void onSearchCancel() {
		// A new Timer clears the view 50 ms later. runOnUiThread is needed because TimerTask runs
		// on the timer's own thread, and views must be changed on the main thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						filter = "";
						listView.setVisibility(View.GONE);
						no_data_list_foot_layout.setVisibility(View.GONE);
					}
				});
			}
		}, 50);
	}

	protected GenericTask mSearchGroupTask;
}
