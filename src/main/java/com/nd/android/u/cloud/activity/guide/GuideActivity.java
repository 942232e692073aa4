/*
 * Shows a two-page swipeable introduction with a row of dots marking the current page, and moves
 * on to login when the user swipes past the last page. initView builds the pages and dots, and
 * initEvent wires them to the pager. onPageSelected keeps mCurrentIndex in step, and
 * onPageScrolled uses it with mLastChange to detect the swipe beyond the end. After a successful
 * login the next screen depends on whether the user has a unit and on hasGuide().
 */
package com.nd.android.u.cloud.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.nd.android.u.cloud.activity.LoginActivity;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.jobnumber.JobNumberLoginManager;
import com.nd.rj.common.login.jobnumber.LoginResultProcess;
import com.product.android.business.login.IGetUserInfo;

import java.util.ArrayList;

public class GuideActivity extends Activity {
	private ArrayList<View> mListView = new ArrayList<View>();
	private ViewPager mViewPager;
	private GuideAdapter mAdapter;
	
	private int mCurrentIndex;	//当前选中的index
	private ImageView[] mImgViews;
	/**
	 * Pixel offset reported by the previous onPageScrolled callback, compared with the current
	 * one.
	 */
	private int mLastChange;
	
	private final int PADDING = 5;
	/**
	 * Makes the leave-the-guide steps run once even though scroll callbacks keep arriving
	 * afterwards.
	 */
	private boolean isDone = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
		initEvent();
	}
	
	private void initView(){
		mViewPager = (ViewPager)findViewById(R.id.vp_guide);
		LinearLayout bottomLayout = (LinearLayout)findViewById(R.id.ll_guide_bottom);
		
		// Page count; pages and dots are both built from it, with index 0 showing guide_one and
		// every other index guide_two.
		int size = 2;
		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		mImgViews = new ImageView[size];
		for (int i = 0; i < size; i++) {
			View view = LayoutInflater.from(this).inflate( R.layout.item_guide,null);
			int id;
			if(i == 0){
				id = R.drawable.guide_one;
			}else{
				id = R.drawable.guide_two;
			}
			((ImageView)view.findViewById(R.id.iv_guide_content)).setImageDrawable(getResources().getDrawable(id));
			
			mImgViews[i] = new ImageView(this);
			
			mImgViews[i].setScaleType(ScaleType.FIT_XY);
			mImgViews[i].setImageResource(R.drawable.point_normal);
			// setPadding takes pixels, so each dot gets 5 px on both sides regardless of screen
			// density.
			mImgViews[i].setPadding(PADDING, 0, PADDING, 0);
			
			bottomLayout.addView(mImgViews[i], params);
			mListView.add(view);
		}
		mCurrentIndex = 0;
		mImgViews[mCurrentIndex].setImageResource(R.drawable.point_press);
	}

	private void initEvent(){
		mAdapter = new GuideAdapter(mListView);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setCurDot(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if(!isDone){
					// Because the offset must be 0 (00 is an octal literal for zero), the first
					// test reduces to mLastChange <= 0. It fires when the last page reports a zero
					// offset right after another zero, as when dragging against the end; settling
					// from 30 to 0 gives 30 - 0 > 0 and does not fire.
					if((mLastChange - positionOffsetPixels <= 0) && (mCurrentIndex == (mListView.size() - 1)) && (positionOffsetPixels == 00)){
						isDone = true;
						Utils.setHasShowWelcome(GuideActivity.this, true);
						lunchLoginActivity();
						finish();
					}
				}
				// Updated on every callback, including after isDone is set, so the next comparison
				// sees this offset.
				mLastChange = positionOffsetPixels;
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
	}
	
	private void lunchLoginActivity(){
		Bundle bundle = new Bundle();
		// Tells the login screen to hide its return button.
		bundle.putBoolean("has_return_btn", false);
		JobNumberLoginManager.INSTANCE.callLoginActivity(this,bundle,new LoginResultProcess() {
			
			@Override
			public void loginSuccessCalledInMainThread(Activity parentActivity,	IGetUserInfo loginSuccessUser) {
				super.loginSuccessCalledInMainThread(parentActivity, loginSuccessUser);
				// Users with a unit go to the main screen or the welcome flow depending on
				// hasGuide(), and others are sent to LoginActivity; in every case the login screen
				// passed in as parentActivity is closed afterwards.
				if(Utils.hasUnit(parentActivity,loginSuccessUser,true)){
					if(hasGuide()){//已检查完机构信息，直接调转到界面即可
						Utils.lunchMainLifeActivity(GuideActivity.this);
					}else{
						lunchWelcomeActivity(GuideActivity.this);
					}
				}else{//没有机构信息，调转到登陆页面
					Intent intent = new Intent(GuideActivity.this,LoginActivity.class);
					startActivity(intent);
				}
				parentActivity.finish();
			}
			
		});
	}
	
	/**
	 * 设置当前的页
	 * @param positon 
	 */
	private void setCurDot(int positon){
		// Out-of-range or unchanged positions are ignored; otherwise the new dot is highlighted,
		// the old one reset, and mCurrentIndex updated, which the end-of-guide check depends on.
		if(positon < 0 || positon > mListView.size() - 1 || mCurrentIndex == positon)
			return;
		mImgViews[positon].setImageResource(R.drawable.point_press);
		mImgViews[mCurrentIndex].setImageResource(R.drawable.point_normal);
		mCurrentIndex = positon;
	}
}
