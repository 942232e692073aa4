/*
 * Backs the inbox list with its own copy of the ReceiveItems list and draws each entry with a
 * GiftBoxListItemView.
 */
package com.nd.android.backpacksystem.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.backpacksystem.data.ReceiveItems;
import com.nd.android.backpacksystem.view.GiftBoxListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件箱列表：收到的礼物
 */
public class GiftBoxAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final List<ReceiveItems> mList = new ArrayList<ReceiveItems>();

    public GiftBoxAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setData(List<ReceiveItems> list) {
        mList.clear();
        // A null list just empties the adapter. Later adds or removes on the caller's list do not
        // show here. No notifyDataSetChanged is called, so the caller must call it to redraw.
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever setData reorders the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast works because getView only ever hands out GiftBoxListItemView.
        GiftBoxListItemView view = (GiftBoxListItemView) convertView;
        if (view == null) {
            view = new GiftBoxListItemView(mActivity);
        }
        view.setData(mList.get(position));
        return view;
    }
}
