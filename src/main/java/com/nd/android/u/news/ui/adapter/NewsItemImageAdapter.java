/*
 * Grid adapter for the thumbnail row of a multi-image news item. It holds the URL list given to
 * setData and inflates a new image cell for every position. Each cell's image is loaded through
 * the shared image loader with the news cache options.
 */
package com.nd.android.u.news.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.u.news.NewsGlobalSetting;
import com.nd.android.u.news.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

class NewsItemImageAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<String> mImageUrlList = null;

	public NewsItemImageAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		if (mImageUrlList == null)
			return 0;
		else
			return mImageUrlList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mImageUrlList == null)
			return null;
		else
			return mImageUrlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With no URLs, null is returned; getCount is 0 in that case, so the grid normally never
		// asks.
		View view = null;
		if (mImageUrlList == null || mImageUrlList.isEmpty()) {
			return view;
		}

		// 导入图片组件
		view = LayoutInflater.from(mContext).inflate(
				R.layout.image_gridview_item, null);

		// 获取图片的资源地址
		final String imgUrl = mImageUrlList.get(position);
		final ImageView ivImg = (ImageView) view.findViewById(R.id.album_img);
		ImageLoader.getInstance().displayImage(imgUrl, ivImg,NewsGlobalSetting.getNewsCacheOpt(mContext));
		
		return view;
	}

	public void setData(ArrayList<String> thumbnails) {
		// Stores the caller's list itself; changing that list later changes what the grid shows.
		mImageUrlList = thumbnails;
	}
}
