/*
 * Shows a paged list of birthday-reminder users and opens a user's profile when a row is tapped.
 * On create it sets up the list, wires pull-to-refresh and item clicks, loads the first page and
 * clears the unread count for the birthday-reminder contact entry. Each refresh runs a background
 * task that fetches up to PAGESIZE records, starting at the number of records already held, and
 * stores them in a shared field. The listener then adds them to the front of the list on the UI
 * thread. A page shorter than PAGESIZE stops any further fetching.
 */
package com.nd.android.u.cloud.activity.mbless;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.bean4xy.AppContactItem;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatUiUtils.SendMessageUtil;
import com.nd.android.u.cloud.ui.adapter.mbless.BirthdayRemAdapter;
import com.nd.android.u.contact.business.BirthdayRemindPro;
import com.nd.android.u.contact.dataStructure.BirthdayRemindUser;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.ui.widge.ScrollListView;
import com.product.android.business.config.Configuration;
import com.product.android.ui.activity.HeaderActivity;

import java.util.ArrayList;
import java.util.List;

//生日提醒
public class BirthdayRemActivity extends HeaderActivity
{
	private boolean mHasMoreData = true;

	//当前要显示的数据
	private List<BirthdayRemindUser> mListUser = new ArrayList<BirthdayRemindUser>();
	//临时数据
	private List<BirthdayRemindUser> mListNewGetUser;
	protected GenericTask mRefreshTask;
	protected ScrollListView mlistView;
	private BirthdayRemAdapter mAdapter;
	
	protected	static final int PAGESIZE =10; //分页大小
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState)
	{
		// clearUnreadMessageCount runs even when the parent setup returns false, and this method
		// returns true in both cases.
		if (super._onCreate(savedInstanceState)){
			setContentView(R.layout.todo_message_list);
			initComponent();
			initEvent();
			
			refreshList();
		}
		
		clearUnreadMessageCount();

		return true;
	}

	@Override
	protected void initComponent()
	{
		super.initComponent();
		mlistView = (ScrollListView) findViewById(R.id.message_list);
		mlistView.setCacheColorHint(0);
		mlistView.setDivider(null);

		mAdapter = new BirthdayRemAdapter(this);
		mlistView.setAdapter(mAdapter);

		setActivityTitle(com.nd.android.u.oap.jmedu.R.string.birthday_remind);//预设的一个资源
		
		mlistView.setStatusTitles(new String[] { 
				getResources().getString(com.nd.android.u.oap.jmedu.R.string.loosen_to_get_msg),
				getResources().getString(com.nd.android.u.oap.jmedu.R.string.drop_down_to_get_msg),
				getResources().getString(com.nd.android.u.oap.jmedu.R.string.getting_msg) });
		
		rightBtn.setVisibility(View.GONE);

	}

	@Override
	protected void initEvent()
	{
		super.initEvent();

		mlistView.setonRefreshListener(new ScrollListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				refreshList();
			}
		});
		
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,	long arg3)
			{
				// The click position counts header rows, so the header count is subtracted to
				// index mListUser; with one header, position 1 maps to element 0.
				WeiboActivityUtils.toTweetProfileActivity(BirthdayRemActivity.this, mListUser.get(arg2-mlistView.getHeaderViewsCount()).getFid());
			}
		});
		
	}

	// 刷新列表
	public void refreshList()
	{
		// Once a short page has arrived, a pull only ends the refresh animation and fetches
		// nothing.
		if (!mHasMoreData)
		{

			mlistView.onRefreshComplete();
		}
		else if (mRefreshTask == null || mRefreshTask.getStatus() != AsyncTask.Status.RUNNING)
		{
			// A new task is started only when none is running, so overlapping pulls cannot fetch
			// the same offset twice.
			mRefreshTask = new RefreshListTask();
			mRefreshTask.setListener(mTaskListener);
			TaskParams params = new TaskParams();
			mRefreshTask.execute(params);
		}
	}

	public class RefreshListTask extends GenericTask
	{
		/**
		 * Runs off the UI thread and uses the current list size as the offset, so each call asks
		 * for the next PAGESIZE records after those already shown. The result reaches the listener
		 * only through mListNewGetUser.
		 */
		@Override
		public TaskResult _doInBackground(TaskParams... params)
		{
			//获取历史消息
			mListNewGetUser = BirthdayRemindPro.getBirthRemHistory(mListUser.size(),PAGESIZE);

			return TaskResult.OK;
		}
	}

	/**
	 * 任务监听器
	 */
	public TaskListener mTaskListener = new TaskAdapter()
	{

		@Override
		public void onPostExecute(GenericTask task, TaskResult result)
		{
			if (mListNewGetUser != null)
			{
				//因为是向前追加，所以需要放到当前消息的前面，并且是新增的在最前面 
				mListUser.addAll(0,mListNewGetUser);
				// With PAGESIZE 10, a page of 7 records ends paging; a full page of 10 allows one
				// more fetch, which may come back empty.
				if ( mListNewGetUser.size() < PAGESIZE)
				{
					mHasMoreData = false;
				}
				mAdapter.setUserList(mListUser);
				// The selection is then moved to the count of new rows, because they were inserted
				// above the rows already shown and this keeps the previous first row in view.
				mAdapter.notifyDataSetChanged();

				//修改定位视窗
				mlistView.setSelection(mListNewGetUser.size());
			}

			// The refresh indicator is ended whether or not any data arrived.
			mlistView.onRefreshComplete();
		}

	};
	
	/**
	 * 清空未读消息数
	 */
	private void clearUnreadMessageCount()
	{
		// Kind 3 is cast to AppContactItem, so the factory must return that type for 3. The app id
		// and the birthday-reminder code together identify the entry whose unread count is
		// cleared.
		RecentContactItem recentContact = ContactFactory.INSTANCE.getRecentContactItem(3);
		recentContact.setId(String.valueOf(Configuration.MYAPPID));
		((AppContactItem) recentContact).setCode(Configuration.BIRTHDAYREMINDCODE);
		RecentContactRecords.INSTANCE.clearUnreadCount(recentContact);
		SendMessageUtil.notifyOtherMessage(1000, 30, null);
	}
}
