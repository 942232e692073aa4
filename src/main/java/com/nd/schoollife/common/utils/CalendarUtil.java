/*
 * Formats epoch-millisecond timestamps into display strings, either with a date pattern or as
 * relative text built from string resources that take the numeric fields as format arguments.
 */
package com.nd.schoollife.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nd.schoollife.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class CalendarUtil {

	private static final long OFFSET = 5 * 1000;//5s
	private static final long MINUTE = 60 * 1000;//1分钟
	private static final long HOUR = 60 * 60 * 1000;//1小时
	private static final long DAY = 24 * 60 * 60 * 1000;//1天
	private CalendarUtil() {
		
	}
	
	public static String getFormatDate(long times, String dateformat) {
		// Zero is treated as no time and gives an empty string instead of the epoch date.
		if (times == 0) {
			return "";
		}
		if (TextUtils.isEmpty(dateformat)) {
			dateformat = "yyyy-MM-dd HH:mm";
		}
		Date date = new Date(times);
		// A new formatter on each call, using the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
		return sdf.format(date);
	}
	
	public static String getFriendTime(final Context context, final long time) {
		long curTime = System.currentTimeMillis();
		long diff = curTime - time;
		
		// Uses the default time zone; the post time's fields are read before the same object is
		// reset to now.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
	
		String strTime = "";
		
		calendar.setTimeInMillis(curTime);
		int curYear = calendar.get(Calendar.YEAR);
		
		// Times more than 5 s ahead of now show the full date; up to 5 s ahead still counts as
		// just now.
		if (diff < -OFFSET) {
			strTime = context.getString(R.string.time_year_month_day);
			return String.format(strTime, year, month, day);
		} else if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			strTime = context.getString(R.string.time_minute);
			// Integer division truncates: a diff of 150000 ms gives 2 minutes.
			return String.format(strTime, diff / MINUTE);
		} else if (diff < DAY) {//今天
			strTime = context.getString(R.string.time_hour);
			return String.format(strTime, diff / HOUR);
		} else if (diff < (2 * DAY)) {//昨天,前天
			int curDay = calendar.get(Calendar.DAY_OF_MONTH);
			
			if (curDay - day < 2) {
				strTime = context.getString(R.string.time_hour_minute_yesterday);
			} else {
				strTime = context.getString(R.string.time_hour_minute_before_yesterday);
			}
			return String.format(strTime, hour, minute);
		} else {
			// From two days on, the year is shown only when it differs from the current year.
			if (year != curYear) {
				strTime = context.getString(R.string.time_year_month_day);
				return String.format(strTime, year, month, day);
			} else {
				strTime = context.getString(R.string.time_month_day);
				return String.format(strTime, month, day);
			}
		}
	}
}
