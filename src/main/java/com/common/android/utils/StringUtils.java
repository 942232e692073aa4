/*
 * Small standalone string checks and conversions; no method depends on another.
 */
package com.common.android.utils;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * String helpers shared by all modules.
 */
public class StringUtils {
	private static final Pattern NUMERIC = Pattern.compile("-?[0-9]+");
	private static final Pattern DECIMAL = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");

	/**
	 * Text to show: null or the literal "null" becomes an empty string.
	 */
	public static String getFliteStr(String str) {
		if (str == null || "null".equals(str)) {
			return "";
		}
		return str;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Accepts only an optional leading minus followed by ASCII digits: "-12" matches, while "+1",
	 * "1.0" and "" do not.
	 */
	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	/**
	 * The fraction needs digits on both sides of the point: "3.14" matches, while "3." and ".5" do
	 * not.
	 */
	public static boolean isDecimal(String str) {
		return str != null && DECIMAL.matcher(str).matches();
	}

	public static String getGUID() {
		// Returns 32 hex characters: the random UUID's text with its four hyphens removed.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * "0a1B" -> {0x0a, 0x1b}
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.length() == 0) {
			return null;
		}
		String hex = hexString.toUpperCase();
		// An odd trailing character is dropped, and a pair that is not hex makes parseInt throw
		// NumberFormatException. For example, "ff" parses to 255 and the cast stores -1.
		int length = hex.length() / 2;
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			d[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return d;
	}

	/**
	 * Marks the LIKE wildcards % and _ (and the mark '/' itself) with '/'.
	 */
	public static String sqliteEscape(String keyWord) {
		// The mark itself is doubled first, so the marks added next are not doubled again; "50%_"
		// becomes "50/%/_". A null keyWord throws.
		keyWord = keyWord.replace("/", "//");
		keyWord = keyWord.replace("%", "/%");
		keyWord = keyWord.replace("_", "/_");
		return keyWord;
	}
}
