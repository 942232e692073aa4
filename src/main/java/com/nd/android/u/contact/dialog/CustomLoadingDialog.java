/*
 * An indeterminate progress dialog that shows itself in its constructor, so callers only need to
 * dismiss it.
 */
package com.nd.android.u.contact.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带提示文字的等待框，创建即显示
 */
public class CustomLoadingDialog extends ProgressDialog {

	public CustomLoadingDialog(Context context, String msg) {
		super(context);
		setMessage(msg);
		setIndeterminate(true);
		show();
	}
}
