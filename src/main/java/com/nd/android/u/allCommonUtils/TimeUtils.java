/*
 * Turns Date objects and epoch values into short display strings for message lists and chat views,
 * such as "今天HH:mm", "昨天HH:mm", "MM-dd HH:mm", relative "N秒前" forms, weekday forms and durations,
 * and also answers whether the current clock time lies within a daily window. parseDate chooses
 * one of two sets of shared static formatters by mode, getLastTime falls back to parseDate for
 * anything an hour or more old, and getTime builds on GetDate and getTimeStamp to classify a day.
 * Most day checks use the device's default time zone, while getTime shifts its displayed clock to
 * GMT+8.
 */
package com.nd.android.u.allCommonUtils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
	private static final String TAG = "TimeUtils";

	/**
	 * Seconds in one day (86,400); parseDate multiplies it by 1000 to compare against millisecond
	 * differences.
	 */
	private static final long DATETIME = 24 * 3600;
	/**
	 * Formatters come in a "Recent" set (parseDate mode 0) and a "Chat" set (any other mode); the
	 * today/yesterday/day-before patterns are identical in both, and the sets differ only in the
	 * formats used for older dates.
	 */
	private static final SimpleDateFormat todayRecentSdf = new SimpleDateFormat(
			"今天HH:mm");

	private static final SimpleDateFormat yesterdayRecentSdf = new SimpleDateFormat(
			"昨天HH:mm");

	private static final SimpleDateFormat beforeYesterDayRecentSdf = new SimpleDateFormat(
			"前天HH:mm");

	private static final SimpleDateFormat dateChatSdf = new SimpleDateFormat(
			"今天HH:mm");

	private static final SimpleDateFormat yesterdayChatSdf = new SimpleDateFormat(
			"昨天HH:mm");

	private static final SimpleDateFormat beforeYesterDayChatSdf = new SimpleDateFormat(
			"前天HH:mm");

	private static final SimpleDateFormat otherRecentSdf = new SimpleDateFormat(
			"MM-dd HH:mm");

	private static final SimpleDateFormat otherChatSdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * Month-day only, with no time part.
	 */
	private static final SimpleDateFormat monthformat = new SimpleDateFormat(
	"MM-dd");

	public static Date getNowTime() {

		Calendar calendar = Calendar.getInstance(); // 得到日历
		Date nowDate1 = calendar.getTime();

		return nowDate1;
	}

	public static SimpleDateFormat getChatSdf() {
		return otherChatSdf;
	}

	public static String getMsgTime(Date date) {
		if (date == null)
			return "";

		// Null yields "", otherwise month-day plus hour and minute with no year.
		return otherRecentSdf.format(date);
	}

	public static String getNowTimeStr() {
		return getMsgTime(getNowTime());
	}

	/**
	 * 获取今天 时间描述
	 * 
	 * @param date
	 * @param type
	 */
	public static String getMsgHourFormatStr(Date date, int type) {

		// Type 0 selects the Recent formatter and any other value the Chat one, though both
		// produce the same text.
		if (type == 0) {
			return todayRecentSdf.format(date);// 今天+时间
		} else {
			return dateChatSdf.format(date);
		}
	}

	/**
	 * 获取昨天 时间描述
	 * 
	 * @param date
	 * @param type
	 */
	public static String getMsgYesterdayFormatStr(Date date, int type) {
		if (type == 0) {
			return yesterdayRecentSdf.format(date);// 昨天+时间
		} else {
			return yesterdayChatSdf.format(date);
		}

	}
	
	/**
	 * 获取前天 时间描述
	 * 
	 * @param date
	 * @param type
	 */
	public static String getMsgBeforeYesterdayFormatStr(Date date, int type) {
		if (type == 0) {
			return beforeYesterDayRecentSdf.format(date);// 前天+时间
		} else {
			return beforeYesterDayChatSdf.format(date);
		}

	}	

	/**
	 * 获取 月-日 描述
	 * 
	 * @param date
	 */
	public static String getMsgMonthHourFormatStr(Date date) {

		// Unlike getMsgTime there is no null check here.
		return monthformat.format(date);
	}	
	/**
	 * 判断是否是今天，是返回1，否则返回0
	 * 
	 * @param date
	 */
	public static int isTodayOrYesterDay(Date date) {

		Calendar calendar = Calendar.getInstance(); // 得到日历
		Date nowDate = calendar.getTime();

		// Both dates are reduced to a local-calendar day string, so 00:01 and 23:59 of the same
		// day both return 1; any other day, past or future, returns 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String todayStr = sdf.format(nowDate);
		String DateStr = sdf.format(date);

		if (todayStr.equals(DateStr)) {
			return 1;
		} else
			return 0;

	}

	/**
	 * 
	 * @param createTime
	 * @param nMode
	 */
	public static String parseDate(final Date createTime, final int nMode) {
		SimpleDateFormat datesdf1 = null;
		SimpleDateFormat datesdf2 = null;
		SimpleDateFormat datesdf3 = null;
		SimpleDateFormat datesdf4 = null;
		SimpleDateFormat datesdf5 = null;
		// Both modes use month-day plus time for older dates in the current year; in mode 0 other
		// years also get month-day plus time, while other modes add the four-digit year.
		if (nMode == 0) {
			datesdf1 = todayRecentSdf;
			datesdf2 = yesterdayRecentSdf;
			datesdf3 = beforeYesterDayRecentSdf;
			datesdf4 = otherRecentSdf;
			datesdf5 = otherRecentSdf;
		} else {
			datesdf1 = dateChatSdf;
			datesdf2 = yesterdayChatSdf;
			datesdf3 = beforeYesterDayChatSdf;
			datesdf4 = otherChatSdf;
			datesdf5 = otherRecentSdf;
		}
		final SimpleDateFormat todaySdf = datesdf1;
		final SimpleDateFormat yesterdaySdf = datesdf2;
		final SimpleDateFormat beforeYesterDaySdf = datesdf3;
		final SimpleDateFormat recentSdf = datesdf4;
		final SimpleDateFormat sameYearSdf = datesdf5;

		String msgTime = "";
		try {
			Calendar createdCal = Calendar.getInstance();
			createdCal.setTime(createTime);
			long createdMillis = createdCal.getTimeInMillis();

			Calendar nowCal = Calendar.getInstance();

			int h = nowCal.get(Calendar.HOUR_OF_DAY) * 3600;
			int m = nowCal.get(Calendar.MINUTE) * 60;
			int s = nowCal.get(Calendar.SECOND);
			// Milliseconds elapsed since local midnight; at 10:30:00 this is (36000 + 1800 + 0) *
			// 1000 = 37,800,000.
			long todayStartMillis = (h + m + s) * 1000;

			long todayNowMillis = nowCal.getTimeInMillis();

			// Age thresholds grow by whole days from midnight: at 10:30 a message 11 hours old
			// (39,600,000 ms) fails this test but is below 86,400,000 + 37,800,000, so it is shown
			// as yesterday.
			if (todayNowMillis - createdMillis < todayStartMillis) {
				msgTime = todaySdf.format(createTime);// 今天+时间
			} else if (todayNowMillis - createdMillis < DATETIME * 1000
					+ todayStartMillis) {
				msgTime = yesterdaySdf.format(createTime);// 昨天+时间
			} else if (todayNowMillis - createdMillis < DATETIME * 2 * 1000
					+ todayStartMillis) {
				msgTime = beforeYesterDaySdf.format(createTime);// 前天+时间
			} else if (todayNowMillis - createdMillis > DATETIME * 2 * 1000
					+ todayStartMillis
					&& createdCal.get(Calendar.YEAR) == nowCal
							.get(Calendar.YEAR)) {
				msgTime = sameYearSdf.format(createTime);// 早于前天且同年：月-日+时间
			} else {
				msgTime = recentSdf.format(createTime);// 其他情况
			}

		} catch (Exception e) {
			// Any exception while computing is printed and the method returns the initial "".
			e.printStackTrace();
		}
		return msgTime;
	}

	/**
	 * 时间比较，间隔超过3分钟返回true
	 * 
	 * @param createTime1
	 * @param createTime2
	 */
	public static boolean comparent(Date createTime1, Date createTime2) {

		// A null on either side counts as far enough apart and returns true.
		if (createTime1 != null && createTime2 != null) {

			Calendar createdCal = Calendar.getInstance();
			createdCal.setTime(createTime1);
			long createdMillis1 = createdCal.getTimeInMillis();
			createdCal.setTime(createTime2);
			long createdMillis2 = createdCal.getTimeInMillis();
			// The order matters: only the second date being more than three minutes after the
			// first returns true, so a second date earlier than the first returns false.
			if (createdMillis2 - createdMillis1 <= 3 * 60 * 1000) {
				return false;
			}
		}
		return true;
	}

	public static String getLastTime(Date withFriendData) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(withFriendData);
		long withMillis = cal.getTimeInMillis();

		long lastTimeStamp = System.currentTimeMillis() - withMillis;
		// Integer division truncates toward zero, so any difference under one second in either
		// direction gives 0 and "刚刚".
		lastTimeStamp = lastTimeStamp / 1000;

		if (lastTimeStamp == 0) {
			return "刚刚";
		} else if (lastTimeStamp > 0 && lastTimeStamp < 60) {
			return String.valueOf(lastTimeStamp) + "秒前";
		} else if (lastTimeStamp >= 60 && lastTimeStamp < 3600) {
			// Minutes are rounded up by always adding one for ages of 60 to 3599 seconds: 90 s
			// gives 1 + 1 = 2 and prints "约2分钟前". Future times (negative values) and ages of an
			// hour or more fall through to parseDate in chat mode.
			return "约" + (lastTimeStamp / 60 + (lastTimeStamp / 60 % 60 == 0 ? 0 : 1)) + "分钟前";
		} else {
			return TimeUtils.parseDate(withFriendData, 1);
		}

	}
	
	public static String getLastTime(long datelong){
		Date withFriendData = new Date( datelong);
		return getLastTime(withFriendData);
	}

	public static String formateMillisTime(long timestamp) {
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		int zoneYear = calendar.get(Calendar.YEAR);
		// Timestamps from earlier years include the year; the current year or any later one shows
		// only month-day.
		return curYear > zoneYear ? DateFormat.format("yyyy-MM-dd", timestamp)
				.toString() : DateFormat.format("MM-dd", timestamp).toString();
	}

	public static String formateEpochTime(long timestamp) {
		// Converts seconds to milliseconds before formatting.
		return formateMillisTime(timestamp * 1000);
	}

	// 传入长整形的时间,返回字符串形式的年月日(今天/昨天)+时间
	public static String GetDateString(long anchor) {
		StringBuffer sb = new StringBuffer("");
		long now = System.currentTimeMillis();
		// Yesterday is taken as exactly 24 hours before now and then reduced to its local date
		// string, so comparison is by calendar day, not by elapsed time.
		long yesterday = now - 1000 * 60 * 60 * 24;

		// 长整形转字符串形式的日期 "yyyy-MM-dd"
		String todayDate = GetDate(now);
		String yesterdayDate = GetDate(yesterday);
		String anchorDate = GetDate(anchor);

		if (anchorDate.equals(todayDate)) {
			sb.append("今天");
		} else if (anchorDate.equals(yesterdayDate)) {
			sb.append("昨天");
		} else {
			// Older or future anchors show the full yyyy-MM-dd date, followed by the time.
			sb.append(anchorDate);
		}
		sb.append(" ");
		String time = GetTime(anchor);
		sb.append(time);
		return sb.toString();
	}

	// 长整形转字符串形式的日期 "yyyy-MM-dd"
	public static String GetDate(long date) {
		CharSequence val = DateFormat.format("yyyy-MM-dd", new Date(date));
		return val.toString();
	}

	// 长整形转字符串形式的时间 "k:mm"
	public static String GetTime(long date) {
		// "k" is the hour in 1-24, so midnight prints as 24:05 rather than 0:05.
		CharSequence val = DateFormat.format("k:mm", new Date(date));
		return val.toString();
	}

	// 长整形转字符串形式的日期 "yyyy-MM-dd k:mm:ss"
	public static String GetFullTime(long date) {
		CharSequence val = DateFormat.format("yyyy-MM-dd k:mm:ss", new Date(
				date));
		return val.toString();
	}

	// nDuration 时间间隔，描述方式带小时
	public static String GetDurationString(int nDuration) {
		// The input is in seconds: 3725 gives 1 hour, 2 minutes and 5 seconds, shown as "1 小时 2 分钟
		// 5 秒 "; the hour part is left out when zero, while minutes and seconds always appear.
		int nHour = nDuration / 3600;
		int nMin = nDuration % 3600 / 60;
		int nSec = nDuration % 60;

		StringBuffer strTime = new StringBuffer("");
		if (nHour != 0) {
			strTime.append(nHour);
			strTime.append(" 小时 ");
		}

		strTime.append(nMin);
		strTime.append(" 分钟 ");

		strTime.append(nSec);
		strTime.append(" 秒 ");

		return strTime.toString();
	}

	public static long getTimeStamp(String strTime) {
		long lSeconds = 0;
		if (strTime != null && strTime.length() >= 1) {
			String[] arrDate = strTime.split("-");
			// Date.UTC returns milliseconds for midnight UTC of the given fields, which takes the
			// year minus 1900 and a zero-based month; a two-part "MM-dd" string uses year offset
			// 0, i.e. 1900. Other part counts, null or empty input give 0, and non-numeric parts
			// throw NumberFormatException.
			if (arrDate.length == 3)
				lSeconds = Date.UTC(
						Integer.valueOf(arrDate[0]).intValue() - 1900,
						Integer.valueOf(arrDate[1]).intValue() - 1,
						Integer.valueOf(arrDate[2]).intValue(), 0, 0, 0);
			else if (arrDate.length == 2)
				lSeconds = Date.UTC(
						0,
						Integer.valueOf(arrDate[0]).intValue() - 1,
						Integer.valueOf(arrDate[1]).intValue(), 0, 0, 0);
		}
		return lSeconds;
	}

	/**
	 * 计算时间，返回描述
	 * 
	 * @param context
	 *            上下文参数
	 * @param longtime
	 *            long (10位的秒数或毫秒数)
	 */
	public static String getTime(Context context, long longtime) {
		// The context is not used; this delegates directly.
		String time = getTime(longtime);
		return time;
	}

	/**
	 * 计算时间，返回描述
	 * 
	 * @param longtime
	 *            long (10位的秒数或毫秒数)
	 */
	public static String getTime(long longtime) {
		// Values below 10,000,000,000 are taken as seconds and scaled, so 1,500 becomes 1,500,000
		// ms, while 13-digit millisecond values pass through unchanged.
		if (longtime < 10000000000L) {
			longtime = 1000 * longtime; // 秒转换为毫秒
		}

		long now = System.currentTimeMillis();
		long yesterday = now - 1000 * 60 * 60 * 24;
		long beforYesterday = now - 2 * 1000 * 60 * 60 * 24;
		long sixDaysAgo = now - 6 * 1000 * 60 * 60 * 24;

		// 长整形转字符串形式的日期 "yyyy-MM-dd"
		String todayDate = GetDate(now);
		String yesterdayDate = GetDate(yesterday);
		String beforeYesterdayDate = GetDate(beforYesterday);
		String sixDaysAgoDate = GetDate(sixDaysAgo);
		// The six-day cutoff is midnight UTC of the local date six days ago, not a local midnight.
		long sixDaysAgoTime = getTimeStamp(sixDaysAgoDate);

		String anchorDate = GetDate(longtime);

		String format = "MM-dd HH:mm";
		String before = "";
		if (anchorDate.equals(todayDate)) { // 今天
			format = "HH:mm";
		} else {
			// Only past times get yesterday, day-before or weekday forms; future dates other than
			// today keep "MM-dd HH:mm".
			if (now - longtime >= 0) {
				if (anchorDate.equals(yesterdayDate)) { // 昨天，只显示时间
					before = "昨天";
					format = "HH:mm";
				} else if (anchorDate.equals(beforeYesterdayDate)) { // 前天，只显示时间
					before = "前天";
					format = "HH:mm";
				} else if (longtime > sixDaysAgoTime) { // 六天之内，显示星期
					format = "E HH:mm";
				}
			}
		}

		String timeZone = "GMT+8:00";
		// Adds the GMT+8 raw offset and subtracts the device's raw offset, so the default-zone
		// formatter shows GMT+8 clock time; on a UTC device a 02:00 instant displays as 10:00.
		// Daylight saving is ignored because only raw offsets are used.
		long timeStamp = TimeZone.getTimeZone(timeZone).getRawOffset()
				+ longtime;
		return before
				+ getTimeFormat(format,
						timeStamp - TimeZone.getDefault().getRawOffset());
	}

	public static String getTimeFormat(String dateFormat, long timeStamp) {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		Date curDate = new Date(timeStamp);
		return formatter.format(curDate);
	}

	public static String getCurrentTime() {
		long now = System.currentTimeMillis();

		// 长整形转字符串形式的日期 "yyyy-MM-dd"
		String todayDate = GetDate(now);
		// Since now is always today, getTime yields just "HH:mm" in GMT+8 after the local date.
		String nowTime = getTime(now);

		return todayDate + " " + nowTime;
	}

	public static boolean isBetweenPeriod(int iHourParam1, int iMinuteParam1,
			int iHourParam2, int iMinuteParam2) {

		int iHour1 = iHourParam1;
		int iHour2 = iHourParam2;

		Date date = new Date();
		int iCurMinutePast = date.getHours() * 60 + date.getMinutes();
		int iMinuteCount1 = iHour1 * 60 + iMinuteParam1;
		int iMinuteCount2 = iHour2 * 60 + iMinuteParam2;
		boolean bIsBetween = true;

		// Inclusive at both ends; equal start and end return true, and a window whose end precedes
		// its start, such as 22:00 to 06:00, always returns false here.
		if (iMinuteCount2 > iMinuteCount1) {
			bIsBetween = (iCurMinutePast >= iMinuteCount1)
					&& (iCurMinutePast <= iMinuteCount2);
		} else if (iMinuteCount1 != iMinuteCount2)
			bIsBetween = false;

		return bIsBetween;
	}

	public static boolean isBetweenPeriodEx(int iHour1, int iMinute1,
			int iHour2, int iMinute2) {
		int iMinuteCount1 = iHour1 * 60 + iMinute1;
		int iMinuteCount2 = iHour2 * 60 + iMinute2;
		Date date = new Date();

		int iCurMinutePast = date.getHours() * 60 + date.getMinutes();
		boolean bIsBetween = true;
		// 处理两个时间是同一个时刻的情况
		if (iMinuteCount2 != iMinuteCount1) {
			// Windows crossing midnight push the end forward by a day: 22:00 to 06:00 becomes 1320
			// to 1800, and a current 02:00 (120) becomes 1560, which lies inside.
			if (iMinuteCount2 < iMinuteCount1) {
				iMinuteCount2 += 24 * 60;
				// 跨越午夜时，午夜后的当前时间也顺延一天
				if (iCurMinutePast < iMinuteCount1)
					iCurMinutePast += 24 * 60;
			}
			// Both ends are exclusive, so exactly 22:00 is outside; equal start and end skip this
			// and return true.
			bIsBetween = (iCurMinutePast > iMinuteCount1)
					&& (iCurMinutePast < iMinuteCount2);
		}
		return bIsBetween;
	}

}
