/*
 * Detects web addresses with one regular expression and adds a scheme where one is missing. isUrl
 * needs the whole trimmed text to match, while isHtml accepts a match anywhere in the text.
 */
package com.common.android.utils;

import android.net.Uri;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Finding and completing web addresses in text.
 */
public class UrlUtils {
	/** http(s)/ftp address or one starting with www. */
	public static final Pattern WEB_URL = Pattern.compile(
			"((https?|ftp)://|www\\.)[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'*+,;=%]+");

	/** The whole text is one web address. */
	public static boolean isUrl(String str) {
		return str != null && WEB_URL.matcher(str.trim()).matches();
	}

	/** The text holds a web address somewhere. */
	public static boolean isHtml(String str) {
		return str != null && WEB_URL.matcher(str).find();
	}

	/** Puts http:// before an address that has no scheme. */
	public static String makeUrl(String url) {
		if (url == null) {
			return null;
		}
		if (url.matches("(?i)^[a-z][a-z0-9+.\\-]*://.*")) {
			return url;
		}
		return "http://" + url;
	}

	public static String completeUrl(String url) {
		return makeUrl(url == null ? null : url.trim());
	}

	/** file:// address of a local path. */
	public static String getFileUri(String path) {
		return Uri.fromFile(new File(path)).toString();
	}
}
