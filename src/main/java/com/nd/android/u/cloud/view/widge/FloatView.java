/*
 * Image view in its own window that follows the finger. On down it records touch and window
 * positions, and on move it shifts the window by the finger's offset once past the touch slop. On
 * up it clicks only if the window never moved.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * A button floating in its own window: dragging moves the window, a tap without a drag clicks.
 */
public class FloatView extends ImageView {
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mParams;
	private float mDownRawX;
	private float mDownRawY;
	private int mDownX;
	private int mDownY;
	private boolean mMoved;

	public FloatView(Context context, WindowManager.LayoutParams params) {
		super(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mParams = params;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the view moves with its window, so
			// view-local ones would shift under the finger.
			mDownRawX = event.getRawX();
			mDownRawY = event.getRawY();
			mDownX = mParams.x;
			mDownY = mParams.y;
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - mDownRawX;
			float dy = event.getRawY() - mDownRawY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (mMoved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
				mMoved = true;
				// For example, a down at raw x 100 with window x 10, then the finger at 130 with
				// slop 8: dx 30 passes the slop and the window x becomes 40.
				mParams.x = mDownX + (int) dx;
				mParams.y = mDownY + (int) dy;
				mWindowManager.updateViewLayout(this, mParams);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				performClick();
			}
			break;
		}
		// Always consumes the event, so every move and up of the gesture comes here.
		return true;
	}
}
