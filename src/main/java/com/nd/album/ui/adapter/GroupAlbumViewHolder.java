/*
 * Keeps references to one row's views, so a reused row can be refilled without looking them up
 * again.
 */
package com.nd.album.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.nd.album.ui.widget.WrapContentGridView;

/**
 * 群相册列表的一行：某天的照片格子，或年份分隔
 */
public class GroupAlbumViewHolder {
    public TextView mTime;
    public WrapContentGridView mAlbumList;
    public AlbumBrowseAdapter mAdapter;
    public TextView mYear;
    public View mHorizonLine;
}
