/*
 * Uses Android Base64 DEFAULT flags, which include padding and break long output into lines.
 */
package com.common.android.utils;

import android.util.Base64;

/**
 * Base64 text of a byte array.
 */
public class Base64EncoderUtils {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
}
