package com.nd.android.u.allCommonUtils;

import java.io.File;
import java.io.IOException;

/**
 * The chat modules' name of the MD5 helper.
 */
public class MD5ArithmeticUtils extends com.common.android.utils.MD5ArithmeticUtils {

	/** MD5 of a file's content; a file that cannot be read throws. */
	public static String getFileEncryptString(File file) throws IOException {
		String md5 = com.common.android.utils.MD5ArithmeticUtils.getFileEncryptString(file);
		if (md5 == null) {
			throw new IOException("cannot read " + file);
		}
		return md5;
	}
}
