/*
 * Builds a confirmation dialog that, once confirmed, follows the user fid on two services in a
 * background GenericTask. The constructor fills in the message, buttons and title. The positive
 * button calls addFriend, which starts addFriendTask with mAddFriendTaskListener attached. That
 * listener shows a progress dialog before the work runs. Afterwards it dismisses the progress
 * dialog, shows a toast with the outcome and, on success, sends message 100 to the caller's
 * handler.
 */
package com.nd.android.u.ui.activity.chat_config;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;

public class AddFollowDialog extends AlertDialog.Builder
{
	/**
	 * Id of the user to follow; it is passed to both add calls and written into the failure logs.
	 */
	private long fid;

	private String username;

	private Context context;

	private ProgressDialog m_dialog;
	
	/**
	 * Supplied by the caller and may be null; it is only notified after a successful follow.
	 */
	private Handler mHandler;

	public AddFollowDialog( Context context ,long fid, String username, Handler aHandler)
	{
		super( context );
		this.context = context;

		this.fid = fid;
		
		this.username = username;
		
		this.mHandler = aHandler;

		setDisplay();

		setListener();

		this.setTitle( R.string.following_ta );
	}

	public void setDisplay()
	{

		// username is substituted into the resource's format string to build the confirmation
		// text.
		this.setMessage( String.format( context.getResources().getString(
				R.string.following_comfirm ), username ) );

	}

	public void setListener()
	{

		this.setNegativeButton( context.getResources().getString( R.string.cancel ),
		        new DialogInterface.OnClickListener()
		        {
			        @Override
			        public void onClick( DialogInterface dialog, int which )
			        {
				        dialog.dismiss();
			        }
		        } );

		this.setPositiveButton( context.getResources().getString( R.string.confirm ),
		        new DialogInterface.OnClickListener()
		        {

			        @Override
			        public void onClick( DialogInterface dialog, int which )
			        {
			        	// The task is started before this dialog is dismissed; its progress dialog
			        	// is built on context, so it does not depend on this dialog staying open.
			        	addFriend();
				        dialog.dismiss();
			        }
		        } );
	}

	protected void addFriend()
	{
		
		// A new task starts only when none exists yet or the last one is no longer RUNNING, so
		// confirms made while a request is in flight are dropped.
		if (  mAddFriendTask == null || mAddFriendTask.getStatus() != AsyncTask.Status.RUNNING )
        {
				
                addFriendTask task = new addFriendTask();
                this.mAddFriendTask = task;
                // The listener is attached before execute so its callbacks are in place when the
                // task starts.
                task.setListener(this.mAddFriendTaskListener);
                TaskParams params = new TaskParams(); 
                task.execute( params );         
        }
	}
	protected class addFriendTask extends GenericTask
	{
		@Override
		protected TaskResult _doInBackground( TaskParams... params )
		{


				// Both service calls are always attempted; a failure of the first is only logged
				// and does not skip the second.
				TaskResult trResltWB = ChatEntry.INSTANCE.chatCallOtherModel_UI.addFriendWeiBo(fid);
				if ( trResltWB != TaskResult.OK )
				{
					Log.e("AddFollowDialog", "addFriendTask WeiboEntry.addFriend fail:" + fid);
				}
				
				TaskResult trResltOAP = ChatEntry.INSTANCE.chatCallOtherModel_UI.addFriendOap(fid);
				if ( trResltOAP != TaskResult.OK )
				{				
					Log.e("AddFollowDialog", "addFriendTask OrganizationEntry.addFriend fail:" + fid);
				}

				// Only the first call decides the result: OK from it and FAILED from the second is
				// still reported as success, with the second failure visible only in the log.
				return trResltWB;
		}
	}
	

	protected void onBegin( String title, String msg )
	{
		m_dialog = ProgressDialog.show( context, title, msg, true );
	}

	protected GenericTask mAddFriendTask;

	protected TaskListener mAddFriendTaskListener = new TaskAdapter()
	{

		@Override
		public void onPreExecute( GenericTask task )
		{

			onBegin( context.getResources().getString( R.string.following_ta ),
			        context.getResources().getString( R.string.wait ) );

		}

		@Override
		public void onPostExecute( GenericTask task, TaskResult result )
		{
			// m_dialog is only set in onPreExecute, hence the null check.
			if ( m_dialog != null )
			{
				m_dialog.dismiss();
			}

			if ( result == TaskResult.OK  )	
			{
				if(mHandler!=null)
				{
					// 100 is the code that ChatConfigActivity's handler treats as a request to
					// refresh its follow and blacklist labels.
					mHandler.sendEmptyMessage(100);
				}
				ToastUtils.display( context, R.string.follow_success );
			}
			else
			{
				ToastUtils.display( context, R.string.follow_error );
			}
		}

	};
	


}
