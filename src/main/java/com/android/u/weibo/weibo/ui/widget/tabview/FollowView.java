/*
 * Shows a following tab: the number of followed users in the title and a grid of their avatars.
 * getDataAndProcessBitmap fills mFids from the network, updateView chooses the layout from its
 * size, and setGridViewData draws each avatar from it. A click opens the relationship screen for
 * mUid.
 */
package com.android.u.weibo.weibo.ui.widget.tabview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.UserPageInfo;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.ui.activity.RelationshipActivity;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.weibo.Idol;
import com.product.android.commonInterface.weibo.WbUserInfo;

import java.util.ArrayList;

/**
 * <li>Description: the tab of following's heads
 */
public class FollowView extends CommonViewBase {

    private Context mContext;
    private long mUid; //获取关注uid

    private ArrayList<WbUserInfo> mFids; 
    /**
     * Used both as the number of users requested from the network and as the limit passed to
     * setMultiGrid for the 2 by 3 grid.
     */
    private static final int MAX_FOLLOW = 6;
    
    private static final int COLUMN_FOLLOW = 3;
    private static final int ROW_FOLLOW = 2;

    public FollowView(Context context, long uid, UserPageInfo userInfo){
            super(context);

            this.mContext = context;
            this.mUid = uid;
            updateTitle(getResources().getString(R.string.following)+userInfo.idols);
    }

    @Override
    public void getDataAndProcessBitmap() {
        // 从网络中获取关注，如果没有则显示空图片即可
        ArrayList<Idol> userlist = NdWeiboManager.getInstance(mContext).getAttentionListFromNet(1,mUid, MAX_FOLLOW, 0, 0);
        // A null or empty result leaves mFids unchanged, so an earlier list stays on screen.
        if(userlist != null && userlist.size() != 0){
            mFids = new ArrayList<WbUserInfo>();
            for(Idol t : userlist){
                mFids.add(t.user);
            }
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.following)+"0";
    }

    @Override
    protected int getDefaultBitmap() {
        return R.drawable.no_header;
    }

    @Override
    protected boolean isNeedTask() {
        return true;
    }

    @Override
    public void doClick() {
        if (mContext instanceof Activity) {
            Intent intent = new Intent(mContext, RelationshipActivity.class);
            // Opens the same screen as the fans tab, but with "pos" set to 0 instead of 1 and with
            // request code 1005.
            intent.putExtra("pos", 0);
            intent.putExtra("uid", mUid);
            ((Activity)mContext).startActivityForResult(intent, 1005);
        }
    }

    @SuppressWarnings("deprecation")
	@Override
    public void updateData(Object obj) {
    }

    @SuppressWarnings("deprecation")
	@Override
    public void updateView() {
        if (mFids == null || mFids.size() == 0) {
            initBlankImage(); //无图时显示空背景图
            return;
        }

        toShowValueView();
        // A single followed user gets the single-cell layout. Two or more get the grid.
        if (mFids.size() == 1) {
            setSingleGrid(); //单张图时设置背景，显示照片
        } else {
            setMultiGrid(mFids.size(), MAX_FOLLOW, ROW_FOLLOW, COLUMN_FOLLOW);
        }

        notifyDataSetChanged(); //刷新显示信息
    }

    @Override
    protected View setGridViewData(int position, 
            View convertView, AbsListView.LayoutParams layoutParams) {
        ImageView mImageView;
        // Only newly created cells are configured here. Recycled ones are reused as they are.
        if (convertView == null) { 
            mImageView = new ImageView(mContext); 
            mImageView.setLayoutParams(layoutParams); 
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY); 
            mImageView.setPadding(1,1,1,1); 
        } else { 
            mImageView = (ImageView) convertView; 
        } 
        if (mFids != null) {
            HeadImageLoader.displayImage(mFids.get(position).uid, mFids.get(position).sysAvatarID, mImageView);
        }
        convertView = mImageView; 
        return convertView;
    }

    @Override
    public void clearData() {
        // Leaves an empty, non-null list, which updateView draws as the blank image.
        if(mFids != null)
        	mFids.clear(); //clear data
    }
}
