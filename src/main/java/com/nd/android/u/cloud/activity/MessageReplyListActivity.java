/*
 * Lists the replies to one sent SMS, identified by the intent extra "smsid", under a header
 * showing the total, success and fail counts also passed in the intent. _onCreate reads the extras
 * and calls initComponent, which builds the list and may start the reply fetch, before
 * initComponentValue fills in the counts. A background task stores the server's reply list in the
 * shared groupList field, and the listener then hands that list to the adapter and redraws. A
 * cancelable progress dialog covers the fetch and is closed both on completion and in onDestroy.
 */
package com.nd.android.u.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.cloud.bean.SmsReplyBean;
import com.nd.android.u.cloud.oapprocess.OapRequestProcessImpl;
import com.nd.android.u.cloud.ui.adapter.MessageReplyListAdapter;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.HeaderActivity;

import java.util.List;

public class MessageReplyListActivity extends HeaderActivity{

	private static final String TAG = "MessageSendListActivity";
	private MessageReplyListAdapter adapter;
	private LinearLayout getMoreView;
	private TextView message_report_totalnum,send_fail_num,message_report_sucnum;
	private ListView listView = null;
	private List<SmsReplyBean> groupList;
	private ProgressDialog m_dialog;
	private String smsid;
	private int total,success,fail;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.message_replylist_layout);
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
		getMoreView = (LinearLayout) inflate.inflate(R.layout.message_list_head, null);
		listView = (ListView) findViewById(R.id.send_list);
		listView.addHeaderView(getMoreView);
		groupList=getMessageRecords();
		// getMessageRecords only returns the field, so the fetch runs whenever nothing has filled
		// groupList yet. The adapter below is then built with that null list and gets the real
		// list when the task finishes.
		if(groupList==null){
			sendMessage2C();
		}
		adapter = new MessageReplyListAdapter(this, groupList);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		
		message_report_totalnum=(TextView)findViewById(R.id.message_report_totalnum);
		send_fail_num=(TextView)findViewById(R.id.send_fail_num);
		message_report_sucnum=(TextView)findViewById(R.id.message_report_sucnum);
	}
	public void initComponentValue() {
		super.initComponentValue();
		titleText.setText(getString(R.string.replylist_title));
		// total+"" turns the int into text; passing the int directly to setText would make Android
		// treat it as a string resource id.
		message_report_totalnum.setText(total+"");
		message_report_sucnum.setText(success+"");
		send_fail_num.setText(fail+"");
	}
	
	protected List<SmsReplyBean> getMessageRecords() {
		return groupList;
	}
	
	private GenericTask mySendTask;
	public void sendMessage2C() {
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
			// On FAILED the list keeps its current contents and only the dialog is closed.
			if (result == TaskResult.OK){
				Log.v(TAG, "发送成功");
				if(adapter == null) {
					Log.v(TAG, "identityadapter == null");
					adapter=new MessageReplyListAdapter(MessageReplyListActivity.this, groupList);
					listView.setAdapter(adapter);
				}else {
					// Hands the whole fetched list to the existing adapter and redraws, instead of
					// building a new adapter.
					adapter.setGroupList(groupList);
					adapter.notifyDataSetChanged();
				}
			}
			
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Runs before the background work, so the dialog exists by the time onPostExecute
			// dismisses it.
			onBegin(getResources().getString(R.string.wait_for_refresh_app_list));
		}
	};

	private void onBegin(String message) {
		// Indeterminate dialog with an empty title. Being cancelable lets the user dismiss it, but
		// that does not stop the task.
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
				// Runs off the UI thread and writes the shared field directly; the listener uses
				// it only after the task reports OK.
				groupList=OapRequestProcessImpl.getInstance().getQuerysmsreplys(smsid);
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}
	}
}
