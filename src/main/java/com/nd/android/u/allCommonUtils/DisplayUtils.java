/*
 * Reads display size and orientation through the SDK's application context. The DisplayMetrics
 * object is fetched once and cached for the width and height getters, while the orientation is
 * read again from the current Configuration on every call.
 */
package com.nd.android.u.allCommonUtils;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import ims.IMSdkEntry;

public class DisplayUtils {
	/**
	 * Filled on the first getMetrics call and never cleared afterwards.
	 */
	private static DisplayMetrics mMetrics;

	public static DisplayMetrics getMetrics() {
		if (mMetrics == null) {
			mMetrics = IMSdkEntry.INSTANCE.context.getResources().getDisplayMetrics();
		}
		return mMetrics;
	}

	/**
	 * The cached metrics already reflect the current orientation, so width and height are
	 * returned as they are.
	 */
	public static int getCurrentScreenWidth() {
		final DisplayMetrics metrics = getMetrics();
		final boolean isLand = isOrientationLandscape();

		return metrics.widthPixels;
	}

	public static int getCurrentScreenHeight() {		
		final DisplayMetrics metrics = getMetrics();
		final boolean isLand = isOrientationLandscape();		
	
		return metrics.heightPixels;
	}

	public static boolean isOrientationLandscape() {
		
		// The configuration is not cached, so every call reflects the orientation at that moment.
		final Configuration config = IMSdkEntry.INSTANCE.context.getResources().getConfiguration();
		return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
