/*
 * List adapter that shows each FileInfo as an icon and a name from one row layout. It keeps the
 * caller's list by reference, so changes the caller makes show up after notifyDataSetChanged. It
 * reuses recycled rows and rewrites both views on every bind.
 */
package com.nd.teamfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.teamfile.R;
import com.nd.teamfile.sdk.type.FileInfo;

import java.util.ArrayList;

/**
 * 手机内存 / SD 卡列表：名字在 name，图标资源在 state
 */
public class FMLocalFileAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<FileInfo> mList;

    public FMLocalFileAdapter(Context context, ArrayList<FileInfo> list) {
        mContext = context;
        // Kept by reference, not copied, so the caller stays the owner of the data.
        mList = list;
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
        // Ids are positions, so they are not stable once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the row's layout params come from the
            // item layout.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fm_localfile_item, parent, false);
        }
        FileInfo info = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.fm_localfile_item_icon)).setImageResource(info.getState());
        ((TextView) convertView.findViewById(R.id.fm_localfile_item_name)).setText(info.getName());
        return convertView;
    }
}
