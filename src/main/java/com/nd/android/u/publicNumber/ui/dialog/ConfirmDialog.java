/*
 * Wraps an AlertDialog whose content is a custom layout with a title, a message and two clickable
 * text views. The constructor shows the dialog at once and then binds the views, so every setter
 * changes a dialog that is already visible. Callers attach behavior either through one shared
 * listener for both buttons or separately through the positive and negative setters.
 */
package com.nd.android.u.publicNumber.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nd.android.u.chat.R;

public class ConfirmDialog {

	private AlertDialog ad;
	private TextView mTitle;
	private TextView mValue;

	private TextView clickableLeft;

	private TextView clickabRight;

	protected Context mContext;

	public ConfirmDialog(Context context) {
		mContext = context;
		ad = new AlertDialog.Builder(context).create();
		// show runs before setContentView so the dialog has been created; setting the content view
		// afterward replaces the default alert layout.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_psp_op);
		mTitle = (TextView) window.findViewById(R.id.tv_title);
		mValue = (TextView) window.findViewById(R.id.tv_value);

		this.clickableLeft = (TextView) window
				.findViewById(R.id.tv_clickable_left);
		this.clickabRight = (TextView) window
				.findViewById(R.id.tv_clickable_right);
	}

	public boolean isShow() {
		if (ad != null && ad.isShowing()) {
			return true;
		}
		return false;
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setValue(String velue) {
		mValue.setText(velue);
	}

	public void setValue(int resId) {
		mValue.setText(resId);
	}

	public void setLisener(View.OnClickListener lisener) {
		// Both buttons share the listener, which must tell them apart by view id, as
		// PublicNumberOpDailog.onClick does.
		clickableLeft.setOnClickListener(lisener);
		clickabRight.setOnClickListener(lisener);
	}

	/**
	 * 右侧按钮
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		// The right-hand view plays the positive role and the left-hand view the negative one.
		clickabRight.setText(text);
		clickabRight.setOnClickListener(listener);
	}

	/**
	 * 左侧按钮
	 */
	public void setNegativeButton(String text, View.OnClickListener listener) {
		clickableLeft.setText(text);
		clickableLeft.setOnClickListener(listener);
	}

	public void dismiss() {
		if (ad != null) {
			ad.dismiss();
		}
	}
}
