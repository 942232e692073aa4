/*
 * An AdapterView that lays out every adapter item side by side and scrolls by shifting them left
 * by mCurrentX. Touches go to a GestureDetector: drags call scrollTo, which clamps the offset and
 * requests layout, and taps find the child under the finger and fire an item click. onLayout
 * creates any missing children, measures and places them, recomputes mMaxX from the total width
 * and reports both edge states to the handler.
 */
package com.nd.android.u.tast.birthday.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表。滚动到两端时向handler发送：10 不能再向左，11 可以向左，20 不能再向右，21 可以向右
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mCurrentX;
	/**
	 * The largest scroll offset: total content width minus view width, never below zero, and valid
	 * only after a layout.
	 */
	private int mMaxX;
	private Handler mHandler;
	private GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Dropping all children makes the next onLayout ask the adapter for fresh views.
			removeAllViewsInLayout();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is needed for the detector to report the later scroll and
				// tap events.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which raises the offset and
				// reveals items further right.
				scrollTo(mCurrentX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// The child index equals the adapter position because children are added
						// in order from position 0 and are only ever cleared all together.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	public void initHandler(Handler handler) {
		mHandler = handler;
	}

	public int getCurrentX() {
		return mCurrentX;
	}

	public int getMaxX() {
		return mMaxX;
	}

	public void scrollTo(int x) {
		// Clamps the offset to 0..mMaxX using the last layout's mMaxX; e.g. with mMaxX 300,
		// scrollTo(350) stores 300.
		mCurrentX = Math.max(0, Math.min(x, mMaxX));
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// adapter must not be null. The old observer is removed first so that the previous adapter
		// no longer triggers relayouts.
		mAdapter.registerDataSetObserver(mObserver);
		mCurrentX = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Existing children are reused without rebinding, so changed data only appears after
			// the observer clears them.
			View child = getChildAt(i);
			if (child == null) {
				child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
			// Width is unconstrained so each child takes its natural width; height is forced to
			// this view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// Example: two 200 px children at offset 50 are placed at -50..150 and 150..350.
			child.layout(x - mCurrentX, 0, x - mCurrentX + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Example: 600 px of content in a 400 px wide view gives mMaxX 200; content narrower than
		// the view gives 0.
		mMaxX = Math.max(0, x - (right - left));
		// Shrinking content can leave the offset past the new end, so it is pulled back to the
		// end.
		if (mCurrentX > mMaxX) {
			mCurrentX = mMaxX;
		}
		if (mHandler != null) {
			// Both messages are sent on every layout, including each scroll step.
			mHandler.sendEmptyMessage(mCurrentX > 0 ? 11 : 10);
			mHandler.sendEmptyMessage(mCurrentX < mMaxX ? 21 : 20);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | makes sure both the detector and the normal dispatch always run.
		return mGesture.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
	}
}
