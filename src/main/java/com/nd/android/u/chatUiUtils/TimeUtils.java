/*
 * Turns dates and timestamps into short display strings for chat and contact lists, and answers
 * small time questions such as whether two messages are more than three minutes apart or whether
 * the clock is inside a daily window. Most formatters pick a label (today, yesterday, the day
 * before, weekday, month-day, full date) from how far the input lies from the current moment, then
 * format it with one of the shared static SimpleDateFormat patterns. The getTime family works on
 * raw longs, builds local date strings through GetDate and formats the result shifted to GMT+8
 * wall-clock time.
 */
package com.nd.android.u.chatUiUtils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    private static final String TAG = "TimeUtils";
    // 一天的秒数
    private static final long DATETIME = 86400L;
    /**
     * The type value that parseDate treats as the jmu style, with weekday labels and no
     * day-before-yesterday label.
     */
    public static final int JMU_TIME_TYPE = 3;

    public static Date getNowTime() {
        Calendar calendar = Calendar.getInstance();
        Date nowDate = calendar.getTime();
        return nowDate;
    }

    /**
     * The Recent and Chat patterns hold the same text; the type argument of the format helpers
     * only chooses which instance is used.
     */
    private static final SimpleDateFormat todayRecentSdf = new SimpleDateFormat("今天HH:mm");
    private static final SimpleDateFormat todayRecentSdf_jmu = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat weekRecentSdf_jmu = new SimpleDateFormat("E HH:mm");
    private static final SimpleDateFormat yesterdayRecentSdf = new SimpleDateFormat("昨天HH:mm");
    private static final SimpleDateFormat beforeYesterDayRecentSdf = new SimpleDateFormat("前天HH:mm");
    private static final SimpleDateFormat dateChatSdf = new SimpleDateFormat("今天HH:mm");
    private static final SimpleDateFormat yesterdayChatSdf = new SimpleDateFormat("昨天HH:mm");
    private static final SimpleDateFormat beforeYesterDayChatSdf = new SimpleDateFormat("前天HH:mm");
    private static final SimpleDateFormat otherRecentSdf = new SimpleDateFormat("MM-dd HH:mm");

    private static final SimpleDateFormat otherChatSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat monthformat = new SimpleDateFormat("MM-dd");

    public static SimpleDateFormat getChatSdf() {
        return otherChatSdf;
    }

    public static String getMsgTime(Date date) {
        return date == null ? "" : otherRecentSdf.format(date);
    }

    public static String getNowTimeStr() {
        return getMsgTime(getNowTime());
    }

    public static String getMsgHourFormatStr(Date date, int type) {
        // A type of 0 selects the recent-contact instance and any other value selects the chat
        // instance.
        return type == 0 ? todayRecentSdf.format(date) : dateChatSdf.format(date);
    }

    public static String getMsgYesterdayFormatStr(Date date, int type) {
        return type == 0 ? yesterdayRecentSdf.format(date) : yesterdayChatSdf.format(date);
    }

    public static String getMsgBeforeYesterdayFormatStr(Date date, int type) {
        return type == 0 ? beforeYesterDayRecentSdf.format(date) : beforeYesterDayChatSdf.format(date);
    }

    public static String getMsgMonthHourFormatStr(Date date) {
        return monthformat.format(date);
    }


    /**
     * Returns 1 when date falls on today's local calendar date and 0 otherwise, so yesterday also
     * gives 0 despite the name.
     */
    public static int isTodayOrYesterDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        SimpleDateFormat mSimpleDataFormat = new SimpleDateFormat("yyyy-MM-dd");
        return mSimpleDataFormat.format(today).equals(mSimpleDataFormat.format(date)) ? 1 : 0;
    }


    /**
     * 时间 转换成标准显示时间格式
     *
     * @param createTime 时间
     * @param type       显示样式：0 为最近联系人样式，3 为 jmu 样式，其它为聊天样式
     * @return
     */
    public static String parseDate(Date createTime, int type) {
        // The local monthformat hides the static field of the same name and stays null for type 0,
        // which disables the same-year branch for that style.
        SimpleDateFormat todayformat;
        SimpleDateFormat yesterdayformat;
        SimpleDateFormat beforeYesterDayformat;
        SimpleDateFormat otherformat = otherChatSdf;
        SimpleDateFormat weekformat = null;
        SimpleDateFormat monthformat = null;

        if (type == 0) {
            todayformat = todayRecentSdf;
            yesterdayformat = yesterdayRecentSdf;
            beforeYesterDayformat = beforeYesterDayRecentSdf;
            otherformat = otherRecentSdf;
        } else if (type == JMU_TIME_TYPE) {  //为jmu 显示样式
            todayformat = todayRecentSdf_jmu;
            yesterdayformat = yesterdayChatSdf;
            beforeYesterDayformat = null;
            otherformat = otherChatSdf;
            monthformat = otherRecentSdf;
            weekformat = weekRecentSdf_jmu;
        } else {
            todayformat = dateChatSdf;
            yesterdayformat = yesterdayChatSdf;
            beforeYesterDayformat = beforeYesterDayChatSdf;
            monthformat = otherRecentSdf;
        }

        String timeStr = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(createTime);

            long i_createTime = calendar.getTimeInMillis();


            Calendar mcalendar = Calendar.getInstance();
            // Milliseconds elapsed since local midnight, ignoring the millisecond field; a
            // difference below this means the time is today. Example: at 10:00 a message from
            // 08:00 is 2h old, below 10h, so it is today, while one from 20:00 the day before is
            // 14h old, below 10h+24h, so it is yesterday.
            long i_now_initMill = (mcalendar.get(Calendar.HOUR_OF_DAY) * 3600 + mcalendar.get(Calendar.MINUTE) * 60 + mcalendar.get(Calendar.SECOND)) * 1000;
            long i_now = mcalendar.getTimeInMillis();

            // A createTime later than now gives a negative difference and so always takes the
            // today format.
            if (todayformat != null && (i_now - i_createTime < (i_now_initMill))) { // 今天的时间

                timeStr = todayformat.format(createTime);
            } else if (yesterdayformat != null && (i_now - i_createTime < (i_now_initMill + DATETIME * 1000))) { //昨天的时间

                timeStr = yesterdayformat.format(createTime);

            } else if (beforeYesterDayformat != null && (i_now - i_createTime < (i_now_initMill + DATETIME * 1000 * 2))) { // 前天的时间
                timeStr = beforeYesterDayformat.format(createTime);
            } else if (weekformat != null && (i_now - i_createTime < (i_now_initMill + DATETIME * 1000 * 7))) {// 一个星期内，显示 周一 13:22
                timeStr = weekformat.format(createTime);
            } else if (monthformat != null && (i_now - i_createTime > (i_now_initMill + DATETIME * 1000 * 2))) {// 超过2天且同一年显示 12-23
                if (calendar.get(Calendar.YEAR) == mcalendar.get(Calendar.YEAR)) {
                    timeStr = monthformat.format(createTime);
                } else {
                    timeStr = otherformat.format(createTime);
                }
            } else { // 其它时间
                timeStr = otherformat.format(createTime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeStr;
    }

    /**
     * 判断时间差大于3分钟，任一时间为空时返回 true
     *
     * @param time1 早的时间
     * @param time2 距离比较近的时间
     * @return
     */
    public static boolean comparent(Date time1, Date time2) {
        boolean result = true;
        if (time1 != null && time2 != null) {
            Calendar cal = Calendar.getInstance();

            cal.setTime(time1);
            long lTime1 = cal.getTimeInMillis();

            cal.setTime(time2);
            long lTime2 = cal.getTimeInMillis();

            if ((lTime2 - lTime1) <= (1000 * 60 * 3)) {
                result = false;
            }
        }

        return result;
    }
    
    /**
     * 结束时间距离现在多久
     *
     * @param endTime 结束时间
     * @return xx前 或 刚刚，日期
     */
    public static String getLastTime(Date endTime) {
        Calendar lastTime = Calendar.getInstance();
        lastTime.setTime(endTime);
        // Differences are whole seconds; an endTime in the future gives a negative value and falls
        // through to the parseDate chat style.
        long differtime = (System.currentTimeMillis() - lastTime.getTimeInMillis()) / 1000;
        String returntime;
        if (differtime == 0) {
            returntime = "刚刚";
        } else if (differtime > 0 && differtime < 60) {
            returntime = differtime + "秒前";
        } else if (differtime >= 60 && differtime < 60 * 60) {
            returntime = "约" + (differtime / 60 + ((differtime / 60 % 60 == 0) ? 0 : 1)) + "分钟前";
        } else {
            // Gaps of an hour or more use chat style type 1.
            returntime = parseDate(endTime, 1);
        }
        return returntime;
    }

    public static String getLastTime(long timeMillis) {
        Date date = new Date(timeMillis);
        return getLastTime(date);
    }

    public static String formateMillisTime(long millisecond) {
        Calendar rightNow = Calendar.getInstance();
        int year = rightNow.get(Calendar.YEAR);
        Calendar tmp = Calendar.getInstance();
        tmp.setTimeInMillis(millisecond);
        int tmpYear = tmp.get(Calendar.YEAR);
        // Includes the year only when the timestamp lies in an earlier year than now; the current
        // or a later year gives month-day only.
        return (year > tmpYear) ? DateFormat.format("yyyy-MM-dd", millisecond).toString() : DateFormat.format("MM-dd", millisecond).toString();
    }

    public static String formateEpochTime(long second) {
        // Takes epoch seconds and converts them to the milliseconds formateMillisTime expects.
        return formateMillisTime(second * 1000);
    }

    /**
     * lSec is used as epoch milliseconds, since it is passed straight to GetDate and GetTime.
     */
    public static String GetDateString(long lSec) {
        StringBuffer strDate = new StringBuffer("");
        long lNow = System.currentTimeMillis();
        long lADay = 1000 * 60 * 60 * 24;
        // Yesterday is found by subtracting 24 hours and then reading that moment's local date,
        // not by calendar arithmetic.
        long lYesterday = lNow - lADay;

        String strToday = GetDate(lNow);
        String strYesterday = GetDate(lYesterday);

        String strAnchor = GetDate(lSec);
        if (strAnchor.equals(strToday)) {
            strDate.append("今天");
        } else if (strAnchor.equals(strYesterday)) {
            strDate.append("昨天");
        } else {
            strDate.append(strAnchor);
        }

        strDate.append(" ");
        String strTime = GetTime(lSec);
        strDate.append(strTime);

        return strDate.toString();
    }

    public static String GetDate(long lDate) {
        CharSequence strDate = DateFormat.format("yyyy-MM-dd", new Date(lDate));
        return strDate.toString();
    }

    public static String GetTime(long lTime) {
        CharSequence strTime = DateFormat.format("k:mm", new Date(lTime));
        return strTime.toString();
    }

    public static String GetFullTime(long lTime) {
        CharSequence strTime = DateFormat.format("yyyy-MM-dd k:mm:ss", new Date(lTime));
        return strTime.toString();
    }

    /**
     * Splits a seconds count into parts; for example 3725 gives 1 hour, 2 minutes, 5 seconds. The
     * hour part is left out when zero, and the minute and second parts are always written.
     */
    public static String GetDurationString(int nDuration) {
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

    /**
     * 获取当天零时的时间戳
     *
     * @param date
     * @return
     */
    public static long getTimeStamp(final String date) {
        // Accepts "year-month-day" or "month-day" text and returns UTC midnight of that day in
        // milliseconds; any other part count, null or empty input returns 0, and a non-numeric
        // part throws NumberFormatException from Integer.valueOf.
        long result = 0;
        if (date != null && date.length() >= 1) {
            String arr[] = date.split("-");
            if (arr.length == 3) {
                result = Date.UTC(Integer.valueOf(arr[0]) - 1900, Integer.valueOf(arr[1]) - 1, Integer.valueOf(arr[2]), 0, 0, 0);
            } else if (arr.length == 2) {
                // Date.UTC counts years from 1900, so the two-part form passes 0 and lands in the
                // year 1900.
                result = Date.UTC(0, Integer.valueOf(arr[0]) - 1, Integer.valueOf(arr[1]), 0, 0, 0);
            }
        }
        return result;
    }

    /**
     * 计算显示时间
     *
     * @param timestamp
     * @return String
     */
    public static String getTime(Context context, final long timestamp) {

        return getTime(timestamp);
    }

    /**
     * Values below 10000000000 are read as epoch seconds and larger ones as milliseconds.
     */
    public static String getTime(final long timestamp) {
        // 秒级时间戳转换为毫秒
        long tempTime = timestamp * ((timestamp < 10000000000l) ? 1000 : 1);
        String timeString = "";
        long aday = 1000 * 60 * 60 * 24; // 一天
        long now = System.currentTimeMillis();
        long yesterday = now - aday;
        long beforeYesterday = now - aday * 2;
        long week = now - aday * 6;
        String todayDate = GetDate(now);
        String yesterdayDate = GetDate(yesterday);
        String beforeYesterdayDate = GetDate(beforeYesterday);
        String weekDate = GetDate(week);
        // UTC midnight of the local date six days ago; anything after it that is not today,
        // yesterday or the day before gets a weekday label.
        long tweek = getTimeStamp(weekDate);
        String anchorDate = GetDate(tempTime);
        String aString = "MM-dd HH:mm";
        // Today, yesterday and the day before are decided by comparing local date strings, before
        // the GMT+8 shift below is applied.
        if (anchorDate.equals(todayDate)) {
            aString = "HH:mm";
        } else if ((now - tempTime) < 0) {
            // 未来的时间保持默认格式
        } else if (anchorDate.equals(yesterdayDate)) {
            timeString += "昨天";
            aString = "HH:mm";
        } else if (anchorDate.equals(beforeYesterdayDate)) {
            timeString += "前天";
            aString = "HH:mm";
        } else if (tempTime > tweek) {
            aString = "E HH:mm";
        }

        // Adds the GMT+8 raw offset and subtracts the device zone's raw offset so that formatting
        // in the device zone prints GMT+8 wall-clock time; for a device on UTC this adds 8 hours.
        long utctime = tempTime + TimeZone.getTimeZone("GMT+8:00").getRawOffset() - TimeZone.getDefault().getRawOffset();

        timeString += getTimeFormat(aString, utctime);
        return timeString;
    }

    public static String getTimeFormat(final String format, final long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(timestamp);
        return formatter.format(curDate);
    }

    /**
     * 获取当前时间
     *
     * @return String
     */
    public static String getCurrentTime() {
        long time = System.currentTimeMillis();
        String todayDate = GetDate(time);
        // The current millisecond value is already above the seconds threshold and falls on today,
        // so this yields just the hour and minute after the GMT+8 shift.
        String nowTime = getTime(time);
        String nowTimesTamp = todayDate + " " + nowTime;
        return nowTimesTamp;
    }

    // getRecentContactDisplayTime 转为友好显示时间
    /**
     * 最近联系人列表中显示时间为友好显示时间
     *
     * @param passTime 过去日期
     * @return String 返回友好显示时间
     */
    public static String getRecentContactDisplayTime(long passTime) {
        Calendar mNowCal = Calendar.getInstance();
        Date mLastDate = new Date(passTime);
        Calendar mLastCal = Calendar.getInstance();
        mLastCal.setTime(mLastDate);
        String displayTime;

        // A different calendar year always gives a two-digit year, month and day, however close
        // the two times are.
        if (mNowCal.get(Calendar.YEAR) != mLastCal.get(Calendar.YEAR)) {
            int year = mLastCal.get(Calendar.YEAR);
            int month = mLastCal.get(Calendar.MONTH) + 1;
            int day = mLastCal.get(Calendar.DAY_OF_MONTH);
            year = year % 100;
            displayTime = String.format("%02d-%02d-%02d", year, month, day);
        } else {

            int nowDay = mNowCal.get(Calendar.DAY_OF_YEAR);
            int lastDay = mLastCal.get(Calendar.DAY_OF_YEAR);
            // Difference in day-of-year within the same year, so negative values mean a later day
            // this year.
            int passDay = nowDay - lastDay;
            if (passDay == 0) {
                int hour = mLastCal.get(Calendar.HOUR_OF_DAY);
                int minute = mLastCal.get(Calendar.MINUTE);
                displayTime = String.format("%02d:%02d", hour, minute);
            } else if (passDay == 1) {
                displayTime = "昨天";
            } else if ((passDay > 1 && passDay < 7) || (passDay > -7 && passDay < -1)) {
                int weekDay = mLastCal.get(Calendar.DAY_OF_WEEK);
                // DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes the array starting
                // at Sunday.
                weekDay--;
                String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                displayTime = weeks[weekDay];
            } else {
                int month = mLastCal.get(Calendar.MONTH) + 1;
                int day = mLastCal.get(Calendar.DAY_OF_MONTH);
                displayTime = String.format("%02d-%02d", month, day);
            }
        }

        return displayTime;
    }

    /**
     * 判断当前时间是否在[开始时间, 结束时间]区间，小时为 0-23
     *
     * @param startHour 开始小时
     * @param startMin  开始分钟
     * @param endHour   结束小时
     * @param endMin    结束分钟
     * @return
     */
    public static boolean isBetweenPeriod(int startHour, int startMin, int endHour, int endMin) {
        boolean res = true;

        Date currentTime = new Date();
        // Both bounds and the current time are compared as minutes since local midnight; 9:00 to
        // 18:00 becomes 540 to 1080.
        int iCurrentTime = currentTime.getHours() * 60 + currentTime.getMinutes();

        int iStartTime = startHour * 60 + startMin;
        int iEndTime = endHour * 60 + endMin;

        // Both ends are inclusive; equal bounds mean the whole day, and an end earlier than the
        // start always gives false because this version does not wrap past midnight.
        if (iEndTime > iStartTime) {
            res = iCurrentTime >= iStartTime;
            res &= iEndTime >= iCurrentTime;
        } else if (iStartTime == iEndTime) {
            res = true;
        } else {
            res = false;
        }

        return res;
    }
    
    /**
     * 判断当前时间是否在(开始时间, 结束时间)区间，结束时间早于开始时间时视为跨天
     *
     * @param startHour 开始小时
     * @param startMin  开始分钟
     * @param endHour   结束小时
     * @param endMin    结束分钟
     * @return
     */
    public static boolean isBetweenPeriodEx(int startHour, int startMin, int endHour, int endMin) {
        boolean res = true;

        int iMinuteCount1 = startHour * 60 + startMin;
        int iMinuteCount2 = endHour * 60 + endMin;

        Date currentTime = new Date();
        int iCurMinutePast = currentTime.getHours() * 60 + currentTime.getMinutes();
        // Equal bounds mean the whole day.
        if (iMinuteCount2 == iMinuteCount1) {
            res = true;
        } else {
            if (iMinuteCount2 < iMinuteCount1) {
                // Moves a window that crosses midnight onto a continuous scale. Example: 22:00 to
                // 6:00 becomes 1320 to 1800, and a current time of 2:00 (120) becomes 1560, which
                // lies strictly inside.
                iMinuteCount2 += 24 * 60;
                if (iCurMinutePast < iMinuteCount1) {
                    iCurMinutePast += 24 * 60;
                }
            }

            // Both ends are exclusive here, unlike isBetweenPeriod.
            res = iCurMinutePast > iMinuteCount1 && iMinuteCount2 > iCurMinutePast;
        }

        return res;
    }
    
    
}
