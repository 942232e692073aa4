/*
 * Cycles this ImageView through an array of drawable resource ids. setAniRes loads the frames and
 * shows the first one. startAni posts a message to a Handler bound to the creating thread's
 * looper. Each handled message moves to the next frame, shows it, and posts itself again after
 * mUpdateRate milliseconds while the state stays started. stopAni only flips the state, so one
 * pending message still arrives and then stops re-posting.
 */
package com.nd.android.u.ui.widge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class AniImageView extends ImageView {
    private static final int ANI_START = 0x01;
    private static final int ANI_STOP = 0x00;
    private static final int HANDLE_REFLESH_IMAGE = 9991;

    private int[] mAniImageRes;
    private int mMaxFrame;
    private int mCurFrame;
    private int mState;

    public int mUpdateRate;

    public AniImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mState = ANI_STOP;
        mMaxFrame = 0;
        mCurFrame = 0;
    }

    public void setAniRes(int[] res) {
        if (res == null || res.length == 0) {
            return;
        }

        mState = ANI_STOP;
        mCurFrame = 0;
        mMaxFrame = res.length;
        mAniImageRes = res;

        // Each call resets the delay to 500 ms, so any custom mUpdateRate must be set after
        // setAniRes.
        mUpdateRate = 500;

        setImageResource(res[0]);
    }

    public void startAni() {
        if (mMaxFrame == 0 || mAniImageRes == null || mState == ANI_START) {
            return;
        }

        mState = ANI_START;
        mHandler.sendEmptyMessage(HANDLE_REFLESH_IMAGE);
    }

    public void stopAni() {
        mState = ANI_STOP;
    }

    private void updateFrame() {
        if (mCurFrame < mMaxFrame) {
        	setImageResource(mAniImageRes[mCurFrame]);
        }
    }
    
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
				case HANDLE_REFLESH_IMAGE:
					if (mState == ANI_START) {
						// Wraps around the frames, e.g. with 3 frames the index goes 0, 1, 2, 0;
						// the first tick after startAni shows frame 1, not 0.
						mCurFrame = (mCurFrame + 1) % mMaxFrame;
						updateFrame();
						mHandler.sendEmptyMessageDelayed(HANDLE_REFLESH_IMAGE, mUpdateRate);
					}
					break;
	
				default:
					break;
			}
        }
        
    };
}
