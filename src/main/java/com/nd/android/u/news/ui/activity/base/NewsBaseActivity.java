/*
 * Base screen for pages with a title bar made of a left image button, a right image button and a
 * title text. A subclass sets its layout, then calls initComponent to look up the bar views and
 * initEvent to send button clicks to leftBtnHandle and rightBtnHandle. By default the left button
 * closes the screen and the right button does nothing.
 */
package com.nd.android.u.news.ui.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.news.R;

public class NewsBaseActivity extends Activity {

	protected ImageButton mIbLeft;
	protected ImageButton mIbRight;
	protected TextView mTvTitle;
	protected LinearLayout mLlRight;

	/**
	 * activty 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化组件
	 */
	protected void initComponent() {
		// The lookups only succeed after the subclass has called setContentView with a layout that
		// contains these ids; otherwise the fields stay null.
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mIbRight = (ImageButton) findViewById(R.id.ib_right);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mLlRight = (LinearLayout) findViewById(R.id.ll_right);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	protected void setActivityTitle(String title) {
		mTvTitle.setText(title);
	}

	protected void setActivityTitle(int resid) {
		mTvTitle.setText(resid);
	}

	/**
	 * 初始化，添加事件
	 */
	protected void initEvent() {
		// Call this only after initComponent, because it uses the button fields that initComponent
		// fills.
		mIbLeft.setOnClickListener(onclick);
		mIbRight.setOnClickListener(onclick);
	}

	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ib_left) {
				leftBtnHandle();
			} else if (v.getId() == R.id.ib_right) {
				rightBtnHandle();
			}
		}
	};

	/**
	 * Subclasses override this to change what the left button does; by default it closes the
	 * activity.
	 */
	protected void leftBtnHandle() {
		finish();
	}

	protected void rightBtnHandle() {

	}
}
