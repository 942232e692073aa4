/*
 * Feeds the time-paged adapter's list into PostListItemView rows; paging, bounds and duplicate
 * removal come from ActivePageCtrlAdapter, which calls isDuplicate here to skip posts already
 * listed.
 */
package com.nd.schoollife.ui.post.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.view.widget.pagination.ActivePageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.ActivePageInfo;
import com.nd.schoollife.ui.post.view.PostListItemView;

/**
 * Posts of a community or team, paged by time; each row is a PostListItemView sharing the
 * screen's comment input.
 */
public class PostListAdapter extends ActivePageCtrlAdapter<PostInfoBean> {

    private InputContentViewManager mInputContentManager;

    public PostListAdapter(Context ctx, ActivePageInfo page, InputContentViewManager inputContentManager) {
        super(ctx, page);
        mInputContentManager = inputContentManager;
    }

    @Override
    public int getCount() {
        return getList().size();
    }

    @Override
    public Object getItem(int position) {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids shift when newer posts are put on top.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets the shared input manager once; recycled rows already have it, so only
        // fillValue runs again with the new position and post.
        if (convertView == null) {
            convertView = new PostListItemView(mCtx);
            ((PostListItemView) convertView).setInputContentViewManager(mInputContentManager);
        }
        ((PostListItemView) convertView).fillValue(position, getList().get(position));
        return convertView;
    }

    @Override
    protected boolean isDuplicate(PostInfoBean first, PostInfoBean second) {
        // Posts match when their getTid() values are equal under ==; a null on either side never
        // matches.
        return first != null && second != null && first.getTid() == second.getTid();
    }
}
