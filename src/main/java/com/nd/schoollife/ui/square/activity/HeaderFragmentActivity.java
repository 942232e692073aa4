/*
 * Base Activity that supplies a common title bar with a back button, a right button and a title.
 * initHeadView inflates the bar and stores its three views. initEvent then points both buttons at
 * one listener that dispatches by view id to leftBtnHandle, which finishes the Activity, or to
 * rightBtnHandle, which does nothing unless overridden. The title and button setters and initEvent
 * all use fields assigned in initHeadView, so they need it to have run first.
 */
package com.nd.schoollife.ui.square.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;

/**
 * 带统一标题栏的 Activity 公共类
 *
 */
public class HeaderFragmentActivity extends BaseSchoollifeActivity { 
	protected TextView mTitleTextView;
	protected Button mLeftBtn;
	protected Button mRightBtn;

	/**
	 * 此点击事件处理左边返回按钮和右边按钮的事件
	 */
	private View.OnClickListener mLeftAndRightButtonClick = new View.OnClickListener() {
		// Shared by both buttons; clicks from a view with any other id are ignored.
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_common_head_back) {
				// 左边返回键
				leftBtnHandle();
			} else if (v.getId() == R.id.btn_common_head_right) {
				// 右边按钮
				rightBtnHandle();
			}
		}
	};

	/**
	 * 设置Title
	 * 
	 * @param title
	 *                Title
	 */
	protected void setActivityTitle(String title) {
		// Each title setter also makes the title visible, so a title that was hidden shows once
		// text is set.
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setText(title);
	}

	protected void setActivityTitle(int resid) {
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setText(resid);
	}

	/**
	 * 设置右边按钮的背景。你需要保证你设置的右边按钮是存在的
	 * 
	 * @param resId
	 */
	protected void setRightBtnBackground(int resId) {
		// This setter also makes the button visible; a tap on it still does nothing unless
		// rightBtnHandle is overridden.
		mRightBtn.setBackgroundResource(resId);
		mRightBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置左边按钮的背景
	 * 
	 * @param resId
	 */
	protected void setLeftBtnBackground(int resId) {
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setBackgroundResource(resId);
	}

	/**
	 * 初始化控件的事件绑定
	 */
	@Override
	protected void initEvent() {
		// 设置单击事件
		mLeftBtn.setOnClickListener(mLeftAndRightButtonClick);
		mRightBtn.setOnClickListener(mLeftAndRightButtonClick);
	}

	/**
	 * 初始化标题栏View
	 *
	 * @param context
	 * @return 标题栏View
	 */
	@Override
	protected View initHeadView(Context context) {
		// The bar is inflated with a null root, so it is not attached here; it is returned for the
		// caller to place.
		View headView = LayoutInflater.from(context).inflate(
				R.layout.common_head, null);
		mLeftBtn = (Button) headView.findViewById(R.id.btn_common_head_back);
		mRightBtn = (Button) headView.findViewById(R.id.btn_common_head_right);
		mTitleTextView = (TextView) headView
				.findViewById(R.id.tv_common_head_title);
		return headView;
	}

	/**
	 * 如果子类有需要添加自己的子类视图，可以在此函数处添加
	 */
	@Override
	protected void initContentView() {

	}

	/**
	 * 如果有需要在创建或是初始化控件绑定数据，可以次函数处理
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	/**
	 * 如果按钮需要做其它的处理操作，请重写此方法
	 */
	protected void leftBtnHandle() {
		finish();
	}
	
	protected  void rightBtnHandle(){
		
	}
}
