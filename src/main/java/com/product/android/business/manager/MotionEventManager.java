/*
 * Turns the raw touch events of one view into gesture callbacks that subclasses override: press,
 * click, long click, four-way swipes, and two- and three-finger zoom. The constructor installs the
 * only touch listener, and the fields it updates carry the current gesture's state across events:
 * the down position, whether the touch can still be a click, whether a long click was reported,
 * and the zoom baselines. ACTION_UP then chooses between onUp, onClick and a swipe.
 */
package com.product.android.business.manager;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.product.android.utils.LogUtils;

public abstract class MotionEventManager {
	private static final int LONG_CLICK_TIME = 700;
	/**
	 * Pixels the finger may move from the down point before the touch stops counting as a click or
	 * long click.
	 */
	private static final int CLICK_CRITICAL_VALUE = 35;
	protected boolean mbChangeBackGroundNotified = false;
	private boolean mbIsDoubleTouch = false, mbIsTripleTouch = false,
			mbCanBeClick = false, mbLongClickNotified = false,
			mbIsSingleDown = false;
	private float mStartX, mStartY, mNowX, mNowY, mCriticalXValue,
			mCriticalYValue;
	private float mOriDistance, mSourceComputeValue, mScale, mNowArea, mOriArea;
	/**
	 * Milliseconds before a held touch gets onPress, and also the delay before onReStore after a
	 * quick tap.
	 */
	private int mChangeBackGroundTime = 100;
	private int mLongClickTime = LONG_CLICK_TIME;
	/**
	 * pressId用来标示，down和up事件是否为同一次;若不为同一次，则取消finger不移动时的长按事件回调
	 */
	private int mPressId = 0;
	private float mTripleScale;
	private View mView;

	public MotionEventManager(View view) {
		mView = view;
		mView.setOnTouchListener(onTouchListener);
	}

	public void setSourceComputeValue(float mSourceComputeValue) {
		this.mSourceComputeValue = mSourceComputeValue;
	}

	/**
	 * Only values above 700 are kept: 500 leaves 700, while 1000 becomes 1000.
	 */
	public void setLongClickTime(int mLongclickTime) {
		if (mLongclickTime > LONG_CLICK_TIME) {
			this.mLongClickTime = mLongclickTime;
		}
	}

	public void setCriticalValues(float xValue, float yValue) {
		mCriticalXValue = xValue;
		mCriticalYValue = yValue;
	}

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		// Kept across events, so an event that doesn't assign it, such as ACTION_POINTER_1_UP,
		// returns the previous event's value.
		boolean result = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			MotionEventManager.this.onTouch();
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN: {
				mStartX = event.getX();
				mStartY = event.getY();
				// This becomes the listener's return value for the down event; if it and the
				// view's own handling both return false, Android sends no further events of this
				// gesture.
				result = onDown(mStartX, mStartY);
				mbCanBeClick = true;
				mbIsSingleDown = true;
				mbChangeBackGroundNotified = false;
				// A new id for each down lets the runnable below ignore a long click scheduled by
				// an earlier press.
				mPressId++;
				MyHandler handler = new MyHandler();
				handler.setId(mPressId);
				// Posted with mLongClickTime, the same threshold the move branch uses.
				handler.postDelayed(new Runnable() {
					// Reports a long click at the down point only if no newer down came, the
					// finger stayed within 35 pixels, and no second finger or release cleared
					// mbIsSingleDown; mbLongClickNotified prevents a second report when the move
					// branch already fired.
					public void run() {

						/**
						 * 若在长按时间内移动，则取消此回调
						 */
						if (!handler.isIdChanged(mPressId) && mbCanBeClick
								&& mbIsSingleDown) {
							debug("mbCanBeClick && mbIsSingleDown && mbLongClickNotified="
									+ mbLongClickNotified);
							if (!mbLongClickNotified) {
								debug("mbLongClickNotified="
										+ mbLongClickNotified);
								onLongClick(mStartX, mStartY);
								mbLongClickNotified = true;
							}
						}
					}
				}, mLongClickTime);
			}
				break;

			case MotionEvent.ACTION_MOVE: {
				mNowX = event.getX();
				mNowY = event.getY();

				if (getDistance(mNowX, mNowY, mStartX, mStartY) > CLICK_CRITICAL_VALUE) {
					mbCanBeClick = false;
				}

				onMove(mStartX, mNowX, mStartY, mNowY);

				if (mbIsTripleTouch) {

					if (event.getPointerCount() > 2) {
						mNowArea = getArea(event);
						// An area of 2000 at third-finger down and 4000 now gives a scale of 2.0.
						mTripleScale = mNowArea / mOriArea;
						result = onTripleZoom(mTripleScale);

					} else {
						mbIsTripleTouch = false;
					}

				} else if (mbIsDoubleTouch) {

					if (event.getPointerCount() > 1) {
						float nowDistance = getDistance(event.getX(0),
								event.getY(0), event.getX(1), event.getY(1));
						mScale = nowDistance / mOriDistance;
						result = onZoom(mScale, mSourceComputeValue);
					} else {
						mbIsDoubleTouch = false;
					}

				} else if (mbCanBeClick && !mbLongClickNotified) {

					// Moves also report the long click, at the current position, once
					// mLongClickTime has passed since down; before that, one move past 100 ms
					// triggers onPress.
					float timePassed = event.getEventTime()
							- event.getDownTime();
					if (timePassed > mLongClickTime) {
						result = onLongClick(mNowX, mNowY);
						mbLongClickNotified = true;
						if (result) {
						}
					} else if (timePassed > mChangeBackGroundTime
							&& !mbChangeBackGroundNotified) {
						onPress(mNowX, mNowY);
						mbChangeBackGroundNotified = true;
					}
				}
			}
				break;

			case MotionEvent.ACTION_UP: {
				mNowX = event.getX();
				mNowY = event.getY();
				mbIsSingleDown = false;
				mbLongClickNotified = false;
				if (!mbIsDoubleTouch) {
					// A true from onUp consumes the release: no click or swipe is reported, and
					// only the pressed look is restored.
					result = onUp(mNowX, mNowY);
					if (result) {
						if (mbChangeBackGroundNotified) {
							onReStore(mNowX, mNowY);
						}
					} else {
						boolean isEnd = false;
						if (mbCanBeClick) {
							float timePassed = event.getEventTime()
									- event.getDownTime();
							// If onPress was never shown, it is shown now and undone after
							// mChangeBackGroundTime, so a quick tap still gives feedback; the
							// swipe check below is skipped when onClick returns true.
							if (timePassed < mLongClickTime) {
								result = onClick();
								isEnd = result;
								if (mbChangeBackGroundNotified) {
									onReStore(mNowX, mNowY);
								} else {
									onPress(mNowX, mNowY);
									new Handler().postDelayed(new Runnable() {
										public void run() {
											onReStore(mNowX, mNowY);
										}
									}, mChangeBackGroundTime);
								}

							}
						}
						if (!isEnd) {
							float deltaX = mNowX - mStartX;
							float deltaY = mNowY - mStartY;

							float absDeltaX = Math.abs(deltaX);
							float absDeltaY = Math.abs(deltaY);

							// The larger displacement picks the axis, with ties going vertical:
							// down at (100,100) and up at (180,120) gives 80 against 20, so
							// onSlipRight(80) runs if mCriticalXValue is below 80; left and up
							// swipes get negative deltas.
							if (absDeltaX > absDeltaY) {
								// 横向
								if (absDeltaX > mCriticalXValue) {
									if (deltaX > 0) {
										result = onSlipRight(deltaX);
									} else {
										result = onSlipLeft(deltaX);
									}
								}
							} else {
								// 纵向
								if (absDeltaY > mCriticalYValue) {
									if (deltaY > 0) {
										result = onSlipDown(deltaY);
									} else {
										result = onSlipUp(deltaY);
									}
								}
							}
							if (mbChangeBackGroundNotified) {
								onReStore(mNowX, mNowY);
							}
						}
					}
				} else {

					// 抬起二指间距大时，可能出现此事件
					mbIsDoubleTouch = false;
				}

			}
				break;
			// getAction() is unmasked, so this matches only the down of pointer index 1; it sets
			// the zoom baseline and ends click and long-click tracking.
			case MotionEvent.ACTION_POINTER_2_DOWN:
				int pointerCount = event.getPointerCount();

				mbIsSingleDown = false;
				if (pointerCount >= 2) {
					mOriDistance = getDistance(event.getX(0), event.getY(0),
							event.getX(1), event.getY(1));
					result = onDoubleTouchTown();
					mbIsDoubleTouch = true;
					mbCanBeClick = false;
				} else {
					mbIsDoubleTouch = false;
				}
				break;
			// Lifting either of the first two pointers ends two-finger zoom.
			case MotionEvent.ACTION_POINTER_1_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
				mbIsDoubleTouch = false;
				break;

			case MotionEvent.ACTION_POINTER_3_DOWN:
				pointerCount = event.getPointerCount();
				mbIsSingleDown = false;
				if (pointerCount >= 3) {

					result = onTripleTouchTown();

					mbIsDoubleTouch = false;
					mbCanBeClick = false;
					mbIsTripleTouch = true;
					mOriArea = getArea(event);
				} else {
					mbIsTripleTouch = false;
					mbIsDoubleTouch = false;
				}
				break;
			case MotionEvent.ACTION_POINTER_3_UP:
				mbIsTripleTouch = false;
				break;

			default:
				break;
			}
			return result;
		}

	};

	private class MyHandler extends Handler {
		private int mId;

		public void setId(int id) {
			mId = id;
		}

		public boolean isIdChanged(int newId) {
			return mId != newId;
		}
	}

	private float getDistance(float x1, float y1, float x2, float y2) {
		float xValue = x2 - x1;
		float yValue = y2 - y1;
		float result = (float) Math.sqrt((double) (xValue * xValue + yValue
				* yValue));
		return result;
	}

	/**
	 * Needs at least three pointers and applies Heron's formula to the triangle they form, e.g.
	 * sides 3, 4 and 5 give p = 6 and area sqrt(6*3*2*1) = 6.
	 */
	private float getArea(MotionEvent event) {
		float x0 = event.getX(0);
		float y0 = event.getY(0);

		float x1 = event.getX(1);
		float y1 = event.getY(1);
		float a = getDistance(x0, y0, x1, y1);

		float x2 = event.getX(2);
		float y2 = event.getY(2);
		float b = getDistance(x0, y0, x2, y2);

		float x3 = event.getX(1);
		float y3 = event.getY(1);
		float c = getDistance(x3, y3, x2, y2);

		float area = getArea(a, b, c);
		return area;
	}

	private float getArea(float a, float b, float c) {
		float p = (a + b + c) / 2;
		float s = (float) Math.sqrt(p * (p - a) * (p - b) * (p - c));
		return s;
	}

	private void debug(String obj) {
		LogUtils.d("debug", obj);
	}

	// ////////////////////////可重写的事件回调函数/////////////////////////////////////////////////

	protected void onTouch() {
	}

	protected boolean onDown(float xValue, float yValue) {
		return false;
	}

	protected boolean onMove(float xStartValue, float xNowValue,
			float yStartValue, float yNowValue) {
		return false;
	}

	protected boolean onUp(float xValue, float yValue) {
		return false;
	}

	/**
	 * boolean onZoom 双指操作时的缩放事件
	 * 
	 * @param scale
	 *            變化的比例
	 * @param sceenWidth
	 *            源數據
	 * @return
	 */
	protected boolean onZoom(float scale, float sceenWidth) {
		return false;
	}

	protected boolean onTripleZoom(float scale) {
		return false;
	}

	protected boolean onDoubleTouchTown() {
		return false;
	}

	protected boolean onTripleTouchTown() {
		return false;
	}

	protected boolean onSlipLeft(float slipDeltaX) {
		return false;
	}

	protected boolean onSlipRight(float slipDeltaX) {
		return false;
	}

	protected boolean onSlipUp(float slipDeltaY) {
		return false;
	}

	protected boolean onSlipDown(float slipDeltaY) {
		return false;
	}

	protected boolean onClick() {
		return false;
	}

	protected boolean onLongClick(float xValue, float yValue) {
		return false;
	}

	protected void onPress(float xValue, float yValue) {
	}

	protected void onReStore(float xValue, float yValue) {
	}

	/**
	 * 三指缩放的最终比例
	 * 
	 * @return
	 */
	public float getFinalTripleZoom() {
		// mNowArea keeps its last value after the fingers lift, so this returns the scale from the
		// last three-finger move.
		return mNowArea / mOriArea;
	}

}
