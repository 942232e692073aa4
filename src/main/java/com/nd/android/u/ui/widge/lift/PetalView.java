/*
 * Draws the falling petals on a transparent SurfaceView placed on top of its window. Two threads
 * share the PetalSet: PetalThread spawns and moves petals every 21 ms, and DrawThread clears and
 * repaints the surface about every 4 ms. Both start when the surface is created and stop when it
 * is destroyed, by clearing their loop flags.
 */
package com.nd.android.u.ui.widge.lift;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class PetalView extends SurfaceView implements SurfaceHolder.Callback {
	protected PetalSet mPetalSet;
	private DrawThread mDrawThread;
	/**
	 * Petals are dropped once their y passes this line; the constructor adds the view height to
	 * this shared static value.
	 */
	protected static int DIE_OUT_LINE = 80;
	
	private boolean isSelection;

	public static class PetalThread extends Thread {

		private PetalView petalView;
		private static final int SLEEPTIME = 21;
		private static final int SPAN = 1;
		private double time = 0.0;
		protected boolean isPetalFlag;
		/**
		 * Spawn interval in ticks: one petal every 7 ticks, about 147 ms; Lift raises it to end
		 * spawning.
		 */
		protected int num = 7;
		private Resources mResources;
		private int width;

		public PetalThread(PetalView pv, Resources res, int wth) {
			petalView = pv;
			isPetalFlag = true;
			mResources = res;
			width = wth;
		}

		private Petal mPetal;

		@SuppressWarnings("static-access")
		@Override
		public void run() {
			while (isPetalFlag) {
				// num为物体出现间隔
				if (time % num == 0) {
					petalView.mPetalSet.add(1, time, mResources, width);
				}
				ArrayList<Petal> petalList = petalView.mPetalSet.petalList;
				for (int i = 0; i < petalList.size(); i++) {
					mPetal = petalList.get(i);
					// 用现在的时间减去物体初始的时间再除以4,作为运动时间
					double tempTime = (time - mPetal.getStartTime()) / 4;

					int tempX = (int) (mPetal.getStartX() + mPetal
							.getHorizontal_v() * tempTime);
					int tempY = (int) (mPetal.getStartY() + mPetal
							.getVertical_v() * tempTime);

					if (tempY > DIE_OUT_LINE) {

						// A petal past the line leaves the list and is no longer drawn.
						petalList.remove(i);
					}
					mPetal.setX(tempX);
					mPetal.setY(tempY);
				}
				time += 1;

				try {
					Thread.sleep(SLEEPTIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected PetalThread mPetalThread;

	public static class DrawThread extends Thread {

		private final int SLEEPTIME = 4;

		private SurfaceHolder mSurfaceHolder;
		protected boolean isDrawFlag;
		private PetalView mPetalView;
		private Canvas canvas = null;

		public DrawThread(PetalView pv, SurfaceHolder sHolder) {
			mSurfaceHolder = sHolder;
			isDrawFlag = true;
			mPetalView = pv;
		}

		@Override
		public void run() {
			while (isDrawFlag) {
				try {
					// A null rect locks the whole surface; unlocking in finally posts the frame
					// even when drawing threw.
					canvas = mSurfaceHolder.lockCanvas(null);
					synchronized (mSurfaceHolder) {
						mPetalView.doDraw(canvas);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (canvas != null) {
						mSurfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
				try {
					Thread.sleep(SLEEPTIME);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public PetalView(Context context, int wth, int height, boolean isSelection) {
		super(context);
		getHolder().addCallback(this);
		// On-top z order and a translucent format let content underneath show through the cleared
		// areas.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
		DIE_OUT_LINE = DIE_OUT_LINE + height;
		mDrawThread = new DrawThread(this, getHolder());
		// 把isSelection的值传给PetalSet中的isSelection，这样在PetalSet就可以知道当前是什么界面
		this.isSelection = isSelection;
		mPetalSet = new PetalSet(isSelection);
		mPetalThread = new PetalThread(this, getResources(), wth);
	}

	private Petal mDrawPetal;
	private ArrayList<Petal> mPetalList;
	private Paint mPaint = new Paint();

	public void doDraw(Canvas canvas) {
		// CLEAR mode wipes the previous frame to full transparency before each petal is drawn at
		// its current position.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// 获得mPetalSet中的petalList
		mPetalList = mPetalSet.petalList;
		// 在这里开始时一朵一朵画上去
		for (int i = 0; i < mPetalList.size(); i++) {
			mDrawPetal = mPetalList.get(i);
			// 获得物体的坐标
			int tempX = mDrawPetal.getX();
			int tempY = mDrawPetal.getY();
			canvas.drawBitmap(mDrawPetal.getImage(), tempX, tempY, mPaint);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The isAlive checks keep a repeated surfaceCreated from starting a running thread a
		// second time.
		if (mPetalThread != null && mDrawThread != null) {
			if (!mPetalThread.isAlive()) {
				mPetalThread.start();
			}
			if (!mDrawThread.isAlive()) {
				mDrawThread.start();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mDrawThread != null && mPetalThread != null) {
			// Clearing the flags lets each loop exit after its current pass, and the references
			// are dropped so the view no longer holds the threads.
			mDrawThread.isDrawFlag = false;
			mDrawThread = null;
			mPetalThread.isPetalFlag = false;
			mPetalThread = null;
		}
	}

}
