/*
 * A pager adapter over a list of image URLs. Each page is built fresh in instantiateItem with the
 * view type chosen at construction, given its URL, added to the container and returned as its own
 * page key; destroyItem removes it again.
 */
package com.nd.android.u.news.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.u.news.ui.view.AbstractNewsView;
import com.nd.android.u.news.ui.view.NewsView;
import com.nd.android.u.news.ui.view.ShowPicView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览的ViewPager适配器：每页一张图片。
 * "gallery" 用 NewsView(单击切换说明和底栏)，其他类型用 ShowPicView(单击关闭)
 */
public class NewsViewPagerAdapter extends PagerAdapter {

	private String mType;
	private Context mContext;
	private List<String> mUrlList = new ArrayList<String>();

	public NewsViewPagerAdapter(String type, Context context) {
		mType = type;
		mContext = context;
	}

	public void setUrlList(List<String> urlList) {
		// A null list becomes an empty one, so getCount never sees null. Otherwise the caller's
		// list is used directly, and the caller's later changes show up here after
		// notifyDataSetChanged.
		mUrlList = urlList == null ? new ArrayList<String>() : urlList;
		notifyDataSetChanged();
	}

	public void addUrlList(List<String> urlList) {
		// Appends into the current list, which may be the list a caller passed to setUrlList.
		mUrlList.addAll(urlList);
		notifyDataSetChanged();
	}

	public List<String> getUrlList() {
		return mUrlList;
	}

	@Override
	public int getCount() {
		return mUrlList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Views are not recycled, so each visit to a page builds a new view.
		AbstractNewsView view = "gallery".equals(mType) ? new NewsView(mContext) : new ShowPicView(mContext);
		view.setNewsPic(mUrlList.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as its key.
		return view == object;
	}
}
