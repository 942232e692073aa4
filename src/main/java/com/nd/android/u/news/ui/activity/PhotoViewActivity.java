/*
 * Shows a plain gallery of image URLs handed in by the caller. initPagerView reads the URL list
 * and start index from intent extras and builds the pager, and the same keys save and restore the
 * adapter's list and current page. It loads nothing in the background, and setContent is a no-op
 * here, so the calls to it have no effect in this class.
 */
package com.nd.android.u.news.ui.activity;

import android.os.Bundle;

import com.nd.android.u.news.ui.activity.base.PhotoBaseActivity;

import java.util.ArrayList;

public class PhotoViewActivity extends PhotoBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		picIndex = getmViewPager().getCurrentItem();
		// The list is taken from the adapter, so the saved state holds what the pager actually
		// shows.
		urlList = (ArrayList<String>) adapter.getUrlList();
		outState.putInt("news_pic_index", picIndex);
		outState.putStringArrayList("news_pic_info", urlList);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		picIndex = savedInstanceState.getInt("news_pic_index");
		urlList = savedInstanceState.getStringArrayList("news_pic_info");
		// Without a saved list the pager is left as initPagerView built it.
		if (urlList != null) {
			setViewPager("news");
			setContent(picIndex);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		setTailGone();
	}

	@Override
	public void initPagerView() {
		if (getIntent() != null) {
			urlList = getIntent().getStringArrayListExtra("news_pic_info");
			picIndex = getIntent().getIntExtra("news_pic_index", 0);
			setViewPager("news");
			setContent(picIndex);
		}
	}

	@Override
	public Object getDataInBackGround() {
		return null;
	}

	@Override
	public void executeInUi(Object result) {
	}

	@Override
	public void setFootViewVisibility() {
	}

	@Override
	public void setContent(int picIndex) {
	}

	@Override
	public void loadMore(int index) {
	}
}
