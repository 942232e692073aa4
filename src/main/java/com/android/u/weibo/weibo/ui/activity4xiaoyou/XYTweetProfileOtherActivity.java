/*
 * Shows another user's profile and lets the viewer follow or unfollow, chat, send flowers,
 * blacklist, mention or send a hidden love to that user. onCreate fixes the uid and layouts, then
 * onClick sends each header button to its action. Following goes through a friend-group screen
 * whose result comes back in onActivityResult, while unfollow and blacklist changes run in
 * MoreActionTask, which toasts its message and updates the header button and fan count. The shared
 * isQuickClick flag blocks repeat follow clicks until one of those two paths resets it. Hidden
 * love first fetches the quota, then shows either a manage dialog or an add dialog.
 */
package com.android.u.weibo.weibo.ui.activity4xiaoyou;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.flower.ui.dialog.SendFlowerDialog;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.Manager;
import com.android.u.weibo.weibo.controller.RequestCode;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.android.u.weibo.weibo.ui.activity.TweetComposeActivity;
import com.android.u.weibo.weibo.ui.dialog.BetterPopupWindow;
import com.android.u.weibo.weibo.utils.ImageUtil;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.android.u.weibo.weiboInterfaceImpl.XiaoyouCallOtherModel;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.common.android.utils.task.progressTask.ProgressTask;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.backpack.BackPackItem;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.task.OapScore;
import com.product.android.commonInterface.weibo.ISendFlowerDialogListener;
import com.product.android.ui.activity.ShowImageActivity;
import com.product.android.utils.wbAtUtils.WbAtView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XYTweetProfileOtherActivity extends XYTweetProfileBaseActivity implements View.OnClickListener,ISendFlowerDialogListener {

	/**
	 * Kept so startAddHiddenLove can check whether a previous submission is still running.
	 */
	private AddHiddenLoveTask mAddHiddenLoveTask;
	/**
	 * Starts as an empty score and is replaced when processGetUserTaskPublish receives an
	 * OapScore.
	 */
	private OapScore mOapScore = new OapScore();
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Falls back to 0 when the intent carries no "uid" extra. These fields are assigned before
		// super.onCreate so they are already set when the base onCreate runs.
		mUid = getIntent().getLongExtra("uid", 0);
		mWhose = 1;
		
		mHeaderLayoutId = R.layout.xiaoyou_list_header_other;
		mContentLayoutId = R.layout.xiaoyou_profile_other_page;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		
		findViewById(R.id.back).setOnClickListener(this);
		
		// Composing a tweet is hidden because this screen shows someone else's profile.
		mWriteTweet.setVisibility(View.GONE);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		
		TextView weibo_prompt_text = (TextView)mEmptyView.findViewById(R.id.weibo_prompt_text);
		weibo_prompt_text.setText(R.string.xiaoyou_no_tweet);
	}
	
	/**
	 * Set when the follow button starts an action and cleared in onActivityResult or
	 * MoreActionTask.onPostExecute, so a second tap before then does nothing.
	 */
	boolean isQuickClick = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Following is finished here rather than by a task: the friend-group screen returns the
		// chosen friend. The flag is cleared even on cancel so the follow button works again.
		if (requestCode == RequestCode.REQUEST_CONTACT_ENTER_MANAGER_FRIEND_GROU) {
			isQuickClick = false;
			if (data == null || resultCode != RESULT_OK)
				return;
			OapUser oapUser = (OapUser) data.getSerializableExtra("friend");

			// 选中了人，才去关注, 否则就是新建了分组，
			if (oapUser != null) {
				// Follow state and fan count change only locally; the header button flips to
				// "unfollow" and the fragment, if present, gets the new count.
				mWeiboUser.is_following = true;
				mHeaderViewHolder.leftButton.setText(getString(R.string.unfollow));
				mWeiboUser.fans += 1;
				if(mFragment != null){
					mFragment.updateFollower(1, mWeiboUser.fans);
				}
			}
		}

		// Called for every request code, including the one handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.go_setting) {// 查看联系信息
			if (GlobalSetting.gIsNeedContactInfo) {
				XiaoyouCallOtherModel.gotoJMContactAcitvity(this, mUid);
			}

		} else if (id == R.id.my_avatar) {// 头像
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Asks for the f640 size of the user's face image and opens it full screen.
			bundle.putString("url", HeadImageLoader.getFaceUrl(mOapUser.getFid(), "f640"));
			bundle.putInt("optionType", 0);
			intent.putExtras(bundle);
			intent.setClass(this, ShowImageActivity.class);
			startActivity(intent);
		} else if (id == R.id.bt_right) {// 聊天
			WeiboCallOtherModel.openChat(this, mUid);
		} else if (id == R.id.more) {// 更多
			if (mWeiboUser != null) {
				// Only offered once mWeiboUser is loaded, because the popup and its actions read
				// that user.
				MoreActionPopupWindow popWindow = new MoreActionPopupWindow(v);
				popWindow.showLikePopDownMenu();
			}
		} else if (id == R.id.btn_gift){//赠送小花
			// Without a network only a warning is shown; otherwise the flower dialog opens with
			// this activity as its listener, so onSuccessNum receives the new count.
			if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
    			ToastUtils.display(R.string.net_warn_no_network);
    		}else {
    			SendFlowerDialog sFDialog = new SendFlowerDialog(this, this);
				sFDialog.showDialog(mUid);
    		}	
		} else if (id == R.id.bt_left) {// 关注
			if (!isQuickClick) {
				isQuickClick = true;
				if (mWeiboUser.is_following) {
					// 取消关注
					new MoreActionTask(MoreActionTask.ACTION_UNFOLLOW).execute(mUid);
				} else {// 关注
					// Following opens the friend-group screen instead of running a task; the
					// outcome arrives in onActivityResult.
					WeiboCallOtherModel.goToManagerFriendGroupActivity(mUid, RequestCode.REQUEST_CONTACT_ENTER_MANAGER_FRIEND_GROU, this);
				}
			}
		}
	}
	
	@Override
	protected void processGetUserTaskPublish(Object obj) {
		// Only OapScore results are handled; anything else is ignored. Progress is the share of
		// the current level's range already earned, e.g. totalexp 150, min 100, max 300 gives 50
		// of 200, so the bar is at 25 and its text reads "50".
		if (obj instanceof OapScore){
			mOapScore = (OapScore) obj;
			if(mOapScore != null){
				mHeaderViewHolder.txtlevel.setText(getString(R.string.xiaoyou_score_level)+mOapScore.getLevel());
				int jiFen = mOapScore.getTotalexp();
				int thisGradeJF = mOapScore.getMinscore();//当前等级
				int nextGradeJF = mOapScore.getMaxscore();//下一等级
				int jf_a = jiFen - thisGradeJF;
				int jf_b = (nextGradeJF - thisGradeJF) ;
				
				int progress = (int) ((jf_a*100.0)/(jf_b*1.0));
				mHeaderViewHolder.levelview.setProgress(progress);
				mHeaderViewHolder.levelview.setText(""+jf_a);
			}
		}
		
		
	}

	/**
	 * Runs one follow, unfollow or blacklist request off the UI thread for the uid passed to
	 * execute. mErrorMsg gathers the toast text for both success and failure, and onPostExecute
	 * applies the local state change only when the request succeeded.
	 */
	private class MoreActionTask extends  NdTinyHttpAsyncTask<Long, Void, Boolean> {
		public static final int ACTION_UNFOLLOW = 0;
		public static final int ACTION_FOLLOW = 1;
		public static final int ACTION_ADD_TO_BLACKLIST = 2;
		public static final int ACTION_REMOVE_FORM_BLACKLIST = 3;

		private int mType;
		private Manager mWeiBoManager = Manager.getInstance(XYTweetProfileOtherActivity.this);
		private StringBuilder mErrorMsg;
		/**
		 * Written in the background for a blacklist add, so onPostExecute knows whether it must
		 * also undo the follow.
		 */
		public boolean isFollowing;

		public MoreActionTask(int type) {
			mType = type;
			mErrorMsg = new StringBuilder();
		}
		
		@Override
		protected Boolean doInBackground(Long... params) {
			boolean success = false;
			if (mType == ACTION_UNFOLLOW) {// 取消关注
				ArrayList<Long> uidList = new ArrayList<Long>(1);
				// The manager takes a list, so the single uid is wrapped in a one-element list.
				uidList.add(params[0]);
				try {
					success = mWeiBoManager.unFollow(uidList);
					if (success) {
						mErrorMsg.append(getString(R.string.unfollow_success));
						// The same builder goes to relieveFriend, so the toast text may grow
						// beyond the success string.
						WeiboCallOtherModel.relieveFriend(params[0], mErrorMsg);
					} else {
						mErrorMsg.append(getString(R.string.unfollow_error));
					}
				} catch (WeiBoException e) {
					if (!TextUtils.isEmpty(e.getMessage())) {
						mErrorMsg.append(e.getMessage());
					} else {
						mErrorMsg.append(getString(R.string.unfollow_error));
					}
				}
			} else if (mType == ACTION_FOLLOW) {// 关注
				ArrayList<Long> uidList = new ArrayList<Long>(1);
				uidList.add(params[0]);
				try {
					success = mWeiBoManager.follow(uidList, true);
					if (success) {
						mErrorMsg.append(getString(R.string.follow_success));
						// 同步通讯录的是否关注
						WeiboCallOtherModel.addFriend(params[0], mErrorMsg);
					} else {
						mErrorMsg.append(getString(R.string.follow_error));
					}
				} catch (WeiBoException e) {
					if (!TextUtils.isEmpty(e.getMessage())) {
						mErrorMsg.append(e.getMessage());
					} else {
						mErrorMsg.append(getString(R.string.follow_error));
					}
				}
			} else if (mType == ACTION_ADD_TO_BLACKLIST) {// 加入黑名单
				// Follow state is captured before the blacklist request, because blacklisting a
				// followed user is treated afterwards as an unfollow too.
				isFollowing = mWeiboUser.is_following;
				success = WeiboCallOtherModel.addToBlackList(params[0]);
				int resId = R.string.add_blacklist_error;
				if (success)
					resId = R.string.add_blacklist_sucess;
				mErrorMsg.append(getString(resId));
			} else if (mType == ACTION_REMOVE_FORM_BLACKLIST) {// 从黑名单删除
				success = WeiboCallOtherModel.delFromBlackList(params[0]);
				int resId = R.string.delete_blacklist_error;
				if (success)
					resId = R.string.delete_blacklist_success;
				mErrorMsg.append(getString(resId));
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Reset on every outcome so the follow button works again even after a failure.
			isQuickClick = false;
			ToastUtils.display(XYTweetProfileOtherActivity.this, mErrorMsg.toString());
			if (result) {
				if (mType == ACTION_UNFOLLOW) {
					mWeiboUser.is_following = false;
					mHeaderViewHolder.leftButton.setText(getString(R.string.following_ta));
					doAfterUnFollow();
				} else if (mType == ACTION_FOLLOW) {
					mWeiboUser.is_following = true;
					mHeaderViewHolder.leftButton.setText(getString(R.string.unfollow));
					mWeiboUser.fans += 1;
					if(mFragment != null){
						mFragment.updateFollower(1, mWeiboUser.fans);
					}
				} else if (mType == ACTION_ADD_TO_BLACKLIST) {
					mIsInBlackList = true;
					// After a successful blacklist of a followed user, the header and fan count
					// are updated exactly as for an unfollow.
					if (isFollowing) {
						mWeiboUser.is_following = false;
						mHeaderViewHolder.leftButton.setText(getString(R.string.following_ta));
						doAfterUnFollow();
					}
				} else if (mType == ACTION_REMOVE_FORM_BLACKLIST) {
					mIsInBlackList = false;
				}
			}
		}
	}

	/**
	 * Lowers the fan count by one but never below zero; at 0 neither the count nor the fragment is
	 * touched.
	 */
	private void doAfterUnFollow() {
		if (mWeiboUser.fans > 0) {
			mWeiboUser.fans -= 1;
			if(mFragment != null){
				mFragment.updateFollower(0, mWeiboUser.fans);
			}
		}
	}

	/**
	 * Drop-down menu under the "more" button. Its layout is inflated each time it is created, so
	 * the blacklist label reflects mIsInBlackList at that moment.
	 */
	private class MoreActionPopupWindow extends BetterPopupWindow implements
			View.OnClickListener {

		Button addToBlacklist;

		public MoreActionPopupWindow(View anchor) {
			super(anchor);
		}

		@Override
		protected void onCreate() {
			// inflate layout
			LayoutInflater inflater = (LayoutInflater) anchor.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View root = inflater.inflate(
					R.layout.xiaoyou_profile_popup_window_other, null);
			root.findViewById(R.id.back_home).setOnClickListener(this);
			root.findViewById(R.id.at).setOnClickListener(this);
			// With the hidden-love setting off, that item is hidden and gets no listener.
			if(GlobalSetting.gIsNeedSecretLove){
				root.findViewById(R.id.hiddenlove).setOnClickListener(this);
			}else {
				root.findViewById(R.id.hiddenlove).setVisibility(View.GONE);
			}
			addToBlacklist = (Button) root
					.findViewById(R.id.add_to_blacklist);
			if (!mIsInBlackList) {
				addToBlacklist.setText(R.string.add_to_black_list);
			} else {
				addToBlacklist.setText(R.string.move_out_black_list);
			}
			addToBlacklist.setOnClickListener(this);
			setContentView(root);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back_home) {
				// 我的主页
				WeiboActivityUtils.toTweetProfileActivity(XYTweetProfileOtherActivity.this, ApplicationVariable.INSTANCE.getOapUid());
				// Opens the viewer's own profile by the logged-in uid and closes this one.
				XYTweetProfileOtherActivity.this.finish();
			} else if (id == R.id.at) {
				// 发一条微博
				Intent intent = new Intent(XYTweetProfileOtherActivity.this, TweetComposeActivity.class);
				// Pre-fills the compose screen with a mention tag built from the nickname and uid.
				intent.putExtra("content", WbAtView.getMTagString(getNickName(), mWeiboUser.uid));
				startActivity(intent);
			} else if (id == R.id.add_to_blacklist) {
				// 加入黑名单
				if (mIsInBlackList) {
					new MoreActionTask(MoreActionTask.ACTION_REMOVE_FORM_BLACKLIST).execute(mUid);
				} else {
					new MoreActionTask(MoreActionTask.ACTION_ADD_TO_BLACKLIST).execute(mUid);
				}
			} else if (id == R.id.hiddenlove) {
				new GetHiddenLoveMeTask(XYTweetProfileOtherActivity.this, R.string.loading).execute();
			}
			// The menu closes after any item is tapped.
			dismiss();
		}
	}

	@Override
	public void onSuccessNum(Context activity, int number,List<BackPackItem> tempList) {
		// Ignored when no flower info was loaded; otherwise the gift button shows the received
		// count.
		if(mFlowerInfo != null){
			mFlowerInfo.receiveFlowerNum = number;
			mHeaderViewHolder.actionButtongift.setText(String.valueOf(mFlowerInfo.receiveFlowerNum));
		}
		
	}

	@Override
	public void onCancel(Context context) {
	}
	

	/**
	 * Loads the viewer's hidden-love info behind a progress dialog and picks the next dialog from
	 * its quota.
	 */
	private class GetHiddenLoveMeTask extends ProgressTask {

		private JSONObject loveInfo;

		public GetHiddenLoveMeTask(Context context, int resId) {
			super(context, resId);
			// Set up front as the failure text the progress task can show if the request fails.
			mErrorMsg.append(context.getString(R.string.connect_fail));
		}

		@Override
		protected void doSuccess() {
			try {
				int quota = loveInfo.getInt("quota");
				// A quota of 0 means no more can be added, so the manage dialog is offered; any
				// other value leads to the add prompt. A missing "quota" key is only logged.
				if(quota == 0){
					showManageDlg(loveInfo);
				}else{
					showAddDlg();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		protected Integer doInBackground(Void... params) {
			loveInfo = WeiboCallOtherModel.getMyHiddenLoveInfos();
			// Returns 0 when info was fetched and -1 when it is null.
			if (loveInfo != null) {
				return 0;
			} else {
				return -1;
			}
		}
	}
	//添加悄悄话的任务

	private class AddHiddenLoveTask extends NdTinyHttpAsyncTask<Void,Void,Boolean> {
		
		/**
		 * Filled by addHiddenLove and shown only when the call returns false.
		 */
		StringBuilder errorMsg = new StringBuilder();
		
		@Override
		protected void onPostExecute(Boolean result) {
			String toast = getResources().getString(R.string.hidden_love_success);
			if(!result){
				toast = errorMsg.toString();
			}
			ToastUtils.display(toast);
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			return WeiboCallOtherModel.addHiddenLove(mUid, errorMsg);
		}
	}
	
	private void startAddHiddenLove(){
		// Starts a new submission only if none exists or the last one has stopped running, so
		// repeated confirms cannot send twice at once.
		if(mAddHiddenLoveTask == null || mAddHiddenLoveTask.getStatus() != NdTinyHttpAsyncTask.Status.RUNNING){
			mAddHiddenLoveTask = new AddHiddenLoveTask();
			mAddHiddenLoveTask.execute();
		}
	}
	//提示增加悄悄话
	private void showAddDlg(){
		WeiboUtil.showAlertDialog(XYTweetProfileOtherActivity.this, getResources().getString(R.string.hidden_love_ta),
				getResources().getString(R.string.hidden_love_notify), new ImageUtil.DoDialogListener() {

					@Override
					public void onPositiveClick(DialogInterface dialog, int which) {
						startAddHiddenLove();
					}

					@Override
					public void onNegativeClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	//悄悄话配额不够，显示管理对话框
	private void showManageDlg(JSONObject loveInfo){
		WeiboUtil.showAlertDialog(XYTweetProfileOtherActivity.this,getResources()
				.getString(R.string.hidden_love_too_much), 
				getResources().getString(R.string.hidden_love_too_much_explain),
				getResources().getString(R.string.go_hidden_love_manager), new ImageUtil.DoDialogListener() {
					@Override
					public void onPositiveClick(DialogInterface dialog, int which) {
						// Passes the fetched info as a JSON string to the manage screen.
						WeiboCallOtherModel.doHiddenLoveManage(XYTweetProfileOtherActivity.this, loveInfo.toString(), true);
					}
					@Override
					public void onNegativeClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	
	@SuppressLint("SetTextI18n")
	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		View more = findViewById(R.id.more);
		more.setVisibility(View.VISIBLE);
		// The cast selects the activity's own listener, not the popup's.
		more.setOnClickListener((View.OnClickListener) this);
		
		TextView actionbar_title = (TextView)findViewById(R.id.actionbar_title);
		// The title is the user's nickname followed by the "home page" string.
		actionbar_title.setText(getNickName() + getResources().getString(R.string.home_page));

		// The left button shows "unfollow" when already following and "follow" otherwise, matching
		// the labels MoreActionTask sets.
		if (mWeiboUser.is_following){
			mHeaderViewHolder.leftButton.setText(getString(R.string.unfollow));
		}else{
			mHeaderViewHolder.leftButton.setText(getString(R.string.following_ta));
		}
		//送花的初始化
		if (mFlowerInfo != null){
			// An isSend value of 1 picks the "already sent" background; any other value gets the
			// normal one.
			if(mFlowerInfo.isSend ==1){
				mHeaderViewHolder.actionButtongift.setBackgroundResource(R.drawable.btn_xy_send_flower_selected);
			}else{
				mHeaderViewHolder.actionButtongift.setBackgroundResource(R.drawable.xy_btn_send_flower_normal_selected);
			}
			mHeaderViewHolder.actionButtongift.setText(String.valueOf(mFlowerInfo.receiveFlowerNum));
		}	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; the method returns false for every key, back included.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
}
