/*
 * Loads the signed-in user's fans over the network and lists them, each row showing avatar,
 * nickname, gender icon and a follow button. onCreate sets up the views, then initComponentValue
 * starts SearchFansTask, which pages through the fans into mSearchResultList. Its listener then
 * shows either the list or the no-fans text and binds SearchFansAdapter. mSearchResultList is
 * shared by the background task, the adapter, the click handlers and onActivityResult, and each
 * row's button is tagged with the fan's uid so later code can find it with findViewWithTag. Follow
 * actions go to a profile screen (request code 2) or to FriendsGroupManagerActivity (request code
 * 1), and onActivityResult syncs the button and the list entry from what they return.
 */
package com.nd.android.u.contact.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dialog.CustomLoadingDialog;
import com.nd.android.u.contact.util.ToastUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.weibo.Idol;
import com.product.android.commonInterface.weibo.IdolList;
import com.product.android.ui.activity.HeaderActivity;

public class SearchFansResultActivity extends HeaderActivity{
	/**
	 * Kept so SearchFans can tell whether a search is still RUNNING and skip starting a second
	 * one.
	 */
	private GenericTask mSearchFansTask;
	private TextView mTvNoFansConcern;
	private ListView mLvResultDisplay;
	/**
	 * Fans gathered from every page; SearchFansTask fills it, and the adapter and every click and
	 * result handler read it by position.
	 */
	private IdolList mSearchResultList;
	private CustomLoadingDialog mDialog;
	private GenericTask mAddFansFollowTask;
	/**
	 * Fan picked by the last AddFansFollowTask, read back in onAddFansFollowSuccess to find and
	 * update that fan's button.
	 */
	private Idol friend;
	/**
	 * Request code for the profile screen; onActivityResult expects the extras "following" and
	 * "uid" back for it, while code 1 is used for the group manager.
	 */
	private int addFollowRequestCode=2;
	private SearchFansAdapter adapter;
	/**
	 * Any result other than OK, including a search that found no fans, hides the list and shows
	 * the no-fans text.
	 */
	private TaskListener mSearchFansTaskListener=new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if(mDialog!=null)
			{
				mDialog.dismiss();
			}
			if(result==TaskResult.OK)
			{
				mLvResultDisplay.setVisibility(View.VISIBLE);
				mTvNoFansConcern.setVisibility(View.GONE);
				onSearchSuccess();//搜索成功
			}
			else {
				mLvResultDisplay.setVisibility(View.GONE);
				mTvNoFansConcern.setVisibility(View.VISIBLE);
			}
			
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// onBegin builds a new CustomLoadingDialog with the waiting text and stores it in
			// mDialog for onPostExecute to dismiss.
			onBegin(getResources().getString(R.string.waiting_search_result));
		}
		
	};
	/**
	 * Both outcomes dismiss mDialog through the helper methods, so it relies on onPreExecute
	 * having created the dialog first.
	 */
	private TaskListener mAddFansFollowTaskListener=new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if(result==TaskResult.OK)
			{
				onAddFansFollowSuccess();//关注成功
			}
			else {
				onAddFansFollowFailure(getString(R.string.concern_fans_fail));//关注失败
			}
			
		}

		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(getString(R.string.waiting_concern_friend));
		}
		
	};
	/**
	 * Order matters: initComponent must look up the views before initComponentValue sets the title
	 * and starts the search that uses them.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friends_list);
		initComponent();
		initComponentValue();
		initEvent();
	}
	
	protected void initComponent() {
		super.initComponent();
		mTvNoFansConcern=(TextView) findViewById(R.id.tv_no_fans_concern);
		mLvResultDisplay=(ListView) findViewById(R.id.lv_result_display);
	}
	protected void initComponentValue() {
		super.initComponentValue();
		titleText.setText(getString(R.string.my_fans));//标题显示为”我的粉丝“
		mLvResultDisplay.setDividerHeight(0);//去除分割线
		// Loading starts as soon as the screen is set up; no search input is read, and the request
		// is for the uid held in ApplicationVariable.
		SearchFans();
	}
	protected void initEvent() {
		super.initEvent();
	}
	/**
	 * 创建加载对话框
	 */
	private void onBegin(String msg) {
		// Each call replaces the dialog held in mDialog; it is cancelable so the user can back out
		// of the wait.
		mDialog = new CustomLoadingDialog(SearchFansResultActivity.this,msg);
		mDialog.setCancelable(true);
	}
	/**
	 * 通过网络请求搜索粉丝
	 */
	public void SearchFans() {
		// Without a network only a toast is shown and no task starts, so the list keeps whatever
		// it showed before.
		if(!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext))
		{
			ToastUtils.customToast(SearchFansResultActivity.this, getResources().getString(R.string.server_request_fail));
		}
		else {
			// Calls made while a search is RUNNING are dropped instead of starting a parallel task
			// that would write the same list.
			if(mSearchFansTask==null||mSearchFansTask.getStatus()!=AsyncTask.Status.RUNNING)
			{
				mSearchFansTask=new SearchFansTask();
				mSearchFansTask.setListener(mSearchFansTaskListener);
				TaskParams param=new TaskParams();
				mSearchFansTask.execute(param);
			}
		}
	}
	private class SearchFansTask extends GenericTask
	{
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			// The list object is reused across searches so the adapter, which reads this field
			// directly, sees new results after notifyDataSetChanged.
			if(mSearchResultList==null)
			{
				mSearchResultList=new IdolList();
			}
			else {
				mSearchResultList.clear();
			}
			// Pages are numbered from 1 with 20 fans each; the loop stops at the first null or
			// empty page, so pages of 20, 20, 5 and then an empty one give 45 entries after four
			// calls.
			int _count = 1;
			while(true){
				IdolList tempIdolList = ContactCallOtherModel.getFansList(ApplicationVariable.INSTANCE.getOapUid(), _count, 20);

				if(tempIdolList != null && tempIdolList.size()>0){
					mSearchResultList.addAll(tempIdolList);
					// The page is already copied into mSearchResultList, so clearing the temporary
					// list leaves the results intact.
					tempIdolList.clear();
				}else{
					break;
				}
				_count++;
			}
			// An empty result is reported as FAILED, which the listener turns into the no-fans
			// message.
			if(mSearchResultList!=null&&mSearchResultList.size()>0)
			{	
				mLvResultDisplay.setVisibility(View.VISIBLE);
				result=TaskResult.OK;
			}
			else {
				result=TaskResult.FAILED;
			}
			return result;
		}
		
	}
	/**
	 * 搜索成功的操作
	 */
	protected void onSearchSuccess() {
		// The adapter is created and bound once; later searches only need notifyDataSetChanged
		// because it reads the same list.
		if(adapter==null)
		{
			adapter=new SearchFansAdapter();
			mLvResultDisplay.setAdapter(adapter);
		}
		else {
			adapter.notifyDataSetChanged();
		}
		mLvResultDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the fan's profile with request code 2 so onActivityResult can sync that
				// row's follow state when it returns.
				ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(SearchFansResultActivity.this, mSearchResultList.get(position).user.uid, addFollowRequestCode);
			}
		});
	}
	/**
	 * 关注之后刷新数据
	 */
	private void onAddFansFollowSuccess() {
		// mDialog was created by the follow task's onPreExecute.
		mDialog.dismiss();
		ToastUtils.customToast(SearchFansResultActivity.this, getResources().getString(R.string.concern_fans_success));
		// friend was set on the background thread by AddFansFollowTask; the row is found by its
		// uid tag, and if it is not on screen neither the button nor the fan's follow flag
		// changes.
		if(friend!=null)
		{
			Button mBtnConcernFriend=(Button) mLvResultDisplay.findViewWithTag(friend.user.uid);
			if(mBtnConcernFriend!=null)
			{
				mBtnConcernFriend.setBackgroundResource(R.drawable.bt_already_concern);
				mBtnConcernFriend.setText(getString(R.string.already_concern));
				// The adapter shows the follow button only for 2, so 1 keeps this fan shown as
				// followed when the row is redrawn.
				friend.setIsFollowing(1);
			}
		}
		
	}
	/**
	 * 关注失败的操作
	 */
	private void onAddFansFollowFailure(String reason) {
		mDialog.dismiss();
		ToastUtils.customToast(SearchFansResultActivity.this, reason);
	}
	/**
	 * Starts a follow request for the fan at this list position; the call is ignored while a
	 * previous follow task is still RUNNING.
	 */
	public void addFansFollow(int position)
	{
		if(mAddFansFollowTask==null||mAddFansFollowTask.getStatus()!=AsyncTask.Status.RUNNING)
		{
			mAddFansFollowTask=new AddFansFollowTask();
			mAddFansFollowTask.setListener(mAddFansFollowTaskListener);
			TaskParams param=new TaskParams();
			param.put("position", position);
			mAddFansFollowTask.execute(param);
		}
	}
	private class AddFansFollowTask extends GenericTask
	{
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			try {
				int position=params[0].getInt("position");
				// A negative position fails without any request; a position past the end of the
				// list throws and is caught below as FAILED.
				if(position<0)
				{
					return TaskResult.FAILED;
				}
				else 
				{
					friend=mSearchResultList.get(position);
					// A return value of 0 counts as success; any other value is a failure.
					int ret=ContactCallOtherModel.WeiboEntry.WeiboAddFollow(friend.user.uid);
					if(ret==0)
					{
						result=TaskResult.OK;
					}
					else {
						result=TaskResult.FAILED;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return result;
		}
		
	}
	/**
	 * 自定义的SearchFansAdapter
	 * 用于获取粉丝界面的ListView显示的适配器
	 *
	 */
	private class SearchFansAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			// Reads the shared list directly, so the adapter only works once SearchFansTask has
			// created that list.
			return mSearchResultList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSearchResultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final Idol idol=mSearchResultList.get(position);
			// A new row inflates the item layout once and caches its child views in a ViewHolder
			// stored as the row's tag; recycled rows reuse it.
			if(convertView==null)
			{
				
				holder=new ViewHolder();
				convertView=View.inflate(SearchFansResultActivity.this, R.layout.search_friends_list_item, null);
				holder.mIvHeadPhoto=((ImageView) convertView.findViewById(R.id.iv_friend_photo));
				holder.mIbConcernFriend=(Button) convertView.findViewById(R.id.ib_concern_friend);
				holder.mTvFriendName=((TextView) convertView.findViewById(R.id.tv_friend_name));
				holder.mTvFriendSignature=((TextView) convertView.findViewById(R.id.tv_friend_signature));
				holder.mIvFriendGender=((ImageView) convertView.findViewById(R.id.iv_friend_gender));
				convertView.setTag(holder);
			}
			else
			{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.mTvFriendName.setText(mSearchResultList.get(position).user.nickname);//设置粉丝的昵称

			
			//粉丝的个人签名屏蔽
			holder. mTvFriendSignature.setVisibility(View.GONE);
			//显示粉丝的头像
			HeadImageLoader.displayCircleImage(mSearchResultList.get(position).user.uid, (byte) 3, holder.mIvHeadPhoto, HeadImageLoader.mFaceCircleDisplayOptions);
			//设置性别的显示
			if(0==idol.user.gender){
				holder.mIvFriendGender.setVisibility(View.GONE);
			}
			else
			{
				holder.mIvFriendGender.setVisibility(View.VISIBLE);
				if(1==idol.user.gender)
					holder.mIvFriendGender.setImageResource(R.drawable.friend_gender_male);
				else if(2==idol.user.gender)
					holder.mIvFriendGender.setImageResource(R.drawable.friend_gender_female);
			}
			// Only isFollowing 2 shows the follow button; any other value, such as the 1 set after
			// a successful follow, shows the already-followed state.
			if(2==idol.getIsFollowing())
			{
				holder.mIbConcernFriend.setBackgroundResource(R.drawable.bt_concern_friend);
				holder.mIbConcernFriend.setText(getString(R.string.concern_others));
			}
			else
			{
				holder.mIbConcernFriend.setBackgroundResource(R.drawable.bt_already_concern);
				holder.mIbConcernFriend.setText(getString(R.string.already_concern));
			}
			//粉丝的关注按钮
			holder.mIbConcernFriend.setTag(idol.user.uid);
			// The uid tag set just above lets onActivityResult and onAddFansFollowSuccess find
			// this button with findViewWithTag.
			holder.mIbConcernFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button btn=(Button) v;
					// The button text serves as the state check: only a button still showing the
					// follow label opens the group manager, and an already-followed button does
					// nothing.
					if(btn.getText().toString().equals(getString(R.string.concern_others)))
					{
						//向在分组管理提供的接口直接跳转添加关注
						OapUser user=UserCacheManager.getInstance().getUser(mSearchResultList.get(position).user.uid);
						Bundle bundle=new Bundle();
						bundle.putSerializable("friend",user);
						Intent intent=new Intent(SearchFansResultActivity.this,FriendsGroupManagerActivity.class);
						intent.putExtras(bundle);
						// Request code 1 sends the returned OapUser extra "friend" to the second
						// branch of onActivityResult.
						startActivityForResult(intent, 1);
					}
				}
			});
			return convertView;
		}
	}
	static class ViewHolder
	{
		ImageView mIvHeadPhoto;
		TextView mTvFriendName;
		TextView 	mTvFriendSignature;
		ImageView mIvFriendGender;
		Button mIbConcernFriend;
	}
	/**
	 * 返回关注状态
	 */
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Profile screen result: the "uid" extra locates the row, and "following" decides the
		// label and whether the fan's flag becomes 1 or 2.
		if(addFollowRequestCode==requestCode)
		{
			if(resultCode==RESULT_OK)
			{
				Bundle bundle=new Bundle();
				bundle=data.getExtras();
				boolean concernSuccess=bundle.getBoolean("following");
				long uid=bundle.getLong("uid");
				Button mBtnConcernFriend=(Button) mLvResultDisplay.findViewWithTag(uid);
				// The fan's list entry is only updated when its button is found among the
				// ListView's current rows.
				if(mBtnConcernFriend!=null)
				{
					if(concernSuccess)
					{
						mBtnConcernFriend.setBackgroundResource(R.drawable.bt_already_concern);
						mBtnConcernFriend.setText(getString(R.string.already_concern));
						// Linear search by uid that stops at the first matching fan.
						for(int i=0;i<mSearchResultList.size();i++)
						{
							if(mSearchResultList.get(i).user.uid==uid)
							{
								mSearchResultList.get(i).setIsFollowing(1);
								break;
							}
						}
					}
					else
					{
						mBtnConcernFriend.setBackgroundResource(R.drawable.bt_concern_friend);
						mBtnConcernFriend.setText(getString(R.string.concern_others));
						for(int i=0;i<mSearchResultList.size();i++)
						{
							if(mSearchResultList.get(i).user.uid==uid)
							{
								mSearchResultList.get(i).setIsFollowing(2);
								break;
							}
						}
					}
				}
			}
		}
		//从分组管理返回，同步关注状态
		else if(1==requestCode)
		{
			// This branch only ever applies the followed state, matching the row and the list
			// entry by the returned user's fid.
			if(resultCode==RESULT_OK)
			{
				Bundle bundle=new Bundle();
				OapUser user=(OapUser) data.getExtras().getSerializable("friend");
				Button mBtnConcernFriend=(Button) mLvResultDisplay.findViewWithTag(user.getFid());
				if(mBtnConcernFriend!=null)
				{
					mBtnConcernFriend.setBackgroundResource(R.drawable.bt_already_concern);
					mBtnConcernFriend.setText(getString(R.string.already_concern));
					for(int i=0;i<mSearchResultList.size();i++)
					{
						if(mSearchResultList.get(i).user.uid==user.getFid())
						{
							mSearchResultList.get(i).setIsFollowing(1);
							break;
						}
					}
				}
			}
		}
	}
}
