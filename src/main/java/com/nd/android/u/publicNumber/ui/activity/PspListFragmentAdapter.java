/*
 * A list adapter whose rows are the inner lists given to setData; each row is drawn by a
 * PspItemViews bound to that row's list.
 */
package com.nd.android.u.publicNumber.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;
import com.nd.android.u.publicNumber.ui.widget.PspItemViews;

import java.util.ArrayList;

/**
 * 关注的公众号列表：每行是一个分组标题，或至多三个公众号
 */
public class PspListFragmentAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ArrayList<PublicNumberInfo>> mData = new ArrayList<ArrayList<PublicNumberInfo>>();

	public PspListFragmentAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<ArrayList<PublicNumberInfo>> data) {
		// Keeps the caller's list by reference and does not notify, so call notifyDataSetChanged
		// afterwards to refresh.
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ArrayList<PublicNumberInfo> getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused only if it is a PspItemViews, and setData rebinds it to
		// this row.
		PspItemViews views = convertView instanceof PspItemViews ? (PspItemViews) convertView : new PspItemViews(mContext);
		views.setData(getItem(position));
		return views;
	}
}
