/*
 * Turns ViewPager page selections into two calls on an optional SetContentListener, setContent and
 * then loadMore, both with the selected index. Scroll callbacks are ignored.
 */
package com.nd.android.u.news.ui.listen;

import android.support.v4.view.ViewPager;

public class NewsPageChangeListener implements ViewPager.OnPageChangeListener{

	private SetContentListener mContentListener;
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void setContentListener(SetContentListener mContentListener) {
		this.mContentListener = mContentListener;
	}
	
	/**
	 * Does nothing until a listener has been set. loadMore behaves the same way.
	 */
	public void setContent(int postion){
		if(mContentListener != null){
			mContentListener.setContent(postion);
		}
	}
	
	public void loadMore(int postion){
		if(mContentListener != null){
			mContentListener.loadMore(postion);
		}
	}
	
	@Override
	public void onPageSelected(int arg0) {
		setContent(arg0);
		loadMore(arg0);
	}

}
