package com.common.android.ui.wheel;

/**
 * 车轮滚动视图监听器
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始
	 * @param wheel 车轮
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束
	 * @param wheel 车轮
	 */
	void onScrollingFinished(WheelView wheel);
}
