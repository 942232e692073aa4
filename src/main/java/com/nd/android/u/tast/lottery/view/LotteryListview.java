/*
 * A ListView that also passes every touch event to a GestureDetector. When a fling moves more
 * sideways than up or down, it calls the listener with the direction and the point where the
 * gesture began. The detector only watches: each event still goes through ListView's own handling,
 * so scrolling and clicks behave as usual.
 */
package com.nd.android.u.tast.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可左右滑动某一行的列表：水平滑动时通知监听者滑动的方向与起点
 */
public class LotteryListview extends ListView {

	public interface FilpperListener {
		void filpperRight(float x, float y);

		void filpperLeft(float x, float y);
	}

	private FilpperListener mFilpperListener;
	private GestureDetector mGestureDetector;

	public LotteryListview(Context context) {
		super(context);
		init(context);
	}

	public LotteryListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// With no listener, or with no down event (e1 can be null), the fling is ignored.
				if (mFilpperListener == null || e1 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				// 水平位移大于竖直位移才算左右滑动
				if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
					// Velocity is not used, only displacement: a fling from x 100 to x 300 with
					// 20px of vertical drift is a right flip reported at its start point.
					if (dx > 0) {
						mFilpperListener.filpperRight(e1.getX(), e1.getY());
					} else {
						mFilpperListener.filpperLeft(e1.getX(), e1.getY());
					}
					return true;
				}
				return false;
			}
		});
	}

	public void setFilpperListener(FilpperListener listener) {
		mFilpperListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector's return value is ignored, so a handled fling does not stop the list's own
		// scrolling.
		mGestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
