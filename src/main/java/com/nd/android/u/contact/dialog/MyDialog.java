/*
 * A base AlertDialog that sets its title and message and then calls getView and setListener from
 * its constructor. The int overloads turn string resources into text through the dialog's own
 * context.
 */
package com.nd.android.u.contact.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 标题加提示的确认框。子类在 getView 里设置内容、在 setListener 里设置按钮，
 * 两者在构造时调用。
 */
public abstract class MyDialog extends AlertDialog {

	public MyDialog(Context context, String title, String message) {
		super(context);
		setTitle(title);
		setMessage(message);
		// These hooks run before the subclass constructor body, so subclass fields assigned there
		// are still null or zero while the hooks execute.
		getView();
		setListener();
	}

	/** 设置内容 */
	public abstract void getView();

	/** 设置按钮 */
	public abstract void setListener();

	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, getContext().getString(textId), listener);
	}

	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, getContext().getString(textId), listener);
	}
}
