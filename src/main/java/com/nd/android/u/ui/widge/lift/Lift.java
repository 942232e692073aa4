/*
 * Runs a timed falling-petal animation over a RelativeLayout. fallLift waits until the layout has
 * been measured. getLift then adds a fresh PetalView sized to the layout and starts a chain of
 * sleeper threads: BirthThread fires after four seconds to slow spawning, then RemoveThread fires
 * eight seconds later to take the view away. The threads only sleep and post messages, and all
 * view changes happen in the handler on the thread that created the Lift.
 */
package com.nd.android.u.ui.widge.lift;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class Lift {
	private Context mContext;
	private RelativeLayout mRelativeLayout;
	private int mWidth;
	private int mHeight;
	/**
	 * 1 means no petal view is showing and 0 means one is; the REMOVE_VIEW message sets it back to
	 * 1.
	 */
	private int mFlag = 1;
	private PetalView mPetalView = null;
	private boolean isFall;
	private static final int WAIT_VIEW = 3;
	private final int VIEW_DISAPPER = 1;
	private final int REMOVE_VIEW = 2;
	private static final int SLEEP_TIME = 4000;// 花的运动的时间
	private boolean hasMeasured = false;
	private BirthThread mBirthThread = null;
	private RemoveThread mRemoveThread = null;
	SurfaceView tempView = null;

	public Lift(Context context, RelativeLayout relativeLayout) {
		mContext = context;
		mRelativeLayout = relativeLayout;
		ViewTreeObserver vto = mRelativeLayout.getViewTreeObserver();
		// Width and height are taken once, at the first pre-draw, and stay fixed even if the
		// layout later changes size.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				if (!hasMeasured) {
					mWidth = mRelativeLayout.getWidth();
					mHeight = mRelativeLayout.getHeight();
					hasMeasured = true;
				}
				return true;
			}
		});
		// A zero-size SurfaceView is added now and removed when the first animation starts.
		tempView = new SurfaceView(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);

		mRelativeLayout.addView(tempView, params);
	}

	public void fallLift(boolean isSelection) {
		isFall = isSelection;
		// Both sizes still zero means no pre-draw has run; the wait thread retries through the
		// handler every 100 ms until a size is known.
		if (mWidth == 0 && mHeight == 0) {
			WaitDrawThread waitDrawThread = new WaitDrawThread();
			waitDrawThread.start();
		} else {
			getLift(isFall);
		}

	}

	public void getLift(boolean isSelection) {
		if (mPetalView == null) {
			mPetalView = new PetalView(mContext, mWidth, mHeight, isSelection);
		}
		if (mFlag == 1) {
			mFlag = 0;
			mRelativeLayout.removeView(tempView);
			mPetalView = new PetalView(mContext, mWidth, mHeight, isSelection);
			mRelativeLayout.addView(mPetalView);
			mBirthThread = new BirthThread(SLEEP_TIME);
			mBirthThread.start();
		} else {
			// An interrupted sleeper thread posts nothing, so interrupting both cancels the
			// pending slow-down and removal for the old view before it is replaced.
			if (mBirthThread != null) {
				mBirthThread.interrupt();
			}
			if (mRemoveThread != null) {
				mRemoveThread.interrupt();
			}
			mRelativeLayout.removeView(mPetalView);
			mFlag = 0;
			mPetalView = new PetalView(mContext, mWidth, mHeight, isSelection);

			mRelativeLayout.addView(mPetalView);

			mBirthThread = new BirthThread(SLEEP_TIME);
			mBirthThread.start();
		}
	}

	/**
	 * Bound to the constructing thread's looper, so Lift must be built on a thread with a Looper,
	 * such as the UI thread, and the messages below run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == VIEW_DISAPPER) {
				if (mPetalView.mPetalThread != null) {
					// Raising the spawn interval from 7 to 7000 ticks all but stops new petals,
					// letting those already falling leave before the view is removed.
					mPetalView.mPetalThread.num *= 1000;
					mRemoveThread = new RemoveThread();
					mRemoveThread.start();
				}
			}else if (msg.what == REMOVE_VIEW) {
				if (mPetalView != null) {
					mRelativeLayout.removeView(mPetalView);
					mFlag = 1;
				}
			} else if(msg.what==WAIT_VIEW){
				fallLift(isFall);
			}

		}

	};

	/**
	 * 等待画布完成的线程
	 */
	class WaitDrawThread extends Thread {

		@Override
		public void run() {

			try {
				Thread.sleep(100);
				Message msg = new Message();
				msg.what = WAIT_VIEW;
				handler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 花等待运动时间的线程
	 */
	class BirthThread extends Thread {

		int mTime;

		public BirthThread(int time) {
			mTime = time;
		}

		@Override
		public void run() {

			try {
				Thread.sleep(mTime);
				Message msg = new Message();
				msg.what = VIEW_DISAPPER;
				handler.sendMessage(msg);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 花消失的线程
	 */
	class RemoveThread extends Thread {
		@Override
		public void run() {

			try {
				Thread.sleep(8000);
				Message msg = new Message();
				msg.what = REMOVE_VIEW;
				handler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
