/*
 * Shows a send flowers tab as a fixed flower image with a title. A click opens one of two flower
 * screens for mUid, depending on the page type. The tab loads no data, so its data and view hooks
 * are empty.
 */
package com.android.u.weibo.weibo.ui.widget.tabview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.android.u.weibo.R;
import com.android.u.weibo.flower.ui.activity.SendFlowerManagerActivity;
import com.android.u.weibo.flower.ui.activity.SendFlowerRankFriendsActivity;

/**
 * <li>Description: the tab of send flowers
 */
public class SendFlowerView extends CommonViewBase {
    private Context mContext;
    private int mPageType;
    private long mUid;
    
    public SendFlowerView(Context context, int pageType, long uid) {
        super(context);
        
        this.mContext = context;
        this.mPageType = pageType;
        this.mUid = uid;
    }

    @Override
    public void getDataAndProcessBitmap() {
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.sendflower);
    }

    @Override
    protected int getDefaultBitmap() {
        return R.drawable.flower;
    }

    @Override
    protected boolean isNeedTask() {
        // Returns false, since there is nothing to load. Only the default flower image is shown.
        return false;
    }

    @Override
    public void doClick() {
        if (mContext instanceof Activity) {
            Intent intent = null;
            // pageType 0 opens the manager screen. Any other value opens the friends ranking
            // screen.
            if (mPageType == 0) {
                intent = new Intent(mContext, SendFlowerManagerActivity.class);
            } else {
                intent = new Intent(mContext, SendFlowerRankFriendsActivity.class);
            }
            // Both screens receive the same uid extra and request code 1003. The launch happens
            // only when the context is an Activity.
            intent.putExtra("uid", mUid);
            ((Activity)mContext).startActivityForResult(intent, 1003);
        }
    }

    @Override
    public void updateData(Object obj) {
    }

    @Override
    public void updateView() {
    }

    @Override
    protected View setGridViewData(int position, 
            View convertView, AbsListView.LayoutParams layoutParams) {
        return convertView;
    }

    @Override
    public void clearData() {
    }
}
