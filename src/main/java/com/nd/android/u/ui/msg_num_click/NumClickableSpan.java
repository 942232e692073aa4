/*
 * Span that turns a number in message text into a link: it styles the text and, on tap, opens that
 * number's dialog through the IMsgNumClick it wraps.
 */
package com.nd.android.u.ui.msg_num_click;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NumClickableSpan extends ClickableSpan {
	private IMsgNumClick iMsgNumClick;

	public NumClickableSpan(IMsgNumClick iMsgNumClick) {
		this.iMsgNumClick = iMsgNumClick;
	}

	@Override
	public void onClick(View view) {
		// A non-null tag on the view cancels this one click and is cleared, so the next click goes
		// through; whatever sets the tag decides which click is suppressed.
		if (view.getTag() != null) {
			view.setTag(null);
		} else {
			iMsgNumClick.doNumClick();
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) { // 设置文字样式
		// Default link styling is applied first, then the delegate overrides the color and
		// underline.
		super.updateDrawState(ds);
		iMsgNumClick.setTextStyle(ds);
	}

}
