/*
 * Wraps an AlertDialog whose window uses a custom layout with a title, a message and two clickable
 * text views that act as buttons. The constructor creates and shows the dialog straight away, then
 * replaces its content and looks up the views. The setters therefore change the text and listeners
 * of a dialog that is already visible, and dismiss closes it.
 */
package com.nd.android.u.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nd.android.u.chat.R;

public class CancelDeletGroupMemberDialog {

	final String TAG = "AddFriendDialog";

	protected Context mContext;

	private AlertDialog ad;

	private TextView mTitle;

	private TextView mValue;

	private TextView clickableLeft;

	private TextView clickabRight;

	/**
	 * show() comes before window.setContentView because an AlertDialog installs its own content
	 * when it is first shown, which would otherwise replace the custom layout.
	 */
	public CancelDeletGroupMemberDialog(Context context) {
		mContext = context;
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow(); // 得到对话框
		window.setContentView(R.layout.cancel_delete_group_member_dialog); // 设置窗口布局
		mTitle = (TextView) window.findViewById(R.id.tv_title);
		mValue = (TextView) window.findViewById(R.id.tv_value);
		clickableLeft = (TextView) window.findViewById(R.id.tv_clickable_left);
		clickabRight = (TextView) window.findViewById(R.id.tv_clickable_right);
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

	/**
	 * Gives both clickable views the same listener, so the caller must tell them apart by view. A
	 * later setPositiveButton or setNegativeButton call replaces it on its own side.
	 */
	public void setLisener(View.OnClickListener lisener) {
		clickableLeft.setOnClickListener(lisener);
		clickabRight.setOnClickListener(lisener);
	}

	/**
	 * The positive action is the right-hand view and the negative action is the left-hand view.
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		clickabRight.setText(text);
		clickabRight.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		clickableLeft.setText(text);
		clickableLeft.setOnClickListener(listener);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
