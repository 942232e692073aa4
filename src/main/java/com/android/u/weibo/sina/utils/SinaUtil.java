/*
 * Converts Sina time strings to epoch seconds and checks whether any network is usable.
 * sinaDate2Long first tries the Date(String) constructor and, if that throws, falls back to
 * parseDate with the given pattern. That pattern is read in GMT with English month and day names.
 * Both paths end in the same division of milliseconds by 1000.
 */
package com.android.u.weibo.sina.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SinaUtil {
	private static Date parseDate(String dateCh, String formatString) {
		Date sDate = null;
		if (dateCh != null && !"".equals(dateCh)) {
			// The map is created anew on each call, so the lookup always misses and a fresh
			// formatter is built.
			Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();
			SimpleDateFormat format = (SimpleDateFormat) formatMap.get(formatString);
			if (format == null) {
				format = new SimpleDateFormat(formatString, Locale.ENGLISH);
				TimeZone timezone = TimeZone.getTimeZone("GMT");
				format.setTimeZone(timezone);

				formatMap.put(formatString, format);
			}
			try {
				synchronized (format) {
					sDate = format.parse(dateCh);
				}
			} catch (ParseException pe) {
				// Text that cannot be parsed yields the current time, while null or empty input
				// returns null.
				sDate = new Date();
			}
		}
		return sDate;
	}

	public static long date2Long(Date date) {
		return (date.getTime() / 1000);
	}

	/**
	 * Empty input reaches parseDate, which returns null, so date2Long then throws
	 * NullPointerException. Results truncate, e.g. 1500 ms gives 1 second.
	 */
	public static long sinaDate2Long(String sinaDate, String sinaDateFormat) {
		Date tmpDate = null;
		try {
			tmpDate = new Date(sinaDate);
			return tmpDate.getTime() / 1000;
		} catch (Exception e) {
			return date2Long(parseDate(sinaDate, sinaDateFormat));
		}
	}

	/**
	 * Returns false for a null context, for no active network, or for one that reports itself
	 * unavailable.
	 */
	public static boolean isNetAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netINfo = conManager.getActiveNetworkInfo();
		if (netINfo != null) {
			return netINfo.isAvailable();
		}
		return false;
	}
}
