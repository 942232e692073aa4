/*
 * Passes MD5 digests of bytes and strings to the common helper unchanged, and turns that helper's
 * null result for a file into an IOException.
 */
package com.nd.android.u.allCommonUtils;

import java.io.File;
import java.io.IOException;

/**
 * The chat modules' name of the MD5 helper; here a file that cannot be read throws.
 */
public class MD5ArithmeticUtils {

	public static String getMD5OfBytes(byte[] bytes) {
		return com.common.android.utils.MD5ArithmeticUtils.getMD5OfBytes(bytes);
	}

	public static String getMd5(String str) {
		return com.common.android.utils.MD5ArithmeticUtils.getMd5(str);
	}

	public static String getFileEncryptString(File file) throws IOException {
		String md5 = com.common.android.utils.MD5ArithmeticUtils.getFileEncryptString(file);
		// A null digest means the file could not be hashed, so callers get an exception here
		// instead of a null string.
		if (md5 == null) {
			throw new IOException("cannot read " + file);
		}
		return md5;
	}
}
