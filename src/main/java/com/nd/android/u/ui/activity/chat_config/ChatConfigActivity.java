/*
 * Shows chat settings for one other user, identified by the "fid" and "name" intent extras. Its
 * actions are: open their profile, follow or unfollow, add to or remove from the blacklist, open
 * cloud chat history in a web view, clear local history and pick more users. The follow and
 * blacklist labels are recomputed by initComponentValue on every start, on user status commands
 * and when mHandler gets message 100. Blacklist changes run one at a time in DelBlacklistTask
 * behind a cancelable progress dialog whose text is held in msg. mHandler is handed to the follow
 * and blacklist dialogs: codes 1 and 2 start the blacklist task, and 100 refreshes the labels.
 */
package com.nd.android.u.ui.activity.chat_config;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.FormatUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.ui.activity.WebViewActivity;
import com.product.android.utils.LogUtils;

@SuppressLint("NewApi")
public class ChatConfigActivity extends HeaderActivity
{

	/**
	 * Base of the cloud history URL; onClick appends the sid, fid and a title flag, e.g. sid "abc"
	 * and fid 42 give base + "abc&fid=42&title=0".
	 */
	private static final String CLOUD_MESSAGE_URL = Configuration.getOAPServiceUrl() + "imroam/chat?sid=";
	private static final int BLACKLIST_ADD = 1;
	private static final int BLACKLIST_REMOVE = 2;
	/**
	 * Stays 0 when the intent has no "fid" extra.
	 */
	private long mFid;
	private String mName;
	private TextView tvHomePage;
	private TextView tvFriend;
	private TextView tvBlacklist;
	private TextView tvCloud;
	private TextView tvClear;

	private ImageView imgFriendFace;
	private ImageView imgAdd;

	private ProgressDialog mdialog;
	private GenericTask mdelBlacklistTask;
	/**
	 * Progress text for the blacklist task; delAddBlackList sets it before starting the task, and
	 * onBegin reads it.
	 */
	private String msg = "";

	@Override
	protected boolean _onCreate( Bundle savedInstanceState )
	{
		boolean bRet = true;
		if ( !super._onCreate( savedInstanceState ) )
		{
			bRet = false;
		}
		else
		{
			// The layout must be set before initComponent looks up views, and initEvent attaches
			// listeners to those views, so the order matters.
			setContentView( R.layout.chat_config );
			initData();
			initComponent();
			initEvent();
		}
		return bRet;
	}

	protected void initData()
	{
		Bundle bundle = this.getIntent().getExtras();

		if ( bundle.containsKey( "fid" ) )
		{
			mFid = bundle.getLong( "fid" );
		}
		mName = bundle.getString( "name" );
		// A missing name becomes "" so the follow dialogs always get a non-null name to format.
		if(mName==null)
		{
			mName ="";
		}
	}

	/**
	 * Kept so onDestroy can dismiss an unfollow dialog still on screen.
	 */
	private AlertDialog followDialog ;
	@Override
	protected void onStart()
	{
		super.onStart();
		// Labels are refreshed on every start, not only on create.
		initComponentValue();
	}

	@Override
	public void handler_CMD_UserStatus()
	{

		super.handler_CMD_UserStatus();
		initComponentValue();
	}

	protected void initComponent()
	{
		super.initComponent();
		tvHomePage = (TextView) findViewById( R.id.tvHomePage );
		tvFriend = (TextView) findViewById( R.id.tvFriend );
		tvBlacklist = (TextView) findViewById( R.id.tvBlacklist );
		tvCloud = (TextView) findViewById( R.id.tvCloud );
		tvClear = (TextView) findViewById( R.id.tvClear );

		imgFriendFace = (ImageView) findViewById( R.id.imgFriendFace );
		imgAdd = (ImageView) findViewById( R.id.imgAdd );
		// rightBtn comes from the header base class and is hidden on this screen.
		this.rightBtn.setVisibility( View.GONE );

	}

	protected void initComponentValue()
	{
		

		super.initComponentValue();

		setActivityTitle( R.string.talk_setting );
		// The elapsed milliseconds of switchUser and getBlackList are written to the log under
		// "commoninterface".
		long t = System.currentTimeMillis();
		switchUser();
		
		LogUtils.e("commoninterface", "switchUser:"+(System.currentTimeMillis() - t));
		

		t = System.currentTimeMillis();
		getBlackList();
		LogUtils.e("commoninterface", "getBlackList:"+(System.currentTimeMillis() - t));

		ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser( imgFriendFace, mFid );
	}

	private void getBlackList()
	{
		// The label offers the opposite of the current state: a blacklisted user shows "remove",
		// anyone else shows "add".
		boolean flag = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.checkUidIsBlackList(mFid);
		if(flag)
		{
			tvBlacklist.setText( R.string.removeblacklist );

		}
		else
		{
			tvBlacklist.setText( R.string.addblacklist );
		}
	}

	protected void switchUser()
	{
		// Same rule as the blacklist label: a user already followed shows "unfollow", anyone else
		// shows "follow".
		boolean flag = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.checkUidIsMyFolling(this, mFid);
		if(flag)
		{
			tvFriend.setText(R.string.unfollow);
		}
		else
		{
			tvFriend.setText( R.string.following_ta );
		}
	}

	protected void initEvent()
	{
		super.initEvent();
		MyImgOnClickListener myOnClickListener = new MyImgOnClickListener();
		tvHomePage.setOnClickListener( myOnClickListener );
		tvFriend.setOnClickListener( myOnClickListener );
		tvBlacklist.setOnClickListener( myOnClickListener );
		tvClear.setOnClickListener( myOnClickListener );
		tvCloud.setOnClickListener( myOnClickListener );
		imgFriendFace.setOnClickListener( myOnClickListener );
		imgAdd.setOnClickListener( myOnClickListener );
	}

	class MyImgOnClickListener implements View.OnClickListener
	{
		Bundle bundle = new Bundle();

		@Override
		public void onClick( View v )
		{
			
			
			
			int id = v.getId();
			if ( id == R.id.tvHomePage )
			{
				ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoTweetProfileActivity(ChatConfigActivity.this, mFid);
			}
			else if ( id == R.id.tvFriend )
			{				
				// Follow state is checked again at click time instead of trusting the label.
				// Unfollowing uses a confirmation dialog, while following leaves this screen for
				// the group picker and finishes it.
				if(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.checkUidIsMyFolling(ChatConfigActivity.this, mFid))
				{
					followDialog = new DeleteFollowDialog(ChatConfigActivity.this,mFid,mName,mHandler).create();
					followDialog.show();
				}
				else
				{
					ChatEntry.INSTANCE.chatCallOtherModel_UI.goToAddFriendGroupActivity(mFid,ChatConfigActivity.this);
					finish();
				}
			}
			else if ( id == R.id.tvBlacklist )
			{
				// Adding goes through a confirmation dialog that is given mHandler; removing
				// starts the task directly with no confirmation.
				boolean checkBlackList = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.checkUidIsBlackList(mFid);
				if ( !checkBlackList )
				{
					AlertDialog dialog = new AddBlacklistDialog( ChatConfigActivity.this, mHandler ).create();
					dialog.show();
				}
				else
				{
					delAddBlackList( BLACKLIST_REMOVE );
				}
			}
			else if ( id == R.id.tvCloud )
			{								
				String sid = ApplicationVariable.INSTANCE.getLocalSid();
				
				String url = CLOUD_MESSAGE_URL + sid + "&fid=" + mFid + "&title=0";
								
				Bundle bundle = new Bundle();

				String title = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(mFid);
				bundle.putString( WebViewActivity.EXTARS_WEBVIEW_URL, url );
				bundle.putString( WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, title );
				ChatConfigActivity.this.toActivity( WebViewActivity.class, bundle );

			}
			else if ( id == R.id.tvClear )
			{
				// Both the to and from ids are set to mFid, so the message object refers to this
				// one conversation for the history dialog.
				IMessageDisplay mIMessage = MessageFactory.INSTANCE.getPersonMessage();
				mIMessage.setToUid( mFid );
				mIMessage.setFromUid( mFid );
				DeleteHistoryDialog dialog = new DeleteHistoryDialog( ChatConfigActivity.this, mIMessage );
				dialog.show();
			}
			else if ( id == R.id.imgFriendFace )
			{
				ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoTweetProfileActivity(ChatConfigActivity.this, mFid);
			}
			else
			if ( id == R.id.imgAdd )
			{
                ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoSelectUserActivity(ChatConfigActivity.this, mFid, 0, false);
			}

		}

	}

	@Override
	protected void onDestroy()
	{
		if ( followDialog != null )
		{
			followDialog.dismiss();
		}
		if ( mdialog != null )
		{
			mdialog.cancel();
		}
		if ( mdelBlacklistTask != null )
		{
			// A task still RUNNING is cancelled with interruption so it does not keep working for
			// a destroyed screen.
			if ( mdelBlacklistTask.getStatus() == AsyncTask.Status.RUNNING )
			{
				mdelBlacklistTask.cancel( true );
			}
		}
		super.onDestroy();
	}

	/**
	 * Built with the no-argument constructor inside the activity, so it handles messages on the
	 * looper of the thread that creates the activity.
	 */
	Handler mHandler = new Handler()
	{

		public void handleMessage( Message msg )
		{
			switch ( msg.what )
			{
				case BLACKLIST_ADD:
				{
					delAddBlackList( BLACKLIST_ADD );
					break;
				}
				case BLACKLIST_REMOVE:
				{
					delAddBlackList( BLACKLIST_REMOVE );
					break;
				}
				case 100:
				{
					// initComponentValue calls switchUser itself, and also re-reads the blacklist
					// label and avatar.
					switchUser();
					
					initComponentValue(); 
					
					break;
				}
				
				default:
				{
					break;
				}
			}

			super.handleMessage( msg );
		}
	};

	public void delAddBlackList( int type )
	{
		if ( type == BLACKLIST_ADD )
		{
			msg = this.getResources().getString( R.string.wait_for_adding );
		}
		else
		{
			msg = this.getResources().getString( R.string.wait_for_remove_blacklist );
		}

		// Only one blacklist task runs at a time; a request made while one is RUNNING is ignored,
		// although msg has already been overwritten.
		if ( mdelBlacklistTask == null || mdelBlacklistTask.getStatus() != AsyncTask.Status.RUNNING )
		{
			mdelBlacklistTask = new DelBlacklistTask();
			mdelBlacklistTask.setListener( mDelBlackListTaskListener );
			TaskParams params = new TaskParams();
			// The type travels into the task through the params and comes back as the task's
			// message text.
			params.put( "type", type );
			mdelBlacklistTask.execute( params );
		}
	}

	private TaskListener mDelBlackListTaskListener = new TaskAdapter()
	{

		@Override
		public void onPreExecute( GenericTask task )
		{
			onBegin();
		}

		@Override
		public void onPostExecute( GenericTask task, TaskResult result )
		{
			// Recovers the type as a number, e.g. "2" gives BLACKLIST_REMOVE; "0" matches neither
			// branch, so no toast is shown.
			int type = FormatUtils.parseInt( task.getMessage() );
			if ( result == TaskResult.OK )
			{
				if ( type == BLACKLIST_ADD )
				{
					tvBlacklist.setText( R.string.removeblacklist );
					ToastUtils.display( ChatConfigActivity.this, getString( R.string.add_blacklist_sucess ) );
					// A successful add also refreshes the follow label.
					switchUser();
				}
				else if ( type == BLACKLIST_REMOVE )
				{
					tvBlacklist.setText( R.string.addblacklist );
				
					ToastUtils.display( ChatConfigActivity.this, getString( R.string.delete_blacklist_success ) );
				}
			}
			else
			{
				if ( type == BLACKLIST_ADD )
				{
					ToastUtils.display( ChatConfigActivity.this, getString( R.string.add_blacklist_error ) );
				}
				else if ( type == BLACKLIST_REMOVE )
				{
					ToastUtils.display( ChatConfigActivity.this, R.string.delete_blacklist_error );
				}
			}
			// The progress dialog is dismissed only after the result toast has been queued.
			if ( mdialog != null )
			{
				mdialog.dismiss();
			}
		}
	};

	private void onBegin()
	{
		// Uses the text that delAddBlackList stored in msg just before starting the task; the
		// dialog is cancelable, so the user can close it while the task keeps running.
		mdialog = ProgressDialog.show( ChatConfigActivity.this, "", msg, true );
		mdialog.setCancelable( true );
	}

	private class DelBlacklistTask extends GenericTask
	{

		@Override
		protected TaskResult _doInBackground( TaskParams... params )
		{
			TaskParams param = params[0];

			int type = 0;
			try
			{
				// If reading "type" throws, type is still 0, so message becomes "0" and the task
				// fails before any service call.
				type = param.getInt( "type" );
			}
			catch ( Exception e )
			{
				e.printStackTrace();
				message = type + "";
				return TaskResult.FAILED;
			}

			// Records the type as text, e.g. 1 becomes "1", for onPostExecute to parse.
			message = type + "";

			if ( type == BLACKLIST_ADD )
			{
				boolean addToResult = ChatEntry.INSTANCE.chatCallOtherModel_UI.addToBlackList( mFid );
				if ( !addToResult ) return TaskResult.FAILED;
			}
			else if ( type == BLACKLIST_REMOVE )
			{
				boolean delResult = ChatEntry.INSTANCE.chatCallOtherModel_UI.delFromBlackList(mFid );
				if ( !delResult ) return TaskResult.FAILED;
			}

			// A type other than 1 or 2 makes no call and returns OK.
			return TaskResult.OK;
		}
	}


}
