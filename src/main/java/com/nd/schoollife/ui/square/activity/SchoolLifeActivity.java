/*
 * Hosts a screen with a header of two tabs, square and subscribe, above a content area that shows
 * one of two lazily built views. Tapping a tab restyles the header and swaps the view into the
 * shared container through addSubView. A message badge in the header shows the sum of mention,
 * reply and like counts from the shared MessageNumInfo singleton. Those counts are refreshed by a
 * SquareDataTask whose result comes back through processOnPostExecute. Tapping the search bar
 * slides the layout up and opens the search screen. A background task decides whether the square
 * view shows an extra banner.
 */
package com.nd.schoollife.ui.square.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.ResultGetMsgNumtips;
import com.nd.schoollife.R;
import com.nd.schoollife.business.db.SchoolLifeDaoFactory;
import com.nd.schoollife.common.receiver.PraiseChangeReceiver;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.activity.BaseActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.square.bean.MessageNumInfo;
import com.nd.schoollife.ui.square.listener.PositionListener;
import com.nd.schoollife.ui.square.task.SquareDataTask;
import com.nd.schoollife.ui.square.utils.SquareUtils;
import com.nd.schoollife.ui.square.view.widget.SquareView;
import com.nd.schoollife.ui.square.view.widget.SubscribeView;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

/**
 * 广场和订阅的Activity
 *
 */
public class SchoolLifeActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener,
        SquareView.SearchBarClickListener, AsyncTaskCallback, PositionListener {
    /**
     * Tab codes stored in mCurrentType; the field starts at 0, which matches neither, so the first
     * showSquare call always runs.
     */
    public static final int SHOW_SQUARE_VIEW = 0x01;

    public static final int SHOW_SUBSCRIBE_VIEW = 0x02;

    /**
     * Children of the container before this index are kept when swapping views; those from it
     * onward are replaced.
     */
    public static final int SUB_VIEW_INDEX = 1;
    /**
     * 头部信息
     */
    private View mHeaderView;

    private TextView mMsgNumTV;

    /**
     * 消息数
     */
    private ResultGetMsgNumtips mNumData;
    
    /**主要广场和订阅的部分*/
    private LinearLayout mParentLinearLayout;
    /**
     * Same layout object as mParentLinearLayout, kept under a second name for view swapping.
     */
    private LinearLayout mContainerLL;
    private int mCurrentType;
    private SquareView mSquareView;
    private SubscribeView mSubscribeView;

    private RelativeLayout mSquareRL;
    private TextView mSquareTV;
    private RelativeLayout mSubscribeRL;
    private TextView mSubscribeTV;
    private ImageView mSquareIV;
    private ImageView mSubscribeIV;
    private ImageView mSquareUnderLine;
    private ImageView mSubcribeUnderLine;

    private RelativeLayout mGroupRL;
    private RelativeLayout mMsgRL;
    /**
     * Taken from the subscribe view when that view is first built; it stays null until then, which
     * onDestroy relies on.
     */
    private PraiseChangeReceiver mPraiseChangeReceiver;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first because it fills the header fields that initEvent and
        // isOpenUnicomFlow's task later use.
        initView();
        initData(savedInstanceState);
        initEvent();
        
        // Runs after initView, so mSquareView already exists when the banner task posts its
        // result.
        isOpenUnicomFlow();
    }

    protected void initView() {
        setContentView(R.layout.activity_square_subscribe);
        mParentLinearLayout = (LinearLayout) findViewById(R.id.ll_square);
        mContainerLL = mParentLinearLayout;
        mHeaderView = findViewById(R.id.header_square);
        // The header fields must be set before showSquare, which restyles them.
        initHeaderView(mHeaderView);
        showSquare();
        MessageNumInfo.INSTANCE.setSerachBarListener(this);
    }

    protected void initData(Bundle savedInstanceState) {
        
    }

    protected void initEvent() {
        mGroupRL.setOnClickListener(this);
        mSquareRL.setOnClickListener(this);
        mMsgRL.setOnClickListener(this);
        mSubscribeRL.setOnClickListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // onAnimationEnd hides the header before opening the search screen, so coming back here
        // shows it again.
        if(mHeaderView.getVisibility() == View.GONE) {
            mHeaderView.setVisibility(View.VISIBLE);
        }
        if(mSubscribeView != null){
            mSubscribeView.reloadPostList();
        }
                
        // Redraws the badge from cached counts, without a network call, each time the screen
        // returns.
        showMsgNum(MessageNumInfo.INSTANCE.getAtMessageNum() 
                + MessageNumInfo.INSTANCE.getReplyMessageNum()+ MessageNumInfo.INSTANCE.getLikeMessageNum());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both calls are guarded because the square view only exists once the square tab has been
        // shown.
        if(mSquareView != null) {
            mSquareView.startTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mSquareView != null) {
            mSquareView.stopTimer();
        }
    }
    
    /**
     * 初始化Header View
     */
    private void initHeaderView(View headerView) {
        mMsgNumTV = (TextView) headerView.findViewById(R.id.tv_square_header_messagenum);
        mSquareTV = (TextView) headerView.findViewById(R.id.tv_square_header_square);
        mSubscribeTV = (TextView) headerView.findViewById(R.id.tv_square_header_subscribe);
        
        mMsgRL = (RelativeLayout) headerView.findViewById(R.id.rl_square_header_message);
        mGroupRL = (RelativeLayout) headerView.findViewById(R.id.rl_square_header_contact);
        mSquareRL = (RelativeLayout) headerView.findViewById(R.id.rl_square_header_square);
        mSubscribeRL = (RelativeLayout) headerView.findViewById(R.id.rl_square_header_subscribe);
        mSquareIV = (ImageView) headerView.findViewById(R.id.iv_square_header_square);
        mSubscribeIV = (ImageView) headerView.findViewById(R.id.iv_square_header_subscribe);
        mSquareUnderLine = (ImageView) headerView.findViewById(R.id.iv_square_header_square_underline);
        mSubcribeUnderLine = (ImageView) headerView.findViewById(R.id.iv_square_header_subscribe_underline);
        initEvent();
    }
    
    /**
     * 初始化下消息数
     * 
     * @param msgNum
     *            消息数
     */
    private void showMsgNum(long msgNum) {
        String strNum = "";
        if (msgNum <= 0) {
            strNum = "";
            mMsgNumTV.setVisibility(View.GONE);
        } else if (msgNum > 99) {
            strNum = "99+";
            mMsgNumTV.setVisibility(View.VISIBLE);
        } else {
            strNum = String.valueOf(msgNum);
            mMsgNumTV.setVisibility(View.VISIBLE);
        }

        mMsgNumTV.setText(strNum);
        SquareUtils.postMsgNum(msgNum);
    }
    
    /**
     * Builds the square view once and reuses it on later tab switches, so its state survives
     * switching tabs.
     */
    private void showSquareView(){
        if(mSquareView == null){
            mSquareView = new SquareView(this);
            
            LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mSquareView.getSquareView().setLayoutParams(layp);
            mSquareView.setSearchBarClickListener(this);
        }
        addSubView(mSquareView.getSquareView());
    }
    
    

    /**
     * Builds the subscribe view once; the praise receiver is registered only on this first build,
     * so it is never registered twice.
     */
    private void showSubscribeView(){
        if(mSubscribeView == null){
            mSubscribeView = new SubscribeView(this);
            
              //注册订阅的点赞更新广播
            mPraiseChangeReceiver = mSubscribeView.getPraiseReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.nd.schoollife.praisechange");
            registerReceiver(mPraiseChangeReceiver,filter);
            mSubscribeView.setPositionListener(this);
        }
        addSubView(mSubscribeView.getSubScribeView());
    }
    
    /**
     * Example: with the first child plus an old content view, count is 2, so one view is removed
     * at index 1 before the new one is appended. removeViewsInLayout skips the layout request, and
     * the following addView triggers it.
     */
    private void addSubView(View view){
        int count = mContainerLL.getChildCount();
        if(count > SUB_VIEW_INDEX) {
            mContainerLL.removeViewsInLayout(SUB_VIEW_INDEX, count - SUB_VIEW_INDEX);
        }
        mContainerLL.addView(view);
    }
    
    
    /**
     * Does nothing if the square tab is already showing. Otherwise it broadcasts a bottom-bar
     * change with the flag true, then restyles both tabs and shows the square view. Switching to
     * subscribe sends no such broadcast.
     */
    private void showSquare(){
        if(mCurrentType != SHOW_SQUARE_VIEW){
            //发送广播通知主界面底部切换
            Intent intent = new Intent("com.nd.schoollife.changemainbottom");
            intent.putExtra("BOOL_MAIN_BOTTOM_CHANGE",true);
            sendBroadcast(intent); 
            
            mCurrentType = SHOW_SQUARE_VIEW;
            Resources r = getResources();
            mSquareIV.setImageResource(R.drawable.btn_square_header_square_pressed);
            mSquareTV.setTextColor(r.getColor(R.color.cor_square_header_text_press));
            mSquareUnderLine.setVisibility(View.VISIBLE);
            mSubscribeIV.setImageResource(R.drawable.btn_square_header_subscribe_normal);
            mSubscribeTV.setTextColor(r.getColor(R.color.cor_square_header_text_normal));
            mSubcribeUnderLine.setVisibility(View.GONE);
            showSquareView();
        }
    }
    
    private void showSubcribe(){
        if(mCurrentType != SHOW_SUBSCRIBE_VIEW){
            mCurrentType = SHOW_SUBSCRIBE_VIEW;
            Resources r = getResources();
            mSquareIV.setImageResource(R.drawable.btn_square_header_square_normal);
            mSquareTV.setTextColor(r.getColor(R.color.cor_square_header_text_normal));
            mSquareUnderLine.setVisibility(View.GONE);
            mSubscribeIV.setImageResource(R.drawable.btn_square_header_subscribe_pressed);
            mSubscribeTV.setTextColor(r.getColor(R.color.cor_square_header_text_press));
            mSubcribeUnderLine.setVisibility(View.VISIBLE);
            showSubscribeView();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The contact and message entries open other screens; the two tabs only switch content
        // within this screen.
        if (id == R.id.rl_square_header_contact) {// 联系人
            Intent intent = new Intent(this, SquareMyGroupActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_square_header_message) {// 消息
            Intent intent = new Intent(this, MessageActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_square_header_square) {// 广场
            showSquare();
        } else if (id == R.id.rl_square_header_subscribe) {// 订阅
            showSubcribe();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mHeaderView.setVisibility(View.GONE);
        Intent intent = new Intent(SchoolLifeActivity.this, SquareSearchActivity.class);
        startActivity(intent);
        overridePendingTransition(-1, -1);
        animation.cancel();
        Animation reset = new TranslateAnimation(0, 0, 0, 0);
        reset.setDuration(1);
        mParentLinearLayout.startAnimation(reset);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }


    /**
     * 搜索框被点击
     * 
     * @param v
     */
    @Override
    public void onSearchBarClick(View v) {
        // The slide distance is the header's bottom edge in pixels; for example a bottom of 120
        // moves the layout up 120 px over 200 ms before onAnimationEnd opens search.
        int dis = mHeaderView.getBottom();
        
        Animation anim = new TranslateAnimation(0, 0, 0, - dis);
        anim.setDuration(200);
        anim.setAnimationListener(this);
        mParentLinearLayout.startAnimation(anim);
    }


    @Override
    public void processOnPostExecute(int taskCode, CallStyle callStyle, Object result) {
        // Results that are null, not a ForumResultBase, or not successful are ignored, so the
        // badge and cached counts keep their last values.
        if (null == result || !(result instanceof ForumResultBase)) {
            return;
        }

        if (!((ForumResultBase) result).isSuccess()) {
            return;
        }

        switch (taskCode) {
        case SquareDataTask.GET_MESSAGE_NUM:
            if (result instanceof ResultGetMsgNumtips) {
                mNumData = (ResultGetMsgNumtips) result;

                long atNum = mNumData.getMention();
                int likeNum = mNumData.getPraise();
                // Replies and comments are merged into one reply count. Example: mention 2, praise
                // 3, reply 4 and comment 1 give a reply count of 5 and a badge of 10.
                int replyNum = mNumData.getReply() + mNumData.getComment();
                MessageNumInfo.INSTANCE.setAtMessageNum(atNum);
                MessageNumInfo.INSTANCE.setLikeMessageNum(likeNum);
                MessageNumInfo.INSTANCE.setReplyMessageNum(replyNum);
                MessageNumInfo.INSTANCE.setFirstShowView(mNumData.getLatest_u());
                showMsgNum(atNum + replyNum + likeNum);
            }
            break;

        default:
            break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK are forwarded, and only once the subscribe view exists.
        if(resultCode == RESULT_OK) {
            if(mSubscribeView != null) {
                mSubscribeView.result(requestCode, resultCode, data);
            }
        }
    }


    @Override
    public void onPullToRefresh() {

        SquareDataTask task = new SquareDataTask(SchoolLifeActivity.this,
                SquareDataTask.GET_MESSAGE_NUM, CallStyle.CALL_STYLE_INIT, this);
        task.execute();
        
    	isOpenUnicomFlow();
    }
    
    /**
     * When the feature flag is off, stored square banner entries of type "unicom_flow" are deleted
     * instead of running the check.
     */
    private void isOpenUnicomFlow() {
    	if (Configuration.NEED_UNICOMFLOW) {
    		IsOpenUnicomFlow isOpenUnicomFlow = new IsOpenUnicomFlow();
			isOpenUnicomFlow.execute();
		} else {
			SchoolLifeDaoFactory.getInstance().getSquareBannerDao().deleteSquareByType("unicom_flow");
		}
    }

    @Override
    protected void onDestroy() {
        if (mPraiseChangeReceiver != null) {
            unregisterReceiver(mPraiseChangeReceiver);
        }
        MessageNumInfo.INSTANCE.setSerachBarListener(null);
        super.onDestroy();
    }


    @Override
    public void refreshMsgNum(long msgNum) {
        showMsgNum(msgNum);
    }


    @Override
    public void onPositionListener(int position, View view) {
        // Scroll requests are ignored until the subscribe view has been built.
        if(mSubscribeView != null) {
            mSubscribeView.moveListViewToPosition(position);
        }
    }
    
    /**
     * Runs the open check off the main thread and encodes it as 1 for open and 2 for not open.
     * onPostExecute turns that code into showing or hiding the banner on the square view.
     */
    private class IsOpenUnicomFlow extends NdTinyHttpAsyncTask<Void, Void, Integer> {

    	@Override
    	protected Integer doInBackground(Void... params) {
    		boolean isOpen = CallOtherModel.judgeOpenWoflowBag(ApplicationVariable.INSTANCE.getOapUid());
    		int resultCode;
    		if (isOpen) {// 是否开通
    			resultCode = 1;
    		} else {
    			resultCode = 2;
    		}
    		return resultCode;
    	}
    	
    	@Override
    	protected void onPostExecute(Integer result) {
    		super.onPostExecute(result);
    		if (1 ==result) {
    			mSquareView.setUnicomFlowBanner(true);
    		} else if (2 == result) {
    			mSquareView.setUnicomFlowBanner(false);
    		}
    	};
    	
    }
}
