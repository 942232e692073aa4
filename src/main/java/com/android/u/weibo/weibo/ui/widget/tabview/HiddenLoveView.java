/*
 * Shows a hidden-love tab as a fixed background with a title. Clicking it hands off to
 * WeiboCallOtherModel. Every data and view hook is empty because the tab holds no data.
 */
package com.android.u.weibo.weibo.ui.widget.tabview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.android.u.weibo.R;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;

/**
 * <li>Description: the tab of hidden loves
 */
public class HiddenLoveView extends CommonViewBase {

    private Context mContext;

    public HiddenLoveView(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void getDataAndProcessBitmap() {

    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.hidden_love_tab);
    }

    @Override
    protected int getDefaultBitmap() {
        return R.drawable.hidden_love_bg;
    }

    @Override
    protected boolean isNeedTask() {
        // Returns false, since there is nothing to load. The tab only ever shows
        // getDefaultBitmap's image.
        return false;
    }

    @Override
    public void doClick() {
        // Clicks from a context that is not an Activity are ignored. The call passes an empty
        // string and false as they stand.
        if (mContext instanceof Activity) {
            WeiboCallOtherModel.doHiddenLoveManage((Activity)mContext, "", false);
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
