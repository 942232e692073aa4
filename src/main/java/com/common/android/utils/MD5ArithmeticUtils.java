/*
 * Produces MD5 hashes of bytes, strings and files as 32-character lower-case hex. Strings are
 * hashed as their UTF-8 bytes and files are streamed. Every public method returns null rather than
 * throwing for null or unreadable input.
 */
package com.common.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5ArithmeticUtils {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private static String toHex(byte[] b) {
		char[] c = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			// The shift is masked because bytes are signed: -1 (0xff) shifted right stays
			// negative, and & 0x0f turns it into index 15, so the byte prints as "ff".
			c[i * 2] = HEX[(b[i] >> 4) & 0x0f];
			c[i * 2 + 1] = HEX[b[i] & 0x0f];
		}
		return new String(c);
	}

	private static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so this is not expected in practice.
			throw new IllegalStateException(e);
		}
	}

	public static String getMD5OfBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		return toHex(md5().digest(bytes));
	}

	public static String getMd5(String str) {
		if (str == null) {
			return null;
		}
		try {
			return getMD5OfBytes(str.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * MD5 of a file's content; null when it cannot be read.
	 */
	public static String getFileEncryptString(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			MessageDigest digest = md5();
			// Reading in 8 KB chunks keeps memory use fixed whatever the file size.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String md5Sum(String path) {
		if (path == null) {
			return null;
		}
		return getFileEncryptString(new File(path));
	}
}
