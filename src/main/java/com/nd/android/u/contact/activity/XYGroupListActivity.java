/*
 * Shows the user's groups in a fragment and lets them search groups stored in the local database,
 * open a chat, view group details, transfer ownership, toggle message notifications, or quit or
 * dismiss a group. The fragment gets the `handler` field and posts MESSAGE_MENULAYOUT with a
 * selected group, which fills `group` and `mBundle` and opens the action menu that every action
 * button then reads. A search runs a SearchGroupTask off the UI thread and swaps the fragment area
 * for a result list or a no-result footer. A quit or dismiss builds a progress dialog and arms a
 * 15-second timeout. The outcome comes back through onDataChanged, which cancels the timeout and
 * posts to mReFreshHandler to show a toast and refresh the fragment.
 */
package com.nd.android.u.contact.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.ui.widget.MaskLayer;
import com.common.android.utils.DisplayUtil;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.XYSearchLocalGroupAdapter;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dialog.DismissGroupDailog;
import com.nd.android.u.contact.dialog.XYDismissGroupDailog;
import com.nd.android.u.contact.fragment.XYGroupListFragment;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.nd.android.u.contact.view.BetterPopupWindow;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.ui.activity.BaseReceiverFragmentActivity;
import com.product.android.ui.widget.SearchBarWidget;
import com.product.android.ui.widget.XYSearchBarWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XYGroupListActivity extends BaseReceiverFragmentActivity implements XYSearchBarWidget.OnStateListener, View.OnClickListener, SearchBarWidget.OnSearchListener, PopupWindow.OnDismissListener, XYSearchBarWidget.OnSearchListener, IGroupDataObserver
{
	
	private String TAG = "XYGroupListActivity";
	
	protected XYSearchBarWidget mSearchBarWidget;
	protected LinearLayout no_data_list_foot_layout;
	private RelativeLayout middleContent;
	private MaskLayer mMaskLayer = null;
	private TextView noResult;
	private FrameLayout mRoot;
	protected ListView listView;
	private Button mShieldBtn,mReviewBtn,mOpenBtn,mExitBtn,mDissolutionBtn, mTransferBtn,mCancelBtn;
	public static final int MESSAGE_MENULAYOUT = 1002;
	private static final int MESSAGE_OPTGROUP = 1001;
	private Bundle mBundle;
	private AbsGroup group;
	private TextView mTitleText;
	private ImageView mBack;
	private ImageView mMoreMenu;
	private LinearLayout mMenuLayout;
	/**
	 * Last non-empty search text passed to searchGroup; emptying the box clears the adapter but
	 * leaves this value unchanged.
	 */
	protected String filter = "";
	private String key;
	private XYGroupListFragment fragment = null;
	/**
	 * Static handle on this activity's support fragment manager, set in onCreate before
	 * initComponentValue uses it to add the list fragment.
	 */
	public static FragmentManager fm;
	protected XYSearchLocalGroupAdapter adapter;
	/**
	 * Null until the first successful search; SearchGroupTask.onPostExecute replaces it with that
	 * search's result list.
	 */
	protected List<AbsGroup> mGroupList;
	protected GenericTask mSearchGroupTask;
	
	private IGroupOperator mOperator;
	
	protected InputMethodManager imm;
	
    /**
     * Delay in milliseconds (15 seconds) before MESSAGE_OPTGROUP treats a pending quit or dismiss
     * as failed.
     */
    public static final int FEEDBACK_WAITTIME = 15000;
	public ProgressDialog mGroupOpdialog;
	/**
	 * 0 for dismiss and 1 for quit; set by the menu buttons and read by groupOpMsgSuccess and
	 * groupOpMsgFail to pick the toast text.
	 */
	private int mOptType;
	public String mGroupOpmessage;
	/**
	 * Key passed in through setGenKey and removed from the chat feedback keys when the operation
	 * times out.
	 */
	public String mGenKey = "";
	
	/**
	 * Receives the quit or dismiss outcome from onDataChanged: what 0 shows the success toast and
	 * what 1 shows the failure toast. Any message, including other codes, ends by refreshing the
	 * fragment so the list matches the new membership.
	 */
	private Handler mReFreshHandler = new Handler(){
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	            case 0:
	            	groupOpMsgSuccess();
	            	break;
	            case 1:
	            	groupOpMsgFail();
	            	break;
	            }
	            fragment.refresh();
	        }
	    };
	    
	/**
	 * Shared with XYGroupListFragment, which posts MESSAGE_MENULAYOUT for a selected group; this
	 * activity also posts MESSAGE_OPTGROUP to itself as the operation timeout.
	 */
	protected Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MESSAGE_MENULAYOUT:
				
				Bundle bundleData = msg.getData();
				
				// A message without a "group" entry leaves the menu hidden, but the field still
				// becomes null and is then seen as null by onClick and onDestroy.
				group = (AbsGroup) bundleData.get("group");
				
				if(group != null){
					mMenuLayout.setVisibility(View.VISIBLE);
					
					mBundle = new Bundle();
					
					// Each type gets its own extras key for the detail and transfer screens. For
					// example, a discussion group with GID 42 yields gid=42 plus grouptype=3,
					// while a club yields clubgid plus grouptype=4.
					switch (group.getType())
					{
					case AbsGroup.NORMALGROUP:
						// In a normal group, the creator may only transfer or dismiss, and any
						// other member may only quit. Every other type hides all three buttons.
						if(group.getCreatorID() == ApplicationVariable.INSTANCE.getOapUid()){
							mExitBtn.setVisibility(View.GONE);
							mTransferBtn.setVisibility(View.VISIBLE);
							mDissolutionBtn.setVisibility(View.VISIBLE);
						}else{
							mExitBtn.setVisibility(View.VISIBLE);
							mTransferBtn.setVisibility(View.GONE);
							mDissolutionBtn.setVisibility(View.GONE);
						}
						mBundle.putLong("gid", group.getGID());
						break;
					case AbsGroup.DEPARTGROUP:
						mExitBtn.setVisibility(View.GONE);
						mTransferBtn.setVisibility(View.GONE);
						mDissolutionBtn.setVisibility(View.GONE);
						mBundle.putLong("deptid", group.getGID());
						break;
					case AbsGroup.CLASSGROUP:
						mExitBtn.setVisibility(View.GONE);
						mTransferBtn.setVisibility(View.GONE);
						mDissolutionBtn.setVisibility(View.GONE);
						mBundle.putLong("classgid", group.getGID());
						break;
					case AbsGroup.DISCUSSIONGROUP:
						mExitBtn.setVisibility(View.GONE);
						mTransferBtn.setVisibility(View.GONE);
						mDissolutionBtn.setVisibility(View.GONE);
						mBundle.putLong("gid", group.getGID());
						mBundle.putLong("grouptype", 3);
						break;
					case AbsGroup.CLUBGROUP:
						mExitBtn.setVisibility(View.GONE);
						mTransferBtn.setVisibility(View.GONE);
						mDissolutionBtn.setVisibility(View.GONE);
						mBundle.putLong("clubgid", group.getGID());
						mBundle.putLong("grouptype", 4);
						break;
					}
					
					//设置群消息提醒
					int msgType = group.getMsgNotifyType();
					// Notify type 0 means messages are currently blocked, so the button offers to
					// turn them back on. Discussion groups use their own wording.
					if(msgType == 0){
						//群消息免打扰，按钮为开启消息
						if(group.getType() == AbsGroup.DISCUSSIONGROUP)
							mShieldBtn.setText(XYGroupListActivity.this.getString(R.string.receive_disscussion_msg));
						else
							mShieldBtn.setText(XYGroupListActivity.this.getString(R.string.enable_group_msg));
					}else{
						//接收群消息，按钮为屏蔽消息
						if(group.getType() == AbsGroup.DISCUSSIONGROUP)
							mShieldBtn.setText(XYGroupListActivity.this.getString(R.string.shield_disscussion_msg));
						else
							mShieldBtn.setText(XYGroupListActivity.this.getString(R.string.shield_group_msg));
					}
				}
				
				break;
			// Timeout for a quit or dismiss. It only acts if the progress dialog is still up,
			// which means onDataChanged has not answered within FEEDBACK_WAITTIME. It then drops
			// the feedback key and reports failure. If the dialog was already closed, nothing
			// happens.
			case MESSAGE_OPTGROUP:
			    if (mGroupOpdialog != null && mGroupOpdialog.isShowing()){
			    	mGroupOpdialog.cancel();
			    	ContactCallOtherModel.ChatEntry.removeFeedbackKey(mGenKey);
			    	groupOpMsgFail();
			    }
			    
			    break;
			}
		}

	};
	
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xy_group);
		// Must be assigned before initComponentValue, which begins its fragment transaction on
		// this static field.
		XYGroupListActivity.fm = this.getSupportFragmentManager();
		initComponent();
		initComponentValue();
		initEvent();
	}

	public final void initComponent()
	{
		super.initComponent();
		mRoot = (FrameLayout) this.findViewById(R.id.fl_actvity_root);
		mBack = (ImageView) this.findViewById(R.id.main_header_btn_back);
		middleContent = (RelativeLayout) this.findViewById(R.id.middle_content);
		mMoreMenu = (ImageView) this.findViewById(R.id.main_header_more);
		mMoreMenu.setVisibility(View.VISIBLE);
        // View.setBackground exists only from API 16. Older devices clear the header background
        // through the deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
        	mMoreMenu.setBackground(null);
        } else {
        	mMoreMenu.setBackgroundDrawable(null);
        }
		mMoreMenu.setImageResource(R.drawable.bt_header_more_menu_normal);
		
		mTitleText = (TextView) this.findViewById(R.id.main_header_text_title);
		mTitleText.setText(R.string.group_title);
		listView = (ListView) this.findViewById(R.id.search);
		
		mSearchBarWidget = (XYSearchBarWidget) this.findViewById(R.id.search_bar);
	    mSearchBarWidget.setHint(getResources().getString(R.string.search_local_group));
		mSearchBarWidget.setOnSearchListener(this);
		mSearchBarWidget.setOnStateListener(this);
		
	    no_data_list_foot_layout = (LinearLayout) findViewById(R.id.no_user_list_foot_layout);
	    noResult = (TextView) findViewById(R.id.no_search_result);
	    mShieldBtn = (Button) this.findViewById(R.id.btn_shield_group_msg);
	    mReviewBtn = (Button) this.findViewById(R.id.btn_review_group_info);
	    mOpenBtn = (Button) this.findViewById(R.id.btn_open_conversation);
	    mExitBtn = (Button) this.findViewById(R.id.btn_exit_group);
	    mDissolutionBtn = (Button) this.findViewById(R.id.btn_dissolution_group);
	    mTransferBtn = (Button) this.findViewById(R.id.btn_transfer_group);
	    mCancelBtn = (Button) this.findViewById(R.id.btn_chage_img_cancel);
	    mMenuLayout = (LinearLayout) this.findViewById(R.id.ll_itme_click_menu);
	}

	protected final void initComponentValue()
	{
		FragmentTransaction transaction = fm.beginTransaction();
		// The fragment is tagged with the title text, so initComponent must run first to set that
		// text.
		String tag = (String) mTitleText.getText();
		// The fragment keeps this handler and posts group selections back through it.
		fragment = new XYGroupListFragment(handler);
		
		mMoreMenu.setVisibility(View.VISIBLE);
		
		transaction.add(R.id.middle_content, fragment, tag);
		transaction.commit();
		
		// mGroupList is still null at this point; search results reach the adapter later through
		// setList in showListView.
		adapter = new XYSearchLocalGroupAdapter(this, mGroupList, 1);
		listView.setAdapter(adapter);
		// Kept for the item-click check that a search hit still exists; SearchGroupTask gets its
		// own operator from the factory.
		mOperator = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance());

		mMaskLayer = new MaskLayer(this);
		// A tap on the dimmed area below the search bar ends search mode.
		mMaskLayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mSearchBarWidget.stop();
			}
		});
	}

	public final void initEvent()
	{
		super.initEvent();
		mBack.setOnClickListener(this);
		mMoreMenu.setOnClickListener(this);
		mMenuLayout.setOnClickListener(this);
		mShieldBtn.setOnClickListener(this);
		mReviewBtn.setOnClickListener(this);
		mDissolutionBtn.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
		mOpenBtn.setOnClickListener(this);
		mTransferBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		
	    listView.setTextFilterEnabled(true);
		listView.setDivider(null);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				switch (scrollState)
				{
					// Hides the search input once the user starts dragging the result list, so the
					// results are not covered.
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						mSearchBarWidget.hideInputStatus();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						break;
					default:
						break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AbsGroup item = (AbsGroup) parent.getItemAtPosition(position);
				if (null != item) {
					// A local search hit may no longer be known to the operator, for example after
					// leaving the group. In that case a "group not exist" toast is shown instead
					// of opening a chat.
					if( mOperator.getGroup( item.getGID() ) != null ) {
						// Club chats are opened with type 0 rather than the club type; every other
						// type passes its own type value.
						if(item.getType() == AbsGroup.CLUBGROUP)
							ContactCallOtherModel.ChatEntry.toChatActivity(XYGroupListActivity.this,0, item.getGID());
						else
							ContactCallOtherModel.ChatEntry.toChatActivity(XYGroupListActivity.this,item.getType(), item.getGID());
					}else{
						ToastUtils.display(XYGroupListActivity.this,R.string.group_not_exist);
					}
				}
			}
		});
	}

	/**
	 * 查询群操作
	 * 
	 * @param key
	 */
	public final void searchGroup(String key) {
		// The key must be non-null because it is trimmed before the check. Blank input such as "
		// " starts no task, and a still-running earlier search is cancelled so only the newest
		// query updates the list.
		if (!TextUtils.isEmpty(key.trim())) {
			if (mSearchGroupTask != null
					&& mSearchGroupTask.getStatus() == AsyncTask.Status.RUNNING) {
				mSearchGroupTask.cancel(true);
			}
			mSearchGroupTask = new SearchGroupTask();
			TaskParams params = new TaskParams();
			params.put("key", key);
			mSearchGroupTask.execute(params);
		}
	}
	
	/**
	 * 实现群组的模糊化查询
	 */
	protected class SearchGroupTask extends GenericTask {

		/**
		 * Filled on the background thread and handed over whole to mGroupList after the task
		 * completes, so each task needs its own list.
		 */
		private List<AbsGroup> tempList = new ArrayList<AbsGroup>();
		private String mKey = "";

		@Override
		protected final TaskResult _doInBackground(TaskParams... params) {
			// A missing or unreadable "key" parameter fails the task, and onPostExecute then
			// leaves the list and the shown key unchanged.
			try {
				mKey = params[0].getString("key");
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			tempList.clear();
			// Each call asks a fresh operator from the factory to run a database search. A null
			// iterator counts as zero matches, not as a failure.
			Iterator<IGroup> tmps = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).searchGroupByDB(mKey);
			if (tmps != null) {
				while (tmps.hasNext()) {
					AbsGroup ag = (AbsGroup) tmps.next();
					tempList.add(ag);
				}
			}

			return TaskResult.OK;
		}

		/**
		 * Only an OK result publishes the hits and the query. Publishing `key` together with the
		 * list keeps the no-result message in step with the search that produced it.
		 */
		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			if (result == TaskResult.OK) {
				int total = tempList.size();
				mGroupList = tempList;
				key = mKey;
				if (total == 0)
					showListView(false);
				else
					showListView(true);
			}
		}
	}
	
	/**
	 * @param isList 如果此值为true，则说明是搜索到了数据，不需要提示
	 */
	public final void showListView(boolean isList) {
		// Search results and the group fragment share the middle area, so the fragment container
		// is hidden while results or the no-result footer are shown. onSearchCancel brings it
		// back.
		middleContent.setVisibility(View.GONE);
		if (isList) {
			adapter.setList(mGroupList);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			no_data_list_foot_layout.setVisibility(View.GONE);// 隐藏提示
		} else {
			listView.setVisibility(View.GONE);
			no_data_list_foot_layout.setVisibility(View.VISIBLE);
			// Fills the query into the no-result text, for example "abc" when nothing matched
			// "abc".
			noResult.setText(String.format(
					getResources().getString(R.string.no_aboat_group), key));
		}

	}
	
	@Override
	protected final void onDestroy() {
		// Cancels an unfinished search so its onPostExecute cannot touch the views after the
		// activity is gone.
		if (mSearchGroupTask != null
				&& mSearchGroupTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSearchGroupTask.cancel(true);
		}
		
		// Unregisters this activity as an observer of the last selected group, if there is one.
		if(group != null){
			group.removeGroupDataObserver(this);
		}
		super.onDestroy();
	}

	@Override
	public final void onSearchChange(String searchText) {
		if (mMaskLayer.isLayerShowing()) {
			mMaskLayer.hideLayer();
		}
		
		// Clearing the box only empties the adapter; the previous filter value stays, and no
		// search is started.
		if( TextUtils.isEmpty(searchText) ){
			adapter.clear();
		}else{
			filter = searchText;
			searchGroup(filter);
		}
	}

	@Override
	public final void onSearchCancel() {
		if (mMaskLayer.isLayerShowing()) {
			mMaskLayer.hideLayer();
		}
		// Restores the initial layout of fragment visible, results and no-result footer hidden.
		// onResume also calls this, so returning to the screen always leaves search mode.
		middleContent.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		no_data_list_foot_layout.setVisibility(View.GONE);
	}

	@Override
	public void onDismiss()
	{
		// Resets the header icon that MoreActionPopupWindow.onCreate switched to its pressed
		// image.
		mMoreMenu.setImageDrawable(getResources().getDrawable(R.drawable.bt_header_more_menu_normal));
	}
	
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.main_header_btn_back)
			finish();
		else if (v.getId() == R.id.main_header_more)
		{
			// A new popup is built on each tap and anchored to the header button, with a width of
			// 150 dp converted to pixels.
			MoreActionPopupWindow morePopWindow = new MoreActionPopupWindow(v);
			morePopWindow.setOnDismissListener(this);
			morePopWindow.setWidth(DisplayUtil.dip2px(this, 150));
			morePopWindow.showLikePopDownMenu();
		}else if (v.getId() == R.id.ll_itme_click_menu){
			
		}else if (v.getId() == R.id.btn_shield_group_msg){
			
			// The menu buttons read `group` and `mBundle`, which are set only when
			// MESSAGE_MENULAYOUT opens the menu. This toggle flips between type 0 (blocked) and
			// type 2, so any non-zero type becomes 0.
			int msgType = group.getMsgNotifyType();
			if(msgType == 0)
				msgType = 2;
			else
				msgType = 0;
			
			String key = "";
			
			group.setMsgNotifyType(key, msgType);
			
			mMenuLayout.setVisibility(View.GONE);
			
			fragment.refresh();
		}else if (v.getId() == R.id.btn_review_group_info){
			
			Intent intent = new Intent();
			// Any type not listed returns at once, which skips starting an activity and also skips
			// the menu hiding at the end of onClick.
			switch (group.getType())
			{
			case AbsGroup.NORMALGROUP:
			case AbsGroup.DEPARTGROUP:
			case AbsGroup.CLASSGROUP:
			case AbsGroup.CLUBGROUP:
				intent.setClass(this, GroupManagerActivity.class);
				break;
			case AbsGroup.DISCUSSIONGROUP:
				intent.setClass(this, DiscussionManagerActivity.class);
				break;
			default:
				return;
			}
			intent.putExtras(mBundle);
			this.startActivity(intent);
		}else if (v.getId() == R.id.btn_open_conversation){
			// Same chat routing as a search-result tap: clubs open with type 0, other groups with
			// their own type.
			if(group.getType() == AbsGroup.CLUBGROUP)
				ContactCallOtherModel.ChatEntry.toChatActivity(this,0, (group).getGID());
			else
				ContactCallOtherModel.ChatEntry.toChatActivity(this,group.getType(), group.getGID());
		}else if (v.getId() == R.id.btn_exit_group){
			mGroupOpmessage = getResources().getString(R.string.waiting_for_quit_group);
			initProgressDialog(mGroupOpmessage);
			// The progress dialog is built here but not shown. startGroupOp shows it and arms the
			// timeout.
			mOptType = 1;
			exitOrDissolutionGroup(mOptType);
		}else if (v.getId() == R.id.btn_dissolution_group){
			mGroupOpmessage = getResources().getString(R.string.waiting_for_dismiss_group);
			initProgressDialog(mGroupOpmessage);
			mOptType = 0;
			exitOrDissolutionGroup(mOptType);
		}else if (v.getId() == R.id.btn_transfer_group){
			Intent intentTransfer = new Intent(this, TransferGroupActivity.class);
			intentTransfer.putExtras(mBundle);
			startActivity(intentTransfer);
		}else if (v.getId() == R.id.btn_chage_img_cancel){
			
		}
		
		// Reached by every branch except the early return above, so the back, more, and cancel
		// taps also close the item menu.
		mMenuLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the dialog only if one has been built and is not already visible, and starts the
	 * FEEDBACK_WAITTIME countdown to MESSAGE_OPTGROUP. onDataChanged removes that message when a
	 * result arrives in time.
	 */
	protected final void startGroupOp(){
		if(mGroupOpdialog != null && !mGroupOpdialog.isShowing()){
			mGroupOpdialog.show();
        	handler.sendEmptyMessageDelayed(MESSAGE_OPTGROUP, FEEDBACK_WAITTIME);
		}
	}
	
	/**
	 * Replaces any previous dialog with a new indeterminate one that the back key cannot close.
	 * Only onDataChanged, the timeout, or dismissDialog close it.
	 */
	private void initProgressDialog(String mGroupOpmessage) {
        //设置 对话框
        mGroupOpdialog = new ProgressDialog(this);
        //设置提示信息
        mGroupOpdialog.setMessage(mGroupOpmessage);
        mGroupOpdialog.setIndeterminate(true);
        //设置按返回键是否取消
        mGroupOpdialog.setCancelable(false);
    }
	
	/**
	 * Does nothing when no dialog exists or it is already hidden.
	 */
	protected final void dismissDialog(){
		if(mGroupOpdialog != null && mGroupOpdialog.isShowing()){
			mGroupOpdialog.dismiss();
	    }
	}
	
	//退出群 or 解散讨论组
	protected void exitOrDissolutionGroup(int optionType){
		
				// Before asking anything, the call needs a network and an online IM connection;
				// otherwise a toast is shown and no dialog opens.
				int optType;

				if(!NetWorkUtils.JudgeNetWorkStatus(this)){
					ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.network_error_to_set_network);
					return;
				}
				if(!ContactStatusUtils.isOnLineIM()) {
					ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.option_fail);
					CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,20061,null);
					return;
				}

				// The dialog receives 0 when the current user created the group and 1 otherwise.
				// This value is computed here from the creator check, not taken from optionType.
				if(group.getCreatorID() == ApplicationVariable.INSTANCE.getOapUid())
					optType = 0;
				else
					optType = 1;
				
				
				
				// The 91XY product uses its own dismiss dialog class, and any other product builds
				// and shows the AlertDialog variant.
				if( Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY)
				{
					new XYDismissGroupDailog(this, group, optType);
				}
				else
				{
					AlertDialog.Builder dissDialog = new DismissGroupDailog(this, group, optType);
					AlertDialog dialog = dissDialog.create();
					dialog.show();
				}
		
	}
	
	protected final void setGenKey(String genKey){
		mGenKey = genKey;
	}
	
	private final void groupOpMsgFail(){
		int strId;
		// Chooses the message by mOptType, so the toast matches whichever of quit or dismiss was
		// last started from the menu.
		if(mOptType == 0){
			//解散操作
			strId = R.string.dismiss_group_fail;
		}else{
			//退出讨论组操作
			strId = R.string.exit_group_fail;
		}
		ToastUtils.display(this, strId);
	}
	
	private final void groupOpMsgSuccess(){
		
		int strId;
		if(mOptType == 0){
			//解散操作
			strId = R.string.dismiss_group_success;
		}else{
			//退出讨论组操作
			strId = R.string.exit_group_success;
		}
		ToastUtils.display(this, strId);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes an open item menu and consumes the key; only when the menu is hidden
		// does the activity handle back normally.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if( mMenuLayout.getVisibility()==View.VISIBLE){
				mMenuLayout.setVisibility(View.GONE);
				return true;
			}	
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Header drop-down that offers creating a group, searching for a group to join, and creating a
	 * discussion.
	 */
	private class MoreActionPopupWindow extends BetterPopupWindow implements
			View.OnClickListener
	{
		private ListView popList;

		public MoreActionPopupWindow(View anchor)
		{
			super(anchor);
		}

		protected void onCreate()
		{
			LayoutInflater inflater = (LayoutInflater) anchor.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View root = inflater.inflate(
					R.layout.contact_grouplistfragment_popup_menu, null);

			root.findViewById(R.id.lv_create_group).setOnClickListener(this);
			root.findViewById(R.id.lv_searche_add_group).setOnClickListener(
					this);
			root.findViewById(R.id.create_discussion).setOnClickListener(this);
			// Shows the pressed header icon while the popup is open; onDismiss in the activity
			// restores the normal one.
			mMoreMenu.setImageDrawable(getResources().getDrawable(R.drawable.bt_header_more_menu_press));
			setContentView(root);
		}

		@Override
		public void onClick(View v)
		{
			// Each item opens its screen and then closes the popup.
			if( v.getId() == R.id.lv_create_group )
			{
				Intent intent = new Intent(XYGroupListActivity.this,
						CreateGroupActivity.class);
				startActivity(intent);
			}
			else if( v.getId() == R.id.lv_searche_add_group )
			{
				Intent intent = new Intent(XYGroupListActivity.this,
						XYNewSearchGroupActivity.class);
				startActivity(intent);
			}
			else
			{
				// Reached by the discussion item, the only other view given this listener; it
				// opens user selection.
				Intent intent = new Intent(XYGroupListActivity.this,
						XYNewSelectUserActivity.class);
				startActivity(intent);
			}
			dismiss();
		}
	}

	@Override
	public void onDataChanged(int event, long gid) {
		switch (event) {
			// Quit and dismiss success share one path: close the dialog, cancel the timeout so it
			// cannot report a late failure, post success, and stop observing the group.
			case DATA_CHANGETYPE_BLOCK_QUITGROUP:
			case DATA_CHANGETYPE_BLOCK_DISMISSGROUP:
				if(mGroupOpdialog != null && mGroupOpdialog.isShowing()){
					mGroupOpdialog.dismiss();
				}
				handler.removeMessages(MESSAGE_OPTGROUP);
				mReFreshHandler.sendEmptyMessage(0);
				
				if(group != null){
					group.removeGroupDataObserver(this);
				}
				
				break;
				
			// A failed dismiss follows the same cleanup but posts the failure code. Other event
			// codes are ignored.
			case DATA_CHANGETYPE_BLOCK_DISMISSGROUP_FAILED:
				if(mGroupOpdialog != null && mGroupOpdialog.isShowing()){
					mGroupOpdialog.dismiss();
				}
				handler.removeMessages(MESSAGE_OPTGROUP);
				mReFreshHandler.sendEmptyMessage(1);
				
				if(group != null){
					group.removeGroupDataObserver(this);
				}
				
				break;
		}
	}

	@Override
	public void OnEditClick() {
		// Dims the content under the search bar while editing, unless the mask is already shown.
		if (!mMaskLayer.isLayerShowing()) {
			mMaskLayer.maskLayoutBelow(mSearchBarWidget, 10);
		}
	}

	@Override
	public void OnCancel() {
		
	}
	
	@Override
	public void onResume() {
		// Each return to the screen leaves search mode and resets the search bar, so earlier
		// results are not left on screen.
		super.onResume();
		onSearchCancel();
		mSearchBarWidget.stop();
	}
}
