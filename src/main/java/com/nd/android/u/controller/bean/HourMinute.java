/*
 * Keeps an hour and minute pair and rejects values outside 0 to 23 and 0 to 59, throwing
 * IllegalArgumentException from the constructor and from each setter.
 */
package com.nd.android.u.controller.bean;

public class HourMinute{

	private int mHour;
	private int mMinute;

	public HourMinute(int hour, int minute){
		mHour = hour;
		mMinute = minute;
		checkHour(mHour);
		checkMinute(mMinute);
	}

	private void checkHour(int hour) throws IllegalArgumentException {
		if (!isHourValid(hour)) {   
			throw new IllegalArgumentException("Invalid value for hours");   
		}
	}

	private void checkMinute(int minute) throws IllegalArgumentException {
		if (!isMinuteValid(mMinute)) {      
			throw new IllegalArgumentException("Invalid value for minutes");   
		}
	}

	private boolean isHourValid(int hour){
		return isValueValid(hour, 0, 23);
	}

	private boolean isMinuteValid(int minute){
		return isValueValid(minute, 0, 59);
	}

	/**
	 * Both bounds are inclusive: 23 and 59 pass, while 24, 60 and any negative value fail.
	 */
	private boolean isValueValid(int value, int minValue, int maxValue){
		return value >= minValue && value <= maxValue;
	}

	public void setHour(int hour) throws IllegalArgumentException{
		mHour = hour;
		checkHour(mHour);
	}

	public void setMinute(int minute) throws IllegalArgumentException{
		mMinute = minute;
		checkMinute(mMinute);
	}

	public int getHour(){
		return mHour;
	}

	public int getMinute(){
		return mMinute;
	}
}
