/*
 * A click listener that opens a profile through the chat module's weibo entry using the most
 * recent fid; one instance can be rebound by calling setFid again.
 */
package com.nd.android.u.contact.listener;

import android.content.Context;
import android.view.View;

import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;

/**
 * 点击头像时打开 fid 对应用户的个人资料页；fid 在绑定数据时设置
 */
public class FriendConfigOnClickListeren implements View.OnClickListener {
	private Context mContext;
	/**
	 * Zero until setFid is called.
	 */
	private long mFid;

	public FriendConfigOnClickListeren(Context context) {
		mContext = context;
	}

	public final void setFid(long fid) {
		mFid = fid;
	}

	@Override
	public void onClick(View v) {
		ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(mContext, mFid);
	}
}
