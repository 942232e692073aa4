/*
 * Checks that LunarCalendarUtils.ParseDate turns Gregorian dates into Chinese lunar month-and-day
 * text: new year, mid-autumn, the last days of a year, a leap month, the first supported day, and
 * an earlier date that gives an empty string.
 */
package com.common.android.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class LunarCalendarUtilsTest {

	/**
	 * Takes a one-based month and subtracts one because GregorianCalendar counts months from zero,
	 * so lunar(2024, 2, 10) builds 10 February 2024.
	 */
	private static String lunar(int y, int m, int d) {
		return LunarCalendarUtils.ParseDate(new GregorianCalendar(y, m - 1, d));
	}

	@Test
	public void gregorianDatesGiveTheirLunarDay() {
		assertEquals("正月初一", lunar(2024, 2, 10));
		assertEquals("八月十五", lunar(2023, 9, 29));
		assertEquals("腊月三十", lunar(2024, 2, 9));
		assertEquals("腊月廿九", lunar(2025, 1, 28));
		// Only the day part is compared, since substring(2) drops the two-character month name.
		assertEquals("二十", lunar(2024, 2, 29).substring(2));
		assertEquals("闰二月初一", lunar(2023, 3, 22));
		assertEquals("正月初一", lunar(1900, 1, 31));
		assertEquals("", LunarCalendarUtils.ParseDate(new GregorianCalendar(1899, Calendar.DECEMBER, 1)));
	}
}
