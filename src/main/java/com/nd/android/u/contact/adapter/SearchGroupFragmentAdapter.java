/*
 * Supplies a two-tab pager of group search fragments: by-number search at position 0 and by-key
 * search at position 1. Each fragment is given the parent Handler, and each tab is titled from
 * mTitles. The adapter keeps references to both fragments, so switching tabs through
 * setmCurrentTabId can clear the search text of the newly selected tab.
 */
package com.nd.android.u.contact.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.common.android.ui.viewPagerIndicator.TitleProvider;
import com.nd.android.u.contact.fragment.XYSearchGroupBaseFragment;
import com.nd.android.u.contact.fragment.XYSearchGroupByKeymFragment;
import com.nd.android.u.contact.fragment.XYSearchGroupByNumFragment;

public class SearchGroupFragmentAdapter extends FragmentStatePagerAdapter implements
		TitleProvider {
	
	private XYSearchGroupBaseFragment searchByNum;
	private XYSearchGroupBaseFragment searchByKey;
	private Handler parentHandler;

	protected String[] mTitles = null;

	/**
	 * Public, and set by setmCurrentTabId together with clearing that tab's text.
	 */
	public int CurrentTabId = 0;

	
	public SearchGroupFragmentAdapter(FragmentManager fm, Handler handler, String []mTitles) {
		super(fm);
		parentHandler = handler;
		this.mTitles = mTitles;
	}

	public void setmCurrentTabId(int positon) {
		CurrentTabId = positon;
		cleanSubEditText(CurrentTabId);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		Bundle args;

		switch (position) {
		case 0:
			searchByNum = new XYSearchGroupByNumFragment();
			searchByNum.setHandler(parentHandler);
			fragment = searchByNum;
			args = new Bundle();
			// The argument is one-based: 1 for the by-number tab, 2 for the by-key tab.
			args.putInt("fragment", position + 1);
			fragment.setArguments(args);
			break;

		case 1:
			searchByKey = new XYSearchGroupByKeymFragment();
			searchByKey.setHandler(parentHandler);
			fragment = searchByKey;
			args = new Bundle();
			args.putInt("fragment", position + 1);
			fragment.setArguments(args);
			break;

		default:
			break;
		}

		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A state pager can hand back a fragment restored from saved state without calling
		// getItem, so the fields are refreshed here to point at the fragment actually shown.
		Object item = super.instantiateItem(container, position);
		if (position == 0) {
			searchByNum = (XYSearchGroupBaseFragment) item;
		} else if (position == 1) {
			searchByKey = (XYSearchGroupBaseFragment) item;
		}
		return item;
	}

	@Override
	public final int getCount() {
		// The tab count comes from the titles array, while only positions 0 and 1 create a
		// fragment.
		return mTitles.length;
	}

	@Override
	public final String getTitle(int position) {
		// A position past the titles gets a generated title, for example "title3" for position 3.
		return position < mTitles.length ? mTitles[position] : ("title" + position);
	}

	/**
	 * The fragment fields are set when the pager instantiates a tab, so calling this before the pager has created
	 * that tab dereferences null.
	 */
	public void cleanSubEditText(int currentTabId) {
		switch (currentTabId) {
		case 0:
			searchByNum.cleanEidtText();
			break;
		case 1:
			searchByKey.cleanEidtText();
			break;
		default:
			break;
		}
	}

}
