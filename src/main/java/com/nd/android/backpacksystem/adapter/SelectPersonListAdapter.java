/*
 * Backs the contact list with its own copy of the given OapUserSimple list and draws each entry
 * with a SelectPersonListItemView.
 */
package com.nd.android.backpacksystem.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.backpacksystem.view.SelectPersonListItemView;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择赠送对象的联系人列表
 */
public class SelectPersonListAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final List<OapUserSimple> mList = new ArrayList<OapUserSimple>();

    public SelectPersonListAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setData(List<OapUserSimple> list) {
        mList.clear();
        // The list must not be null: addAll would throw after the old entries were already
        // cleared. No notifyDataSetChanged is called here.
        mList.addAll(list);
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
        // Ids are positions and change whenever setData reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast works because getView only ever returns SelectPersonListItemView.
        SelectPersonListItemView view = (SelectPersonListItemView) convertView;
        if (view == null) {
            view = new SelectPersonListItemView(mActivity);
        }
        view.setData(mList.get(position));
        return view;
    }
}
