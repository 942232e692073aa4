/*
 * Builds a confirmation dialog that, once confirmed, unfollows the user fid on two services in a
 * background GenericTask. The constructor sets the message, buttons and title. The positive button
 * calls doDeleteFriend, which starts DeleteFriendTask with mDeleteFriendTaskListener. That
 * listener shows a progress dialog while the task runs. When the task ends it shows a toast with
 * the outcome and, on success, sends message 100 to the handler passed in.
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

public class DeleteFollowDialog extends AlertDialog.Builder
{
	/**
	 * Id of the user to unfollow; it is used by both delete calls and appears in the failure logs.
	 */
	private long fid;

	private String username;

	private Context context;
	
	/**
	 * May be null, in which case success is reported only by a toast.
	 */
	private Handler mHandler;
	
	private ProgressDialog m_dialog;

	public DeleteFollowDialog( Context context , long fid, String username, Handler aHandler)
	{
		super( context );
		this.context = context;

		this.fid = fid;
		
		this.username = username;
		
		this.mHandler = aHandler;

		setDisplay();

		setListener();

		this.setTitle( R.string.unfollow );
	}

	public void setDisplay()
	{

		// username fills the placeholder of the sure_unfollowing format string.
		this.setMessage( String.format( context.getResources().getString(
				R.string.sure_unfollowing ), username ) );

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
			        	// The task is started before this dialog is dismissed; the progress dialog
			        	// is built on context, not on this dialog.
			        	doDeleteFriend();
				        dialog.dismiss();
			        }
		        } );
	}

	protected void doDeleteFriend()
	{
		// A confirm is ignored while a previous task from this builder is still RUNNING.
		if (  mDeleteFriendTask == null || mDeleteFriendTask.getStatus() != AsyncTask.Status.RUNNING )
        {
				
                DeleteFriendTask task = new DeleteFriendTask();
                this.mDeleteFriendTask = task;
                // The listener must be attached before execute for the pre- and post-execute
                // callbacks to reach it.
                task.setListener(this.mDeleteFriendTaskListener);
                TaskParams params = new TaskParams(); 
                task.execute( params );         
        }
	}
	protected class DeleteFriendTask extends GenericTask
	{
		@Override
		protected TaskResult _doInBackground( TaskParams... params )
		{


				// Both deletions are attempted in order even if the first fails; failures are only
				// logged with the fid.
				TaskResult trResltWB = ChatEntry.INSTANCE.chatCallOtherModel_UI.deleteFriendWeiBo(fid);
				if ( trResltWB != TaskResult.OK )
				{
					Log.e("DeleteFollowDialog", "DeleteFriendTask WeiboEntry.deleteFriend fail:" + fid);
				}
				
				TaskResult trResltOAP = ChatEntry.INSTANCE.chatCallOtherModel_UI.deleteFriendOap(fid);
				if ( trResltOAP != TaskResult.OK )
				{				
					Log.e("DeleteFollowDialog", "DeleteFriendTask OrganizationEntry.deleteFriend fail:" + fid);
				}


				// The outcome follows only the first call: if the first returns OK and the second
				// FAILED, an unfollow success is still shown.
				return trResltWB;
		}
	}
	

	protected void onBegin( String title, String msg )
	{
		m_dialog = ProgressDialog.show( context, title, msg, true );
	}

	protected GenericTask mDeleteFriendTask;

	protected TaskListener mDeleteFriendTaskListener = new TaskAdapter()
	{

		@Override
		public void onPreExecute( GenericTask task )
		{

			onBegin( context.getResources().getString( R.string.unfollow ),
			        context.getResources().getString( R.string.wait ) );

		}

		@Override
		public void onPostExecute( GenericTask task, TaskResult result )
		{
			// m_dialog is assigned in onPreExecute, so it can be null here if that callback did
			// not run.
			if ( m_dialog != null )
			{
				m_dialog.dismiss();
			}

			if ( result == TaskResult.OK  )	
			{
				if(mHandler != null)
				{
					// Code 100 makes ChatConfigActivity's handler recompute its follow and
					// blacklist labels.
					mHandler.sendEmptyMessage(100);
				}
				ToastUtils.display( context, R.string.unfollow_success );
			}
			else
			{
				ToastUtils.display( context, R.string.unfollow_error );
			}
		}

	};
	


}
