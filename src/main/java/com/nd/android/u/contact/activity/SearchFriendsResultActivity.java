/*
 * Shows a list of users passed in through the intent extra "friends", each row with avatar, name,
 * optional signature, gender icon and a follow button; no network request is made here. onCreate
 * sets the layout, initComponentValue reads the list, and initEvent binds SearchFriendAdapter and
 * the row click handler. Each entry's checked flag decides its button label, and the button is
 * tagged with the user's fid so changFriendState and onActivityResult can find it. Tapping a row
 * opens the profile screen with request code 2. Tapping an unfollowed button opens
 * FriendsGroupManagerActivity with request code 1, and onActivityResult updates the row and the
 * list entry from either result.
 */
package com.nd.android.u.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.util.FriendHeadImageLoader;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.ui.activity.HeaderActivity;

import java.util.List;

public class SearchFriendsResultActivity extends HeaderActivity{
	private ListView mLvResultDisplay;
	/**
	 * Supplied by the caller through the intent; the adapter, click handlers and onActivityResult
	 * all index into this same list.
	 */
	private List<OapUserSimple> mSearchResultList;
	private int addFollowRequestCode=2;
	private SearchFriendAdapter adapter;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friends_list);
		initComponent();
		initComponentValue();
		initEvent();
	}
	
	protected void initComponent() {
		super.initComponent();
		mLvResultDisplay=(ListView) findViewById(R.id.lv_result_display);
	}
	protected void initComponentValue() {
		super.initComponentValue();
		titleText.setText(getString(R.string.searchresult));
		mLvResultDisplay.setDividerHeight(0);
		
		Intent intent=getIntent();
		// The unchecked cast assumes the value under "friends" is a List of OapUserSimple.
		mSearchResultList=(List<OapUserSimple>) intent.getExtras().get("friends");
		if(mSearchResultList==null)
		{
			
		}
	}
	protected void initEvent() {
		super.initEvent();
		// adapter is still null on the first call from onCreate, so it is created and bound here;
		// the else branch only refreshes an existing adapter.
		if(adapter==null)
		{
			adapter=new SearchFriendAdapter();
			mLvResultDisplay.setAdapter(adapter);
		}
		else {
			adapter.notifyDataSetChanged();
		}
		mLvResultDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the profile by fid with request code 2, whose result comes back in
				// onActivityResult.
				ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(SearchFriendsResultActivity.this, mSearchResultList.get(position).fid, addFollowRequestCode);
			}
		});
	}
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Profile result: the "uid" extra locates the row button by its tag, and the "following"
		// flag picks the label and the entry's checked state.
		if(addFollowRequestCode==requestCode)
		{
			if(resultCode==RESULT_OK)
			{
				Bundle bundle=new Bundle();
				bundle=data.getExtras();
				boolean concernSuccess=bundle.getBoolean("following");
				long uid=bundle.getLong("uid");
				Button mBtnConcernFriend=(Button) mLvResultDisplay.findViewWithTag(uid);
				// The list entry is only updated when that row's button is found among the current
				// rows.
				if(mBtnConcernFriend!=null)
				{
					if(concernSuccess)
					{
						mBtnConcernFriend.setBackgroundResource(R.drawable.bt_already_concern);
						mBtnConcernFriend.setText(getString(R.string.already_concern));
						for(int i=0;i<mSearchResultList.size();i++)
						{
							if(mSearchResultList.get(i).fid==uid)
							{
								mSearchResultList.get(i).setChecked(true);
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
							if(mSearchResultList.get(i).fid==uid)
							{
								mSearchResultList.get(i).setChecked(false);
								mSearchResultList.get(i).isfollow=0;
								break;
							}
						}
					}
				}
			}
		}
		else if(1==requestCode)
		{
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
						if(mSearchResultList.get(i).fid==user.getFid())
						{
							mSearchResultList.get(i).setChecked(true);
							break;
						}
					}
				}
			}
		}
	}
	private class SearchFriendAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			// Reads mSearchResultList directly, so the list from the intent must be set before the
			// adapter is bound.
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
			// Rows are recycled through the ViewHolder cached as convertView's tag, and this
			// user's values are written into it below.
			final OapUserSimple oapUserSimple=mSearchResultList.get(position);
			if(convertView==null)
			{
				
				holder=new ViewHolder();
				convertView=View.inflate(SearchFriendsResultActivity.this, R.layout.search_friends_list_item, null);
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
			holder.mTvFriendName.setText(mSearchResultList.get(position).username);
			
			// A null or empty signature hides the line instead of leaving a blank row.
			if(TextUtils.isEmpty(oapUserSimple.signature))
				holder. mTvFriendSignature.setVisibility(View.GONE);
			else
			{
				holder.mTvFriendSignature.setVisibility(View.VISIBLE);
				holder.mTvFriendSignature.setText(oapUserSimple.signature);
			}
			// The loader gets the user's sysavatar value as well as the fid.
			FriendHeadImageLoader.displayCircleImage(mSearchResultList.get(position).fid, mSearchResultList.get(position).sysavatar,
					(byte) 3, holder.mIvHeadPhoto, HeadImageLoader.mFaceCircleDisplayOptions);
			// Gender 0 hides the icon; 1 and 2 pick the male and female images.
			if(oapUserSimple.gender==0)
				holder.mIvFriendGender.setVisibility(View.GONE);
			else
			{
				holder.mIvFriendGender.setVisibility(View.VISIBLE);
				if(1==oapUserSimple.gender)
					holder.mIvFriendGender.setImageResource(R.drawable.friend_gender_male);
				else if(2==oapUserSimple.gender)
					holder.mIvFriendGender.setImageResource(R.drawable.friend_gender_female);
			}
			// isfollow == 1 sets checked, but nothing here clears it. Once checked is true it
			// stays true until onActivityResult clears isfollow and sets it to false.
			if(1==oapUserSimple.isfollow)
			{
				oapUserSimple.setChecked(true);
			}
			// The label follows the checked flag rather than isfollow, so changes written by
			// onActivityResult show once the row is drawn again.
			if(oapUserSimple.isChecked())
			{
				holder.mIbConcernFriend.setBackgroundResource(R.drawable.bt_already_concern);
				holder.mIbConcernFriend.setText(getString(R.string.already_concern));
			}
			else
			{
				holder.mIbConcernFriend.setBackgroundResource(R.drawable.bt_concern_friend);
				holder.mIbConcernFriend.setText(getString(R.string.concern_others));
			}
			// Tagging by fid lets changFriendState and onActivityResult find this button with
			// findViewWithTag.
			holder.mIbConcernFriend.setTag(oapUserSimple.fid);
			holder.mIbConcernFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changFriendState(position);
				}
			});
			return convertView;
		}
		/**
		 * Looks the user up in UserCacheManager and finds the row's button by its fid tag; only
		 * when that button shows the follow label does it open the group manager with request code
		 * 1, passing the user as "friend".
		 */
		protected void changFriendState(int position)
		{
			OapUser user=UserCacheManager.getInstance().getUser(mSearchResultList.get(position).fid);
			Button mBtnConcernFriend=(Button) mLvResultDisplay.findViewWithTag(mSearchResultList.get(position).fid);
			if(mBtnConcernFriend!=null)
			{
				if(mBtnConcernFriend.getText().toString().equals(getString(R.string.concern_others)))
				{
					//由在分组管理中提供的同步关注接口关注操作
					Bundle bundle=new Bundle();
					bundle.putSerializable("friend",user);
					Intent intent=new Intent(SearchFriendsResultActivity.this,FriendsGroupManagerActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			}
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
}
