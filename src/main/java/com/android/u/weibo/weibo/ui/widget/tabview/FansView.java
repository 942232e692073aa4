/*
 * Shows a fans tab: a title with the fan count and a grid of fan avatars that opens the
 * relationship screen when clicked. getDataAndProcessBitmap fetches fans over the network into
 * mFids. updateView picks a blank, single-cell or multi-cell layout from the size of mFids, and
 * setGridViewData draws one avatar per cell from that same list. updateFans edits mFids locally to
 * add or drop the logged-in user, then redraws.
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
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.ui.activity.RelationshipActivity;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.weibo.Idol;
import com.product.android.commonInterface.weibo.WbUserInfo;

import java.util.ArrayList;

/**
 * <li>Description: the tab of fans's heads
 */
public class FansView extends CommonViewBase {

    private Context mContext;
    private long mUid; //获取粉丝uid
    /**
     * Fans to draw, in display order. It stays null until a non-empty fetch or a follow made
     * through updateFans.
     */
    private ArrayList<WbUserInfo> mFids;

    private static final int GET_MAX_FANS = 7;
    /**
     * Works out to 7 - 1 = 6. It is passed to setMultiGrid with the 2 rows and 3 columns, which
     * also hold 6 cells.
     */
    private static final int MAX_FANS = GET_MAX_FANS -1;
    
    private static final int COLUMN_FANS = 3;
    private static final int ROW_FANS = 2;
    
    public FansView(Context context, long uid, UserPageInfo userInfo){
            super(context);

            this.mContext = context;
            this.mUid = uid;
            // The starting count comes from the user page, not from the fetched list, so it can be
            // larger than the number of avatars shown.
            updateTitle(getResources().getString(R.string.follower)+userInfo.fans);
    }

    @Override
    public void getDataAndProcessBitmap() {
        // 从网络中获取粉丝，如果没有则显示空图片即可
        ArrayList<Idol> userlist = NdWeiboManager.getInstance(mContext).getAttentionListFromNet(0,mUid, GET_MAX_FANS, 0, 0);
        // On a null or empty result, mFids keeps whatever it held before. Any non-empty result
        // replaces the whole list.
        if(userlist != null && userlist.size() != 0){
            mFids = new ArrayList<WbUserInfo>();
            for(Idol t : userlist){
                mFids.add(t.user);
            }
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.follower)+"0";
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
        // Only an Activity can start a screen for a result, so a click from any other context does
        // nothing.
        if (mContext instanceof Activity) {
            Intent intent = new Intent(mContext, RelationshipActivity.class);
            intent.putExtra("pos", 1);
            intent.putExtra("uid", mUid);
            ((Activity)mContext).startActivityForResult(intent, 1004);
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
        if (mFids.size() == 1) {
            setSingleGrid(); //单张图时设置背景，显示照片
        } else {
            setMultiGrid(mFids.size(), MAX_FANS, ROW_FANS, COLUMN_FANS);
        }

        notifyDataSetChanged(); //刷新显示信息
    }

    public void updateFans(int op, int funs) {
        // The count comes from the caller, not from mFids.size(), so the caller must pass the new
        // total.
        updateTitle(getResources().getString(R.string.follower)+funs);
        // Each call with op 1 prepends another entry, so two such calls put the user in twice. For
        // example, 3 avatars become 4, with the user at index 0.
        if ( op ==1) { //关注：把自己加到粉丝头像最前面
            if (mFids == null) {
                mFids = new ArrayList<WbUserInfo>();
            }
            WbUserInfo wbInfo = new WbUserInfo();
            wbInfo.uid = GlobalSetting.getUid();
            wbInfo.sysAvatarID = WeiboCallOtherModel.getUserSysAvatarId(wbInfo.uid);
            mFids.add(0, wbInfo);
        } else if (op ==0) { //取消关注：从粉丝头像中移除自己
            if (mFids == null) {
                return;
            }

            int l = mFids.size();
            // Only the first entry with the user's uid is removed. Breaking right after the
            // removal keeps the loop from reading past the shortened list.
            for(int i=0 ; i<l ; i++) {
                if(mFids.get(i).uid == GlobalSetting.getUid()){
                    mFids.remove(i);
                    break;
                }
            }
        }

        // Any op other than 0 or 1 skips both branches and only updates the title before this
        // redraw.
        updateView();
    }

    @Override
    protected View setGridViewData(int position, 
            View convertView, AbsListView.LayoutParams layoutParams) {
        ImageView mImageView;
        // A recycled cell is an ImageView already set up here, so only new cells get layout
        // params, FIT_XY scaling and 1-pixel padding.
        if (convertView == null) { 
            mImageView = new ImageView(mContext); 
            mImageView.setLayoutParams(layoutParams); 
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY); 
            mImageView.setPadding(1,1,1,1); 
        } else { 
            mImageView = (ImageView) convertView; 
        } 
        
        if (mFids != null) {
            // position must be a valid index into mFids. The avatar is looked up by uid and system
            // avatar ID.
            HeadImageLoader.displayImage(mFids.get(position).uid, mFids.get(position).sysAvatarID, mImageView);
        }
        convertView = mImageView; 
        return convertView;
    }

    @Override
    public void clearData() {
        // Clears the list in place, leaving it non-null but empty. updateView treats that the same
        // as null and shows the blank image.
        if(mFids != null)
        	mFids.clear();
    }
}
