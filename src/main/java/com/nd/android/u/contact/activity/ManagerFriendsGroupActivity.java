/*
 * Lets the user add, rename and delete friend groups on one list screen. The header edit button
 * switches the list into edit mode through mDeleteFlag and hides the add row. In that mode row
 * name fields can be edited, confirmed deletions are queued as fgids in list, and renamed groups
 * are queued as fgids in positionList while their names change in place in friendGroupList. A
 * second press commits the focused field, rejects duplicate names, then runs
 * DeleteFriendGroupTask, which sends deletions and then renames in the background and closes the
 * screen on success. Adding is separate: a dialog supplies a name, AddFriendGroupTask creates the
 * group and the result is appended to the shown list at once.
 */
package com.nd.android.u.contact.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IFriendGroupOperator;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.dialog.AddFriendGroupDialog;
import com.nd.android.u.ui.dialog.CancelDeletGroupMemberDialog;
import com.nd.android.u.contact.dialog.CustomLoadingDialog;
import com.nd.android.u.contact.util.ToastUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.service.SendBroadcastMsg;
import com.product.android.ui.activity.BaseReceiverFragmentActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ManagerFriendsGroupActivity extends BaseReceiverFragmentActivity implements OnClickListener {
	private TextView mTitleText;
	private ImageView mBack;
	private ListView mLvFriendsManager;
	private ImageView mIvEditFriendGroup, mIvAddFriendsGroup;
	private FriendGroupAdapter adapter;
	/**
	 * True once edit mode is entered; getView reads it to enable name fields, show delete icons
	 * and wire the row handlers.
	 */
	private boolean mDeleteFlag;
	/**
	 * list holds fgids of groups confirmed for deletion; positionList holds fgids, not positions,
	 * of groups whose name changed, each added at most once. DeleteFriendGroupTask sends both.
	 */
	private List<Integer>list, positionList;
	/**
	 * friendGroupList is the list the adapter shows and the edit handlers mutate;
	 * deleteFriendGroupList starts as a copy of it and is replaced by the operator's list after an
	 * add.
	 */
	private List<IFriendGroup> friendGroupList, deleteFriendGroupList;
	/**
	 * Name taken from the add dialog; AddFriendGroupTask reads this field from its background
	 * thread.
	 */
	private String mFriendGroupName = "";
	private GenericTask mDeleteFriendGroupTask;
	private GenericTask mAddFriendGroupTask;
	private RelativeLayout mRlAddFriendGroup;
	
	private CustomLoadingDialog mDialog;
	/**
	 * Row whose name field last gained focus, or -1 for none. It is shifted when an earlier row is
	 * deleted so it keeps pointing at the same group, and findViewWithTag uses it to reach that
	 * row's EditText.
	 */
	private int currentEditPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_group_manager);
		initComponent();
		initComponentValue();
		initEvent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loading dialog and any running task are cancelled here so they stop along with the
		// activity.
		if (mDialog != null){
			mDialog.cancel();
		}
		if (mDeleteFriendGroupTask != null && mDeleteFriendGroupTask.getStatus() == Status.RUNNING){
			mDeleteFriendGroupTask.cancel(true);
		}
		if (mAddFriendGroupTask != null && mAddFriendGroupTask.getStatus() == Status.RUNNING){
			mAddFriendGroupTask.cancel(true);
		}
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		mTitleText = (TextView)findViewById(R.id.main_header_text_title);
		mBack = (ImageView)findViewById(R.id.main_header_btn_back);
		mIvEditFriendGroup = (ImageView)findViewById(R.id.btn_header_search_more);
		mLvFriendsManager = (ListView)findViewById(R.id.lv_friends_manager);
		mIvAddFriendsGroup = (ImageView)findViewById(R.id.iv_add_friends_group);
		mRlAddFriendGroup = (RelativeLayout)findViewById(R.id.rl_add_friend_group);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		mTitleText.setText(getString(R.string.friends_group_manager));
		mIvEditFriendGroup.setVisibility(View.VISIBLE);
		mIvEditFriendGroup.setImageResource(R.drawable.bt_header_edit_tag_normal);
		mLvFriendsManager.setDividerHeight(0);
		list = new ArrayList<Integer>();
		positionList = new ArrayList<Integer>();
		friendGroupList = new ArrayList<IFriendGroup>();
		deleteFriendGroupList = new ArrayList<IFriendGroup>();
		friendGroupList.clear();
		// The newly built list is replaced by the operator's list, so the adapter and all edits
		// work on that returned object; when it is null or empty no adapter or list listeners are
		// set.
		friendGroupList = ContactOperatorFactory.getInstance().getFriendGroupOperator().getFriendGroupList();
		if (friendGroupList != null && friendGroupList.size() > 0){
			deleteFriendGroupList.clear();
			deleteFriendGroupList.addAll(friendGroupList);
			if (adapter == null){
				adapter = new FriendGroupAdapter();
				mLvFriendsManager.setAdapter(adapter);
			}else {
				adapter.notifyDataSetChanged();
			}
			
			mLvFriendsManager.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
				}
			});
			
			mLvFriendsManager.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged( AbsListView view, int scrollState) {
					// Starting a touch scroll clears focus from every visible name field, so the
					// focus-loss handler commits the typed name before the row view is reused for
					// another position.
					if (scrollState ==OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
						adapter.clearForce();
					}
				}

				@Override
				public void onScroll( AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}

			});
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mBack.setOnClickListener(this);
		mIvEditFriendGroup.setOnClickListener(this);
		mIvAddFriendsGroup.setOnClickListener(this);
		mRlAddFriendGroup.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_header_btn_back) {
			// 8 is the value of View.GONE; the add row is set GONE when edit mode starts, so this
			// branch handles leaving while editing.
			if (8 == mRlAddFriendGroup.getVisibility()) {
				//编辑状态
				boolean isEmpty = getCurDataIsEmpty(currentEditPosition);
				if (!isEmpty) {
					getCurDataIsChange(currentEditPosition);
					if ((positionList == null || positionList.size() <= 0)
							&& (list == null || list.size() <= 0)) {
						finish();
					}else {
						final CancelDeletGroupMemberDialog myDialog = new CancelDeletGroupMemberDialog(this);
						myDialog.setTitle(R.string.dialog_groupmanager_back_title);
						myDialog.setValue(R.string.dialog_groupmanager_back_content);
						myDialog.setNegativeButton(getString(R.string.dialog_groupmanager_back_leftbtn),
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										myDialog.dismiss();
									}
								});
						myDialog.setPositiveButton(getString(R.string.dialog_groupmanager_back_rightbtn),
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										finish();
									}
								});
					}
				}else {
					final CancelDeletGroupMemberDialog myDialog = new CancelDeletGroupMemberDialog(this);
					myDialog.setTitle(R.string.dialog_groupmanager_back_title);
					myDialog.setValue(R.string.dialog_groupmanager_back_content);
					myDialog.setNegativeButton(getString(R.string.dialog_groupmanager_back_leftbtn),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									myDialog.dismiss();
								}
							});
					myDialog.setPositiveButton(getString(R.string.dialog_groupmanager_back_rightbtn),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
				}
			}else {
				//非编辑状态
				finish();
			}
			
		} else if (v.getId() == R.id.btn_header_search_more) {
			//编辑
			if (mRlAddFriendGroup.getVisibility() == View.VISIBLE) {
				//非编辑状态
				mIvEditFriendGroup.setImageResource(R.drawable.bt_header_determine_bg);
				mDeleteFlag = true;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				mRlAddFriendGroup.setVisibility(View.GONE);
			}else {
				//编辑状态
				boolean isEmpty = getCurDataIsEmpty(currentEditPosition);
				if (!isEmpty) {
					getCurDataIsChange(currentEditPosition);
					if ((positionList != null && positionList.size() > 0)
							|| (list != null && list.size() > 0)) {

						// Duplicates are found by comparing set size with list size, e.g. names
						// Default, Work, Work give a set of 2 against 3 entries, so a toast is
						// shown and the screen closes without sending anything.
						Set<String> nameSet = new HashSet<String>();
						for (IFriendGroup friendGroup : friendGroupList) {
							nameSet.add(friendGroup.getOapFriendGroup()
									.getName());
						}
						if (nameSet.size() != friendGroupList.size()) {
							ToastUtils
									.customToast(
											this,
											getResources()
													.getString(
															R.string.friend_group_is_exist));
							finish();
						} else {
							deleteFriendGroup();
						}
					} else {
						finish();
					}
				}else {
					ToastUtils.customToast(this,
							getResources().getString(
									R.string.friend_group_name_is_null));
					finish();
				}
				
			}
		} else if (v.getId() == R.id.iv_add_friends_group || v.getId() == R.id.rl_add_friend_group) {
			//添加好友分组
			final AddFriendGroupDialog myDialog = new AddFriendGroupDialog(this, R.style.MyDialog);
			myDialog.show();
			myDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// A non-null mFriendGroupName means a name was entered; it is copied and reset
					// so a later dismiss callback takes the else branch. The duplicate check is an
					// exact, case-sensitive match against names in friendGroupList, including
					// renames not yet saved.
					if (myDialog.mFriendGroupName != null) {
						mFriendGroupName = myDialog.mFriendGroupName;
						myDialog.mFriendGroupName = null;
						for (IFriendGroup friendGroup : friendGroupList) {
							if (friendGroup.getOapFriendGroup().getName().equals(mFriendGroupName)) {
								myDialog.dismiss();
								ToastUtils.customToast(ManagerFriendsGroupActivity.this, getString(R.string.friend_group_is_exist));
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
	
	/**
	 * Writes the text of the field at position into friendGroupList and queues the group's fgid
	 * when it differs from the stored name. Position 0 and out-of-range values such as -1 are
	 * skipped, and a row that is off screen yields no view. Unlike modFriendGroupName, the
	 * compared and stored text is not trimmed.
	 */
	private void getCurDataIsChange(int position){
		if(position > 0 && position < friendGroupList.size()){
			EditText mEditText = (EditText)mLvFriendsManager.findViewWithTag(position);
			if (mEditText != null) {
				// A blank field only shows a toast; the stored name is left as it was.
				if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
					ToastUtils.customToast(this, getResources().getString(R.string.friend_group_name_is_null));
					
				}else {
					String friendGroupName = friendGroupList.get(position).getOapFriendGroup().getName();
					int fgid = friendGroupList.get(position).getOapFriendGroup().getFgid();
					if (!mEditText.getText().toString().equals(friendGroupName)){
						friendGroupList.get(position).getOapFriendGroup().setName(mEditText.getText().toString());
						if (!positionList.contains(fgid)){
							positionList.add(fgid);
						}
					}
				} 
			}
		}
	}
	
	/**
	 * True only when the row's field is found and its text is empty; whitespace counts as
	 * non-empty, and a missing view, e.g. for position -1, gives false.
	 */
	private boolean getCurDataIsEmpty(int position){
		EditText mEditText = (EditText)mLvFriendsManager.findViewWithTag(position);
		if (mEditText != null) {
			if (TextUtils.isEmpty(mEditText.getText().toString())) {
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * Creates the loading dialog that both task listeners later dismiss, replacing any earlier one
	 * held in mDialog.
	 */
	private void onBegin(String msg) {
		mDialog = new CustomLoadingDialog(ManagerFriendsGroupActivity.this, msg);
		mDialog.setCancelable(true);
	}

	private TaskListener mDeleteFriendGroupTaskListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(getResources().getString(R.string.modify_success_please_waiting));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// On failure only the loading dialog is dismissed; list, positionList and edit mode
			// are kept, so the user can press save again.
			if (result == TaskResult.OK) {
				onDeleteSuccess();
			} else {
				mDialog.dismiss();
			}
		}
	};
	
	private void  onDeleteSuccess() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// Broadcasts completion with code 131075, the same code sent after an add, then closes the
		// screen.
		SendBroadcastMsg.getInstance().sendNotifyProcessComplete(
				131075);
		finish();
	}
	
	//删除分组和修改分组名称
	public void deleteFriendGroup(){
		// Without a network connection a toast is shown and nothing is sent; a new task starts
		// only when none is running, so repeated presses do not start a second upload.
		if (!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
			ToastUtils.customToast(ManagerFriendsGroupActivity.this, getResources().getString(R.string.server_request_fail));
			return;
		}
		if (mDeleteFriendGroupTask == null || mDeleteFriendGroupTask.getStatus() != Status.RUNNING){
			mDeleteFriendGroupTask = new DeleteFriendGroupTask();
			mDeleteFriendGroupTask.setListener(mDeleteFriendGroupTaskListener);
			TaskParams params = new TaskParams();
			mDeleteFriendGroupTask.execute(params);
		}
	}
	
	/**
	 * Reads list, positionList and friendGroupList straight from the activity rather than through
	 * TaskParams.
	 */
	private class DeleteFriendGroupTask extends GenericTask {
		@Override
        protected TaskResult _doInBackground(TaskParams... params) {
			// Each deletion and rename is tried on its own, and an exception only skips that
			// group. The task reports FAILED if any call failed.
			boolean failed = false;
			if (list != null ) {
				if (list.size() > 0) {
					for (Integer fgid : list) {
						try {
							ContactOperatorFactory.getInstance().getFriendGroupOperator().delFriendGroup(fgid);
						} catch (Exception e) {
							e.printStackTrace();
							failed = true;
						}
					}
				}
			}
			if (positionList != null) {
				if (positionList.size() > 0) {
					// The queued fgids are matched against friendGroupList by fgid; a group
					// renamed and then deleted has already been removed from that list, so it gets
					// no rename call.
					Set<Integer> modifyNameSet = new HashSet<Integer>();
					for (Integer fgid : positionList) {
						modifyNameSet.add(fgid);
					}
					if (modifyNameSet != null && modifyNameSet.size() > 0){
						int fgid = 0;
						for (Integer friendGroupGid : modifyNameSet){
							for (int i = 0; i < friendGroupList.size(); i++) {
								fgid=friendGroupList.get(i).getOapFriendGroup().getFgid();
								if (fgid == friendGroupGid){
									try {
										// Sends the name the edit handlers already stored in the
										// model.
										friendGroupList.get(i).modFriendGroup(friendGroupList.get(i).getOapFriendGroup().getName());
									} catch (Exception e) {
										e.printStackTrace();
										failed = true;
									}
								}
							}
						}
					}
				}
			}
			return failed ? TaskResult.FAILED : TaskResult.OK;
		}
	}

	private TaskListener mAddFriendGroupTaskListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(getResources().getString(R.string.waiting_add_friend_group));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// The created group is appended on the UI thread, before onAddSuccess refreshes the
			// adapter.
			if (result == TaskResult.OK) {
				friendGroupList.add(((AddFriendGroupTask) task).mFriendGroupResult);
				onAddSuccess();
			} else {
				// Every failure case shows the same add-failed message.
				if (task.getMessage() == null) {
					onAddFailure(getResources().getString(R.string.add_friend_group_fail));
				} else if(task.getMessage().equals("404")) {
					onAddFailure(getResources().getString(R.string.add_friend_group_fail));
				} else {
					onAddFailure(getResources().getString(R.string.add_friend_group_fail));
				}
			}
		}
	};
	
	private class AddFriendGroupTask extends GenericTask {
		private IFriendGroup mFriendGroupResult;

		@Override
        protected TaskResult _doInBackground(TaskParams... params) {
			OapFriendGroup oapFriendgroup = new OapFriendGroup();
			oapFriendgroup.setName(mFriendGroupName);
			oapFriendgroup.setUid(ApplicationVariable.INSTANCE.getOapUid());
			try {
				IFriendGroupOperator friendGroup = ContactOperatorFactory.getInstance().getFriendGroupOperator();
				IFriendGroup friendGroupResult = friendGroup.addFriendGroup(mFriendGroupName);
				// The new group is kept here and appended on the UI thread before onAddSuccess
				// refreshes the adapter.
				mFriendGroupResult = friendGroupResult;
				return TaskResult.OK;
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
		}
	}

	
	/**
	 * Dismisses the loading dialog, reloads deleteFriendGroupList from the operator and refreshes
	 * the list, which already holds the appended group, then broadcasts the same code as a save.
	 * Unlike a save, the screen stays open.
	 */
	private void onAddSuccess() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		deleteFriendGroupList.clear();
		deleteFriendGroupList = ContactOperatorFactory.getInstance().getFriendGroupOperator().getFriendGroupList();
		if (adapter == null) {
			adapter = new FriendGroupAdapter();
			mLvFriendsManager.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		SendBroadcastMsg.getInstance().sendNotifyProcessComplete(
				131075);
	}
	
	private void onAddFailure(String errorMsg) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		ToastUtils.customToast(ManagerFriendsGroupActivity.this, errorMsg);
	}
	
	public void addFriendGroup() {
		// Same guard as deleteFriendGroup: no network means a toast only, and a running add task
		// is not started twice.
		if (!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
			ToastUtils.customToast(ManagerFriendsGroupActivity.this, 
					getResources().getString(R.string.server_request_fail));
			return;
		}
		if (mAddFriendGroupTask == null || mAddFriendGroupTask.getStatus() != Status.RUNNING) {
			mAddFriendGroupTask = new AddFriendGroupTask();
			mAddFriendGroupTask.setListener(mAddFriendGroupTaskListener);
			TaskParams params = new TaskParams();
			mAddFriendGroupTask.execute(params);
		}
	}
	
	/**
	 * Holds a row's views in the row's tag so a reused row skips findViewById.
	 */
	static class ViewHolder {
		ImageView mIvSelectFriend;
		ImageView mIvDeleteFriendGroup;
		EditText mEtFriendGroupName;
		Button mBtnClearFriendGroupName;
	}
	
	/**
	 * Adapter of the friend group list
	 */
	private class FriendGroupAdapter extends BaseAdapter {
		//是否正在删除分组
		private boolean isDelFriendGroup = false;

		/**
		 * Count and items come straight from friendGroupList, so removals and appends there show
		 * after notifyDataSetChanged; the item id is just the position.
		 */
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			final int pos = position;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.manager_friends_group_item, null);
				holder.mIvSelectFriend = (ImageView) convertView.findViewById(R.id.iv_friends_group_order);
				holder.mIvDeleteFriendGroup = (ImageView) convertView.findViewById(R.id.iv_delete_friend_group);
				holder.mEtFriendGroupName = (EditText) convertView.findViewById(R.id.et_friend_group_name);
				holder.mBtnClearFriendGroupName = (Button)convertView.findViewById(R.id.btn_clear_input);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			IFriendGroup group = friendGroupList.get(position);
			String strName = group.getOapFriendGroup().getName();
			holder.mEtFriendGroupName.setText(strName);
			// The Integer position tag lets findViewWithTag in getCurDataIsChange and
			// getCurDataIsEmpty find this row's field; every field starts disabled and is enabled
			// only in edit mode.
			holder.mEtFriendGroupName.setTag(Integer.valueOf(position));
			holder.mEtFriendGroupName.setEnabled(false);
			
			if (mDeleteFlag) {
				// Handlers are bound again on each bind in edit mode, so a reused row acts on the
				// group now at pos, not the one it first showed.
				initItemEvent(holder, pos);
				//编辑
				holder.mIvDeleteFriendGroup.setVisibility(View.VISIBLE);
				holder.mEtFriendGroupName.setEnabled(true);
				// After a rebind, focus returns to the row being edited, with the cursor at the
				// end of its name.
				if ( currentEditPosition == position){
					holder.mEtFriendGroupName.requestFocus();
					holder.mEtFriendGroupName.setSelection(strName.length());
				} else {
					holder.mEtFriendGroupName.clearFocus();
				}
				// Row 0 gets its own icon, no delete or clear button, and a disabled name, so it
				// can be neither renamed nor deleted.
				if (position == 0) {
					holder.mIvSelectFriend.setImageResource(R.drawable.bt_friend_group_default);
					holder.mIvDeleteFriendGroup.setVisibility(View.INVISIBLE);
					holder.mEtFriendGroupName.setEnabled(false);;
					holder.mBtnClearFriendGroupName.setVisibility(View.INVISIBLE);
				}else {
					holder.mIvSelectFriend.setImageResource(R.drawable.bt_friend_group_order);
				}
			}else {
				//非编辑
				holder.mIvDeleteFriendGroup.setVisibility(View.INVISIBLE);
				holder.mBtnClearFriendGroupName.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		
		/**
		 * Wires the focus, clear and delete handlers of one row, each capturing the group and
		 * position it was bound with.
		 */
		private void initItemEvent(final ViewHolder holder,final int pos){
			final ViewHolder temp = holder;
			final IFriendGroup tmp = friendGroupList.get(pos);
			final int position = pos;
			holder.mEtFriendGroupName.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText mEditText = (EditText) v;
					// Gaining focus marks this row as the one being edited and shows its clear
					// button; losing focus hides the button and commits the text through
					// modFriendGroupName.
					if (hasFocus) {
						currentEditPosition = position;
						mEditText.setCursorVisible(true);//设置输入框中的光标可见
						mEditText.setSelection(mEditText.getText().toString().length());//将光标移动到最后
						temp.mBtnClearFriendGroupName.setVisibility(View.VISIBLE);
					} else {
						temp.mBtnClearFriendGroupName.setVisibility(View.INVISIBLE);
						modFriendGroupName(v, tmp);
						mEditText.setCursorVisible(false);//隐藏输入框中的光标
					}
				}
			});
			
			holder.mBtnClearFriendGroupName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only empties the field; on focus loss an empty name is put back with a
					// toast.
					temp.mEtFriendGroupName.setText(null);
				}
			});
			holder.mIvDeleteFriendGroup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final CancelDeletGroupMemberDialog myDialog = new CancelDeletGroupMemberDialog(ManagerFriendsGroupActivity.this);
					myDialog.setTitle(R.string.dialog_delete_group_title);
					myDialog.setValue(R.string.dialog_delete_group_content);
					myDialog.setNegativeButton(getString(R.string.dialog_delete_group_leftbtn),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									myDialog.dismiss();
									isDelFriendGroup = false;
								}
							});
					myDialog.setPositiveButton(getString(R.string.dialog_delete_group_rightbtn),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Queues the fgid, removes the group from the shown list and
									// shifts currentEditPosition: editing row 3 and deleting row 1
									// moves it to 2, while deleting row 3 itself resets it to -1.
									// isDelFriendGroup lets the next empty-name focus loss skip
									// its toast once. Nothing reaches the server until the edit
									// button is pressed again.
									myDialog.dismiss();
									isDelFriendGroup = true;
									list.add(tmp.getOapFriendGroup().getFgid());
									friendGroupList.remove(tmp);
									
									if (currentEditPosition > position) {
										currentEditPosition --;
									}else if (currentEditPosition == position)
										currentEditPosition = -1;
									adapter.notifyDataSetChanged();
								}
							});
				}
			});
			
		}
		//修改好友分组名称
		private void modFriendGroupName(View v, IFriendGroup fGroup){
			// Trims the typed name. Empty text puts the stored name back with a toast, unless a
			// deletion just set isDelFriendGroup, which is reset instead. A changed name is
			// written into the model at once and its fgid queued once; an unchanged name does
			// nothing.
			if (fGroup != null) {
				EditText mEditText = (EditText) v;
					String friendGroupName = fGroup.getOapFriendGroup().getName();
					int fgid = fGroup.getOapFriendGroup().getFgid();
					String strEtName = mEditText.getText().toString().trim();
					if (TextUtils.isEmpty(strEtName)){
						if (isDelFriendGroup) {
							isDelFriendGroup = false;
							return;
						} 
						ToastUtils.customToast(ManagerFriendsGroupActivity.this, 
								getResources().getString(R.string.friend_group_name_is_null));
						mEditText.setText(friendGroupName);
							
					} else if (!friendGroupName.equals(strEtName)) {
						fGroup.getOapFriendGroup().setName(strEtName);
						mEditText.setText(strEtName);
						if (!positionList.contains(fgid)){
							positionList.add(fgid);
						}
					}
			}
		}
		
		/**
		 * Clears focus from each visible row's name field, so a focused field fires its
		 * focus-change handler and commits its text; only rows currently attached to the ListView
		 * are visited.
		 */
		public void clearForce() {
			int size = mLvFriendsManager.getChildCount();
			for (int i = 0; i < size; i ++) {
				View view = mLvFriendsManager.getChildAt(i);
				EditText mEtFriendGroupName= (EditText) view.findViewById(R.id.et_friend_group_name);
				mEtFriendGroupName.clearFocus();
			}
		}
	}
	
}
