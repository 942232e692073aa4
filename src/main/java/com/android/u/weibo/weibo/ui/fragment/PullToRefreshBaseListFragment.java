/*
 * Replaces the plain ListView created by ListFragment with a pull-to-refresh list built by the
 * subclass. onCreateView lets ListFragment inflate its normal layout, finds the list by
 * android.R.id.list, removes it and inserts the subclass view at the same index with the same
 * layout params. The rest of the ListFragment layout stays as it was.
 */
package com.android.u.weibo.weibo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 用下拉刷新列表替换 ListFragment 自带 ListView 的 ListFragment; 子类在 onCreatePullToRefreshListView 中构造列表.
 * 下拉列表内部的 ListView 的 id 为 android.R.id.list, ListFragment 的 setListAdapter 等照常作用于它.
 */
public abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends ListView>> extends ListFragment {

    private T mPullToRefreshListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        ListView lv = (ListView) layout.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) lv.getParent();
        // The index is kept so the replacement sits exactly where the original list was among its
        // siblings.
        int lvIndex = parent.indexOfChild(lv);
        parent.removeViewAt(lvIndex);
        mPullToRefreshListView = onCreatePullToRefreshListView(inflater, savedInstanceState);
        // The old list's layout params are reused, so the new view is sized and placed like the
        // list it replaces.
        parent.addView(mPullToRefreshListView, lvIndex, lv.getLayoutParams());

        return layout;
    }

    protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
