/*
 * Supplies a ViewPager with a fixed list of prebuilt page views and gives a page indicator its tab
 * titles, optionally followed by a count in parentheses. instantiateItem adds the stored view to
 * the pager and returns that same view, so isViewFromObject can match pages by identity, and
 * destroyItem removes it again. setCount writes into an int array that getTitle reads when
 * building each title.
 */
package com.android.u.weibo.flower.ui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.common.android.ui.viewPagerIndicator.TitleProvider;

import java.util.ArrayList;

public class SendFlowerPagerAdapter extends PagerAdapter implements TitleProvider {
	ArrayList<View> mListViews;
	private ArrayList<String> mTitleList;

	public SendFlowerPagerAdapter(ArrayList<View> mListViews, ArrayList<String> mTitleList) {
		super();
		this.mListViews = mListViews;
		this.mTitleList = mTitleList;
		if(mTitleList !=null){
			// The array is one shorter than the title list, so with three titles indices 0 and 1
			// can carry a count while getTitle(2) returns the bare title.
			counts = new int[mTitleList.size() - 1];
		}
	}

	public ArrayList<View> getmListViews() {
		return mListViews;
	}

	public void setmListViews(ArrayList<View> mListViews) {
		this.mListViews = mListViews;
	}
	
	/**
	 * 设置个数
	 * @param position
	 * @param count
	 */
	public void setCount(int position,int count){
		// Positions at or past the array length, such as the last title's index, are ignored
		// instead of written.
		if(counts !=null && counts.length > position){
			counts[position] = count;
		}
	}
	
	int[] counts;


	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		if(mListViews !=null && mListViews.size() > arg1){
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		// A null page list is reported as zero pages, so the pager never calls instantiateItem for
		// it.
		return (mListViews == null) ? 0 : mListViews.size();
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		if(mListViews == null){
			return null;
		}
		((ViewPager) arg0).addView(mListViews.get(arg1));
		return mListViews.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are keyed by the view itself, which is what instantiateItem returns.
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public String getTitle(int position) {
		if(mTitleList !=null && position < mTitleList.size()){
			if(counts != null && position < counts.length){
				// A title "A" at position 0 with a count of 5 becomes "A(5)".
				return mTitleList.get(position) +"("+counts[position]+")";
			}
			else{
				return mTitleList.get(position);
			}
		}
		// Positions past the title list fall back to a generated label, e.g. position 3 gives
		// "title3".
		return "title" + position;
	}

}
