/*
 * Shared base for the friend-list adapters: it builds the common recommend row, handles taps on
 * the avatar and follow controls, and runs follow requests off the UI thread. Subclasses supply
 * the data, getView, and name and index lookups by uid. A tap on ivAddFollow goes through
 * startFollowAction, which checks for a request in flight, the user's own uid and an existing
 * follow before starting a FollowingTask, and the result is shown as a toast. A tap on
 * btnAddFollow goes through doAttention, which opens FriendsGroupManagerActivity. mListAction is
 * shared between the click path and the task's completion.
 */
package com.nd.android.u.cloud.ui.adapter.friendRcmmnd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.u.contact.activity.FriendsGroupManagerActivity;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapUser;

import ims.utils.CommUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class FriendBaseAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Holds the uids whose follow request is in flight. A uid is added before its task starts and
	 * removed in onPostExecute, so the same user cannot be followed twice at once.
	 */
	protected List<Long> mListAction;
    /**
     * Holds every FollowingTask started, so stopTask can cancel the ones still running.
     */
    private List<NdTinyHttpAsyncTask> mListTask;
    protected Context mContext;

    public FriendBaseAdapter(Context context, ListView listView) {                
    	mContext = context;
    	mListAction = new ArrayList<Long>();
    	mListTask = new ArrayList<NdTinyHttpAsyncTask>();
    }
    
    @Override
    public Object getItem(int position){
    	return null;
    }
    @Override
    public long getItemId(int position){
    	return 0;
    }
    
	/**
	 * Inflates friend_recommend_item and caches its views in a FrHolder tag. The avatar and follow
	 * icon get this adapter as their click listener, so subclasses only need to set those tags to
	 * the uid in getView.
	 */
	public  View createView(){
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_recommend_item, null);
		FrHolder holder = new FrHolder();
		holder.ivAvatar = (ImageView)convertView.findViewById(R.id.ivAvatar);
		holder.tvName = (TextView)convertView.findViewById(com.nd.android.u.chat.R.id.tvName);
		holder.tvRelation = (TextView)convertView.findViewById(R.id.tvRela);
		holder.ivAddFollow = (ImageView)convertView.findViewById(R.id.ivAddFollow);  
		holder.ivAddFollow.setOnClickListener(this);
		holder.ivAvatar.setOnClickListener(this);
		convertView.setTag(holder);
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// Each branch reads the uid the subclass stored in the view's tag, and the cast requires
		// that tag to be a Long.
		if (v.getId() == R.id.ivAddFollow){
			if (!CommUtil.JudgeNetWorkStatus(mContext)) {
				ToastUtils.display(R.string.net_warn_no_network);
				return;
			}
			Long uid = (Long)v.getTag();
			startFollowAction(uid);
		}else if (v.getId() == R.id.ivAvatar){
			Long uid = (Long)v.getTag();
			WeiboActivityUtils.toTweetProfileActivity(mContext, uid);
		} else if (v.getId() == R.id.btnAddFollow){
			Long uid = (Long)v.getTag();
			
			Button btn = (Button)v;
			// The button text serves as state: if getView set it to already_concern, the tap does
			// nothing.
			if (btn.getText().equals(mContext.getResources().getText(R.string.already_concern))){
				return;
			}
			if (!CommUtil.JudgeNetWorkStatus(mContext)) {
				ToastUtils.display(R.string.net_warn_no_network);
				return;
			}
			doAttention(uid);
		}
	}
	
	protected void startFollowAction(long uid)
	{
		// 已在执乼中禁止
		if (mListAction.contains(uid)) {
			ToastUtils.display(R.string.fr_please_wait);
			return;
		}
		else if (ApplicationVariable.INSTANCE.getOapUid() == uid)
		{
			ToastUtils.display(R.string.canot_add_self);
			return;
		}
		boolean bFollow = NdWeiboManager.getInstance(mContext).checkUidIsMyFolling(uid);
		// 已经关注了
		if (bFollow) {
			StringBuffer strb = new StringBuffer();
			strb.append("\"").append(getUserName(uid)).append("\"").append(mContext.getResources().getString(R.string.already_be_friend) );
			ToastUtils.display(strb.toString());
			return;
		}
		// The uid is added before execute, so a second tap that comes before the task ends is
		// caught by the guard above.
		mListAction.add(uid);
		FollowingTask task = new FollowingTask(uid);
		mListTask.add(task);
		task.execute();
	}
	
	/**
	 * Makes the same own-uid and already-followed checks as startFollowAction. If both pass, it
	 * opens FriendsGroupManagerActivity with request code 1 and the cached OapUser under the key
	 * "friend". The cast requires mContext to be a FragmentActivity.
	 */
	private void doAttention(long uid) {
		if (uid == ApplicationVariable.INSTANCE.getOapUid()) {
			ToastUtils.display(com.nd.android.u.chat.R.string.canot_attention_self);
			return;
		}
		boolean bFollow = NdWeiboManager.getInstance(mContext).checkUidIsMyFolling(uid);
		// 已经关注了
		if (bFollow) {
			StringBuffer strb = new StringBuffer();
			strb.append("\"").append(getUserName(uid)).append("\"").append(mContext.getResources().getString(R.string.already_be_friend) );
			ToastUtils.display(strb.toString());
			return;
		}
		OapUser oapUser = UserCacheManager.getInstance().getUser(uid);
		Bundle bundle = new Bundle();  
        bundle.putSerializable("friend", oapUser);
		Intent oapIntent = new Intent(mContext, FriendsGroupManagerActivity.class);
		oapIntent.putExtras(bundle);
		((FragmentActivity)mContext).startActivityForResult(oapIntent, 1);	
	}

	/**
	 * Runs on the background thread from FollowingTask and makes two common-interface calls with
	 * the uid in lPara. If the first fails, its message from obj2 goes into retString and false is
	 * returned. If the second fails, its message from sPara is appended and logged.
	 */
	public boolean follow(long uid, StringBuilder retString){
		boolean bRet = true;
		BaseCommonStruct param = new BaseCommonStruct();
		param.lPara = uid;
		int iret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 31001 , param);
		if (0 != iret) {
			retString.append(param.obj2);
			Log.e("FriendBaseAdapter", "WEIBO FOLLOW FAIL UID:" + uid);
			return false;
		}
		iret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 11002 , param);
		if (0 != iret) {
			retString.append(param.sPara);
			Log.e("FriendBaseAdapter", "OAP FOLLOW FAIL UID:" + uid);
		}
		return bRet;
	}
	
	private class FollowingTask extends NdTinyHttpAsyncTask<Void, Void, Boolean>{
		/**
		 * Kept as a Long so that mListAction.remove resolves to remove(Object) and deletes the uid
		 * itself, not the element at that index.
		 */
		private Long mUid;
		private StringBuilder retString = new StringBuilder();
		
		public FollowingTask(long uid) {
			super();
			mUid = uid;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Cleared so that no message from an earlier run carries into this one.
			retString.delete(0, retString.length());
			return follow(mUid, retString);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Removing the uid first reopens the guard in startFollowAction, whatever the outcome.
			mListAction.remove(mUid);

			if (result) {
				ToastUtils.display(String.format(mContext.getString(R.string.fr_follow_success),getUserName(mUid)));
			} else {
				// A failure with a collected message shows that message. A failure with none shows
				// fr_follow_fail with the user's name.
				if (TextUtils.isEmpty((retString.toString()))) {
					ToastUtils.display(String.format(mContext.getString(R.string.fr_follow_fail), getUserName(mUid)));
				} else {
					ToastUtils.display(retString.toString());
				}
			}
						
			super.onPostExecute(result);

		}		
		
	}
	
	/**
	 * Cancels, with interruption, only tasks whose status is RUNNING. Pending and finished tasks
	 * are skipped.
	 */
	public void stopTask() {
		for (NdTinyHttpAsyncTask task : mListTask) {
			if (task.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
		}
	}
	
	/**
	 * Lookups by uid within the subclass's own data. The base class uses getUserName for toast
	 * text.
	 */
	public abstract String getUserName(long uid);
	public abstract int getUserIndex(long uid);
	
	/**
	 * Holds the views of one friend_recommend_item row and is stored in the row's tag by
	 * createView.
	 */
	public static class FrHolder{
		public ImageView ivAvatar;
		public TextView tvName;
		public TextView tvRelation;
		public ImageView ivAddFollow;
	}

}
