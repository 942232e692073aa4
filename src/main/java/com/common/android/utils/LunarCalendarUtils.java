/*
 * Converts a Gregorian date into a lunar month and day. It counts whole days from a fixed start
 * date, subtracts complete lunar years with yearDays, then subtracts months with monthDays and
 * leapDays until the remainder falls inside one month. The small helpers only decode bits of one
 * year's table entry, and each indexes the table by year minus 1900, so they need a year the table
 * covers. The month and day are then spelled out from the three name arrays.
 */
package com.common.android.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Gregorian date to Chinese lunar month and day (years 1900-2049).
 */
public class LunarCalendarUtils {
	/**
	 * Per lunar year from 1900: bits 15..4 say which of months 1..12 have 30 days, bits 3..0 the
	 * leap month (0 = none), bit 16 whether the leap month has 30 days.
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0 };

	private static final String[] MONTH_NAME = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DAY_TEN = { "初", "十", "廿", "三" };
	private static final String[] DAY_ONE = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private static int leapMonth(int y) {
		return LUNAR_INFO[y - 1900] & 0xf;
	}

	private static int leapDays(int y) {
		if (leapMonth(y) != 0) {
			return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
		}
		return 0;
	}

	private static int monthDays(int y, int m) {
		// Month m's flag is 0x10000 shifted right by m, so month 1 tests 0x8000 and month 12 tests
		// 0x10.
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	private static int yearDays(int y) {
		// Starts from twelve 29-day months (12 × 29 = 348) and adds one day for each set bit from
		// 0x8000 down to 0x10, one bit per 30-day month. The loop stops before 0x8, which leaves
		// the leap-month nibble out. For example, five long months give 353, plus the leap month's
		// days if there is one.
		int sum = 348;
		for (int i = 0x8000; i > 0x8; i >>= 1) {
			if ((LUNAR_INFO[y - 1900] & i) != 0) {
				sum += 1;
			}
		}
		return sum + leapDays(y);
	}

	/**
	 * Lunar month and day of the calendar's date, e.g. "八月十五" or "闰四月初一"; empty outside
	 * the table's years.
	 */
	public static String ParseDate(Calendar calendar) {
		// Both dates are built in UTC from year, month and day only, so their difference is a
		// whole number of days, with no daylight-saving hour or time of day to round away. The
		// calendar's own zone and time of day are ignored.
		Calendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		base.clear();
		base.set(1900, Calendar.JANUARY, 31);
		Calendar day = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		day.clear();
		day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		int offset = (int) ((day.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);
		if (offset < 0) {
			return "";
		}
		int year = 1900;
		// Each full lunar year is subtracted while the remainder is at least that year's length.
		// Running past the table's last year gives the empty string below.
		while (year < 1900 + LUNAR_INFO.length && offset >= yearDays(year)) {
			offset -= yearDays(year);
			year++;
		}
		if (year >= 1900 + LUNAR_INFO.length) {
			return "";
		}
		int leap = leapMonth(year);
		boolean isLeap = false;
		int month = 1;
		while (true) {
			int days = monthDays(year, month);
			if (offset < days) {
				break;
			}
			offset -= days;
			// A leap month comes right after the regular month with the same number, so its days
			// are checked straight after that month. For example, with leap month 4 the remainder
			// passes month 4, then the leap fourth month, then month 5.
			if (leap == month) {
				days = leapDays(year);
				if (offset < days) {
					isLeap = true;
					break;
				}
				offset -= days;
			}
			month++;
		}
		int d = offset + 1;
		String dayName;
		// The general rule would read wrongly for day 10, giving DAY_TEN[1] followed by
		// DAY_ONE[9]. Otherwise day 1 gives DAY_TEN[0]+DAY_ONE[0], day 15 gives
		// DAY_TEN[1]+DAY_ONE[4], and day 21 gives DAY_TEN[2]+DAY_ONE[0].
		if (d == 10) {
			dayName = "初十";
		} else if (d == 20) {
			dayName = "二十";
		} else if (d == 30) {
			dayName = "三十";
		} else {
			dayName = DAY_TEN[d / 10] + DAY_ONE[(d - 1) % 10];
		}
		return (isLeap ? "闰" : "") + MONTH_NAME[month - 1] + "月" + dayName;
	}
}
