/*
 * Contract a clickable number span relies on: how to paint the number and what to do when it is
 * tapped.
 */
package com.nd.android.u.ui.msg_num_click;

import android.text.TextPaint;

public interface IMsgNumClick {
	/**
	 * 设置文字样式
	 * 
	 * @param ds
	 */
	void setTextStyle(TextPaint ds);

	void doNumClick();

}
