/*
 * Reads the screen width, screen height and status-bar height in pixels from the context's display
 * metrics and resources.
 */
package com.product.android.utils;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenUtil {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform dimen is not found, and the height is then
		// reported as 0.
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
