/*
 * Pages a caller-supplied list of views inside a ViewPager, titling each page from the string
 * resource id at the same index in titleList. Pages are added to the pager on instantiateItem and
 * removed on destroyItem, and the page object is the View itself. titleList needs at least as many
 * entries as there are views.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.common.android.ui.viewPagerIndicator.TitleProvider;

import java.util.ArrayList;

public class TopRankPagerAdapter extends PagerAdapter implements TitleProvider {

	/**
	 * Held by reference, not copied, so the caller's list and this adapter share the same views.
	 */
	private ArrayList<View> mListViews;
	private int[] mTitleList;
	private Context mContext;

	public TopRankPagerAdapter(Context context, ArrayList<View> listViews, int[] titleList) {
		this.mListViews = listViews;
		this.mTitleList = titleList;
		this.mContext = context;
	}
	
	public final ArrayList<View> getmListViews() {
		return mListViews;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		if (mListViews != null && mListViews.size() >= position)
		{
			((ViewPager) container).removeView(mListViews.get(position));
		}
	}

	@Override
	public final int getCount() {
		return mListViews == null ? 0 : mListViews.size();
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		if (mListViews == null) {
			return null;
		} else {
			((ViewPager) container).addView(mListViews.get(position));
			// Returning the View itself as the page key is what lets isViewFromObject compare by
			// identity.
			return mListViews.get(position);
		}
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final String getTitle(int position) {
		// Resolves the resource id stored at this position through the context.
		return mContext.getString(mTitleList[position]);
	}

}
