/*
 * Hands a fixed list of pre-built views to a ViewPager: the count is the list size, and each
 * page's key object is the view itself.
 */
package com.nd.android.u.cloud.activity.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages the guide's views, one view a page.
 */
public class GuideAdapter extends PagerAdapter {
	private List<View> mListView;

	public GuideAdapter(List<View> listView) {
		mListView = listView;
	}

	@Override
	public int getCount() {
		return mListView.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity test is enough because instantiateItem returns the very view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListView.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view without discarding it, so the same list entry is added again when its
		// page comes back.
		container.removeView((View) object);
	}
}
