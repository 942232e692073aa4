/*
 * Builds a centred, focusable popup that shows a fixed message and a close button. init() inflates
 * the layout, builds the window and wires the close button. It must run before showPopWindow,
 * because mPopWindow is null until then.
 */
package com.nd.android.u.tast.experience.calendar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;

/**
 * 今日已签到时弹出的提示窗口
 */
public class SignInPopWindow {
	private Activity mActivity;
	private PopupWindow mPopWindow;

	public SignInPopWindow(Activity activity) {
		mActivity = activity;
	}

	public void init() {
		View view = mActivity.getLayoutInflater().inflate(R.layout.sign_in_pop, null);
		((TextView) view.findViewById(R.id.tv_sign_msg)).setText("今天已经签到过了，明天再来吧！");
		mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Outside touches are delivered to the popup window instead of passing through to the
		// activity.
		mPopWindow.setOutsideTouchable(true);
		view.findViewById(R.id.btn_sign_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
		});
	}

	public void showPopWindow() {
		// Anchoring to the decor view centres the popup over the whole activity window, which must
		// already be attached.
		mPopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
