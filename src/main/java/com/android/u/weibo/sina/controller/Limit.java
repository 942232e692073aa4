/*
 * Tracks one API quota by seeding a counter from the server's limit and remaining values,
 * reporting it exceeded once the counter reaches the limit, and zeroing it on a timer. The
 * constructor computes the first delay through getRemainSecond and posts a reset. Each reset
 * messages handler, which posts the next reset after mCycle, so resets repeat hourly or daily.
 * Both Handlers bind to the constructing thread's Looper, so construction needs a thread with one.
 */
package com.android.u.weibo.sina.controller;

import android.os.Handler;
import android.os.Message;

import com.android.u.weibo.sina.business.bean.ApiRateLimit;

public class Limit {
	private static final long HOUR = 3600 * 1000;
	private static final String TYPE_DAY = "DAYS";
	private ApiRateLimit mApiRateLimit;
	private int mCount = 0;
	private int mLimit ;
	private long mRemainSecond = 0;
	private long mCycle = 0;
	private String mExceedTime;
	
	public Limit(ApiRateLimit apiRateLimit){
		mApiRateLimit = apiRateLimit;
		mLimit = mApiRateLimit.mLimit;
		// Calls already used in this window, e.g. limit 150 with 40 remaining gives 110.
		mCount = mLimit - mApiRateLimit.mRemain;
		mExceedTime = mApiRateLimit.mExceedTime;
		getRemainSecond();
		startTimer(mRemainSecond);
	}
	
	public boolean isLimitExceeded(){
		boolean bLimitExceeded = mCount >= mLimit;
		return bLimitExceeded ? true : false;
	}
	
	public void add(){
		++mCount;
	}
	
	private void startTimer(long time){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The first delay is what is left of the current window; every later one is a full
				// mCycle.
				mCount = 0;
				handler.sendEmptyMessage(0);
			}
		}, time);
	}
	
	private void getRemainSecond(){
		mRemainSecond = mApiRateLimit.mRemainSecond * 1000L; 
		mCycle = HOUR;
		if(mApiRateLimit.mLimitTimeUnit.equals(TYPE_DAY)){
			try {
				// Takes the hour from the second space-separated token, e.g. "x 13:20:00" gives
				// 13, adding (24 - 13) = 11 hours to the delay; any parse failure keeps the hourly
				// delay and cycle.
				String str = mExceedTime.split(" ")[1].split(":")[0];
				int time = Integer.parseInt(str);
				mRemainSecond += (24 - time) * HOUR;
				mCycle = HOUR * 24;
			} catch (Exception e) {
			}
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			startTimer(mCycle);
			
		};
	};
}
