/*
 * Scales dp by screen density and adds 0.5 before truncating, so 10 dp at density 1.5 gives 15.5,
 * then 15 px.
 */
package com.common.android.utils;

import android.content.Context;

/**
 * dp / px conversion by the screen density.
 */
public class DisplayUtil {
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
