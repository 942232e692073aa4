/*
 * Formats message timestamps for chat and recent-contact lists and classifies them relative to
 * now. parseDate, getTime and GetDateString each choose a label such as 今天, 昨天 or 前天 plus a clock
 * time by comparing the timestamp with the device clock, while getTimeType compares calendar
 * fields against the server time from IMSdk.computeServertime. Most patterns are static
 * SimpleDateFormat instances reused by every call; others are built per call or formatted with
 * android.text.format.DateFormat. Inputs are milliseconds, except formateEpochTime, and getTime
 * for small values, which take seconds.
 */
package com.nd.android.u.chatUiUtils;

import android.content.Context;
import android.text.format.DateFormat;

import ims.IMSdk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ChatTimeUtils {
    
    /**
     * Return codes of getTimeType, ordered from a future time down to the current day.
     */
    public static final int TYPE_FUTURE = 0;//在当前现实之后的时间
    public static final int TYPE_BEFORE_YEAR = 1;//今年以前
    public static final int TYPE_BEFORE_MONTH = 2;
    public static final int TYPE_BEFORE_DAY = 3;  
    public static final int TYPE_TODAY = 4;
    
    /**
     * The recent-list and chat-view 今天/昨天/前天 formats hold identical patterns, so the type argument
     * of the helpers below only selects which instance does the formatting.
     */
    private final static SimpleDateFormat todayRecentSdf = new SimpleDateFormat("今天HH:mm");  
    private final static SimpleDateFormat yesterdayRecentSdf = new SimpleDateFormat("昨天HH:mm");  
    private final static SimpleDateFormat beforeYesterDayRecentSdf = new SimpleDateFormat("前天HH:mm");  
    private final static SimpleDateFormat dateChatSdf = new SimpleDateFormat("今天HH:mm");  
    private final static SimpleDateFormat yesterdayChatSdf = new SimpleDateFormat("昨天HH:mm");  
    private final static SimpleDateFormat beforeYesterDayChatSdf = new SimpleDateFormat("前天HH:mm");  
    /**
     * Fallback formats for older messages: the recent list leaves out the year and the chat view
     * includes it.
     */
    private final static SimpleDateFormat otherRecentSdf = new SimpleDateFormat("MM-dd HH:mm");  
    private final static SimpleDateFormat otherChatSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
    private static final SimpleDateFormat monthformat = new SimpleDateFormat("MM-dd");  
    private final static SimpleDateFormat otheryearRecentSdf = new SimpleDateFormat("yyyy年MM月dd日");
    private final static SimpleDateFormat monthHourRecentformat = new SimpleDateFormat("MM月dd号HH:mm");  
    private final static SimpleDateFormat monthRecentformat = new SimpleDateFormat("MM月dd号");
    private final static SimpleDateFormat yesterdayearRecentSdf = new SimpleDateFormat("昨天凌晨HH:mm");
    private final static SimpleDateFormat yesterdaymorRecentSdf = new SimpleDateFormat("昨天早上HH:mm");
    private final static SimpleDateFormat yesterdayaftRecentSdf = new SimpleDateFormat("昨天下午HH:mm");
    private final static SimpleDateFormat yesterdaynigRecentSdf = new SimpleDateFormat("昨天晚上HH:mm");

    public static Date getNowTime() {
        Calendar calendar = Calendar.getInstance();
        Date nowDate = calendar.getTime();
        
        return  nowDate;
    }
    
    public static SimpleDateFormat getChatSdf(){
      return otherChatSdf;  
    }
    
    /**
     * 最近联系人的发送时间格式化
     */
    public static String getMsgTime(Date date) {
        if (date == null) {
            return "";
        } else {
            return otherRecentSdf.format(date);    
        }
    }
    
    /**
     * 得到现在时间字符串
     */
    public static String getNowTimeStr() {
        return getMsgTime(getNowTime());
    }
    
    /**
     * 格式化为"今天HH:mm"
     */
    public static String getMsgHourFormatStr(Date date, int type){
        if (type == 0) {
            return todayRecentSdf.format(date);
        }
        
        return dateChatSdf.format(date);
    }
    public static String getMsgYesterdayFormatStr(Date date, int type){
        if (type == 0) {
            return yesterdayRecentSdf.format(date);
        }
        
        return yesterdayChatSdf.format(date);
    }
    public static String getMsgBeforeYesterdayFormatStr(Date date, int type){
        if (type == 0) {
            return beforeYesterDayRecentSdf.format(date);
        }
        
        return beforeYesterDayChatSdf.format(date);
    }
    
    /**
     * Outputs month and day only, with no hour.
     */
    public static String getMsgMonthHourFormatStr(Date date){
        return monthformat.format(date);
    }
    
    /** 
     * 判断日期是否为今天，是返回1，否则返回0
     */ 
    public static int isTodayOrYesterDay(Date date){
        Calendar c = Calendar.getInstance();
        Date creatime = c.getTime();
        SimpleDateFormat cDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nowTime = cDateFormat.format(creatime);
        String answerTime = cDateFormat.format(date);
        if (nowTime.equals(answerTime)) {
            return 1;
        } else {
            return 0;
        }
        
    }
    /**
     * A type of 0 uses the recent-list formats and any other value the chat formats. The band is
     * chosen by comparing the message's age with the time already elapsed today, not by comparing
     * calendar dates.
     */
    public static String parseDate(Date createTime, int type) {
        SimpleDateFormat datesdf1, datesdf2, datesdf3, datesdf4;
        if (type == 0) {
            datesdf1 = todayRecentSdf;
            datesdf2 = yesterdayRecentSdf;
            datesdf3 = beforeYesterDayRecentSdf;
            datesdf4 = otherRecentSdf;
        } else {
           
            datesdf1 = dateChatSdf;
            datesdf2 = yesterdayChatSdf;
            datesdf3 = beforeYesterDayChatSdf;
            datesdf4 = otherChatSdf;
        }
        
        String s = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(createTime);
            long create = calendar.getTimeInMillis();
            calendar = Calendar.getInstance();
            // ms is the time since local midnight; at 09:30:00 it is 34,200,000, so a message 10
            // hours old (36,000,000) falls past it into the 昨天 band, which reaches another 24
            // hours back.
            long ms = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60
                            + calendar.get(Calendar.MINUTE) * 60
                            + calendar.get(Calendar.SECOND);
            ms = ms * 1000;
            long ms_now = calendar.getTimeInMillis();
            // A future createTime gives a negative difference and therefore gets the today format.
            if(ms_now - create < ms){
                s = datesdf1.format(createTime);
            }else if(ms_now -create < ms + 24 * 60 * 60 * 1000){
                s = datesdf2.format(createTime);
            }else if(ms_now -create < ms + 2 * 24 * 60 * 60 * 1000){
                s = datesdf3.format(createTime);
            }
            else {
                s = datesdf4.format(createTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    
    /**
     * Returns false when recenttime is at most 180,000 ms (3 minutes) after creatime, or earlier
     * than it; returns true for a larger gap or when either date is null.
     */
    public static boolean comparent(Date creatime, Date recenttime)
    {
        boolean isTrue = true;
        if (creatime == null || recenttime == null)
            return isTrue;
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(creatime);
        long mmtime1 = calendar2.getTimeInMillis();
        calendar2.setTime(recenttime);
        long mmtime2 = calendar2.getTimeInMillis();
        if(mmtime2 - mmtime1 <= 3 * 60 * 1000){
            isTrue = false;
        }
        return isTrue;
    }
    
    
    
    /**
     * Uses yyyy-MM-dd for a timestamp from an earlier year and MM-dd otherwise, which includes
     * later years.
     */
    public static String formateMillisTime(long ms)
    {      
        int curyear = Calendar.getInstance().get(Calendar.YEAR);
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        int yearx = calendar.get(Calendar.YEAR);
        
        return (curyear > yearx ? DateFormat.format(
                "yyyy-MM-dd", ms) : DateFormat.format(
                "MM-dd", ms)).toString(); 
    }
    
    /**
     * Takes seconds and scales them to milliseconds.
     */
    public static String formateEpochTime(long epoch)
    {
        return formateMillisTime(epoch * 1000L);
    }
    
    /**
     * Labels by calendar date: a match with today's date gives 今天, a match with the date 24 hours
     * ago gives 昨天, and any other date is written as yyyy-MM-dd; a space and the k:mm time follow.
     */
    public static String GetDateString(long time) {
        StringBuffer sb = new StringBuffer("");

        long now = System.currentTimeMillis(); /* 返回从1970 的对应ms数 */

        long aday = 24 * 60 * 60 * 1000; /* 24h * 60m * 60s * 1000ms */
        long yesterday = now - aday;
        String todayDate = GetDate(now);
        String yesterdayDate = GetDate(yesterday);
        String anchorDate = GetDate(time);

        if (anchorDate.equals(todayDate)) {
            sb.append("今天");
        } else if (anchorDate.equals(yesterdayDate)) {
            sb.append("昨天");
        } else {
            sb.append(anchorDate);
        }
        sb.append(" ");

        String time1 = GetTime(time);
        sb.append(time1);

        return sb.toString();
    }

    public static String GetDate(long date) {
        CharSequence val = DateFormat.format("yyyy-MM-dd", new java.util.Date(date));
        return val.toString();
    }

    public static String GetTime(long date) {
        CharSequence val = DateFormat.format("k:mm", new java.util.Date(date));
        return val.toString();
    }
    
    public static String GetFullTime(long date) {
        CharSequence val = DateFormat.format("yyyy-MM-dd k:mm:ss", new java.util.Date(date));
        return val.toString();
    }

    /**
     * duration is in seconds; the hour part appears only when it is non-zero, so 125 gives "2 分钟 5
     * 秒 ".
     */
    public static String GetDurationString(int duration) {
        int hour = duration / (60 * 60);
        int minute = duration / 60;
        int second = duration % 60;

        StringBuffer sb = new StringBuffer("");
        if (0 != hour) {
            sb.append(hour);
            sb.append(" 小时 ");
        }
        sb.append(minute);
        sb.append(" 分钟 ");
        sb.append(second);
        sb.append(" 秒 ");

        return sb.toString();
    }
    
    @SuppressWarnings("deprecation")
    public static long getTimeStamp(String strDate) {
        long l = 0;
        if(strDate != null && strDate.length() >= 1)
        {
           String[] arrDate = strDate.split("-");
           if(arrDate.length == 3) {
              l = Date.UTC(Integer.valueOf(arrDate[0])-1900, Integer.valueOf(arrDate[1])-1, Integer.valueOf(arrDate[2]), 0,0,0);
              
           } else if(arrDate.length == 2){
              l = Date.UTC(0,Integer.valueOf(arrDate[0])-1,Integer.valueOf(arrDate[1]),0,0,0);
              
           }
        }
        return l;
     }
    
     public static String getTime(Context context, long timeStamp) {
         // The context is not used; this only forwards to getTime(long).
         return getTime(timeStamp);
      }
     
     //根据不同的时间显示不同的格式
      public static String getTime(long timeStamp) {
      	// Values below 10,000,000,000 are treated as seconds and scaled to milliseconds, so both
      	// units are accepted.
      	long tempTime = (timeStamp < 10000000000l) ? timeStamp * 1000 : timeStamp;
      	long now = System.currentTimeMillis();
        long aday = 24 * 60 * 60 * 1000; /* 24h * 60m * 60s * 1000ms */
        long yesterday = now - aday;
        long daybf = now - aday*2;      //前天
		long week = now - aday*6;       //一周前
        String todayDate = GetDate(now);
        String yesterdayDate = GetDate(yesterday);
        String daybfDate = GetDate(daybf);
		String weekDate = GetDate(week);
		// weekTime is UTC midnight of the date six days ago, while that date string itself was
		// produced in the device time zone.
		long weekTime = getTimeStamp(weekDate);
		
        String anchorDate = GetDate(tempTime);
        String formatTime = "MM-dd HH:mm", days= "";
        
        // A same-day timestamp shows HH:mm and a future one keeps MM-dd HH:mm; yesterday and the
        // day before get a 昨天 or 前天 prefix, anything after weekTime shows the weekday (E) and
        // time, and anything older falls back to MM-dd HH:mm.
        if (anchorDate.equals(todayDate)) {
        	formatTime = "HH:mm";
        } else if(now - tempTime < 0) {
        	
        } else if (anchorDate.equals(yesterdayDate)) {
        	days = "昨天";
        	formatTime = "HH:mm";
        }  else if (anchorDate.equals(daybfDate)) {
            days = "前天";
            formatTime = "HH:mm";
          }	
		else if(tempTime > weekTime) {
			formatTime = "E HH:mm";		//显示星期x
		}
        
        // Shifting by the difference of raw offsets makes the default-zone formatter print GMT+8
        // wall-clock time; on a GMT+0 device it adds 8 hours. Only raw offsets are used, so
        // daylight saving is left out.
        return new StringBuilder().append(days).append(getTimeFormat(formatTime, (tempTime + TimeZone.getTimeZone("GMT+8:00").getRawOffset() - TimeZone.getDefault().getRawOffset()))).toString();
    }  
     
    /**
     * Builds a new formatter on each call, which formats in the default time zone.
     */
    public static String getTimeFormat(String format, long timeStamp) {
          SimpleDateFormat formatter = new SimpleDateFormat(format);
          Date curDate = new Date(timeStamp);
          return formatter.format(curDate);
    }

    public static String getCurrentTime() {
        long now = System.currentTimeMillis(); /* 返回从1970 的对应ms数 */
        
        String todayDate = GetDate(now);
        // now always takes the same-day branch of getTime, so this yields the device-zone date
        // followed by HH:mm shifted to GMT+8.
        String time = getTime(now);
        
        return todayDate + " " + time;
    }
    
    /**
     * Server time from computeServertime is scaled by 1000 to milliseconds. Fields are compared
     * one level at a time: an earlier year first, then an earlier month within that year, then an
     * earlier day of the month; whatever remains is TYPE_TODAY.
     */
    public static int getTimeType(long mills){
        int rmy = TYPE_FUTURE;
        
        long nowTime = IMSdk.computeServertime() * 1000L;
        if (mills > nowTime) {
            rmy = TYPE_FUTURE;
        }
        else{
            Calendar aCalendar = Calendar.getInstance();

            aCalendar.setTimeInMillis(mills);

            Calendar nowCalendar = Calendar.getInstance();

            nowCalendar.setTimeInMillis(nowTime);
            
            int ayear = aCalendar.get(Calendar.YEAR);
            int nowYear = nowCalendar.get(Calendar.YEAR);
            
            if (ayear < nowYear) {
                return TYPE_BEFORE_YEAR;
            }
            
            int amonth = aCalendar.get(Calendar.MONTH);
            int nowMonth = nowCalendar.get(Calendar.MONTH);
            
            if (amonth < nowMonth) {
                return TYPE_BEFORE_MONTH;
            }
            
            int aday = aCalendar.get(Calendar.DATE);
            int nowDay = nowCalendar.get(Calendar.DATE);
            
            if (aday < nowDay) {
                return TYPE_BEFORE_DAY;
            }
            
            return TYPE_TODAY;
            
        }
        
        // Reached only for times after the server's current time.
        return rmy;
    }
    
}
