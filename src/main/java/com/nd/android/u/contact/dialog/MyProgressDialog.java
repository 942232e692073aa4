/*
 * A ProgressDialog with a static show that builds, configures and displays the dialog in one call,
 * then returns it so the caller can dismiss it later.
 */
package com.nd.android.u.contact.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 不确定进度的等待框
 */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	/**
	 * 创建并显示
	 */
	public static MyProgressDialog show(Context context, String title, String message, boolean indeterminate) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.show();
		return dialog;
	}
}
