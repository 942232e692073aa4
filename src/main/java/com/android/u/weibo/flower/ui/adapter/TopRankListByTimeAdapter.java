/*
 * Backs a list of rank entries, each drawn by a TopRankByTimeItemView filled from one RankInfo.
 */
package com.android.u.weibo.flower.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.u.weibo.flower.ui.widget.TopRankByTimeItemView;
import com.product.android.commonInterface.contact.RankInfo;

import java.util.ArrayList;
import java.util.List;

public class TopRankListByTimeAdapter extends BaseAdapter {
	private Context mContext;
	private List<RankInfo> mlistRank;

	public TopRankListByTimeAdapter(Context context, int topType) {
		mContext = context;
		mlistRank = new ArrayList<RankInfo>();
	}
	
	/**
	 * Copies the entries into the adapter's own list, so later changes to the passed list don't
	 * reach it; nothing here notifies observers, so the caller must refresh the list view.
	 */
	public void setData(ArrayList<RankInfo> rankInfo){
		mlistRank.clear();
		mlistRank.addAll(rankInfo);
	}

	@Override
	public int getCount() {
		return mlistRank.size();
	}

	@Override
	public Object getItem(int position) {
		return mlistRank.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankInfo info = mlistRank.get(position);
		// The cast assumes every recycled view came from this adapter; a fresh item view is built
		// only when none is passed in.
		TopRankByTimeItemView mChildView = (TopRankByTimeItemView) convertView;
		if (mChildView == null) {
			mChildView = new TopRankByTimeItemView(mContext);
		}
		mChildView.initData(info);
		return mChildView;
	}

}
