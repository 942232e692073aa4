/*
 * Turns dates and timestamps into display strings, parses a few fixed text formats back into
 * dates, and does small clock calculations such as durations, minute gaps, time-of-day windows and
 * ages. Relative labels are worked out against the system clock in the device's default time zone.
 * Some methods first shift a timestamp by the GMT+8 raw offset minus the default zone's raw offset
 * so that default-zone formatting shows GMT+8 wall-clock time. Static SimpleDateFormat instances
 * are shared across callers; most methods that use them lock on the instance first, while others
 * build a new formatter per call. Methods that read localized strings go through
 * ApplicationVariable.INSTANCE.applicationContext, so that context must be set before they run.
 */
package com.product.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.common.android.utils.FormatUtils;
import com.common.android.utils.StringUtils;
import com.nd.android.u.allcommon.R;
import com.product.android.business.ApplicationVariable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {
	private final static String TAG = "TimeUtils";

	/**
	 * The relative-time formatters below are static and shared, and SimpleDateFormat keeps mutable
	 * state, so each use elsewhere in this class locks on the instance it formats with.
	 */
	private static final SimpleDateFormat todayRecentSdf = new SimpleDateFormat(
			"今天HH:mm");
	private static final SimpleDateFormat yesterdayRecentSdf = new SimpleDateFormat(
			"昨天HH:mm");
	private static final SimpleDateFormat beforeYesterDayRecentSdf = new SimpleDateFormat(
			"前天HH:mm");
	private static final SimpleDateFormat otherRecentSdf = new SimpleDateFormat(
			"MM-dd HH:mm");
	private static final SimpleDateFormat otherChatSdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private static final SimpleDateFormat monthformat = new SimpleDateFormat(
			"MM-dd");

	public static Date getNowTime() {
		Calendar calendar = Calendar.getInstance();
		Date nowDate = calendar.getTime(); // 获得当前时间
		return nowDate;
	}

	/**
	 * Renders the current moment with the shared "MM-dd HH:mm" formatter.
	 */
	public static String getNowTimeStr() {
		return getMsgTime(getNowTime());
	}

	/**
	 * Hands out the shared "yyyy-MM-dd HH:mm" instance that parseDate locks on, so callers that
	 * format with it should take the same lock.
	 */
	public static SimpleDateFormat getChatSdf() {
		return otherChatSdf;
	}

	/**
	 * A null date gives the empty string; any other date gives month, day, hour and minute, with
	 * no year.
	 */
	public static String getMsgTime(Date date) {
		String str = "";
		if (date == null) {
			return str;
		}// end if
		synchronized (otherRecentSdf) {
			str = otherRecentSdf.format(date);
		}
		return str;
	}

	/**
	 * Both values of type produce the same today-prefixed HH:mm output; the type argument does not
	 * change the result.
	 */
	public static String getMsgHourFormatStr(Date date, int type) {

		String str = "";
		synchronized (todayRecentSdf) {
			if (type == 0) {
				str = todayRecentSdf.format(date);

			} else {
				str = todayRecentSdf.format(date);
			}// end if
			return str;
		}
	}

	public static String getMsgYesterdayFormatStr(Date date, int type) {

		String str = "";
		synchronized (yesterdayRecentSdf) {
			if (type == 0) {
				str = yesterdayRecentSdf.format(date);

			} else {
				str = yesterdayRecentSdf.format(date);
			}// end if
			return str;
		}
	}

	public static String getMsgBeforeYesterdayFormatStr(Date date, int type) {

		String str = "";
		synchronized (beforeYesterDayRecentSdf) {
			if (type == 0) {
				str = beforeYesterDayRecentSdf.format(date);

			} else {
				str = beforeYesterDayRecentSdf.format(date);
			}// end if
			return str;
		}
	}

	/**
	 * Month and day only, formatted under the shared instance's lock.
	 */
	public static String getMsgMonthHourFormatStr(Date date) {
		synchronized (monthformat) {
			return monthformat.format(date);
		}
	}

	/**
	 * Returns 1 when the date has the same yyyy-MM-dd string as now in the default zone, otherwise
	 * 0; a new formatter is built per call, so no lock is needed.
	 */
	public static int isTodayOrYesterDay(Date date) {
		Calendar c = Calendar.getInstance();
		Date today = c.getTime(); // 获得当前时间

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		String nowStr = format.format(today);
		String crStr = format.format(date);

		return nowStr.equals(crStr) ? 1 : 0;
	}

	/**
	 * Picks a label by how far createTime lies before now, measured against the time elapsed since
	 * local midnight. Type 0 uses "MM-dd HH:mm" for anything older than the day before yesterday.
	 * Any other type uses the same format within the current year and "yyyy-MM-dd HH:mm"
	 * otherwise. Any exception, for example from a null date, is printed and yields the empty
	 * string.
	 */
	public static String parseDate(Date createTime, int type) {
		String ret = "";
		SimpleDateFormat datesdf1 = null;
		SimpleDateFormat datesdf2 = null;
		SimpleDateFormat datesdf3 = null;
		SimpleDateFormat datesdf4 = null;
		SimpleDateFormat datesdf5 = null;
		if (type == 0) {
			datesdf1 = todayRecentSdf;
			datesdf2 = yesterdayRecentSdf;
			datesdf3 = beforeYesterDayRecentSdf;
			datesdf4 = otherRecentSdf;
		} else {
			datesdf1 = todayRecentSdf;
			datesdf2 = yesterdayRecentSdf;
			datesdf3 = beforeYesterDayRecentSdf;
			datesdf4 = otherChatSdf;
			datesdf5 = otherRecentSdf;
		}

		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(createTime);
			long create = calendar.getTimeInMillis();

			Calendar now = Calendar.getInstance();
			// Milliseconds elapsed since local midnight, e.g. at 10:00:00 this is 36,000,000.
			long ms = (now.get(Calendar.HOUR_OF_DAY) * 3600
					+ now.get(Calendar.MINUTE) * 60 + now
					.get(Calendar.SECOND)) * 1000;
			long ms_now = now.getTimeInMillis();

			// At 10:00 a time of 08:00 today is 7,200,000 ms back, below 36,000,000, so it is
			// labelled today; a date later than now gives a negative gap and also lands here.
			if (ms_now - create < ms) {
				synchronized (datesdf1) {
					ret = datesdf1.format(createTime);
				}
			} else if (ms_now - create < ONEDAY_SECONDSMillis + ms) {
				synchronized (datesdf2) {
					ret = datesdf2.format(createTime);
				}
			} else if (ms_now - create < ONEDAY_SECONDSMillis * 2 + ms) {
				synchronized (datesdf3) {
					ret = datesdf3.format(createTime);
				}
			} else if ((ms_now - create > ONEDAY_SECONDSMillis * 2 + ms)
					&& (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR))
					&& type != 0) {
				// Reached only when type is not 0, so datesdf5 is always set here; a gap exactly
				// equal to two days plus ms falls through to the final branch.
				synchronized (datesdf5) {
					ret = datesdf5.format(createTime);
				}

			} else {
				synchronized (datesdf4) {
					ret = datesdf4.format(createTime);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = "";
		}

		return ret;
	}

	/**
	 * Returns true when either date is null or when date2 is more than 180,000 ms (three minutes)
	 * after date1; equal or reversed dates give false.
	 */
	public static boolean comparent(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return true;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);
		long time1 = calendar.getTimeInMillis();
		calendar.setTime(date2);
		long time2 = calendar.getTimeInMillis();
		if (time2 - time1 > 60 * 1000 * 3) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The gap is in whole seconds with truncation. 0 gives the "just now" text, 1–59 gives seconds
	 * ago, and 60–3599 gives minutes ago rounded down (150 s gives 2). A future date (negative
	 * gap) or a gap of an hour or more falls back to parseDate with type 1.
	 */
	public static String getLastTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		long diff = (System.currentTimeMillis() - cal.getTimeInMillis()) / 1000;
		if (diff == 0) {
			return "刚刚";
		} else if (diff > 0 && diff < 60) {
			return diff + "秒前";
		} else if (diff >= 60 && diff < 3600) {
			return "约" + (diff / 60) + "分钟前";
		} else {
			return parseDate(date, 1);
		}
	}

	public static String getLastTime(long timeMillis) {
		Date date = new Date(timeMillis);
		return getLastTime(date);
	}

	/**
	 * 根据时间戳，生成对应的时间格式（自动根据返回结果适配当前时间格式）
	 * @param timeMillis
	 * @param showTime
	 * @return
	 *
	 */
	public static String getVTLastTime(long timeMillis, boolean showTime) {
		Date date = new Date(timeMillis);
		return getVTLastTime(date, showTime);
	}

	/**
	 * 根据时间，生成对应的时间格式（自动根据返回结果适配当前时间格式）
	 * @param date
	 * @param showTime
	 * @return
	 *
	 */
	public static String getVTLastTime(Date date, boolean showTime) {
		// Today gives only the localized hour:minute. Otherwise it shows yesterday, a weekday name
		// within the six days before today, month and day within this year, or the full date, and
		// then appends the time when showTime is set. A future date that is not today reaches the
		// same-year or full-date branch.
		StringBuilder sb = new StringBuilder();
		long now = System.currentTimeMillis();

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Calendar calnow = Calendar.getInstance();
		calnow.setTimeInMillis(now);

		if (cal.get(Calendar.YEAR) == calnow.get(Calendar.YEAR)
				&& cal.get(Calendar.MONTH) == calnow.get(Calendar.MONTH)
				&& cal.get(Calendar.DAY_OF_MONTH) == calnow.get(Calendar.DAY_OF_MONTH)) {
			// 判断是否是今天
			sb.append(String.format(
					ApplicationVariable.INSTANCE.applicationContext.getString(R.string.hhmm),
					cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE)
			));
		} else {
			// 判断是否是昨天
			Calendar yesterBegin = Calendar.getInstance();
			// Yesterday spans from 00:00:00 to 23:59:59 of the previous day; the end bound is
			// exclusive in the comparison below.
			yesterBegin.setTimeInMillis(now);
			yesterBegin.set(Calendar.HOUR_OF_DAY, 0);
			yesterBegin.set(Calendar.MINUTE, 0);
			yesterBegin.set(Calendar.SECOND, 0);
			yesterBegin.add(Calendar.DAY_OF_YEAR,-1);
			Calendar yesterEnd = Calendar.getInstance();
			yesterEnd.setTimeInMillis(now);
			yesterEnd.set(Calendar.HOUR_OF_DAY,23);
			yesterEnd.set(Calendar.MINUTE,59);
			yesterEnd.set(Calendar.SECOND,59);
			yesterEnd.add(Calendar.DAY_OF_YEAR,-1);
			if (cal.getTimeInMillis() >= yesterBegin.getTimeInMillis() && cal.getTimeInMillis() < yesterEnd.getTimeInMillis()) {
				sb.append(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.yesterday));
			} else {
				// 判断是否是一周
				yesterBegin.add(Calendar.DAY_OF_YEAR, -5);
				// Moving the start back five more days widens the range to the six days before
				// today, with the same end bound.
				if (cal.getTimeInMillis() >= yesterBegin.getTimeInMillis() && cal.getTimeInMillis() < yesterEnd.getTimeInMillis()) {
					// Calendar numbers Sunday as 1 and Monday as 2, so subtracting 1 gives Monday
					// as 1 and Sunday as 0; the 0 then reaches the default case in
					// getWeekDescription, which also yields Sunday.
					sb.append(getWeekDescription(cal.get(Calendar.DAY_OF_WEEK) - 1));
				} else {
					// 判断是否是今年
					if (cal.get(Calendar.YEAR) == calnow.get(Calendar.YEAR)) {
						sb.append(String.format(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.mmdd),
								cal.get(Calendar.MONTH) + 1,
								cal.get(Calendar.DAY_OF_MONTH)));
					} else {
						// 显示日期
						sb.append(String.format(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.yymmdd),
								cal.get(Calendar.YEAR),
								cal.get(Calendar.MONTH) + 1,
								cal.get(Calendar.DAY_OF_MONTH)));
					}
				}
			}
			// 是否显示时间
			if (showTime) {
				// The time is appended only outside the today branch, since that branch already
				// shows hour and minute.
				sb.append(" ").append(String.format(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.hhmm), cal.get(Calendar.HOUR_OF_DAY),
						cal.get(Calendar.MINUTE)));
			}
		}
		return sb.toString();
	}

	// dayofweek：1为周一，7为周日
	public static String getWeekDescription(int dayofweek) {
		// Needs the application context to be set; a value outside 1–7 falls into the default case
		// and returns the Sunday string.
		Context ctx = ApplicationVariable.INSTANCE.applicationContext;
		int resId;
		switch (dayofweek) {
			case 1:
				resId = R.string.monday;
				break;
			case 2:
				resId = R.string.tuesday;
				break;
			case 3:
				resId = R.string.wednesday;
				break;
			case 4:
				resId = R.string.thursday;
				break;
			case 5:
				resId = R.string.friday;
				break;
			case 6:
				resId = R.string.saturday;
				break;
			case 7:
				resId = R.string.sunday;
				break;
			default:
				resId = R.string.sunday;
				break;
		}
		return ctx.getString(resId);
	}

	//时间戳转时间
    public static String formateMillisTime(long timestamp) {
        // A timestamp from an earlier year gets the year included; the current year and any later
        // year give only month and day.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int year = calendar.get(Calendar.YEAR);

        if (currentYear > year) {
            return DateFormat.format("yyyy-MM-dd", timestamp).toString();
        } else {
            return DateFormat.format("MM-dd", timestamp).toString();
        }
    }

    public static String formateEpochTime(long timestamp) {
        // Converts seconds to milliseconds before formatting, e.g. 1,500 s becomes 1,500,000 ms.
        return formateMillisTime(timestamp * 1000l);
    }
    // 将日期装换为可读的字符串
	public static String getDateString(long anchor) {

		// The result is the today label, the yesterday label, or the yyyy-MM-dd date, followed by
		// a space and the hour:minute from getTime.
		StringBuffer sb = new StringBuffer("");

		long now = System.currentTimeMillis();
		long aday = 24 * 60 * 60 * 1000; // a day in milliseconds
		// Yesterday is taken as exactly 24 hours back and compared by its yyyy-MM-dd string, not
		// by calendar arithmetic.
		long yesterday = now - aday;

		String todayDate = getDate(now);
		String yesterdayDate = getDate(yesterday);
		String anchorDate = getDate(anchor);

		if (anchorDate.equals(todayDate)) {
			sb.append("今天");
		} else if (anchorDate.equals(yesterdayDate)) {
			sb.append("昨天");
		} else {
			sb.append(anchorDate);
		}

		sb.append(" ");

		// 转换时间
		String time = getTime(anchor);
		sb.append(time);
		return sb.toString();
	}


	// 格式化日期
	public static String getDate(long date) {
		CharSequence val = DateFormat.format("yyyy-MM-dd", new Date(date));
		return val.toString();
	}

    /**
     *
     * @param date -- date in millis长整型毫秒数，如System.currentTimeMillis()
     * @return 显示成时分
     */
	public static String getTime(long date) {
		CharSequence val = DateFormat.format("k:mm", new Date(date));
		return val.toString();
	}

    /**
     *
     * @param date -- date in millis长整型毫秒数，如System.currentTimeMillis()
     * @return 显示成年月日时分秒
     */
	public static String getFullTime(long date) {
		CharSequence val = DateFormat.format("yyyy-MM-dd k:mm:ss", new Date(
				date));
		return val.toString();
	}

	// 格式化时间sec格式为（ xx 小时 xx 分 xx 秒）
	public static String getDurationString(int nDuration) {
		// Whole hours, then leftover minutes, then seconds: 3,725 gives "1 小时 2 分钟 5 秒 ". The hour
		// part is omitted when it is 0, while minutes and seconds always appear, and the output
		// ends with a space.
		int nHour = (nDuration / 3600);
		int nMin = (nDuration % 3600 / 60);
		int nSec = (nDuration % 60);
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

	/**
	 * 将"yyyy-MM-dd"或"MM-dd"转换成UTC时间戳，用于数字比较。
	 *
	 * 其他格式返回0。
	 *
	 * @return 时间戳
	 */
	public static long getTimeStamp(String date) {
		// Null or empty input returns 0. A string with a number of dash-separated parts other than
		// two or three also returns 0, and a non-numeric part throws NumberFormatException from
		// Integer.valueOf.
		long l = 0;
		if (date == null || date.length() < 1) {
			return l;
		}
		String[] arrDate = date.split("-");
		if (arrDate.length == 3) {
			// Date.UTC takes the year minus 1900 and a 0-based month, so both are adjusted; the
			// result is UTC midnight of that date.
			l = Date.UTC(Integer.valueOf(arrDate[0]) - 1900,
					Integer.valueOf(arrDate[1]) - 1, Integer.valueOf(arrDate[2]),
					0, 0, 0);
		} else if (arrDate.length == 2) {
			// Without a year, the year offset 0 places every "MM-dd" value in 1900, so these
			// stamps compare only with each other.
			l = Date.UTC(0, Integer.valueOf(arrDate[0]) - 1,
					Integer.valueOf(arrDate[1]), 0, 0, 0);
		}
		return l;
	}

	// 将日期装换为可读的字符串
	/**
	 *
	 * @param timeStamp--时间长整形，如System.currentTimeMillis()
	 * @return
	 */
	public static String getTimePeriod(long timeStamp) {
		// Today shows HH:mm. Past dates show a prefix plus HH:mm for yesterday and the day before,
		// a weekday plus time within roughly the last six days, and otherwise "MM-dd HH:mm"; a
		// future date that is not today also gets "MM-dd HH:mm".
		long tempTime = timeStamp;
		// Values below 10,000,000,000 are treated as seconds and scaled to milliseconds, so a
		// seconds-based stamp such as 1,700,000,000 becomes 1,700,000,000,000.
		if (timeStamp < 10000000000l) {
			tempTime = timeStamp * 1000l;
		}
		long now = System.currentTimeMillis();
		long aday = 24 * 60 * 60 * 1000; // a day in milliseconds
		long yesterday = now - aday;
		long beforeYesterday = now - (aday * 2);
		long week = now - (aday * 6);

		String todayDate = getDate(now);
		String yesterdayDate = getDate(yesterday);
		String beforeYesterdayDate = getDate(beforeYesterday);
		String weekDate = getDate(week);

		// UTC midnight of the date six days ago, taken from its yyyy-MM-dd string in the default
		// zone; times after it get the weekday format.
		long weekTime = getTimeStamp(weekDate);

		String anchorDate = getDate(tempTime);
		String format = "MM-dd HH:mm";
		String prexStr = "";
		if (anchorDate.equals(todayDate)) {
			format = "HH:mm";
		} else if ((now - tempTime) >= 0) {
			if (anchorDate.equals(yesterdayDate)) {
				format = "HH:mm";
				prexStr = "昨天";
			} else if (anchorDate.equals(beforeYesterdayDate)) {
				format = "HH:mm";
				prexStr = "前天";
			} else {
				if (tempTime > weekTime) {
					format = "E HH:mm";
				}

			}
		}

		// Adding the GMT+8 raw offset and subtracting the default zone's raw offset makes
		// default-zone formatting print GMT+8 wall time; e.g. on a UTC device 8 hours are added.
		// The date comparisons above still use the unshifted time.
		return prexStr
				+ getTimeFormat(format, TimeZone.getTimeZone("GMT+8:00")
						.getRawOffset()
						+ tempTime
						- TimeZone.getDefault().getRawOffset());

	}

	// 时间戳转为格式
	public static String getTimeFormat(String format, long time) {
		// A new formatter per call, in the default time zone and locale, so concurrent calls share
		// no state.
		SimpleDateFormat formatter = new SimpleDateFormat(format);

		Date curDate = new Date(time);
		String dateStr = formatter.format(curDate);
		return dateStr;
	}

	/**
	 *
	 * 将Date转换为"yyyy-MM-dd HH:mm:ss"字符串
	 *
	 * @param date
	 *            Date类型日期
	 * @return String 转换后字符串
	 */
	public static String getDateTime(Date date) {
		// Null gives the empty string, but a formatter exception leaves strTime at null because it
		// is cleared just before the try.
		String strTime = "";
		if (date == null) {
			return strTime;
		}// end if

		strTime = null;
		try {
			SimpleDateFormat objMyformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			strTime = objMyformat.format(date);
		} catch (Exception e) {
			System.out.println("CommUtil.getCurrentDateTime" + e);
		}// end try/catch
		return strTime;
	}

	/**
	 * 将当前日期转换为"yyyy-MM-dd HH:mm:ss"字符串
	 *
	 * @return String 转换后字符串
	 */
	public static String getCurrentDateTime() {
		String strTime = null;
		try {
			SimpleDateFormat objMyformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			strTime = objMyformat.format(new Date());

		} catch (Exception e) {
			System.out.println("CommUtil.getCurrentDateTime" + e);
		}// end try/catch
		return strTime;
	}

	/**
	 * 将当前日期转换为"yyyy-MM-dd"字符串
	 *
	 * @return String 转换后字符串
	 */
	public static String getCurrentDate() {
		String strTime = null;
		try {
			SimpleDateFormat objMyformat = new SimpleDateFormat("yyyy-MM-dd");
			strTime = objMyformat.format(new Date());
		} catch (Exception e) {
			System.out.println("CommUtil.getCurrentDateTime" + e);
		}// end try/catch
		return strTime;
	}

	/**
	 * 将当前时间转换为"HH:mm"字符串
	 *
	 * @param date
	 *            Date类型日期
	 * @return String 转换后字符串
	 */
	public static String getCurrentTime(Date date) {
		// Any exception from the formatter, such as on a null date, is printed and the empty
		// string returned.
		String time = "";
		try {
			SimpleDateFormat myformat = new SimpleDateFormat("HH:mm");
			time = myformat.format(date);
		} catch (Exception e) {
			System.out.println(e);
		}
		return time;
	}

	/**
	 * 获取当前日期对应的时间戳
	 *
	 * @return long 转换后时间戳
	 */
	public static long getCurrentTime() {
		Calendar rightNow = Calendar.getInstance();
		long timeStamp = rightNow.getTime().getTime();
		return timeStamp;
	}

	/**
	 *
	 * 取guid中第一个"-"之前的部分
	 *
	 * @param guid
	 * @return
	 */
	public static String getcurrentTimeMillis(String guid){
		// Returns the text before the first dash, an empty string when the dash comes first, and
		// null when the input is blank or has no dash.
		String time = null;
		if (!StringUtils.isBlank(guid)) {
			int index = guid.indexOf("-");
			if (index != -1) {
				time = guid.substring(0, index);
			}
		}
		return time;
	}

	public static String getDate(Date date) {
		String strTime = "";
		if (date == null) {
			return strTime;
		}// end if

		try {
			// Dates that getDayDiffFromToday treats as today or later show only HH:mm; older ones
			// show yyyy-MM-dd. Exceptions are swallowed and leave the empty string.
			if (getDayDiffFromToday(date)) {
				strTime = getCurrentTime(date);
			} else {
				SimpleDateFormat objMyformat = new SimpleDateFormat(
						"yyyy-MM-dd");
				strTime = objMyformat.format(date);
			}// end if
		} catch (Exception ex) {
		}// end try/catch
		return strTime;
	}

	/**
	 *
	 * 将时间戳转换为 GMT+8时区的Date
	 *
	 * @param timeStamp
	 *            时间戳（秒或毫秒）
	 * @return Date 转换后日期
	 */
	public static Date getDate(Long timeStamp) {

		// Unboxing means a null argument throws here; the same seconds-to-milliseconds threshold
		// as getTimePeriod applies.
		long temp = timeStamp;
		if (timeStamp < 10000000000l) {
			temp = timeStamp * 1000l;
		}
		// The returned Date is shifted by the GMT+8 minus default raw offset, so it holds GMT+8
		// wall time when read in the default zone, not the original instant.
		long time = TimeZone.getTimeZone("GMT+8:00").getRawOffset() + temp
				- TimeZone.getDefault().getRawOffset();

		Date curDate = new Date(time);
		return curDate;
	}

	/**
	 *
	 * 将Date转换为 GMT+8时区的时间形式
	 *
	 * @param timeStamp
	 *            Date类型日期时间戳
	 * @return String 转换后字符串
	 */
	public static String getTimeGMT8(long timeStamp) {
		long temp = timeStamp;
		if (timeStamp < 10000000000l) {
			temp = timeStamp * 1000l;
		}
		String time = getTimeFormat("yyyy-MM-dd HH:mm",
				TimeZone.getTimeZone("GMT+8:00").getRawOffset() + temp
						- TimeZone.getDefault().getRawOffset());
		// When the formatted text contains the current year, substring(5) drops the leading
		// "yyyy-" to leave "MM-dd HH:mm".
		if (time != null && time.indexOf(getCurrentYear()) != -1) {
			time = time.substring(5);
		}
		return time;
	}

	/**
	 * 获得时间差
	 *
	 * @param date
	 * @param endtime
	 * @return
	 */
	public static String getDuration(Date date, long endtime) {
		String strTime = "";
		if (date == null) {
			return strTime;
		}
		// Rounds the gap up to whole seconds: 3,725,500 ms becomes 3,726, shown as "01:02:06".
		// Without a whole hour it is "mm:ss", and a negative gap gives negative parts.
		int duration = (int) Math
				.ceil((endtime - date.getTime()) * 1.0 / 1000);

		int hour = duration / 3600;
		int leftSeconds = duration % 3600;
		int minute = leftSeconds / 60;
		int seconds = leftSeconds % 60;

		StringBuffer sBuffer = new StringBuffer();

		if (hour > 0) {
			sBuffer.append(addZeroPrefix(hour));
			sBuffer.append(":");
		}

		sBuffer.append(addZeroPrefix(minute));
		sBuffer.append(":");
		sBuffer.append(addZeroPrefix(seconds));
		strTime = sBuffer.toString();

		return strTime;
	}

	/**
	 * Pads only values below 10, so 7 gives "07"; negatives also get the prefix.
	 */
	public static String addZeroPrefix(int number) {
		return number < 10 ? "0" + number : "" + number;
	}

	public static String getSeconds(long startTime, long endTime) {
		// Subtracts endTime from startTime, so 2,500 and 1,000 give 1.5 before FormatUtils formats
		// it with 2 as its second argument.
		return FormatUtils
				.formatDoubleNumber((startTime - endTime) / 1000.0, 2);
	}

	/**
	 * 生成00:00（00:00）式样的显示时间
	 *
	 * @param totalCount
	 * @return
	 */
	public static String getShowTime(int totalCount) {
		String s = "";
		if (totalCount == 0) {
			s = "00:00";
		} else {
			StringBuffer showtime = new StringBuffer();
			// Seconds become minutes and seconds, each padded to two digits: 125 gives "02:05".
			// Minutes are not wrapped into hours, so 3,725 gives "62:05".
			if ((totalCount % 60) < 10 && (totalCount / 60) < 10) {
				showtime.append("0");
				showtime.append((totalCount / 60));
				showtime.append(":0");
				showtime.append((totalCount % 60));
			} else if ((totalCount % 60) > 9 && (totalCount / 60) < 10) {
				showtime.append("0");
				showtime.append((totalCount / 60));
				showtime.append(":");
				showtime.append((totalCount % 60));
			} else if ((totalCount % 60) < 10 && (totalCount / 60) > 9) {
				showtime.append((totalCount / 60));
				showtime.append(":0");
				showtime.append((totalCount % 60));
			} else {
				showtime.append((totalCount / 60));
				showtime.append(":");
				showtime.append((totalCount % 60));
			}
			s = showtime.toString();
		}
		return s;
	}

	/**
	 * 判断该时间与今天相差是否有.. 一天
	 *
	 * @param dt
	 * @return true:一天内 false:一天前
	 */
	public static boolean getDayDiffFromToday(Date dt) {
		// The deprecated setters move today to 23:59:59 local time while keeping its milliseconds.
		Date today = new Date();
		today.setHours(23);
		today.setMinutes(59);
		today.setSeconds(59);

		long diff = today.getTime() - dt.getTime();
		if (diff < 0) {
			diff = 0;
		}

		// Whole days between dt and the end of today. A gap under 86,400,000 ms gives 0, so today
		// and any later time yield true, while yesterday at 23:00 is about 24h59m back and yields
		// false.
		long days = diff / (1000 * 60 * 60 * 24);

		return (days == 0);

	}

	/**
	 * 86,400,000 ms, used by parseDate for its day boundaries; the int product fits without
	 * overflow.
	 */
	public static final long ONEDAY_SECONDSMillis = 1000 * 3600 * 24;

	/**
	 *
	 * 获取yyyy-MM-dd中的年
	 *
	 * @param dateStr
	 * @return
	 */
	public static int getYear(String dateStr) {
		int year = 0;
		// Parses the first four characters; null or shorter input falls back to the current year.
		if (dateStr != null && dateStr.length() >= 4) {
			String strYear = dateStr.substring(0, 4);
			year = FormatUtils.parseInt(strYear);
		} else {
			year = FormatUtils.parseInt(getCurrentYear());
		}
		return year;
	}

	/**
	 *
	 * 取得date
	 *
	 * @param dt
	 * @return
	 */
	public static String getDateOfDT(String dt) {
		String date = "";
		if (!StringUtils.isBlank(dt)) {
			// Keeps at most the first ten characters, the length of "yyyy-MM-dd"; blank input
			// gives "".
			if (dt.length() <= 10) {
				date = dt;
			} else {
				date = dt.substring(0, 10);
			}
		}
		return date;
	}

	/**
	 *
	 * 获取yyyy-MM-dd中的月
	 *
	 * @param dateStr
	 * @return
	 */
	public static int getMonth(String dateStr) {
		int month = 0;
		// Characters 5–7 hold the month in "yyyy-MM-dd"; shorter or null input falls back to the
		// current month.
		if (dateStr != null && dateStr.length() >= 7) {
			String strMonth = dateStr.substring(5, 7);
			LogUtils.v(TAG, "month :" + FormatUtils.parseInt(strMonth));
			month = FormatUtils.parseInt(strMonth);
		} else {
			month = getCurrentMonth();
		}
		return month;
	}

	/**
	 * 获取当前的年
	 *
	 * @return
	 */
	public static String getCurrentYear() {
		String year = null;
		try {
			SimpleDateFormat myformat = new SimpleDateFormat("yyyy-MM-dd");
			// Formats today and keeps the first four characters; on an exception it prints and
			// returns null.
			year = myformat.format(new Date()).substring(0, 4);
		} catch (Exception e) {
			System.out.println(e);
		}
		return year;
	}

	/**
	 * 获取当前的月
	 *
	 * @return
	 */
	public static int getCurrentMonth() {
		// Starts at 12, so that value is returned if formatting or parsing throws; getCurrentDay
		// uses 0 as its fallback instead.
		int month = 12;
		try {
			SimpleDateFormat myformat = new SimpleDateFormat("yyyy-MM-dd");
			month = FormatUtils
					.parseInt(myformat.format(new Date()).substring(5, 7));
		} catch (Exception e) {
			System.out.println(e);
		}
		return month;
	}

	/**
	 * 获取当前的日
	 *
	 * @return
	 */
	public static int getCurrentDay() {
		int day = 0;
		try {
			SimpleDateFormat myformat = new SimpleDateFormat("yyyy-MM-dd");
			day = FormatUtils.parseInt(myformat.format(new Date())
					.substring(8, 10));
		} catch (Exception e) {
			System.out.println(e);
		}
		return day;
	}

	/**
	 * 20:30---> 08:30 PM
	 *
	 * @param hourofday
	 * @param minute
	 * @return
	 */
	public static String getHourMinute(int hourofday, int minute) {
		StringBuffer rec = new StringBuffer();
		// Dividing by 6 maps hours 0–11 to cases 0–1 (AM) and 12–23 to cases 2–3 (PM); hours
		// outside 0–23 hit the default case and get no suffix.
		int status = hourofday / 6;
		String amPM = "";
		switch (status) {
		case 0:
		case 1:
			amPM = " AM";
			break;
		case 2:
		case 3:
			amPM = " PM";
			// Noon stays 12 while later hours drop by 12, so 20:30 becomes "08:30 PM".
			if (hourofday != 12) {
				hourofday = hourofday - 12;
			}
			break;
		default:
			break;
		}

		// Midnight is shown as 12, giving "12:05 AM" for 0:05.
		rec.append(addZeroPrefix(hourofday == 0 ? 12 : hourofday));
		rec.append(":");
		rec.append(addZeroPrefix(minute));
		rec.append(amPM);
		return rec.toString();
	}

	/**
	 * 当前时间是否在某个时间段内
	 *
	 * @param hour1
	 * @param minute1
	 * @param hour2
	 * @param minute2
	 * @return
	 */
	public static boolean isBetweenPeriod(int hour1, int minute1, int hour2,
			int minute2) {
		boolean okay = false;

		Date date = new Date();
		// 当前的时间：时*60+分

		int src = date.getHours() * 60 + date.getMinutes();

		//签到时间：时*60+分
		int time1 = hour1 * 60 + minute1;

		//签退时间：时*60+分
		int time2 = hour2 * 60 + minute2;
		// Bounds are inclusive in minutes since midnight: for 9:00–18:00 the current time must lie
		// within 540–1080. Equal bounds always give true, and a window that crosses midnight
		// always gives false here.
		if (time2 > time1) {
			okay = src >= time1;
			okay &= src <= time2;
		} else if (time1 == time2) {
			okay = true;
		} else {
			okay = false;
		}
		return okay;
	}

	/**
	 * 判断时间段是否在某个时间段内（出勤等）
	 *
	 * @param hour1
	 * @param minute1
	 * @param hour2
	 * @param minute2
	 * @return
	 */
	public static boolean isBetweenPeriodEx(int hour1, int minute1, int hour2,
			int minute2) {
		boolean okay = true;
		// 开始时间：时*60+分
		int iMinuteCount1 = hour1 * 60 + minute1;

		// 签退时间：时*60+分
		int iMinuteCount2 = hour2 * 60 + minute2;
		Date date = new Date();
		int iCurMinutePast = date.getHours() * 60 + date.getMinutes();
		// Equal start and end leave the result at true.
		if (iMinuteCount2 != iMinuteCount1) {
			if (iMinuteCount2 < iMinuteCount1) {
				// 说明：如果跨过0:00那么就在结束时间加上24小时，1440就是24小时
				iMinuteCount2 += 1440;
				// 当前时间已过0:00时同样加上24小时
				if (iCurMinutePast < iMinuteCount1) {
					iCurMinutePast += 1440;
				}
			}
			// Bounds are exclusive. For 22:00–06:00 the end becomes 360 + 1440 = 1800, and 01:00
			// (60) becomes 1500, so it counts as inside; exactly 22:00 does not.
			if ((iCurMinutePast > iMinuteCount1) && (iCurMinutePast < iMinuteCount2)) {
					okay = true;
			} else {
				okay = false;
			}
		}
		return okay;
	}

	/**
	 * 当前时间减去date时间，判断是不是超过指定的单位
	 *
	 * @param date
	 *            上一次的时间，毫秒数字符串
	 * @param outTimeSecond
	 */
	public static boolean getSecondTween(String date, int outTimeSecond) {
		long mill1 = System.currentTimeMillis();
		// The input must be a decimal millisecond count, or parseLong throws
		// NumberFormatException.
		long mill2 = Long.parseLong(date);

		int secondTween = (int) ((mill1 - mill2) / 1000);

		return secondTween >= outTimeSecond;
	}

	/**
	 * 获得两个Date对象时间差分钟
	 * 如果long为1.0或1.5可以向上取整
	 * @param date1
	 *
	 * @param date2
	 *
	 */
	public static int getMinutesTween(Date date1,Date date2){
		long mill1 = date1.getTime();
		long mill2 = date2.getTime();

		// Rounds up: a 90,000 ms gap gives 2, while -90,000 ms gives -1, because ceil moves toward
		// positive infinity.
		int minuteTween=(int) Math.ceil((mill1 - mill2)*1.0 / 60000);
		return minuteTween;
	}

	/**
	 * 获得两个时间（ms）差分钟
	 * 如果long为1.0或1.5可以向上取整
	 * @param mill1
	 * @param mill2
	 * @return
	 */
	public static int getMinutesTween(long mill1,long mill2){
		int minuteTween=(int) Math.ceil((mill1 - mill2)*1.0 / 60000);
		return minuteTween;
	}

	/**
	 * 获得两个时间（ms）秒
	 * 如果long为1.0或1.5可以向上取整
	 * @param mill1
	 * @param mill2
	 * @return
	 */
	public static int getSecondsTween(long mill1,long mill2){
		// Same rounding in seconds: 1,200 ms gives 2.
		int secondTween=(int) Math.ceil((mill1 - mill2)*1.0 / 1000);
		return secondTween;
	}

//-----------------------------解析日期格式----------------------------

	/** 日期格式化定义（格式：yyyy-MM-dd HH:mm:ss.SSS）*/
	public final static SimpleDateFormat DB_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	/**
	 * These formatters are public, static and shared; the parse methods below lock on the instance
	 * they parse with, and the two Twitter ones use Locale.US so English day and month names parse
	 * on any device.
	 */
	public final static SimpleDateFormat DATE_FORMATTER_YMD = new SimpleDateFormat("yyyy年MM月dd日");
	/** 日期格式化定义（格式：Sat May 16 11:28:00 +0000 2009）*/
	public final static SimpleDateFormat TWITTER_DATE_FORMATTER = new SimpleDateFormat("E MMM d HH:mm:ss Z yyyy", Locale.US);
	/** 日期格式化定义（Wed, 06 Jan 2010 03:39:00 +0000）*/
	public final static SimpleDateFormat TWITTER_SEARCH_API_DATE_FORMATTER = new SimpleDateFormat( "E, d MMM yyyy HH:mm:ss Z",Locale.US);
	/** 日期格式化定义（格式：yyyyMMdd）*/
	public final static SimpleDateFormat BIRTHDATE_FORMATTER = new SimpleDateFormat( "yyyyMMdd");
	/** 日期格式化定义（格式：yyyy-MM-dd HH:mm）*/
	public final static SimpleDateFormat AGO_FULL_DATE_FORMATTER = new SimpleDateFormat( "yyyy-MM-dd HH:mm");

	/**
	 * Twitter日期格式化，格式：Sat May 16 11:28:00 +0000 2009
	 *
	 * @param dateString
	 *            日期字符串
	 * @return java.util.Date
	 */
	public final static Date parseDateTime(String dateString) {
		try {
			// On a ParseException the current time is returned rather than null, so callers cannot
			// tell a bad string from a real timestamp.
			synchronized (TWITTER_DATE_FORMATTER) {
				return TWITTER_DATE_FORMATTER.parse(dateString);
			}// end synchronized
		} catch (ParseException e) {
			LogUtils.w(TAG, "Could not parse Twitter date string: "+ dateString);

			return new Date(System.currentTimeMillis());
		}// end try/catch
	}// end parseDateTime(String dateString)

	/**
	 * 数据库日期格式化，格式：yyyy-MM-dd HH:mm:ss.SSS
	 *
	 * @param dateString
	 *            日期字符串
	 * @return java.util.Date
	 */
	public final static Date parseDateTimeFromSqlite(String dateString) {
		try {
			synchronized (DB_DATE_FORMATTER) {
				return DB_DATE_FORMATTER.parse(dateString);
			}// end synchronized
		} catch (ParseException e) {
			LogUtils.w(TAG, "Could not parse Twitter date string: "+ dateString);

			return new Date(System.currentTimeMillis());
		}// end try/catch
	}// end parseDateTimeFromSqlite(String dateString)

	/**
	 * 来源service api日期格式化，格式：Wed, 06 Jan 2010 03:39:00 +0000
	 *
	 * @param dateString
	 *            日期字符串
	 * @return java.util.Date
	 */
	public final static Date parseSearchApiDateTime(String dateString) {
		try {
			synchronized (TWITTER_SEARCH_API_DATE_FORMATTER) {
				return TWITTER_SEARCH_API_DATE_FORMATTER.parse(dateString);
			}// end synchronized
		} catch (ParseException e) {
			LogUtils.w(TAG, "Could not parse Twitter search date string: "+ dateString);

			return new Date(System.currentTimeMillis());
		}// end try/catch
	}// end parseSearchApiDateTime(String dateString)

	//-----------------------------解析日期格式----------------------------

	// 获取上一周日期
	public static Date getLastWeekDay(int dayOfWeek) {
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		// roll changes the week without changing the year, and Monday as first day makes the
		// DAY_OF_WEEK set below pick a day within that Monday-to-Sunday week.
		calendar.roll(Calendar.WEEK_OF_YEAR, -1);
		calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		return calendar.getTime();
	}

	public static String formatDate(Date date, SimpleDateFormat format) {
		// Formats with whatever instance is passed in and takes no lock.
		return format.format(date);
	}

	// 格式化上周一到上周日日期
	public static String getLastWeekStr() {
		Date monday = getLastWeekDay(Calendar.MONDAY);
		Date sunday = getLastWeekDay(Calendar.SUNDAY);
		// The deprecated getYear is only compared for equality, so its 1900 offset does not
		// matter.
		boolean isOneYear = monday.getYear() == sunday.getYear();
		String mondayStr = formatDate(monday, DATE_FORMATTER_YMD);
		String sundayStr = formatDate(sunday, DATE_FORMATTER_YMD);
		if (isOneYear) {
			// Within one year, substring(5) drops the four-digit year and the character after it
			// from Sunday's "yyyy年MM月dd日" text.
			return mondayStr + "～" + sundayStr.substring(5);
		} else {
			return mondayStr + "～" + sundayStr;
		}
	}

	/**
	 * 获得一个日期距离指定日期的天数
	 *
	 * @param birthday
	 *            格式yyyyMMdd
	 * @param today
	 *            对比的日期
	 * @return
	 */
	public static int getDayBetween(String birthday, Date today) {
		// The shared yyyyMMdd formatter is locked for both parse and math; an unparsable string
		// returns 0.
		synchronized (BIRTHDATE_FORMATTER) {
			try {
				Date date = BIRTHDATE_FORMATTER.parse(birthday);

				// Birthday minus today in whole days, truncated toward zero, so a date 36 hours
				// ahead gives 1 and one 36 hours back gives -1.
				return (int) ((date.getTime() - today.getTime()) / (1000 * 60 * 60 * 24));
			} catch (ParseException e) {
				e.printStackTrace();

				return 0;
			}
		}
	}


    /**
     * 获取年龄
     *
     * @param birthday
     * @return -代表木有填写或者是错误的年龄
     */
    public static String getAgeByBirthday(String birthday) {
        // Empty input and the zero-date placeholder are both reported as "-".
        if (TextUtils.isEmpty(birthday) || birthday.equals("0000-00-00"))
            return "-";

        // 判断字符串是否为yyyy-MM-dd或yyyy MM dd格式
        Pattern pattern = Pattern
                .compile("//^[\\d]{4}[-\\ ][\\d]{1,2}[-\\ ][\\d]{1,2}$//");
        // A birthday the pattern matches is reported as "-". Anything else has its dashes turned
        // into slashes, and then Date.parse must read it.
        boolean matcher = pattern.matcher(birthday).matches();

        if (matcher)
            return "-";
        else
            birthday = birthday.replace("-", "/");

        long birthdayMillionSeconds = 0l;
        try {
            // Date.parse throws IllegalArgumentException on text it cannot read, which the
            // RuntimeException catch turns into "-".
            birthdayMillionSeconds = Date.parse(birthday);
        } catch (RuntimeException e) {
            return "-";
        }

        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        int cy = date.getYear();
        int cm = date.getMonth();
        int cd = date.getDate();
        calendar.setTimeInMillis(birthdayMillionSeconds);
        date = calendar.getTime();
        int by = date.getYear();
        int bm = date.getMonth();
        int bd = date.getDate();
        // Starts from the year difference and subtracts one if this year's birthday is still
        // ahead. For example, a current day of 10 and a birth day of 15 in the same month make the
        // month difference -1, so one year is taken off.
        int age = cy - by;
        int daysOfMonth = cm - bm;
        int daysOfDate = cd - bd;
        if (daysOfDate < 0) {
            daysOfMonth = daysOfMonth - 1;
        }
        if (daysOfMonth < 0) {
            age = age - 1;
        }

        // Ages of zero or below, including a birthday in the future, are returned as "0".
        return age > 0 ? String.valueOf(age) : "0";
    }

    /**
     * 用当前时间乘以随机数生成long值
     * @return
     */
    public static long generateLong(){
        long time = System.currentTimeMillis();
        Random random = new Random();
        // nextInt(10000) can return 0, in which case the result is 0.
        return time * random.nextInt(10000);

    }

}
