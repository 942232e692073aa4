/*
 * Shows the signed-in user's own profile page on top of XYTweetProfileBaseActivity, filling in
 * this user's uid, owner value and layouts and overriding the base setup hooks to add the back
 * button, compose and gift buttons. Three local broadcast receivers keep the page current: one
 * inserts a just-composed tweet at the top of the list, one swaps that placeholder for the
 * server's copy or marks it failed (matched by localCreateAt), and one applies profile edits by
 * code. Avatar upload results come back through a Handler. Each resume may refresh the timeline,
 * rereads the experience score from local storage, optionally fetches it from the network through
 * GetLevelTask, and checks for an account switch; clearOldAccountUI wipes the page for a new
 * account.
 */
package com.android.u.weibo.weibo.ui.activity4xiaoyou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.u.weibo.R;
import com.android.u.weibo.contact.ui.activity.MyContact;
import com.android.u.weibo.cropimage.business.UpdateImage;
import com.android.u.weibo.cropimage.ui.activity.ModifyPortraitActivity;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.bean.WbImage;
import com.android.u.weibo.weibo.business.bean.WbImageList;
import com.android.u.weibo.weibo.business.parser.TopicInfoParser;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.Manager;
import com.android.u.weibo.weibo.ui.activity.TweetComposeActivity;
import com.android.u.weibo.weibo.utils.ConvertTweetListUtils;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.android.u.weibo.weiboInterfaceImpl.XiaoyouCallOtherModel;
import com.common.android.utils.ImageUtils;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.broadcast.PersonInfoBroadHelper;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.login.BindUser;
import com.product.android.business.switchUser.SwitchUserReloadManager;
import com.product.android.business.switchUser.TabUIRefresh;
import com.product.android.commonInterface.album.Image;
import com.product.android.commonInterface.contact.BlackListPerson;
import com.product.android.commonInterface.contact.TagInfo;
import com.product.android.commonInterface.task.OapScore;
import com.product.android.commonInterface.weibo.WbUserInfo;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class XYTweetProfileMyActivity extends XYTweetProfileBaseActivity implements View.OnClickListener,TabUIRefresh {
	/**
	 * True only from onCreate until the first onResume, so that first resume clears the tab's
	 * reload flag instead of running the user-switch check.
	 */
	private boolean mIsInitData=false;
	private ImageButton ibBack;
	/**
	 * Receives avatar upload results: it is passed to UpdateImage in the profile-update receiver.
	 */
	private Handler mHander;
	private GetLevelTask getlevelTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so these values are already in place for anything the
		// base creation step reads.
		mUid = ApplicationVariable.INSTANCE.getIUser().getOapUid();
		mWhose = 0;
		mHeaderLayoutId= R.layout.xiaoyou_list_header_my;
		mContentLayoutId = R.layout.xiaoyou_profile_my_page;
		super.onCreate(savedInstanceState);
		
		mIsInitData=true;
		
		mHander = new Handler(){
            @Override  
            public void handleMessage(final Message msg) {  
            	// A null message is shown as an upload failure. Otherwise 0 shows a bad-picture
            	// toast, 1 redraws the avatar, 2 shows an upload failure, and any other value is
            	// ignored.
            	if(null == msg){
		            ToastUtils.display(R.string.header_pic_upload_fail);
            		return;
            	}
            		
            	switch(msg.what){
	                case 0:
			            ToastUtils.display(R.string.portrait_error_picture);
	                    break;
	                case 1:
	                	updateAvatar();
	                    break;
	                case 2:
			            ToastUtils.display(R.string.header_pic_upload_fail);
	                    break;
            	}
            }     
        };
	}
	
	@Override
	protected void initHeaderView() {
		String name = getNickName();
		mHeaderViewHolder.txtName.setText(name);
		WeiboUtil.setMarqueeText(this, name, mHeaderViewHolder.txtName);
		super.initHeaderView();
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		ibBack = (ImageButton) findViewById(R.id.ib_back);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mWriteTweet.setOnClickListener(this);
		ibBack.setOnClickListener(this);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		if(GlobalSetting.gIsNeedLottery){    //true:显示奖品领取入口；false：不显示
			mHeaderViewHolder.actionButtongift.setVisibility(View.VISIBLE);
			
		}else{
			mHeaderViewHolder.actionButtongift.setVisibility(View.GONE);
		}
	}


    @Override
    protected void initData(boolean first){
        super.initData(first);
        // Receivers are registered only on the first call. refreshWhenSwitchUser calls
        // initData(false), so a switch does not register them twice; onDestroy unregisters all
        // three.
        if(first){
        	LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshLocalTweet, new IntentFilter("refresh-local-tweet"));
    		LocalBroadcastManager.getInstance(this).registerReceiver(mAddLocalTweetReceiver, new IntentFilter("add-local-tweet"));
    	    LocalBroadcastManager.getInstance(this).registerReceiver(mUpdatePersonInfoReceiver, new IntentFilter(PersonInfoBroadHelper.ACTION_HOMEPAGE_UPDATE));
        }
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	setRequestMsg();
    }
    
	private void updateAvatar() {
		// Redraws the header avatar for mUid, then lets the fragment refresh its personal info
		// when one is attached.
		HeadImageLoader.displayCircleImage(mUid, (byte) 3, mHeaderViewHolder.imgAvatar, null);
		if (mFragment != null)
			mFragment.updatePersonalInfo();
	}


	@Override
	public void onResume() {
		super.onResume();// 每次resume都要刷新

		// 获取数据
		if (mWeiboUser != null) {
			// 获取新浪微博的绑定状态
			int bType = Manager.getInstance(this).getBindState(Manager.BUSINESSID_GET_TEETLIST_FRIENDS);

			// 绑定微博了
			if (Manager.STATE_CHANGED == bType || Manager.STATE_UNBIND == bType) {
				Manager weiboManager = Manager.getInstance(this);
				// With no Sina token the timeline refresh is made with a Sina uid of 0.
				if (GlobalSetting.accessTokenSina != null) {
					mSinaUid = Long.valueOf(GlobalSetting.accessTokenSina.getSinaUid());
				}else{
					mSinaUid = 0L;
				}
				
				// Runs only when the bind state is STATE_CHANGED or STATE_UNBIND; other states
				// leave the timeline as it is.
				weiboManager.refreshUserTimeline(mUid, mSinaUid, true, mCallback);
			}
		} else {
			Log.d("debug", "user not initalized");
		}
		
		// 获取我的经验值
		refreshOapScore();
		
		// The network fetch runs only while the global flag is set. A running task is cancelled
		// first so one fetch is in flight, and clearing the flag makes later resumes only reread
		// the local score.
		if(GlobalSetting.mMyTweetRefresh){
			if(getlevelTask!= null && getlevelTask.getStatus()==NdTinyHttpAsyncTask.Status.RUNNING){
				getlevelTask.cancel(true);
			}
			getlevelTask = new GetLevelTask();
			getlevelTask.execute();
			GlobalSetting.mMyTweetRefresh = false; //刷新经验后，置为失效状态
		}
		
		// The first resume after onCreate skips the switch check. Later resumes hand this activity
		// to SwitchUserReloadManager as its TabUIRefresh callback.
		if(mIsInitData){
			SwitchUserReloadManager.INSTANCE.setReloadFlag(getTabIdentifier(), false); //清除标志
			mIsInitData=false;
		}else{
			// 判断用户是否切换
			SwitchUserReloadManager.tabActivityCheckUserSwitch(this,this);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the same three receivers that initData(true) registered.
		stopTask();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAddLocalTweetReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshLocalTweet);
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdatePersonInfoReceiver);
	}
	
	@Override
	protected void stopTask() {
		super.stopTask();
		// Cancels the level task only while it is running.
		if(getlevelTask != null && getlevelTask.getStatus()==NdTinyHttpAsyncTask.Status.RUNNING){
			getlevelTask.cancel(true);
		}
	}

	/**
	 * Header level text and progress come from the locally stored score. When none is stored, the
	 * header is left unchanged.
	 */
	private void refreshOapScore() {
		//从本地数据库加载OapScore，
		OapScore myoapScore = XiaoyouCallOtherModel.getMyOapScoreFromLocal();
		if(myoapScore!= null){
			mHeaderViewHolder.txtlevel.setText(getString(R.string.xiaoyou_score_level) + myoapScore.getLevel());
			setLevelviewData();
			mHeaderViewHolder.actionButtongift.setBackgroundResource(R.drawable.btn_xy_lottery_normal_selected);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Request code 1000 marks the portrait-editing result. "MINE" and the uid tell the editor
		// whose portrait it edits.
		if (viewId == R.id.my_avatar) {
			Intent intent = new Intent(this, ModifyPortraitActivity.class);
			intent.putExtra("MINE", true);
			intent.putExtra("uid", mUid);
			startActivityForResult(intent, 1000);
			
		} else if (viewId == R.id.go_setting) {
			// Staff users open MyContact. Every other identity goes through XiaoyouCallOtherModel
			// with this uid.
			if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STAFF){
				Intent intent = new Intent(this, MyContact.class);
				startActivity(intent);
			}else{
				XiaoyouCallOtherModel.gotoJMContactAcitvity(this,mUid);
			}
			
		} else if (viewId == R.id.bt_left) {
			// 发微博，进入发微博界面
			Intent intent = new Intent(this, TweetComposeActivity.class);
			startActivity(intent);
			 
		} else if (viewId == R.id.bt_right) {
			// 判断是否有网络，没有网络则提示
			if(!NetWorkUtils.JudgeNetWorkStatus(this)){
				Toast.makeText(this,R.string.net_warn_no_network, Toast.LENGTH_LONG).show();
				return;
			}
			// 经验值版的加油站界面
			
			OapScore myoapScore = XiaoyouCallOtherModel.getMyOapScoreFromLocal();
			// A sign status of 1 opens the more-experience page. Any other status, or no local
			// score at all, starts sign-in.
			if (myoapScore != null && myoapScore.getSignstatus() == 1) {
				XiaoyouCallOtherModel.doMoreExperience(this);
			} else {
				XiaoyouCallOtherModel.doSign(this);
			}
			 
		} else if (viewId == R.id.btn_gift) {
			// 进入有奖活动的抽奖界面
			// 判断是否有奖，有进入抽奖界面，没有提示没有奖品
			if(GlobalSetting.gIsNeedLottery){
				XiaoyouCallOtherModel.doLotMain(this);
			}else{
				ToastUtils.display(this, R.string.xiaoyou_no_lotter_tip);
			}
			 
		} else if (viewId == R.id.weibo_prompt_btn) {
			//我的微博列表没有微博时的发微博按钮
			// 发微博，进入发微博界面
			Intent intent = new Intent(this, TweetComposeActivity.class);
			startActivity(intent);
			 
		} else if (viewId == R.id.ib_back) {
			finish();
		}
	}
	
	/**
	 * Completes a tweet that mAddLocalTweetReceiver inserted, matched by the same localCreateAt
	 * key. A key of 0 never matches anything. A missing or unparsable "topicinfo" leaves newTi
	 * null, which takes the failure branch.
	 */
	private BroadcastReceiver mRefreshLocalTweet = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String data = intent.getStringExtra("topicinfo");
			long localCreatAt = intent.getLongExtra("localCreateAt", 0);// 唯一标识
			
			TopicInfo newTi = null;
			if(!TextUtils.isEmpty(data)){
				try {
					newTi = new TopicInfoParser().parse(new JSONObject(data));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (newTi != null) {
				ConvertTweetListUtils.convertTopic(newTi, true);

				TopicInfoList mLocalTweetList = mAdapter.getData();
				for (int i = 0; i < mLocalTweetList.size(); i++) {
					TopicInfo localTweet = mLocalTweetList.get(i);
					// Adapter entries must also have post_time 0, so only unsent local entries are
					// replaced. The new topic goes in at the same index, keeping the list order.
					// Only the first match is handled.
					if (0 == localTweet.post_time // 本地生成微博的post_time = 0;
							&& 0 != localCreatAt && localCreatAt == localTweet.localCreateAt) {
						mLocalTweetList.remove(i);// 先删除再添加
						mLocalTweetList.add(i, newTi);
						mAdapter.setData(mLocalTweetList);
						break;
					}
				}
				
				// The cache check looks only at the key. The entry is dropped from the cache once
				// the server copy has arrived.
				if (mLocalTweetListCache != null) {
					for (int i = 0; i < mLocalTweetListCache.size(); i++) {
						TopicInfo localTweet = mLocalTweetListCache.get(i);
						if (0 != localCreatAt && localCreatAt == localTweet.localCreateAt) {
							mLocalTweetListCache.remove(i);
							break;
						}
					}
				}
			} else {
				// topicinfo解析为null，设为发送失败
				TopicInfoList mLocalTweetList = mAdapter.getData();
				for (TopicInfo ti : mLocalTweetList) {
					if (0 != localCreatAt && localCreatAt == ti.localCreateAt) {
						ti.isFailToSend = true;
						break;
					}
				}
			}
			// Runs in both branches, so a replacement or a failure flag is redrawn.
			mAdapter.notifyDataSetChanged();
		}
	};
	
	private BroadcastReceiver mUpdatePersonInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dispatches on "code"; a missing code (0) or an unknown one does nothing.
			int code = intent.getIntExtra("code", 0);
			switch(code){
			case 1000:{
				Uri avatarUri = null;
				Uri showAvatarUri = null;
				File myAvatarFile = null;
				File myShowAvatarFile = null;
				
				// Either image is optional. Each given Uri is turned into its local file before
				// the upload starts.
				if(intent.hasExtra("headUri")){
					avatarUri = intent.getParcelableExtra("headUri");
					myAvatarFile = new File(ImageUtils.getImgLocalPathByUri(XYTweetProfileMyActivity.this,avatarUri));
				}
				
				if(intent.hasExtra("showUriStr")){
					showAvatarUri = intent.getParcelableExtra("showUriStr");
					myShowAvatarFile = new File(ImageUtils.getImgLocalPathByUri(XYTweetProfileMyActivity.this,showAvatarUri));
				}

				// mHander is handed over so the upload outcome can reach the handler created in
				// onCreate.
				UpdateImage updateImage = new UpdateImage(XYTweetProfileMyActivity.this, avatarUri, showAvatarUri, mHander);
				updateImage.update();
				// The local image files are deleted after update() returns, if they still exist.
				if(myAvatarFile != null && myAvatarFile.exists()){
					myAvatarFile.delete();
				}
				if(myShowAvatarFile != null && myShowAvatarFile.exists()){
					myShowAvatarFile.delete();
				}

				break;
			}
			case 1001:{
				// Tag, album and blacklist updates reach the page only through the fragment. With
				// no fragment they are dropped.
				ArrayList<TagInfo> tagInfos = (ArrayList<TagInfo>) intent.getSerializableExtra("taglist");
				if (mFragment != null)
					mFragment.updateTagList(tagInfos);
				break;
			}
			case 1002:{
				ArrayList<Image> images = (ArrayList<Image>) intent.getSerializableExtra("albumlist");
				if (mFragment != null)
					mFragment.updateImageList(images);
				break;
			}
			case 1003:{
				ArrayList<BlackListPerson> blacks = (ArrayList<BlackListPerson>) intent.getSerializableExtra("blacklist");
				if (mFragment != null)
					mFragment.updateBalckList(blacks);
				break;
			}
			case 1004:{
				BindUser bindUser = (BindUser) intent.getSerializableExtra("binduser");
				if (bindUser != null){
					updateSignature(bindUser.getSignature());
				}
				break;
			}
			case 1006:{
				// Redraws the avatar only when the broadcast is for the uid this page shows.
				long oapuid = intent.getLongExtra("oapuid", 0L);
				if (oapuid == mUid)
					updateAvatar();
				break;
			}
			
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Builds a placeholder for a tweet still being sent. It has tid 0, an empty user, and images
	 * only when paths were given, each path used as the original image. Its localCreateAt key lets
	 * mRefreshLocalTweet find it later. post_time is not assigned here.
	 */
	private BroadcastReceiver mAddLocalTweetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String content = intent.getStringExtra("content");
			ArrayList<String> paths = intent.getStringArrayListExtra("img_paths");
			long localCreateAt = intent.getLongExtra("localCreateAt", 0L); // 唯一标识

			TopicInfo ti = new TopicInfo();
			
			if(null != paths &&!paths.isEmpty()){
				ti.image = new WbImageList();
				for(String path : paths){
					WbImage image = new WbImage();
					image.image_original = path;
					ti.image.add(image);
				}
			}
			ti.tid = 0;
			ti.content = WeiboUtil.processLongTweet(content);
			ti.article = content;
			ti.localCreateAt = localCreateAt;
			ti.user = new WbUserInfo();
			
			if(mLocalTweetListCache == null){
				mLocalTweetListCache = new TopicInfoList();
			}
			
			ConvertTweetListUtils.convertTopic(ti, true);
			// Inserted at index 0 of both the cache and the adapter list, so the newest local
			// tweet is shown first.
			mLocalTweetListCache.add(0, ti);

			TopicInfoList tiList = mAdapter.getData();
			// With no adapter data yet, a new list is created and handed over through setData.
			if (tiList == null) {
				tiList = new TopicInfoList();
			}
			tiList.add(0, ti);
			mAdapter.setData(tiList);
			mAdapter.notifyDataSetChanged();
			
			// After an insert the list is non-empty, so the empty view is hidden.
			if (mAdapter.getData() != null && !mAdapter.getData().isEmpty()) {
				showEmptyView(false);
			} else {
				showEmptyView(true);
			}
		}
	};
    
	

	// 获取我的oap积分
		private class GetLevelTask extends NdTinyHttpAsyncTask<Void, Object, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground( Void... params) {
				 // The fetched score is not used here. onPostExecute rereads it from local storage
				 // through refreshOapScore.
				 XiaoyouCallOtherModel.getOapScoreFromNet(mUid);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// 不用处理返回的OapScore，刷新界面时从本地取
				refreshOapScore();

			}

		}
		
		/**
		 * 处理经验获取，完成任务
		 * 
		 */
		protected void processGetUserTaskPublish(Object obj) {
			// Any OapScore result triggers a local reread; other objects are ignored.
			if (obj instanceof OapScore) {
				refreshOapScore();
			}
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// 只刷新自己的微博列表，并不刷新头部
			super.onRefresh(refreshView);
		}

		// 升级部分的视图数据传入
		private void setLevelviewData() {
			OapScore oapScore =  XiaoyouCallOtherModel.getMyOapScoreFromLocal();
			if (null != oapScore) {
				// Progress is the share of the current level's range already earned. For example,
				// totalexp 150, min 100 and max 300 give jf_a 50 and jf_b 200, so progress is 25
				// and the text shows 50. When max equals min the divisor is 0.0: a positive jf_a
				// casts to Integer.MAX_VALUE and jf_a 0 (NaN) casts to 0.
				int jiFen = oapScore.getTotalexp();
				int thisGradeJF = oapScore.getMinscore();
				int nextGradeJF = oapScore.getMaxscore();
				
				int jf_a = jiFen - thisGradeJF;
				int jf_b = nextGradeJF - thisGradeJF;
				int progress = (int) ((jf_a*100.0)/(jf_b*1.0));
				
				mHeaderViewHolder.levelview.setProgress(progress);
				mHeaderViewHolder.levelview.setText(jf_a+"");
			}
		}

		@Override
		public SwitchUserReloadManager.TabIdentifier getTabIdentifier() {
			// TAB_ME is the key whose reload flag onResume clears on first entry.
			return SwitchUserReloadManager.TabIdentifier.TAB_ME;
		}

		@Override
		public void clearOldAccountUI() {
			// Lists are cleared in place and the adapter is told, so the adapter keeps the same
			// list objects. Header text is blanked, the avatar and gift listeners are detached,
			// and the birthday banner is hidden only if it was built.
			stopTask();
			if(mLocalTweetListCache != null){
				mLocalTweetListCache.clear();
			}
			
			if(mAdapter != null){
				TopicInfoList list = mAdapter.getData();
				if(list != null){
					list.clear();
				}
				mAdapter.notifyDataSetChanged();
			}
			
			if(mHeaderViewHolder != null){
				mHeaderViewHolder.txtName.setText("");
				mHeaderViewHolder.txtlevel.setText("");
				mHeaderViewHolder.txtSignature.setText(R.string.xiaoyou_no_sign);
				mHeaderViewHolder.imgAvatar.setOnClickListener(null);
				mHeaderViewHolder.imgAvatar.setBackgroundResource(R.drawable.xiaoyou_default_face);
				mHeaderViewHolder.actionButtongift.setOnClickListener(null);
			}

			if(isInitBirthdayBanner){
				mTxtHeartNum.setOnClickListener(null);
				birthdayView.setVisibility(View.GONE);
			}
			
			this.mBlessCnt = 0;
			this.mFlowerInfo = null;
			// setRequestMsg runs before the user objects are nulled and mUid is reread for the
			// account now signed in.
			setRequestMsg();
			this.mOapUser = null;
			this.mWeiboUser = null;
			this.mUid = ApplicationVariable.INSTANCE.getIUser().getOapUid();
		}

		@Override
		public void loadDataToMemory() {
			
		}

		@Override
		public void refreshWhenSwitchUser() {
			// Passes false so setup reruns without registering the receivers again.
			initData(false);
		}
		
		@Override
		protected HeaderViewHolder createHeaderViewHolder() {
			HeaderViewHolder viewHolder = super.createHeaderViewHolder();
			// 我的详情页头像点击事件交给onclick方法去判断跳转页面
			return viewHolder;
		}
		
		protected void initBirthdayBanner(int isblessed, int blesscount) {
			// On one's own page the banner shows a happy-birthday text instead of the blessing
			// button. Tapping the heart count opens the birthday gift-giver screen.
			super.initBirthdayBanner(isblessed, blesscount);
			mTextSendGift.setVisibility(View.VISIBLE);
			mblessingBtn.setVisibility(View.GONE);
			mTextSendGift.setText(R.string.happy_birthday);
			mTxtHeartNum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WeiboCallOtherModel.doBirthdayGiftGiver(XYTweetProfileMyActivity.this);
				}
			});
		}

		
}
