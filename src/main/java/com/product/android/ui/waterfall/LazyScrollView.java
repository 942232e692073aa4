/*
 * ScrollView that reports finger moves, every scroll change and, after the finger lifts, where the
 * content has settled. Lifting the finger schedules a check that compares scrollY every 200 ms
 * until two readings match. It then fires onStop, followed by exactly one of onBottom, onTop or
 * onScroll. mLastY carries the previous reading between checks, all of which run on the handler of
 * the thread that built the view.
 */
package com.product.android.ui.waterfall;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener where the content stands (top, bottom, in between) once a
 * drag has come to rest, and passes on every scroll change and the finger's moves.
 */
public class LazyScrollView extends ScrollView {
	private static final int MSG_CHECK = 1;
	private static final int CHECK_DELAY = 200;

	/** Scroll events of a LazyScrollView. */
	public interface OnScrollListener {
		void onTop();

		void onScroll();

		void onBottom();

		void onUp();

		void onAutoScroll(int l, int t, int oldl, int oldt);

		void onStop();

		void onMove();
	}

	private View mView;
	private OnScrollListener mOnScrollListener;
	/**
	 * -1 means no settle check is in progress; any other value is the scrollY seen at the previous
	 * check.
	 */
	private int mLastY = -1;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Polling stops here when no listener is set; checkPosition relies on this test having
			// passed.
			if (msg.what != MSG_CHECK || mOnScrollListener == null) {
				return;
			}
			int y = getScrollY();
			if (y != mLastY) {
				// still moving: look again a moment later
				mLastY = y;
				sendEmptyMessageDelayed(MSG_CHECK, CHECK_DELAY);
				return;
			}
			mLastY = -1;
			mOnScrollListener.onStop();
			checkPosition();
		}
	};

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Takes the content view (the first child) for the bottom check. */
	public void getView() {
		mView = getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	private void checkPosition() {
		if (mView == null) {
			mView = getChildAt(0);
		}
		// Bottom is tested before top. Content 2000 px tall in an 800 px view scrolled to 1200
		// gives 2000 ≤ 2000, so onBottom fires. Content shorter than the view also reports bottom
		// at scrollY 0.
		if (mView != null && mView.getMeasuredHeight() <= getScrollY() + getHeight()) {
			mOnScrollListener.onBottom();
		} else if (getScrollY() == 0) {
			mOnScrollListener.onTop();
		} else {
			mOnScrollListener.onScroll();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOnScrollListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				mOnScrollListener.onMove();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mOnScrollListener.onUp();
				// Drops any pending check, so a second lift restarts the wait instead of running
				// two polls at once.
				mHandler.removeMessages(MSG_CHECK);
				// Seeds the comparison with the position at lift time. If a fling is still moving
				// after 200 ms, scrollY has changed and polling continues.
				mLastY = getScrollY();
				mHandler.sendEmptyMessageDelayed(MSG_CHECK, CHECK_DELAY);
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onAutoScroll(l, t, oldl, oldt);
		}
	}
}
