/*
 * Feeds a list or grid with CommentIconBean items, showing each item's image resource and title in
 * the comment_icons_item layout. The list is held by reference: setAppList replaces it and
 * getAppList returns it, so callers can change it in place. Rows are recycled through a Holder
 * stored as each view's tag.
 */
package com.nd.schoollife.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.structure.CommentIconBean;

import java.util.ArrayList;
import java.util.List;

public class InputContentIconAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be set to null through setAppList, in which case getCount reports 0 and getItem returns
     * null.
     */
    private List<CommentIconBean> mIcons = null;

    /**
     * @param c
     *            Context
     */
    public InputContentIconAdapter(Context c) {
        mContext = c;
        mIcons = new ArrayList<CommentIconBean>();
    }

    public List<CommentIconBean> getAppList() {
        return mIcons;
    }

    /**
     * Stores the given list itself rather than a copy; nothing here notifies the attached view, so
     * a refresh needs notifyDataSetChanged.
     */
    public void setAppList(List<CommentIconBean> appList) {
        this.mIcons = appList;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return mIcons == null ? 0 : mIcons.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return mIcons == null ? null : mIcons.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // Only new rows are inflated and have their child views looked up; recycled rows reuse the
        // Holder from their tag and avoid repeated findViewById calls.
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflate = LayoutInflater.from(mContext);
            convertView = inflate.inflate(R.layout.comment_icons_item, null);

            holder.image = (ImageView) convertView.findViewById(R.id.iv_comment_icon_img);
            holder.appname = (TextView) convertView.findViewById(R.id.tv_comment_icon_name);

            convertView.setTag(holder);

        }
        else {
            holder = (Holder) convertView.getTag();
        }

        // Reads the list directly, so position must lie within the count that getCount reported.
        final CommentIconBean app = mIcons.get(position);

        holder.image.setImageResource(app.getResId());
        holder.appname.setText(app.getTitle());

        return convertView;
    }

    /**
     * Holds the views of a comment icon grid item: the icon's image and name.
     */
    private static class Holder {
        ImageView image;
        TextView  appname;

    }

}
