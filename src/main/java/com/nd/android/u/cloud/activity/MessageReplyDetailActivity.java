/*
 * Shows one SMS reply taken from the intent extra "smsreplybean", then refreshes it from the
 * server in the background. _onCreate inflates the layout, reads the bean, binds the views and
 * starts the fetch. The fetch replaces the shared smsreplybean field with the server's result, and
 * on success the listener rewrites the message body from it. The activity holds at most one
 * running fetch, and onDestroy asks that fetch to cancel.
 */
package com.nd.android.u.cloud.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.cloud.bean.SmsReplyBean;
import com.nd.android.u.cloud.oapprocess.OapRequestProcessImpl;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.HeaderActivity;

public class MessageReplyDetailActivity extends HeaderActivity{
	private final String TAG="MessageReplyDetailActivity";
	private LinearLayout msg_layout;
	private TextView reply_person,reply_number,msg_content,service_number,reply_time;
	
	private ProgressDialog m_dialog;
	private SmsReplyBean smsreplybean;
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.reply_detail);
			// May be null when the extra is missing; initComponentValue then leaves the fields
			// empty, and the background fetch fails at getReplyid.
			smsreplybean=(SmsReplyBean) getIntent().getSerializableExtra("smsreplybean");
			initComponent();
			initComponentValue();
			sendMessage2C();
		}
		return true;
	}
	
	@Override
	public void initComponent() {
		super.initComponent();
		reply_person=(TextView)findViewById(R.id.reply_person);
		reply_number=(TextView)findViewById(R.id.reply_number);
		msg_content=(TextView)findViewById(R.id.msg_content);
		service_number=(TextView)findViewById(R.id.service_number);
		reply_time=(TextView)findViewById(R.id.reply_time);
		msg_layout=(LinearLayout)findViewById(com.nd.android.u.chat.R.id.msg_layout);
	}
	public void initComponentValue() {
		super.initComponentValue();
		super.initEvent();
		titleText.setText(getString(R.string.replydetail_title));
		rightBtn.setVisibility(View.GONE);
		if(smsreplybean!=null){
			reply_person.setText(smsreplybean.getPhone1());
			reply_number.setText(smsreplybean.getPhone1());
			service_number.setText(smsreplybean.getPhone2());
			reply_time.setText(smsreplybean.getTime1());
			msg_content.setText(smsreplybean.getSmsbody());
		}
	}
	private GenericTask mySendTask;
	public void sendMessage2C() {
		// A new task starts only when none has run yet or the previous one is no longer running,
		// so calls made during a fetch are ignored.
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
				// Reads the field that _doInBackground replaced, so the body shown is the server
				// copy rather than the one from the intent.
				msg_content.setText(smsreplybean.getSmsbody());
			}
			
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Asks a still-running fetch to cancel before the activity is torn down.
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
				// Passes the current bean and its reply id. Any exception, including the one from
				// a null bean, is caught and reported as FAILED, so the listener leaves the views
				// unchanged.
				smsreplybean=OapRequestProcessImpl.getInstance().getQueryreplysms(smsreplybean,smsreplybean.getReplyid());
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}
	}
}
