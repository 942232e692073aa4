/*
 * Shows the per-recipient delivery details of one sent SMS in pages of 20, with the total, success
 * and fail counts from the intent in a header. Rows already cached in the local database for the
 * current user and smsid are shown first. start holds their count and pageNo is a page index
 * relative to start, so each server request asks for offset start + pageNo*20. Clicking a footer
 * view loads the next page. Each fetched page lands in groupList, is saved to the database and is
 * appended to the adapter's list.
 */
package com.nd.android.u.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.cloud.oapprocess.OapRequestProcessImpl;
import com.nd.android.u.cloud.ui.adapter.MessageSendListAdapter;
import com.nd.android.u.contact.dao.SmsQueryDetailDAO;
import com.nd.android.u.contact.dataStructure.SmsQueryDetailBean;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.ui.activity.HeaderActivity;

import java.util.List;

public class MessageSendListActivity extends HeaderActivity{

	private static final String TAG = "MessageSendListActivity";
	private MessageSendListAdapter adapter;
	private LinearLayout headListView,getMoreView;
	private TextView message_report_totalnum,send_fail_num,message_report_sucnum;
	/**
	 * Number of rows loaded from the local cache; it is the base offset for every server request.
	 */
	private int start = 0;
	/**
	 * Set to -1 once cached rows are found, so the first increment requests offset start; a failed
	 * fetch steps it back.
	 */
	private int pageNo = 0;
	private int selectId = 0;
	private boolean flag;
	private final int pos=20;
	private ListView listView = null;
	private List<SmsQueryDetailBean> groupList;
	private ProgressDialog m_dialog;
	private String smsid;
	private int total,success,fail;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.message_sendlist_layout);
			Intent intent = getIntent();
			smsid= intent.getStringExtra("smsid");
			total=intent.getIntExtra("total", 0);
			success=intent.getIntExtra("success", 0);
			fail=intent.getIntExtra("fail", 0);
			initComponent();
			initComponentValue();
			super.initEvent();
		}
		return true;
	}
	@Override
	protected void initComponent() {
		super.initComponent();

		LayoutInflater inflate = LayoutInflater.from(this);
		headListView = (LinearLayout) inflate.inflate(R.layout.message_list_head, null);
		listView = (ListView) findViewById(R.id.send_list);
		listView.addHeaderView(headListView);
		
		groupList=getMessageRecords();
		// The first request runs only when the cache gave nothing and the intent reports messages
		// to fetch. With no cache, start and pageNo are both 0, so it asks for rows 0 to 19.
		if((groupList==null||groupList.size()==0)&&total!=0){
			sendMessage2C(false);
		}
		adapter = new MessageSendListAdapter(this, groupList);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		
		getMoreView = (LinearLayout) inflate.inflate(R.layout.search_unit_list_foot, null);
		listView.addFooterView(getMoreView);
		getMoreView.setOnClickListener(moreOnClick);
		// The footer shows only when there is more than one page and the cache does not already
		// hold all total rows.
		if(total>pos && total != start){
			getMoreView.setVisibility(View.VISIBLE);
		}else {
			getMoreView.setVisibility(View.GONE);
		}
		
		message_report_totalnum=(TextView)findViewById(R.id.message_report_totalnum);
		send_fail_num=(TextView)findViewById(R.id.send_fail_num);
		message_report_sucnum=(TextView)findViewById(R.id.message_report_sucnum);
	}
	View.OnClickListener moreOnClick = new  View.OnClickListener() {
		public void onClick(View v) {
			moresearchFriend();
		}
	};
	public void moresearchFriend() {
		// Checks whether the page already requested reaches total. With total 45 and no cache, the
		// first two clicks request offsets 20 and 40. The third computes 0+2*20+20=60>=45, so it
		// shows the done message and removes the footer instead of fetching.
		if(start + pageNo*pos+pos>=total){
			ToastUtils.display(this, R.string.get_all_msg);
			listView.removeFooterView(getMoreView);
			adapter.notifyDataSetChanged();
			return;
		}
		pageNo++;
		selectId = (int) listView.getSelectedItemId();
		sendMessage2C(true);
	}
	public void initComponentValue() {
		super.initComponentValue();
		titleText.setText(getString(R.string.sendlist_title));
		rightBtn.setVisibility(View.GONE);
		message_report_totalnum.setText(total+"");
		message_report_sucnum.setText(success+"");
		send_fail_num.setText(fail+"");
	}
	
	protected List<SmsQueryDetailBean> getMessageRecords() {
		if(smsid!=null){
			// Cached rows for the current user and this smsid; a non-empty result moves the paging
			// base past them.
			groupList=ContactDaoFactory.getImpl(SmsQueryDetailDAO.class).findSmsQueryDetail(ApplicationVariable.INSTANCE.getOapUid(),smsid);
			if(groupList != null){
				start=groupList.size();
				if (start > 0) {
					pageNo = -1;
				}
			}
		}
		return groupList;
	}
	
	private GenericTask mySendTask;
	public void sendMessage2C(boolean flag) {
		this.flag=flag;
		if (null == mySendTask || mySendTask.getStatus() != GenericTask.Status.RUNNING) {
			mySendTask = new SendMessageTask();
			mySendTask.setListener(mySendMessageTaskListener);
			TaskParams taskParams = new TaskParams();
			mySendTask.execute(taskParams);
		}
	}
	private TaskListener mySendMessageTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK){
				Log.v(TAG, "发送成功");
				// Each fetched page is written to the local database under smsid, the same key
				// getMessageRecords reads with.
				if(groupList!=null)
				ContactDaoFactory.getImpl(SmsQueryDetailDAO.class).insertSmsQueryDetailList(groupList,smsid);
				if(adapter == null) {
					Log.v(TAG, "identityadapter == null");
					adapter=new MessageSendListAdapter(MessageSendListActivity.this, groupList);
					listView.setAdapter(adapter);
					listView.setSelection(selectId);
				}else {
					if(groupList == null){
						ToastUtils.display(MessageSendListActivity.this, R.string.get_all_msg);
					}else {
						// groupList holds only the newly fetched page, so it is appended to the
						// adapter's own list rather than replacing it. A null page only shows the
						// done message.
						adapter.getGroupList().addAll(groupList);
						adapter.notifyDataSetChanged();
					}
					
				}
			}else {
				ToastUtils.display(MessageSendListActivity.this, R.string.get_msg_fail);
				// Undoes the increment made by moresearchFriend, so the next click retries the
				// same offset. A failed first fetch at pageNo 0 becomes -1, which the next click
				// turns back into 0.
				if(pageNo != -1){
					pageNo--;
				}
			}
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(getResources().getString(R.string.waiting_for_search));
		}
	};

	private void onBegin(String message) {
		m_dialog = ProgressDialog.show(this, "", message, true);
		m_dialog.setCancelable(true);
	}
	@Override
	protected void onDestroy() {
		if (mySendTask != null && mySendTask.getStatus() == GenericTask.Status.RUNNING) {
			mySendTask.cancel(true);
		}
		if (m_dialog != null) {
			m_dialog.cancel();
		}
		super.onDestroy();
	}
	private class SendMessageTask extends GenericTask
	{
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				// Requests 20 rows from offset start + pageNo*20; for example, start 0 and pageNo
				// 2 ask for the rows from offset 40.
				groupList=OapRequestProcessImpl.getInstance().getQuerysmsdetail(smsid,start + pageNo*pos , pos);
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}
	}
}
