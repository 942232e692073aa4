/*
 * Keeps a count of new messages together with a popup that shows that count. show increments the
 * count and displays the popup. dismiss clears both. isShowing reports true while either the popup
 * is visible or the count is above zero.
 */
package com.nd.android.u.ui.widge;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Floating tip at the bottom of the chat list while the user reads older messages: counts the
 * messages that arrived since it was shown; a tap on it jumps to them.
 */
public class PopNewMessage {
	private final Activity mActivity;
	private final TextView mText;
	private final PopupWindow mPopup;
	private int mCount;

	public PopNewMessage(Activity activity) {
		mActivity = activity;
		mText = new TextView(activity);
		mText.setGravity(Gravity.CENTER);
		mPopup = new PopupWindow(mText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setOnTextClickListener(View.OnClickListener listener) {
		mText.setOnClickListener(listener);
	}

	/** Counts one more new message and shows the tip. */
	public void show() {
		// The count increases even when the popup cannot appear because the window has no token
		// yet.
		mCount++;
		mText.setText("↓ " + mCount);
		View root = mActivity.getWindow().getDecorView();
		if (!mPopup.isShowing() && root.getWindowToken() != null) {
			// Placed at the bottom right, raised by a sixth of the root view's height.
			mPopup.showAtLocation(root, Gravity.BOTTOM | Gravity.RIGHT, 0, root.getHeight() / 6);
		}
	}

	public boolean isShowing() {
		// Still true while messages are counted but the popup has not appeared, which keeps
		// callers counting.
		return mPopup.isShowing() || mCount > 0;
	}

	public int getCount() {
		return mCount;
	}

	public void dismiss() {
		// The count is reset along with the popup, so the next show starts again from 1.
		mCount = 0;
		mPopup.dismiss();
	}
}
