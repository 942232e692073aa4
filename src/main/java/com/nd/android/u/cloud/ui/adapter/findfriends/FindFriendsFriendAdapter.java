/*
 * Binds a list of friend search results to rows that show avatar, name, class, home town, a gender
 * icon and a follow button. Rows are inflated once and then recycled, with their child views
 * cached in a ViewHolder stored as the row's tag. The follow button carries the row's uid as its
 * tag and sends taps to the base adapter's onClick, which reads the button's current text to
 * decide whether to act. getUserName and getUserIndex let the base class find rows by uid when it
 * builds toasts.
 */
package com.nd.android.u.cloud.ui.adapter.findfriends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.cloud.bean.friendRcmmnd.FriendSearchResult;
import com.nd.android.u.cloud.ui.adapter.friendRcmmnd.FriendBaseAdapter;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FindFriendsFriendAdapter extends FriendBaseAdapter{
	/**
	 * Starts as an empty list. setData swaps in the caller's own list, which addData and clearData
	 * then change in place. A null from setData makes getCount report zero.
	 */
	private List<FriendSearchResult> mDataList;
	/**
	 * Shadows the base class's mContext, and the constructor sets both to the same context.
	 */
	private Context mContext;
	LayoutInflater mInflater;
	
	public FindFriendsFriendAdapter(Context context, ListView list) {
		super(context, list);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		mDataList = new ArrayList<FriendSearchResult>();
	}
	
	public void setData(List<FriendSearchResult> data) {
		mDataList = data;
	}
	
	public void addData(List<FriendSearchResult> data) {
		if (null != mDataList) {
			mDataList.addAll(data);
		}
	}

	public void clearData() {
		if (null != mDataList) {
			mDataList.clear();
		}
	}

	@Override
	public int getCount() {
		return null != mDataList ? mDataList.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return null != mDataList ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A null convertView means a new row, so it is inflated and its views are cached in the
		// tag. A recycled row reuses the cached holder.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.find_friends_friend_item_view, null);
			mHolder = createViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		FriendSearchResult data = mDataList.get(position);
		HeadImageLoader.displayCircleImage(data.uid, (byte)3, mHolder.ivAvatar, HeadImageLoader.mFaceCircleDisplayOptions);
		mHolder.tvClassInfo.setText(data.className);
		// fr_come_from is a format pattern, and String.format fills it with the home town.
		String home = String.format(mContext.getResources().getString(R.string.fr_come_from), data.homeTown);
		mHolder.tvComeFrom.setText(home);
		mHolder.tvName.setText(data.userName);
		// gender 2 shows the female drawable and 1 the male drawable. Any other value hides the
		// icon with GONE so it takes no space.
		if (data.gender == 2) {
			mHolder.ivGender.setVisibility(View.VISIBLE);
			mHolder.ivGender.setImageResource(R.drawable.friend_gender_female);
		} else if (data.gender == 1) {
			mHolder.ivGender.setVisibility(View.VISIBLE);
			mHolder.ivGender.setImageResource(R.drawable.friend_gender_male);
		} else {
			mHolder.ivGender.setVisibility(View.GONE);
		}
		
		// Only 1 and -1 change the button, and any other value leaves the text and background the
		// recycled row already had. onClick compares the button text against the already_concern
		// string set here and ignores the tap on a match.
		if (1 == data.isFollow) {
			mHolder.btnAddFollow.setText(mContext.getString(R.string.already_concern));
			mHolder.btnAddFollow.setBackgroundResource(R.drawable.bt_already_concern);
		} else if (-1 == data.isFollow) {
			mHolder.btnAddFollow.setText(mContext.getString(R.string.concern_others));
			mHolder.btnAddFollow.setBackgroundResource(R.drawable.bt_concern_friend);
		}
		
		// onClick reads this tag back as a Long to know which user to act on.
		mHolder.btnAddFollow.setTag(data.uid);
		mHolder.btnAddFollow.setOnClickListener(this);
		
		return convertView;
	}
	
	private ViewHolder createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
		holder.tvName = (TextView) convertView.findViewById(com.nd.android.u.chat.R.id.tvName);
		holder.tvClassInfo = (TextView) convertView.findViewById(R.id.tvClassInfo);
		holder.tvComeFrom = (TextView) convertView.findViewById(R.id.tvComeFrom);
		holder.ivGender = (ImageView) convertView.findViewById(R.id.ivGender);
		holder.btnAddFollow = (Button) convertView.findViewById(R.id.btnAddFollow);
		holder.btnAddFollow.setOnClickListener(this);
		return holder;
	}
	
	private class ViewHolder extends FrHolder {
		TextView tvClassInfo;
		TextView tvComeFrom;
		ImageView ivGender;
		Button   btnAddFollow;
	}
	
	/**
	 * Searches the list in order and returns the first match's name. It returns an empty string
	 * when the uid is absent, so the base class's toasts can still be formatted.
	 */
	@Override
	public String getUserName(long uid){
		for (FriendSearchResult data : mDataList) {
			if (data.uid == uid) {
				return data.userName;
			}
		}
		return "";
	}

	/**
	 * Returns the position of the first row with this uid, or -1 if there is none.
	 */
	@Override
	public int getUserIndex(long uid) {
		for (int i = 0; i < mDataList.size(); i++) {
			FriendSearchResult data = mDataList.get(i);
			if (data.uid == uid) {
				return i;
			}
		}
		return -1;
	}
}
