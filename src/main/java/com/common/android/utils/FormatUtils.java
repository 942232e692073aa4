/*
 * Number helpers: lenient string-to-number parsing that falls back to 0 instead of throwing, byte
 * counts shown with KB, MB or GB suffixes, such strings parsed back to bytes, and milliseconds
 * rounded up to seconds.
 */
package com.common.android.utils;

import java.text.NumberFormat;

/**
 * 格式化工具类
 * 
 */

public class FormatUtils {

	private static final int KB_INT = 1024 * 1024;
	private static final int MB_INT = 1024 * 1024;
	private static final int GB_INT = 1024 * 1024 * 1024;
	private static final double MS_DOUBLE = 1000d;

	private static final double KB_DOUBLE = 1024d;
	private static final double MB_DOUBLE = (double) MB_INT;
	private static final double GB_DOUBLE = (double) GB_INT;

	/**
	 *   * 毫秒转成秒
	 *   * @param time
	 *   * @return
	 *     
	 */
	public static int millsec2Sec(long time) {
		// Rounds up: 1500 ms gives 2, and 1000 gives 1.
		return Double.valueOf(Math.ceil(time / MS_DOUBLE)).intValue();
	}
	
	public static String formatNumber(double d, int dot) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(dot);// 保留dot位小数
		nf.setMaximumFractionDigits(dot);

		// Uses the largest unit that d exceeds, otherwise KB: 1536 with dot 1 gives "1.5KB", and
		// 3145728 gives "3.0MB". Separators follow the default locale.
		if (d > GB_DOUBLE) {
			return nf.format((d / GB_DOUBLE)) + "GB";
		} else if (d > MB_DOUBLE) {
			return nf.format((d / MB_DOUBLE)) + "MB";
		} else {
			return nf.format((d / KB_DOUBLE)) + "KB";
		}
	}
	@SuppressWarnings("PMD")
	public static double parseRelugarDouble(String s) {
		double d = 0;
		if (s == null || s.equals("")) {
			return d;
		}
		// K is tested before M and G, and the number is the text before the letter: "1.5M" gives
		// 1.5 × 1048576 = 1572864. A string with none of the three letters gives 0.
		int index = s.indexOf("K");
		if (index != -1) {
			d = FormatUtils.parseDouble(s.substring(0, index)) * KB_DOUBLE;
		} else {
			index = s.indexOf("M");
			if (index != -1) {
				d = FormatUtils.parseDouble(s.substring(0, index)) * MB_DOUBLE;
			} else {
				index = s.indexOf("G");
				if (index != -1) {
					d = FormatUtils.parseDouble(s.substring(0, index)) * GB_DOUBLE;
				}
			}
		}
		
		return d;
	}
	@SuppressWarnings("PMD")
	public static double parseDouble(String s) {
		double d = 0;
		if (s == null) {
			return d;
		}
		
		try {
			d = Double.parseDouble(s);
		} catch (NumberFormatException e) {
			String t = null;
			try {
				// Retries with commas removed, so "1,234.5" parses as 1234.5; anything that still
				// fails returns 0.
				t = s.replaceAll(",", "");
				d = Double.parseDouble(t);
			} catch (NumberFormatException exc) {
				d = 0;
			}
		}
		
		return d;
	}
	@SuppressWarnings("PMD")
	public static int parseInt(String s) {
		int i = 0;
		if (s == null) {
			return i;
		}
		
		try {
			i = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			double t = FormatUtils.parseDouble(s);
			if (t != 0) {
				// The fallback truncates toward zero, so "3.7" gives 3 and "1,200" gives 1200.
				i = (int)t;
			}
		}
		return i;
	}

	
	public static long parseLong(String s) {
		long i = 0;
		if (s == null) {
			return i;
		}
		
		try {
			i = Long.parseLong(s);
		} catch (NumberFormatException e) {
			double d = FormatUtils.parseDouble(s);
			if (d != 0){
				i = (long)d;
			}
		}
		return i;
	}
	
	public static String formatDoubleNumber(double d, int dot) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(dot);// 保留dot位小数
		nf.setMaximumFractionDigits(dot);
		return nf.format(d);
	}

}
