/*
 * Shows the user's friend groups as a single-choice list. When the header confirm button is
 * pressed, it follows the friend passed in the "friend" extra and adds them to the chosen group.
 * selectPosition holds the choice, and the adapter reads it and friendGroupList directly, so
 * changing either and calling notifyDataSetChanged redraws the check marks. A dialog lets the user
 * create a new group, and names already in the list are refused. Both network steps run as
 * GenericTask instances whose listeners open a loading dialog in onPreExecute and close it in
 * onPostExecute.
 */
package com.nd.android.u.contact.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.dialog.AddFriendGroupDialog;
import com.nd.android.u.contact.dialog.CustomLoadingDialog;
import com.nd.android.u.contact.util.ToastUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.service.SendBroadcastMsg;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.ui.activity.BaseReceiverFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择关注朋友页面 
 */
public class FriendsGroupManagerActivity  extends BaseReceiverFragmentActivity
	implements View.OnClickListener						   
{
	private TextView mTitleText;// 标题文字
	private ImageView mBack;// 头部返回按钮
	private ImageView mIvConcernFriend;
    public final static int FRIEND_MANAGER_REQUEST_CODE = 1;
	public static final int		ADD_FRIEND_CONCERN = 1;
	private ListView mLvFriendsManager;
	private ImageView mIvAddFriendsGroup;
    private RelativeLayout mRlAddFriendGroup;
	/**
	 * Index into friendGroupList of the checked row; it starts at 0, so the first group is chosen
	 * until a row is tapped.
	 */
	private int selectPosition;
	private List<IFriendGroup> friendGroupList;
	
	private String 		mFriendGroupName = "";
	private GenericTask mAddFriendGroupTask;
	private CustomLoadingDialog mDialog;
	/**
	 * Stays -1 until both the follow and the group add succeed; it then holds the followed
	 * friend's id, which is used to open a chat.
	 */
	private long newFriendUid = -1;

	private GenericTask mAddFriendFollowTask;
	/**
	 * Read from the extras in onCreate and passed on when the new friend's chat is opened.
	 */
	private boolean isFromChat = false;
	private FriendGroupAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras must be non-null here; if the key is absent, isFromChat stays false.
		if (bundle.containsKey("isFromChat")) {
			isFromChat = bundle.getBoolean("isFromChat");
		}
		setContentView(R.layout.friends_group_manager);
		// Views are bound first because initComponentValue and initEvent set values and listeners
		// on them.
		initComponent();
		initComponentValue();
		initEvent();
	}



	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Closes the loading dialog and cancels any add-group or follow task still running.
		if (mDialog != null) {
			mDialog.cancel();
		}
		if (mAddFriendGroupTask != null && mAddFriendGroupTask.getStatus() == AsyncTask.Status.RUNNING) {
			mAddFriendGroupTask.cancel(true);
		}
		if(mAddFriendFollowTask != null && mAddFriendFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
			mAddFriendFollowTask.cancel(true);
		}
	}



	@Override
	protected void initComponent() 
	{
		super.initComponent();
		mTitleText = (TextView) findViewById(R.id.main_header_text_title);
		mBack = (ImageView) findViewById(R.id.main_header_btn_back);
		mIvConcernFriend = (ImageView) findViewById(R.id.btn_header_search_more);
		mLvFriendsManager = (ListView) findViewById(R.id.lv_friends_manager);
		mIvAddFriendsGroup = (ImageView) findViewById(R.id.iv_add_friends_group);
        mRlAddFriendGroup = (RelativeLayout) findViewById(R.id.rl_add_friend_group);
	}

	@Override
	protected void initComponentValue()
	{
		super.initComponentValue();
		mTitleText.setText(getString(R.string.friends_group_manager));
		mIvConcernFriend.setVisibility(View.VISIBLE);
		mIvConcernFriend.setImageResource(R.drawable.bt_header_determine_bg);
		friendGroupList = new ArrayList<IFriendGroup>();		
		friendGroupList.clear();
		// The operator's list replaces the new ArrayList. The adapter and both tasks use this
		// field, so a group added later is appended to this same list object.
		friendGroupList = ContactOperatorFactory.getInstance().getFriendGroupOperator().getFriendGroupList();
		adapter = new FriendGroupAdapter();
		
		mLvFriendsManager.setAdapter(adapter);
		mLvFriendsManager.setOnItemClickListener(new AdapterView.OnItemClickListener ()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Tapping a row only moves the check mark; nothing is saved until the confirm
				// button is pressed.
				selectPosition = position;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();
		mBack.setOnClickListener(this);
		mIvConcernFriend.setOnClickListener(this);
		mIvAddFriendsGroup.setOnClickListener(this);
        mRlAddFriendGroup.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.main_header_btn_back) {
			finish();
		} else if(v.getId() == R.id.btn_header_search_more) {
			// Guards the index: with an empty list, selectPosition 0 fails the check and no follow
			// task starts.
			if(selectPosition >= 0 && selectPosition < friendGroupList.size()) {
				addFriendFollow();
			}
		} else if (v.getId() == R.id.iv_add_friends_group || v.getId() == R.id.rl_add_friend_group ) {
			final AddFriendGroupDialog myDialog = new AddFriendGroupDialog(this, R.style.MyDialog);
			myDialog.show();
			myDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					// The dialog leaves a non-null mFriendGroupName only when a name was entered.
					// It is copied and then cleared, so a later dismissal does not reuse it.
					if (myDialog.mFriendGroupName != null) {
						mFriendGroupName = myDialog.mFriendGroupName;
						myDialog.mFriendGroupName = null;
						// The match is an exact, case-sensitive name comparison: "Work" blocks
						// another "Work" but not "work".
						for (IFriendGroup item : friendGroupList) {
							if (item.getOapFriendGroup().getName().equals(mFriendGroupName)) {
								myDialog.dismiss();
								ToastUtils.customToast(FriendsGroupManagerActivity.this, getString(R.string.friend_group_is_exist));
								return;
							}
						}
						addFriendGroup();
						myDialog.dismiss();
					} else {
						myDialog.dismiss();
					}
				}
			});
		
		}
	}

	
	private class FriendGroupAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return friendGroupList.size();
		}

		@Override
		public Object getItem(int position) {
			return friendGroupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(FriendsGroupManagerActivity.this, R.layout.friends_group_manager_item, null);
				holder.mIvSelectFriend = (ImageView) convertView.findViewById(R.id.iv_friends_concern);
				holder.mTvFriendsGroupName = (TextView) convertView.findViewById(R.id.tv_friends_group_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the selected row shows the check; the others are INVISIBLE, so every row keeps
			// the same layout width.
			if (position == selectPosition) {
				holder.mIvSelectFriend.setVisibility(View.VISIBLE);
			}else{
			    holder.mIvSelectFriend.setVisibility(View.INVISIBLE);
			}
			holder.mTvFriendsGroupName.setText(friendGroupList.get(position).getOapFriendGroup().getName());
			return convertView;
		}
	}
	
	static class ViewHolder {
		ImageView mIvSelectFriend;
		TextView mTvFriendsGroupName;
	}
	
	private TaskListener mAddFriendGroupTaskListener = new TaskAdapter(){
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// 操作成功返回
			if (result == TaskResult.OK) {
				// The group created in the background is appended here on the UI thread, and
				// onAddSuccess then refreshes the adapter.
				friendGroupList.add(((AddFriendGroupTask) task).mAddedGroup);
				onAddSuccess();
			}else if (task.getMessage() == null){
				onAddFailure(getResources().getString(R.string.add_friend_group_fail));
			}
			else if (task.getMessage().equals("404")) {
				onAddFailure(getResources().getString(R.string.add_friend_group_fail));
			}
			else {
				onAddFailure(getResources().getString(R.string.add_friend_group_fail));
			}
		}
		@Override
		public void onPreExecute(GenericTask task) {	
			onBegin(getResources().getString(R.string.waiting_add_friend_group));
		}
	};
	
	private void onAddSuccess() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		adapter.notifyDataSetChanged();
		// Sends the process-complete broadcast with its fixed code after the list has been
		// refreshed.
		SendBroadcastMsg.getInstance().sendNotifyProcessComplete(131075);
		
	}
	
	private void onAddFailure(String reason) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		ToastUtils.customToast(this, reason);
	}
	
	public void addFriendGroup() {
		// At most one add-group task runs at a time; a request made while one is running is
		// ignored.
		if ((adapter != null) && (mAddFriendGroupTask == null || mAddFriendGroupTask.getStatus() != AsyncTask.Status.RUNNING)) {
			mAddFriendGroupTask = new AddFriendGroupTask();
			mAddFriendGroupTask.setListener(mAddFriendGroupTaskListener);
			TaskParams params = new TaskParams();
			mAddFriendGroupTask.execute(params);
		}
	}

	private void onBegin(String msg) {
		// Each task start replaces mDialog, so the dismiss calls in the result handlers act on the
		// dialog of the latest task.
		mDialog = new CustomLoadingDialog(this, msg);
		mDialog.setCancelable(true);
	}
	
	private class AddFriendGroupTask extends GenericTask {
		private IFriendGroup mAddedGroup;

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			OapFriendGroup oapFriendGroup = new OapFriendGroup();
			oapFriendGroup.setName(mFriendGroupName);
			oapFriendGroup.setUid(ApplicationVariable.INSTANCE.getOapUid());
			
			TaskResult result = TaskResult.OK;
			try {
			    // On success the new group is kept and appended to friendGroupList on the UI
			    // thread. An exception is turned into FAILED.
			    mAddedGroup = ContactOperatorFactory.getInstance().getFriendGroupOperator().addFriendGroup(mFriendGroupName);
			} catch (Exception e) {
			    result = TaskResult.FAILED;
			    e.printStackTrace();
			}
			return result;
		}

	}

	private TaskListener mAddFriendFollowTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// 操作成功返回
			if (result == TaskResult.OK) {
				onAddFriendFollowSuccess();
			} else if (task.getMessage() == null) {
				mDialog.dismiss();
				ToastUtils.customToast(FriendsGroupManagerActivity.this, getResources().getString(R.string.add_friend_follow_fail));
			}
			else if (task.getMessage().equals("404")) {
				onAddFriendFollowFailure(getResources().getString(R.string.add_friend_follow_fail));
			}
			else {
				onAddFriendFollowFailure(getResources().getString(R.string.add_friend_follow_fail));
			}
		}
		
		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(getString(R.string.waiting_concern_friend));
		}
	};
	
	private void onAddFriendFollowSuccess() {
		// mDialog is used without a null check; this relies on onPreExecute having created it for
		// this task.
		mDialog.dismiss();
		// A chat with the new friend opens only when the background task recorded the uid; the
		// screen then closes with whatever result the task set.
		if (newFriendUid != -1) {
			ContactCallOtherModel.openNewFriendChatActivity(FriendsGroupManagerActivity.this, newFriendUid, isFromChat);
		}
		finish();
		ToastUtils.customToast(this, getResources().getString(R.string.add_friend_follow_success));
	}
	
	private void onAddFriendFollowFailure(String reason) {
		mDialog.dismiss();
		ToastUtils.customToast(this, getResources().getString(R.string.add_friend_follow_fail));
	}
	
	public void addFriendFollow() {
		// As with adding groups, only one follow task runs at a time.
		if (mAddFriendFollowTask == null || mAddFriendFollowTask.getStatus() != AsyncTask.Status.RUNNING) {
			mAddFriendFollowTask = new AddFriendFollowTask();
			mAddFriendFollowTask.setListener(mAddFriendFollowTaskListener);
			TaskParams params = new TaskParams();
			mAddFriendFollowTask.execute(params);
		}
	}

	// 关注好友并加入所选分组的异步任务
	private class AddFriendFollowTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result = TaskResult.OK;
			Bundle bundle = new Bundle();
			Intent intent = getIntent();
			// The friend to follow comes from the "friend" extra; without it the task fails at
			// once.
			OapUser friend = (OapUser) intent.getExtras().getSerializable("friend");
			if (friend != null) {
				try {
					//关注
					int ret = ContactCallOtherModel.WeiboEntry.WeiboAddFollow(friend.getFid());
					if (ret == 0) {
						//添加到分组
						boolean returnCode = ContactOperatorFactory.getInstance().getFriendGroupOperator().getFriendGroup(friendGroupList.get(selectPosition).getOapFriendGroup().getFgid()).addMember(friend.getFid(),"");
						if (returnCode){
							newFriendUid = friend.getFid();
							// RESULT_OK with the launching intent is set only after both steps
							// succeed, so the caller sees success only then.
							setResult(RESULT_OK, intent);
							result = TaskResult.OK;
						} else {
							result = TaskResult.FAILED;
						}
					} else {
					    
					    result = TaskResult.FAILED; 
					}
				} catch (HttpException e) {
					e.printStackTrace();
					result = TaskResult.FAILED;
				}
			} else {
				result = TaskResult.FAILED;
			}
			return result;
		}
	}
}
