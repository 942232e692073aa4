/*
 * Builds a confirmation dialog that, once its OK button is pressed, stops current audio playback
 * and deletes every message behind the given message display in a task, with a progress dialog
 * shown while the task runs. Both constructors set the same title and buttons and differ only in
 * the message text. The caller still has to create and show the dialog from this builder.
 */
package com.nd.android.u.ui.activity.chat_config;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatUiUtils.AudioQuenePlayManager;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

public class DeleteHistoryDialog extends AlertDialog.Builder
{
	private Context mContext;
	/**
	 * Supplies the processing interface whose deleteAllMessage the task calls.
	 */
	private IMessageDisplay mMessage;
	private ProgressDialog mDialog;
	/**
	 * Last task started; it is kept so that a second OK press while it is RUNNING does not start
	 * another delete.
	 */
	private GenericTask mDeleteTask;
	
	public DeleteHistoryDialog(Context context,IMessageDisplay message)
	{
		super(context);
		
		mContext = context;
		mMessage = message;
		
		setTitle(R.string.chat_clear_history);
		setMessage(R.string.chat_confirm_clear);
		
		initEvent();
	}
	
	public DeleteHistoryDialog(Context context,IMessageDisplay message,int messageHint)
	{
		super(context);
		
		mContext = context;
		mMessage = message;
		
		setTitle(R.string.chat_clear_history);
		setMessage(messageHint);
		
		initEvent();
	}
	
	private void initEvent()
	{
		setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				AudioQuenePlayManager.getInstance().stopPlayAndSetCureentNull();
				deleteChatRecord();
				
				dialog.dismiss();
			}
		});
		
		setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
	}
	
	private void deleteChatRecord()
    {
    	// A fresh task object is built for each run, and only when there is no earlier task or
    	// that task is not RUNNING.
    	if (mDeleteTask == null || mDeleteTask.getStatus() != AsyncTask.Status.RUNNING)
    	{
			mDeleteTask = new DeleteChatRecordTask();
			mDeleteTask.setListener(deleteChatRecordTaskListener);
			TaskParams params = new TaskParams();
			mDeleteTask.execute(params);
    	}
    }
    
    private class DeleteChatRecordTask extends GenericTask
	{
		@Override
		protected TaskResult _doInBackground(TaskParams... params) 
		{
			// The result is always OK, so the listener never sees a failure status from this task.
			mMessage.getProccessInterface().deleteAllMessage();
			
			return TaskResult.OK;
		}		
	}

	 private TaskListener deleteChatRecordTaskListener = new TaskAdapter() 
	    {	    
		 @Override
		 public void onPreExecute(GenericTask task)
		 {
			 // Indeterminate progress dialog with an empty title, stored in mDialog so that
			 // onPostExecute can close it.
			 mDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.chat_clearing_history), true);
		 }
		 
		 @Override
		    public void onPostExecute(GenericTask task, TaskResult result) 
		    {
			if( mDialog != null)
			{
				mDialog.dismiss();
			}

			if (mDeleteTask != null && mDeleteTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				mDeleteTask.cancel(true);
			}

		    }
	    };
}
