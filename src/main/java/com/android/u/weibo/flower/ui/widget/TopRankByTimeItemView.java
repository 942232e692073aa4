/*
 * Builds one ranking row in code as a horizontal LinearLayout holding the rank text, head image,
 * name and flower count. initData fills the row from a RankInfo and keeps the uid, and a tap
 * anywhere on the row opens that user's profile page.
 */
package com.android.u.weibo.flower.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.RankInfo;

/**
 * 送花排行榜的一行: 名次、头像、昵称、收到的花数; 点击打开该用户的主页
 */
public class TopRankByTimeItemView extends LinearLayout implements View.OnClickListener {
	private final TextView mTvRank;
	private final ImageView mIvHead;
	private final TextView mTvName;
	private final TextView mTvNum;
	private long mUid;

	public TopRankByTimeItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Sizes are given in dp and converted to pixels, e.g. at density 2.0 the padding is 16 px
		// and the head is 80 px square.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		int head = (int) (40 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		mTvRank = new TextView(context);
		// The rank column is at least as wide as the head image, so names line up across rows.
		mTvRank.setMinWidth(head);
		addView(mTvRank);
		mIvHead = new ImageView(context);
		mIvHead.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mIvHead, new LayoutParams(head, head));
		mTvName = new TextView(context);
		mTvName.setPadding(pad, 0, pad, 0);
		// A zero width with weight 1 lets the name take all the space left between the head and
		// the count.
		addView(mTvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mTvNum = new TextView(context);
		mTvNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.flower_icon, 0);
		addView(mTvNum);
		setOnClickListener(this);
	}

	public void initData(RankInfo info) {
		// Kept for onClick; until initData runs, a tap opens the profile for uid 0.
		mUid = info.uid;
		mTvRank.setText(String.valueOf(info.ranking));
		mTvName.setText(info.userName);
		mTvNum.setText(String.valueOf(info.total));
		HeadImageLoader.displayImage(info.uid, info.sysAvatarId, mIvHead);
	}

	@Override
	public void onClick(View v) {
		WeiboActivityUtils.toTweetProfileActivity(getContext(), mUid);
	}
}
