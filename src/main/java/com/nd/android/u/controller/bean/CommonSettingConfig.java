/*
 * Holds general chat settings as int flags, plus the background reminder window, whose getters and
 * setters pass straight through to one BgMsgReminderConfig owned by this object. Callers compare
 * the flags with the public constants; several constants share the value 1 or 0 because each is
 * matched against a different setting.
 */
package com.nd.android.u.controller.bean;

/**
 * 通用设置
 */
public class CommonSettingConfig {

	/**
	 * Starts as 1, because the static NOTICE_NEW_MESSAGE is initialized before any instance
	 * exists.
	 */
	private int mNewmsgNotification = NOTICE_NEW_MESSAGE;
	/**
	 * These flags start at 0.
	 */
	private int mSilent = 0;
	private int mTouchVibrate = 0;
	private int mPopupReminder = 0;
	private int mLightReminder = 0;
	/**
	 * Created with the object and never reassigned, so the time accessors below always have a
	 * config to delegate to.
	 */
	private BgMsgReminderConfig mBgMsgReminder = new BgMsgReminderConfig();
	private int mLandscapeMode = 0;//横屏模式独立设置
	public static int PUSH_WINDOW = 1;

	public static int DO_NOT_NOTICE_NEW_MESSAGE = 0;
	public static int NOTICE_NEW_MESSAGE = 1;
	public static int NOTICE_SOUND = 1;
	public static int NOTICE_VIBRATE = 1;
	public static int LAND_SCOPE = 1;

	public static int OPEN_CAMERA = 0;
	public static int NOTICE_LIGHT = 0;

	public int getSilent() {
		return mSilent;
	}

	public void setSilent(int silent) {
		this.mSilent = silent;
	}

	public int getTouchVibrate() {
		return mTouchVibrate;
	}

	public void setTouchVibrate(int touchVibrate) {
		this.mTouchVibrate = touchVibrate;
	}

	public int getLandscape_mode() {
        return this.mLandscapeMode;
    }

	public int getPopup_reminder() {
		return mPopupReminder;
	}

	public void setPopup_reminder(int popup_reminder) {
		this.mPopupReminder = popup_reminder;
	}

	public void setLandscape_mode(int landscapeMode) {
	    this.mLandscapeMode = landscapeMode;
    }
	
	public int getNewmsg_notification() {
		return mNewmsgNotification;
	}

	public void setNewmsg_notification(int mNewmsgNotification) {
		this.mNewmsgNotification = mNewmsgNotification;
	}
	
	public void setLightReminder(int remind) {
		this.mLightReminder = remind;
	}
	public int getLightReminder() {
		return mLightReminder;
	}

	public int getReceivestart_hour() {
		return mBgMsgReminder.getReceivestart_hour();
	}

	/**
	 * An unchecked IllegalArgumentException from HourMinute passes through for hours outside 0 to
	 * 23, even though this setter declares no throws.
	 */
	public void setReceivestart_hour(int receivestartHour) {
		mBgMsgReminder.setReceivestart_hour(receivestartHour);
	}

	public int getReceivestart_minute() {
		return mBgMsgReminder.getReceivestart_minute();
	}

	/**
	 * Minutes outside 0 to 59 raise IllegalArgumentException the same way.
	 */
	public void setReceivestart_minute(int receivestartMinute) {
		mBgMsgReminder.setReceivestart_minute(receivestartMinute);
	}

	public int getReceiveend_hour() {
		return mBgMsgReminder.getReceiveend_hour();
	}

	public void setReceiveend_hour(int receiveendHour) {
		mBgMsgReminder.setReceiveend_hour(receiveendHour);
	}

	public int getReceiveend_minute() {
		return mBgMsgReminder.getReceiveend_minute();
	}

	public void setReceiveend_minute(int receiveendMinute) {
		mBgMsgReminder.setReceiveend_minute(receiveendMinute);
	}

	public int getRecmsg_background() {
		return mBgMsgReminder.getRecmsg_background();
	}

	public void setRecmsg_background(int recmsgBackground) {
		mBgMsgReminder.setRecmsg_background(recmsgBackground);
	}
}
