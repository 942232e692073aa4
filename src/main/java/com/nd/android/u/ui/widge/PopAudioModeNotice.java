/*
 * Shows a text popup below an anchor view and hides it after a fixed delay. Callers set the mode's
 * text with setMode and then call show. The hide is scheduled on the anchor's message queue.
 */
package com.nd.android.u.ui.widge;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.u.chat.R;

/**
 * A short notice under the chat header telling which speaker voice messages now play through:
 * mode 2 is the handset, any other mode the loudspeaker.
 */
public class PopAudioModeNotice {
	/**
	 * Milliseconds the notice stays visible after the most recent show.
	 */
	private static final int SHOW_TIME = 2000;
	private static final int MODE_HANDSET = 2;

	private final View mAnchor;
	private final TextView mText;
	private final PopupWindow mPopup;
	private final Runnable mDismiss = new Runnable() {
		@Override
		public void run() {
			mPopup.dismiss();
		}
	};

	public PopAudioModeNotice(Activity activity, View anchor) {
		mAnchor = anchor;
		mText = new TextView(activity);
		mText.setGravity(Gravity.CENTER);
		mPopup = new PopupWindow(mText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setMode(int mode) {
		mText.setText(mode == MODE_HANDSET ? R.string.context_menu_item_switch_handset
				: R.string.context_menu_item_switch_loudspreaker);
	}

	public void show() {
		// No window token means the anchor is not attached to a window, so show does nothing.
		if (mAnchor == null || mAnchor.getWindowToken() == null) {
			return;
		}
		if (!mPopup.isShowing()) {
			mPopup.showAsDropDown(mAnchor);
		}
		// The pending hide is removed before a new one is posted, so repeated calls restart the
		// 2000 ms timer instead of hiding early.
		mAnchor.removeCallbacks(mDismiss);
		mAnchor.postDelayed(mDismiss, SHOW_TIME);
	}
}
