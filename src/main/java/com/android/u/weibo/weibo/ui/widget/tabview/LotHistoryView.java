/*
 * Shows a lot history tab as a fixed background with a title. Clicking it hands off to
 * WeiboCallOtherModel. The data and view hooks are empty because the tab keeps no state beyond its
 * context.
 */
package com.android.u.weibo.weibo.ui.widget.tabview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.android.u.weibo.R;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;

/**
 * <li>Description: the tab of lot history
 */
public class LotHistoryView extends CommonViewBase {

    private Context mContext;

    public LotHistoryView(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void getDataAndProcessBitmap() {

    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.lot_history);
    }

    @Override
    protected int getDefaultBitmap() {
        return R.drawable.lot_history_bg;
    }

    @Override
    protected boolean isNeedTask() {
        // Returns false, since there is nothing to load. The tab only shows the image from
        // getDefaultBitmap.
        return false;
    }

    @Override
    public void doClick() {
        // Clicks are acted on only when the context is an Activity. Any other context makes the
        // click do nothing.
        if (mContext instanceof Activity) {
            WeiboCallOtherModel.doLotHistory((Activity)mContext);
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
