package com.nd.schoollife.ui.square.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.common.receiver.PraiseChangeReceiver;
import com.nd.schoollife.ui.common.activity.BaseActivity;
import com.nd.schoollife.ui.square.listener.PositionListener;
import com.nd.schoollife.ui.square.utils.SquareUtils;
import com.nd.schoollife.ui.square.view.widget.HotPostListView;
import com.nd.schoollife.ui.square.view.widget.TeamView;

/**
 * 热贴和小组
 */
public class PostAndTeamActivity extends BaseActivity implements View.OnClickListener,
		HotPostListView.SendPostBtnClickListener, PositionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData(savedInstanceState);
		initEvent();
	}

	private View mRootView;
	private RelativeLayout mSearchRL;
	private RelativeLayout mHotPostRL;
	private TextView mHotPostTV;
	private ImageView mHotPostUnderLine;
	private RelativeLayout mTeamRL;
	private TextView mTeamTV;
	private ImageView mTeamUnderLine;
	private HotPostListView mHotView;
	private TeamView mTeamView;
	private LinearLayout mContainerLL;
	private int mCurrentViewType;

	private int mScreenHeight = 0;

	@SuppressLint("NewApi")
	protected void initView() {
		setContentView(R.layout.activity_square_post_team);

		mRootView = findViewById(R.id.ll_hot_post_team_root);
		mScreenHeight = SquareUtils.getScreenHeight(mCtx);
		// 键盘弹出时的监听
		if (SquareUtils.apiLevelIsMore(11))
			mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {

					if (oldBottom - bottom >= mScreenHeight / 4 && isNeedTransformListView) {
						if (mHotView != null)
							mHotView.moveToSpecialPosition(mCilckView, mCilckPosition, bottom);
						isNeedTransformListView = false;
					}

				}
			});

		mContainerLL = (LinearLayout) findViewById(R.id.ll_square_post_team_container);
		initHeaderView();
		Intent data = getIntent();
		int type = HOT_POST;

		if (data != null)
			type = data.getIntExtra(TYPE, HOT_POST);
		if (type == TEAM) {
			showTeam();

		} else {
			showHotPost();
		}
	}

	protected void initData(Bundle savedInstanceState) {

	}

	protected void initEvent() {
		mSearchRL.setOnClickListener(this);
		mHotPostRL.setOnClickListener(this);
		mTeamRL.setOnClickListener(this);
		findViewById(R.id.rl_square_header_return).setOnClickListener(this);
	}

	private PraiseChangeReceiver mPraiseChangeReceiver;

	private void initHeaderView() {

		mHotPostTV = (TextView) findViewById(R.id.tv_square_header_square);
		mTeamTV = (TextView) findViewById(R.id.tv_square_header_subscribe);
		mSearchRL = (RelativeLayout) findViewById(R.id.rl_square_header_contact);
		mHotPostRL = (RelativeLayout) findViewById(R.id.rl_square_header_square);
		mTeamRL = (RelativeLayout) findViewById(R.id.rl_square_header_subscribe);
		mHotPostUnderLine = (ImageView) findViewById(R.id.iv_square_header_square_underline);
		mTeamUnderLine = (ImageView) findViewById(R.id.iv_square_header_subscribe_underline);
	}

	private void showHotPost() {
		if (mCurrentViewType == HOT_POST)
			mHotView.onRefreshOnClick(null);
		mCurrentViewType = HOT_POST;
		Resources resource = getResources();
		mHotPostTV.setTextColor(resource.getColor(R.color.cor_square_header_text_press));
		mHotPostUnderLine.setVisibility(View.VISIBLE);
		mTeamTV.setTextColor(resource.getColor(R.color.cor_square_header_text_normal));
		mTeamUnderLine.setVisibility(View.GONE);
		showPostFragment();

	}

	/**
	 * 跳转至小组页
	 */
	private void showTeam() {
		if (mCurrentViewType == TEAM)
			return;
		mCurrentViewType = TEAM;
		Resources resource = getResources();
		mHotPostTV.setTextColor(resource.getColor(R.color.cor_square_header_text_normal));
		mHotPostUnderLine.setVisibility(View.GONE);
		mTeamTV.setTextColor(resource.getColor(R.color.cor_square_header_text_press));
		mTeamUnderLine.setVisibility(View.VISIBLE);
		showTeamFragment();

	}

	private void showPostFragment() {
		if (mHotView == null) {

			mHotView = new HotPostListView(this);

			 mPraiseChangeReceiver = mHotView.getPraiseReceiver();
	         IntentFilter intentFilter = new IntentFilter();
	         intentFilter.addAction("com.nd.schoollife.praisechange");
	         registerReceiver(mPraiseChangeReceiver , intentFilter);
	         
			mHotView.setPositionListener(this);
		}
		mHotView.setOnSendPostBtnClickListener(this);
		mContainerLL.removeAllViews();
		mContainerLL.addView(mHotView);
		mHotView.notifyListView();
	}

	private void showTeamFragment() {
		if (mTeamView == null) {
			mTeamView = new TeamView(this);
		}
		mContainerLL.removeAllViews();
		mContainerLL.addView(mTeamView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (mHotView != null)
			mHotView.hideCommentView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_square_header_contact) {
			Intent intent = new Intent(this, SquareSearchActivity.class);
			intent.putExtra("is_need_comm", false);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_square_header_square) {
			showHotPost();
		} else if (v.getId() == R.id.rl_square_header_subscribe) {
			showTeam();
		}else if (v.getId() == R.id.rl_square_header_return) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && mHotView != null)
			mHotView.result(requestCode, resultCode, data);
	}

	/**
	 * 发帖按钮点击事件
	 */

	@Override
	public void onSendPostBtnClick(View v) {
		showTeam();
	}

	// =============================================
	// 常量
	/**
	 * 判断显示的要显示 热贴数据还是显示小组数据
	 */
	public static final String TYPE = "type";
	/**
	 * 热贴数据
	 */
	public static final int HOT_POST = 1;
	/**
	 * 小组数据
	 */
	public static final int TEAM = 2;


	@Override
	protected void onDestroy() {
		if (mPraiseChangeReceiver != null) 
            unregisterReceiver(mPraiseChangeReceiver);
		super.onDestroy();
	}

	/**
	 * listener 当开始评论的时候 将的到的item在listview的坐标
	 */
	@Override
	public void onPositionListener(int position, View v) {
		isNeedTransformListView = true;
		mCilckPosition = position;
		mCilckView = v;
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		mBottom = location[1] + v.getHeight();
	}

	/**
	 * 当前点击的view view
	 */
	private View mCilckView;
	/**
	 * 当前点击view在listView中的position
	 */
	private int mCilckPosition = 0;
	private int mBottom = 0;

	private boolean isNeedTransformListView = false;
}
