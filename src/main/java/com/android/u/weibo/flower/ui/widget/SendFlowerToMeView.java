/*
 * Hosts one of two rankings of users who sent flowers: a total ranking (TopRankFlowerToMeView) or
 * a by-time list (TopRankListByTimeView). Each child is created lazily and switched by visibility.
 * Call setType, setDisplay and setUid before initView or initData, because the uid is copied into
 * a child only when it is created. refresh and onDestroy forward to whichever children exist.
 */
package com.android.u.weibo.flower.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.u.weibo.R;

// 送给我送话最多用户控件
public class SendFlowerToMeView extends RelativeLayout {
    /**
     * Rank type values; in by-time mode only MINE_RANK leads to any change.
     */
    public final static int MINE_RANK = 0;
    public final static int OTHER_RANT = 1;
    public final static int DISPLAY_BY_TIME = 0;
    public final static int DISPLAY_BY_SUM = 1;
    private int mRankType = MINE_RANK;
    private int mDisplay = DISPLAY_BY_SUM;
    private long mUid = 0;
    private Context mContext;
    private TopRankFlowerToMeView mTopRankView;
    private TopRankListByTimeView mTopRankListByTimeView;
    private int mScreenWidth;
    private Handler mParentHandler;
    
    public SendFlowerToMeView(Context context) {
        super(context);
        mContext = context;
    }
    
    public SendFlowerToMeView(Context context, int screenWidth, Handler handler) {
        super(context);
        mContext = context;
        mScreenWidth = screenWidth;
        mParentHandler = handler;
    }
    
    public void setType(int rankType) {
        mRankType = rankType;
    }
    
    public void setDisplay(int display) {
        mDisplay = display;
    }
    
    public void setUid(long uid) {
        mUid = uid;
    }

    /**
     * Inflates the layout and creates the child for the current mode; a later initData in the same
     * mode reuses it instead of adding a second one.
     */
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.wbflow_top_rank_send_flower_to_me_view, this, true);
        if(DISPLAY_BY_SUM == mDisplay) { // 只显示总榜
            addTopRankView();
            mTopRankView.init();
        }else {
            addTopRankListByTimeView();
            mTopRankListByTimeView.initData();
        }
    }
    
    private void addTopRankView(){
        mTopRankView = new TopRankFlowerToMeView(mContext, 2, mScreenWidth);
        mTopRankView.setParentHanlder(mParentHandler);
        mTopRankView.setUid(mUid);
        addView(mTopRankView);
    }
    private void addTopRankListByTimeView(){
        mTopRankListByTimeView = new TopRankListByTimeView(mContext, MINE_RANK, mParentHandler);
        mTopRankListByTimeView.setUid(mUid);
        addView(mTopRankListByTimeView);
    }
    
    public void initData() {
        if(DISPLAY_BY_SUM == mDisplay) { // 只显示总榜
            if(null == mTopRankView) {
                addTopRankView();
                mTopRankView.init();
            }
            mTopRankView.setVisibility(View.VISIBLE);
            if(null != mTopRankListByTimeView) {
                mTopRankListByTimeView.setVisibility(View.GONE);
            }
        }else {
            // By-time mode with a rank type other than MINE_RANK changes nothing and leaves the
            // previous child visible.
            if(MINE_RANK == mRankType) {
                if(null == mTopRankListByTimeView) {
                    addTopRankListByTimeView();
                    mTopRankListByTimeView.initData();
                }
                mTopRankListByTimeView.setVisibility(View.VISIBLE);
                if(null != mTopRankView) {
                    mTopRankView.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Switches mode and immediately creates or reveals the matching child.
     */
    public void changeDisplay(int display) {
        mDisplay = display;
        initData();
    }
    
    /**
     * Assumes the child for the current mode, or the sum child left shown in by-time mode, exists,
     * meaning initView or initData has run, or this throws.
     */
    public void refresh() {
        if(DISPLAY_BY_SUM == mDisplay) { // 只显示总榜
            mTopRankView.refresh();
        }else if(null == mTopRankListByTimeView) {
            mTopRankView.refresh();
        }else {
            mTopRankListByTimeView.refresh();
        }
    }
    
    public void onDestroy() {
        if(null != mTopRankView) {
            mTopRankView.onDestroy();
        }
        if(null != mTopRankListByTimeView) {
            mTopRankListByTimeView.onDestroy();
        }
    }
}
