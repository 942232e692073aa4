/*
 * Holds the background message reminder setting: a mode flag that defaults to ALL_DAY and a daily
 * window that defaults to 08:00 to 23:00, with each time kept in a HourMinute that checks its
 * range.
 */
package com.nd.android.u.controller.bean;

/**
 * 当程序未打开时，消息推送的配置
 */
public class BgMsgReminderConfig {

    public static final int ALL_DAY = 1;

    private int mRecmsgBackground = ALL_DAY;
    private HourMinute mStartTime = new HourMinute(8, 0);
    private HourMinute mEndTime = new HourMinute(23, 0);

    public int getReceivestart_hour() {
        return mStartTime.getHour();
    }

    /**
     * HourMinute throws IllegalArgumentException for hours outside 0 to 23; the minute setters
     * likewise reject values outside 0 to 59.
     */
    public void setReceivestart_hour(int receivestart_hour) throws IllegalArgumentException{
        mStartTime.setHour(receivestart_hour);
    }

    public int getReceivestart_minute() {
        return mStartTime.getMinute();
    }

    public void setReceivestart_minute(int receivestart_minute) throws IllegalArgumentException{
        mStartTime.setMinute(receivestart_minute);
    }

    public int getReceiveend_hour() {
        return mEndTime.getHour();
    }

    public void setReceiveend_hour(int receiveend_hour) throws IllegalArgumentException{
        mEndTime.setHour(receiveend_hour);
    }

    public int getReceiveend_minute() {
        return mEndTime.getMinute();
    }

    public void setReceiveend_minute(int receiveend_minute) throws IllegalArgumentException{
        mEndTime.setMinute(receiveend_minute);
    }

    public int getRecmsg_background() {
        return mRecmsgBackground;
    }

    /**
     * The mode is stored as given, with no range check, unlike the time fields.
     */
    public void setRecmsg_background(int recmsg_background) {
        this.mRecmsgBackground = recmsg_background;
    }
}
