/*
 * Stacks a horizontal progress bar that fills the frame, with a text label drawn over its left
 * side, vertically centred and inset 10 pixels. The setters pass straight through to the bar or
 * the label.
 */
package com.android.u.weibo.weibo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WeiBoGradeProgressBar extends FrameLayout {
	private ProgressBar mBar;
	private TextView mTvNum;
	private Context mContext;
	public WeiBoGradeProgressBar(Context context) {
		super(context);
		mContext = context;
		initControl();
	}

	public WeiBoGradeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initControl();
	}

	private void initControl() {
		
		mBar = new ProgressBar(mContext,null, android.R.attr.progressBarStyleHorizontal);
		LayoutParams layout = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		mBar.setLayoutParams(layout);
		// With a max of 100, setProgress takes values from 0 to 100; the bar clamps anything
		// outside that range.
		mBar.setMax(100);
		addView(mBar);
		
		mTvNum = new TextView(mContext);
		LayoutParams layout1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
		layout1.gravity = Gravity.CENTER_VERTICAL;
		layout1.setMargins(10, 0, 0, 0);
		mTvNum.setLayoutParams(layout1);
		addView(mTvNum);
		
	}
	
	public void setProgress(int progress){
		this.mBar.setProgress(progress);
	}
	
	public void setText(String text){
		this.mTvNum.setText(text);
	}
	
	public void setTextColor(int color){
		this.mTvNum.setTextColor(color);
	}
	
	/**
	 * The value goes to TextView.setTextSize, so it is read in scaled pixels.
	 */
	public void setTextSize(int size){
		this.mTvNum.setTextSize(size);
	}
	/**
	 * Takes a drawable resource id and uses it as the progress drawable, not as the view
	 * background.
	 */
	public void setBarBackground(int draw){
		this.mBar.setProgressDrawable(mContext.getResources().getDrawable(draw));
	}
	
}
