package com.common.android.ui.wheel;

/**
 * 事件的滚轮改变监听器
 */
public interface OnWheelChangedListener {
	/**
	 * 当前项已经改变
	 * @param wheel 已更改车轮
	 * @param oldValue 旧值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
