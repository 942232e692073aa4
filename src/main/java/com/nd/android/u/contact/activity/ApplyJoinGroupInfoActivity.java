/*
 * Lets the user write a note to go with a request to join a group, then sends the request.
 * onCreate reads the OapGroup passed in the "group" extra and binds the views. It then wires the
 * send and back buttons and a watcher that shows how many characters have been typed. Pressing
 * send starts a background task that checks connectivity and issues the add-group request command
 * with the group id and the typed text. The listener then dismisses the loading dialog and either
 * saves the group locally and closes, or shows a failure toast.
 */
package com.nd.android.u.contact.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.dialog.CustomLoadingDialog;
import com.nd.android.u.contact.util.ToastUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.ui.activity.BaseReceiverFragmentActivity;

/**
 * 输入群信息
 * @ClassName: ApplyJoinGroupInfoActivity
 */
public class ApplyJoinGroupInfoActivity extends BaseReceiverFragmentActivity implements View.OnClickListener{

	private TextView mTitleText;
	private ImageView mIvSend;
	private ImageView mBack;
	private EditText mApplyJoinGroupInfo;
	private TextView mInputCount;
    private CustomLoadingDialog mDialog;
    /**
     * Group handed over by the previous screen; its gid goes into the request, and the whole
     * object is saved to the local database after a successful send.
     */
    private OapGroup mGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_join_group_info);
		//获取申请界面传过来的参数
        Intent intent = getIntent();
        // The empty Bundle is replaced by getExtras on the next line, so the launching intent must
        // carry extras holding a serializable OapGroup under "group".
        Bundle bundle = new Bundle();
        bundle = intent.getExtras();
        mGroup = (OapGroup) bundle.getSerializable("group");
		// initComponent must run first because initComponentValue and initEvent both use the views
		// it looks up.
		initComponent();
		initComponentValue();
		initEvent();
	}
	
	protected void initComponent(){
		super.initComponent();
		mTitleText = (TextView) findViewById(R.id.main_header_text_title);
		mIvSend = (ImageView) findViewById(R.id.btn_send_apply);
		mBack = (ImageView) findViewById(R.id.main_header_btn_back);
		mApplyJoinGroupInfo = (EditText) findViewById(R.id.et_apply_group_info);
		mInputCount = (TextView) findViewById(R.id.tv_input_count);
		
	}
	
	protected void initComponentValue() {
		super.initComponentValue();
		mTitleText.setText(R.string.confirm_info);
		mIvSend.setVisibility(View.VISIBLE);
	}
	
	protected void initEvent() {
		super.initEvent();
		mIvSend.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mApplyJoinGroupInfo.addTextChangedListener(new TextWatcher() {
			
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Shows the length of the whole text after each change, e.g. typing "hi" shows 2;
                // no upper limit is enforced here.
                mInputCount.setText(String.valueOf(s.length()));
                
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {
            }
		});
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen without sending; the send icon starts the request.
		if(v.getId() == R.id.main_header_btn_back){
			finish();
		}else if(v.getId() == R.id.btn_send_apply){
			sendApplyInfo();
		}
		
	}
	
    /**
     * Builds a cancelable loading dialog with the given message and keeps it in mDialog so the
     * success and failure paths can dismiss it.
     */
    private void onBegin(String msg)
    {
        mDialog = new CustomLoadingDialog(ApplyJoinGroupInfoActivity.this, msg);
        mDialog.setCancelable(true);
    }
	
    private TaskListener mSendApplyTaskListener = new TaskAdapter() {
        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // A non-OK result has three paths: a null task message gives the server-failure toast,
            // "404" and any other message both go through onSearchFailure.
            if (result == TaskResult.OK) {
            	onSearchSuccess();
            } else {
                if (task.getMessage() == null) {
                	// mDialog was set by onPreExecute, which runs before this callback.
                	mDialog.dismiss();
                    ToastUtils.customToast(ApplyJoinGroupInfoActivity.this, getResources().getString(R.string.server_request_fail));
                } else if (task.getMessage().equals("404")){
                	onSearchFailure(getResources().getString(R.string.search_nothing));
                }else{
                	onSearchFailure(getResources().getString(R.string.search_fail));
                }
            }
        }

        @Override
        public void onPreExecute(GenericTask task) {
            onBegin(getString(R.string.send_message_to_check));
        }
    };
    
    private void onSearchSuccess(){
        if (null != mDialog) {
        	mDialog.dismiss();
        }
        
        // The group is stored only when present with a nonzero gid, and its flag is set to -1
        // before the insert.
        if(mGroup != null && mGroup.getGid() != 0){
        	mGroup.setFalg(-1);
            //插入群到本地数据库
            ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(mGroup);
        }

        // The toast uses this activity as its context, after finish has been called.
        finish();
        ToastUtils.customToast(this, getString(R.string.send_message_success));
    }
    private void onSearchFailure(String reason)
    {
    	if (null != mDialog) {
    		mDialog.dismiss();
        }
        ToastUtils.customToast(this, getString(R.string.send_message_fail));
    }
    
    /**
     * 
    * @Function: ApplyJoinGroupInfoActivity.java::sendApplyInfo
    * @Description: 发送申请群信息
    *
     */
    public void sendApplyInfo(){
        // Only one request runs at a time: a new task starts when none exists or the previous one
        // is no longer RUNNING, so taps during a send are ignored.
        if (mSendApplyTask == null
                || mSendApplyTask.getStatus() != AsyncTask.Status.RUNNING) {
            mSendApplyTask = new mSendApplyTask();
            mSendApplyTask.setListener(mSendApplyTaskListener);
            TaskParams param = new TaskParams();
            mSendApplyTask.execute(param);
        }
    }
    /**
     * Last send task started, kept so sendApplyInfo can check whether it is still running.
     */
    private GenericTask mSendApplyTask;

    private class mSendApplyTask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // Defaults to FAILED, so without a network connection the request is never sent and
            // FAILED is returned.
            TaskResult taskResult = TaskResult.FAILED;
            if (!NetWorkUtils
                    .JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
            } else {
                // 发送申请信息
                ContactCallOtherModel.ChatEntry.ImsSendGroupCommandAddGroupRequest(mGroup.getGid(), mApplyJoinGroupInfo.getText().toString());
                // OK is set as soon as the command call returns; nothing from that call is
                // inspected.
                taskResult = TaskResult.OK;
            }

            return taskResult;
        }

    }

}
