/*
 * Shows a short toast with the given text through a static helper that keeps no state.
 */
package com.nd.android.u.contact.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 联系人模块的提示
 */
public class ToastUtils {

	/**
	 * 短时显示一段文字
	 */
	public static void customToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
