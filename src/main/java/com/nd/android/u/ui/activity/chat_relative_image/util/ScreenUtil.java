/*
 * Converts dp to pixels with the display density and rounds to the nearest pixel: 10dp at density
 * 1.5 gives 15.5, cast to 15.
 */
package com.nd.android.u.ui.activity.chat_relative_image.util;

import android.content.Context;

/**
 * Screen unit conversion for the chat views.
 */
public class ScreenUtil {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
