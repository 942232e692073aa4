/*
 * Fires a callback once after a number of one-second ticks, counted on a background thread. The
 * callback runs on the given Handler's thread, or on the timer thread itself when no Handler is
 * supplied. reset replaces the running thread with a new one, while resetTimer only zeroes the
 * shared tick count so the current countdown starts over.
 */
package com.nd.android.u.chatUiUtils;

import android.os.Handler;

public class TimerEx {
    /**
     * Tick count shared by the worker thread and the reset methods.
     */
    private int mCurTime;
    private int mDelayTime;
    private Handler mHandler;
    private OnTimer mOnTimer;
    private TimerThread mTimerThread;

    public interface OnTimer {
        void onTime();
    }


    public TimerEx(int delayTime, Handler handler, OnTimer onTimer) {
        mHandler = handler;
        mDelayTime = delayTime;
        mOnTimer = onTimer;
        mCurTime = 0;

        mTimerThread = new TimerThread();
        // Counting starts at construction; there is no separate start call.
        mTimerThread.start();
    }

    //重置计时
    public void reset() {
    	if(mTimerThread!=null)
    	{
    		// The old thread notices the flag only at the top of its loop, after its current sleep
    		// ends.
    		mTimerThread.stop = true;
    	}
    	 mCurTime = 0;
    	 mTimerThread = new TimerThread();
         mTimerThread.start();
    }

    //清零
    public void resetTimer() {
        mCurTime = 0;
    }


    private class TimerThread extends Thread {
        public boolean stop = false;

        public TimerThread() {
        }

        @Override
        public void run() {
            while (!stop) {
                try {
                    sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mCurTime++;
                // The callback fires only on an exact match, so a delayTime of zero or less never
                // fires and the thread runs until reset stops it.
                if (mCurTime == mDelayTime) {
                    if (null == mHandler) {
                        if (null != mOnTimer) {
                            mOnTimer.onTime();
                        }
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mOnTimer) {
                                    mOnTimer.onTime();
                                }
                            }
                        });
                    }

                    // One-shot: the thread ends after firing, and another countdown needs reset.
                    break;
                }
            }
        }
    }
}
