/*
 * Base list fragment whose default factory returns a plain PullToRefreshListView for the host
 * activity; subclasses override it to add headers, footers and listeners.
 */
package com.android.u.weibo.weibo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 使用PullToRefreshListView的ListFragment
 */
public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView>{

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		return new PullToRefreshListView(getActivity());
	}
}
