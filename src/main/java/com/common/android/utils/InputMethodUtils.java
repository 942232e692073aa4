/*
 * Wraps the system InputMethodManager. Showing the keyboard first focuses the given view and then
 * asks for it implicitly, while hiding goes through a window token. Both calls quietly do nothing
 * when the service is unavailable.
 */
package com.common.android.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class InputMethodUtils {
	public static void hideSoftInput(Context context, View view) {
		collapseSoftInputMethod(context, view.getWindowToken());
	}

	public static void showSoftInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Focus is requested first because the keyboard is shown for the focused view.
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void collapseSoftInputMethod(Context context, IBinder token) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
