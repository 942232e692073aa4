/*
 * Adapter that supplies one avatar ImageView per user in a WbUserInfoList. setData replaces the
 * list and refreshes, and getCount is 0 while no list is set. setImgSize should be called before
 * views are built; otherwise each cell is 0 by 0.
 */
package com.android.u.weibo.weibo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.u.weibo.weibo.business.bean.WbUserInfoList;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.weibo.WbUserInfo;

/**
 * 排行榜微博中上榜用户的头像
 */
public class TweetRankImageAdapter extends BaseAdapter {
	private Context mContext;
	private WbUserInfoList mUsers;
	private int mImgWidth;
	private int mImgHeight;

	public TweetRankImageAdapter(Context context) {
		mContext = context;
	}

	public void setData(WbUserInfoList users) {
		mUsers = users;
		notifyDataSetChanged();
	}

	public void setImgSize(int width, int height) {
		mImgWidth = width;
		mImgHeight = height;
	}

	@Override
	public int getCount() {
		return mUsers == null ? 0 : mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is; only a new one gets the FIT_XY scale type.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// The size is reapplied on every call, so recycled views also pick up the current image
		// size.
		imageView.setLayoutParams(new AbsListView.LayoutParams(mImgWidth, mImgHeight));
		WbUserInfo user = mUsers.get(position);
		// Loads by avatar url, with sysAvatarID passed alongside.
		HeadImageLoader.displayImage(user.avatar, user.sysAvatarID, false, imageView);
		return imageView;
	}
}
