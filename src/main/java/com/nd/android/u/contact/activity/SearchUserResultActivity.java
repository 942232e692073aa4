/*
 * Shows the results of a remote username search. initComponentValue reads the "username" extra and
 * starts SearcdFriendTask, which calls the OapUser service on a background thread and stores the
 * list in resulList. The task listener opens a cancelable progress dialog before the call.
 * Afterwards it either binds resulList to a SearchUserAdapter or toasts a failure message, and
 * both paths dismiss the dialog. onDestroy cancels the dialog and any task still running.
 */
package com.nd.android.u.contact.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.SearchUserAdapter;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.ui.activity.HeaderActivity;

import java.util.List;

public class SearchUserResultActivity extends HeaderActivity {
	private ListView resultListView = null;
	private SearchUserAdapter searchfriendadapter;
	private String username;
	private GenericTask mSearcdFriendTask;
	private List<OapUser> resulList;
	private ProgressDialog m_dialog;

	@Override
	protected final boolean _onCreate(Bundle savedInstanceState) {
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.search_user_result);
			initComponent();
			initEvent();
			initComponentValue();
		}

		return true;
	}

	@Override
	public final void initComponent() {
		super.initComponent();
		
		resultListView = (ListView) findViewById(R.id.search_result_user_list);
		resultListView.setCacheColorHint(0);
		resultListView.setDivider(null);
	}

	@Override
	public final void initComponentValue() {
		super.initComponentValue();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The name is trimmed again here even though the sender already trimmed it.
		username = bundle.getString("username");
		if (username != null) {
			username = username.trim();
		}
		searchFriend();
		
		setActivityTitle(R.string.searchresult);
		rightBtn.setVisibility(View.GONE);
	}

	private TaskListener mSearcdFriendTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				onSearchSuccess();
			} else {
				// On failure the task message holds the HTTP status code as text. "-1" is reported
				// as a network error, and every other failure as "nothing found".
				if (task.message != null && "-1".equals(task.getMessage())) {
					onSearchFailure(getResources().getString(R.string.network_error));
				} else {
					onSearchFailure(getResources().getString(R.string.search_nothing));
				}
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(getResources().getString(R.string.waiting_for_search));
		}
	};

	@Override
	protected final void onDestroy() {
		if (null != m_dialog) {
			m_dialog.cancel();
		}

		// AsyncTask.cancel(true) interrupts the worker, and AsyncTask then skips onPostExecute, so
		// no result reaches a destroyed activity.
		if (null != mSearcdFriendTask && mSearcdFriendTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSearcdFriendTask.cancel(true);
		}

		super.onDestroy();
	}

	private void onSearchSuccess() {
		// The first success creates and attaches the adapter. Later successes only swap in the new
		// list and refresh it.
		if (null == searchfriendadapter) {
			searchfriendadapter = new SearchUserAdapter(this, resulList);
			resultListView.setAdapter(searchfriendadapter);
		} else {
			searchfriendadapter.setList(resulList);
			searchfriendadapter.notifyDataSetChanged();
		}
		if (null != m_dialog) {
			m_dialog.dismiss();
		}
	}
	
	private void onBegin(String msg) {
		// The indeterminate dialog is cancelable, so Back closes it without stopping the task.
		m_dialog = ProgressDialog.show(SearchUserResultActivity.this, "", msg, true);
		m_dialog.setCancelable(true);
	}

	private void onSearchFailure(String reason) {
		ToastUtils.display(SearchUserResultActivity.this, reason);

		if (null != m_dialog) {
			m_dialog.dismiss();
		}
	}

	public final void searchFriend() {
		// While a search is running, another call does nothing rather than starting a second task.
		if (null == mSearcdFriendTask || mSearcdFriendTask.getStatus() != AsyncTask.Status.RUNNING) {
			mSearcdFriendTask = new SearcdFriendTask();
			mSearcdFriendTask.setListener(mSearcdFriendTaskListener);
			TaskParams params = new TaskParams();
			mSearcdFriendTask.execute(params);
		}
	}

	private class SearcdFriendTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				// resulList is written here on the worker thread and read by onSearchSuccess on
				// the UI thread after onPostExecute.
				resulList = ContactOapComFactory.getInstance().getOapUserCom().searchUserByUsername(username);
			} catch (HttpException e) {
				// The status code becomes the failure message, e.g. code 404 becomes "404".
				message = "" + e.getStatusCode();
				return TaskResult.FAILED;	
			}
			return TaskResult.OK;
		}
	}
}
