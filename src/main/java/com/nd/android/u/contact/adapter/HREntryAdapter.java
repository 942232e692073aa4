/*
 * Feeds a grid or list with centre-cropped image views, one for each uid in a list set from
 * outside. Each cell's image is loaded by HeadImageLoader for that uid.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.product.android.business.headImage.HeadImageLoader;

import java.util.ArrayList;

/**
 * “照片识人”入口里的头像格子，每格显示一个uid的头像
 */
public class HREntryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Long> mList;

	public HREntryAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The list is kept by reference, not copied. Calling notifyDataSetChanged afterwards makes the
	 * view ask getCount again.
	 */
	public final void setList(ArrayList<Long> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is shown before setList.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled view is reused only if it is an ImageView. A new one fills the width and
		// wraps its height.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		// The image is set again for every position, because a recycled view still shows the
		// previous uid's image.
		HeadImageLoader.displayImage(mList.get(position), -1, (byte) 2, imageView);
		return imageView;
	}
}
