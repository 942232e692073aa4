/*
 * A GridView whose items can be dragged to new slots with a long press. On each ACTION_DOWN the
 * intercept hook installs a long-click listener bound to that touch point. When the listener
 * fires, it works out the grid's row counts once and draws the pressed item into a bitmap, which
 * is shown as a translucent floating window through WindowManager; it also has the adapter hide
 * its drop item and makes the real item invisible. Later ACTION_MOVE events move that window and
 * reorder items through AppAdapter.exchange. ACTION_UP or ACTION_CANCEL removes the window and has
 * the adapter show the drop item and refresh; the adapter must be an AppAdapter and the context an
 * Activity.
 */
package com.nd.android.u.cloud.ui.draggrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nd.android.u.cloud.ui.adapter.AppAdapter;

public class DragGridView extends GridView {
	private final static String TAG = "DragGridView";
	private Context mContext;

	public DragGridView(Context context) {
		super(context);
		mContext = context;
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Positions of the last cell of the last full row and the first cell of the last row; -1 means
	 * that case is not tracked.
	 */
	private int specialPosition = -1;
	private int leftBottomPosition = -1;
	private int mLastX;
	private int mLastY;
	/**
	 * Offset between the first move point and the long-press point, subtracted from the finger
	 * position in onDrag.
	 */
	private int xtox;
	private int ytoy;

	private int startPosition;
	private int dragPosition;
	private int dropPosition;

	public int getDeviationTop() {
		return deviationTop;
	}

	public void setDeviationTop(int deviationTop) {
		Log.d(TAG, "deviationTop =" + deviationTop);
		this.deviationTop = deviationTop;
	}

	/**
	 * Vertical correction added to the floating image's y in both startDrag and onDrag.
	 */
	private int deviationTop;
	private int halfItemWidth;
	private int itemTotalCount;
	private int nColumns = 4;
	private int nRows;
	private int remainder;

	/**
	 * Set once the grid counts are computed; ACTION_MOVE checks the same flag before recording
	 * xtox/ytoy, so both uses share it.
	 */
	private boolean isCountXY = false;

	private ImageView dragImageView = null;
	private ViewGroup dragItemView = null;

	/**
	 * Top pixel of the special and bottom-left child views, or -1 when not recorded, in which case
	 * onMove measures from mLastY instead.
	 */
	private int specialItemY;
	private int leftBtmItemY;

	private int holdPosition;

	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowParams = null;
	private String lastAnimationID;
	private boolean isMoving = false;
	boolean flag = false;

	public void setLongFlag(boolean temp) {
		flag = temp;
	}

	/**
	 * Runs for each ACTION_DOWN: replaces the long-click listener with one that captures this down
	 * point, then returns the normal GridView intercept result.
	 */
	public boolean setOnItemLongClickListener(final MotionEvent ev) {
		final int downX = (int) ev.getX();
		final int downY = (int) ev.getY();

		setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v,
					int pos, long arg3) {

				int x = downX;
				int y = downY;
				mLastX = x;
				mLastY = y;
				startPosition = dragPosition = dropPosition = pos;
				// A long press outside any item gives INVALID_POSITION and starts no drag.
				if (dragPosition == AdapterView.INVALID_POSITION) {
					return false;
				}

				ViewGroup item = (ViewGroup) getChildAt(dragPosition
						- getFirstVisiblePosition());
				// Example with 10 items and 4 columns: nRows 2, remainder 2, so nRows becomes 3,
				// specialPosition 10-1-2 = 7 and leftBottomPosition 4*2 = 8. With 8 items,
				// remainder 0 resets specialPosition to -1.
				if (!isCountXY) {
					halfItemWidth = item.getWidth() / 2;
					itemTotalCount = getCount();
					nRows = itemTotalCount / nColumns;
					remainder = itemTotalCount % nColumns;
					nRows = remainder != 0 ? nRows + 1 : nRows;
					specialPosition = itemTotalCount - 1 - remainder;
					if (remainder != 1) {
						leftBottomPosition = nColumns * (nRows - 1);
					}
					if (remainder == 0 || nRows == 1) {
						specialPosition = -1;
					}

					isCountXY = true;
				}
				// Records the top of the child at index specialPosition only when the dragged item
				// is not itself that item.
				if ((specialPosition != dragPosition)
						&& (dragPosition != AdapterView.INVALID_POSITION)
						&& (specialPosition >= 0)
						&& (getChildAt(specialPosition) != null)) {
					if (getChildAt(specialPosition) == null) {
						specialItemY = -1;
					} else {
						specialItemY = getChildAt(specialPosition) != null ? getChildAt(
								specialPosition).getTop() : -1;
					}
				} else {
					specialItemY = -1;
				}
				if ((leftBottomPosition != dragPosition)
						&& (dragPosition != AdapterView.INVALID_POSITION)
						&& (getChildAt(leftBottomPosition) != null)) {

					if (getChildAt(leftBottomPosition) == null) {
						leftBtmItemY = -1;
					} else {
						leftBtmItemY = getChildAt(leftBottomPosition) != null ? getChildAt(
								leftBottomPosition).getTop() : -1;
					}
				} else {
					leftBtmItemY = -1;
				}
				// Builds the floating image from the item's drawing cache, rebuilt with a
				// transparent cache background.
				dragItemView = item;
				item.destroyDrawingCache();
				item.setDrawingCacheEnabled(true);
				item.setDrawingCacheBackgroundColor(0);
				Bitmap bm = Bitmap
						.createBitmap(item.getDrawingCache(true));
				Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight());
				startDrag(bitmap, x, y);
				hideDropItem();
				// The real item is hidden so only the floating image shows during the drag.
				item.setVisibility(View.INVISIBLE);
				isMoving = false;

				return false;
			}
		});
		return super.onInterceptTouchEvent(ev);
	}

	public void getItemShadow(int x, int y) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			return setOnItemLongClickListener(ev);
		} else
			return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no floating image there is no drag, so touches get ordinary grid handling.
		if (dragImageView == null || dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}

		int x = (int) ev.getX();
		int y = (int) ev.getY();

		switch (ev.getAction()) {
		// The floating window is removed before the adapter restores and redraws the items.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();

			onDrop(x, y);

			break;

		case MotionEvent.ACTION_MOVE:
			if (!isCountXY) {
				xtox = x - mLastX;
				ytoy = y - mLastY;
				isCountXY = true;
			}
			onDrag(x, y);
			onMove(x, y);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);

	}

	/**
	 * Removes any earlier floating image first. The LayoutParams are created once and reused by
	 * onDrag. Example: x 300 with a 160-pixel bitmap gives windowParams.x 220, centring it on the
	 * finger.
	 */
	private void startDrag(Bitmap bm, int x, int y) {
		stopDrag();
		if (windowParams == null) {
			windowParams = new WindowManager.LayoutParams();
			windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		}

		int halfBitmapWidth = bm.getWidth() / 2;
		int halfBitmapHeight = bm.getHeight() / 2;
		windowParams.x = x - halfBitmapWidth;
		windowParams.y = y - getContentVieTop() - 100 - halfBitmapHeight
				+ deviationTop;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.alpha = 0.8f;
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(imageView, windowParams);

		dragImageView = imageView;

	}

	private int contentViewTop;

	/**
	 * A cached value of 0 means not yet measured, so the content view is queried again on each
	 * call until it reports a non-zero top.
	 */
	private int getContentVieTop() {
		if (contentViewTop == 0) {

			Window win = ((Activity) mContext).getWindow();
			contentViewTop = win.findViewById(android.R.id.content).getTop();
			if (contentViewTop == 0) {
				Rect rect = new Rect();
				win.getDecorView().getWindowVisibleDisplayFrame(rect);
			}
		}
		return contentViewTop;
	}

	/**
	 * Reorders items as the finger crosses cells; returns at once when the finger is not over any
	 * item.
	 */
	public void onMove(int x, int y) {

		int tempPosition = pointToPosition(x, y);
		if (tempPosition == AdapterView.INVALID_POSITION)
			return;
		Log.i(TAG, String.format("%s,%s,%s", tempPosition,x,y));

		int sOffsetY;
		int lOffsetY;
		// Example: specialItemY 200, halfItemWidth 60 and y 330 give sOffsetY 70, which is at
		// least 60, so dragging the special item there targets the last item.
		sOffsetY = specialItemY == -1 ? y - mLastY : y - specialItemY
				- (halfItemWidth);
		lOffsetY = leftBtmItemY == -1 ? y - mLastY : y - leftBtmItemY
				- (halfItemWidth);
		// tempPosition is always valid here, so the later branches only run while the finger is
		// over the dragged item's own cell.
		if (tempPosition != AdapterView.INVALID_POSITION && tempPosition != dragPosition) {
			dropPosition = tempPosition;
		} else if ((specialPosition != -1) &&
				(dragPosition == specialPosition) && (sOffsetY >= halfItemWidth) ) {
			dropPosition = itemTotalCount - 1;
		} else if ((leftBottomPosition != -1) &&
				(dragPosition == leftBottomPosition) && (lOffsetY >= halfItemWidth) ) {
			dropPosition = itemTotalCount - 1;
		}

		// Measures the move from the slot the dragged item occupies now.
		if (dragPosition != startPosition) {
			dragPosition = startPosition;
		}

		int moveNum = dropPosition - dragPosition;
		if (dragPosition != startPosition && dragPosition == dropPosition) {
			moveNum = 0;
		}

		// Each pass steps dragPosition one cell toward the target and asks the adapter to exchange
		// startPosition with dropPosition, after which startPosition follows the item to
		// dropPosition.
		if (moveNum != 0) {
			int itemMoveNum = Math.abs(moveNum);
			// 遍历移动
			for (int i = 0; i < itemMoveNum; i += 1) {

				float deltaX;
				if (moveNum > 0) {
					holdPosition = dragPosition + 1;
					deltaX = dragPosition / nColumns != holdPosition / nColumns ? 1.0f
							* (nColumns - 1)
							: 0.0F;
					deltaX = dragPosition / nColumns != holdPosition / nColumns ? 1.0f
							* (nColumns - 1)
							: 0.0F;
				} else {
					holdPosition = dragPosition - 1;
					deltaX = dragPosition / nColumns != holdPosition / nColumns ? 1.0f
							* -(nColumns - 1)
							: 0.0F;
					deltaX = dragPosition / nColumns != holdPosition / nColumns ? 1.0f
							* -(nColumns - 1)
							: 0.0F;
				}

				dragPosition = holdPosition;

				AppAdapter adapter = (AppAdapter) getAdapter();
				adapter.exchange(startPosition, dropPosition);
				startPosition = dropPosition;
			}

		}

	}

	/**
	 * Ignores the coordinates; it only restores the hidden drop item and refreshes the grid.
	 */
	private void onDrop(int x, int y) {
		AppAdapter adapter = (AppAdapter) getAdapter();
		adapter.showDropItem(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the floating image centred on the finger, shifted by the recorded offset and
	 * deviationTop.
	 */
	private void onDrag(int x, int y) {
		if (dragImageView != null) {

			windowParams.alpha = 0.8f;
			windowParams.x = x - xtox - (dragItemView.getWidth() / 2);
			windowParams.y = y - ytoy - (dragItemView.getHeight() / 2)
					+ deviationTop;

			windowManager.updateViewLayout(dragImageView, windowParams);

		}
	}

	/**
	 * Clearing dragImageView also ends the drag for onTouchEvent.
	 */
	private void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	private void hideDropItem() {
		((AppAdapter) getAdapter()).showDropItem(false);
	}

	/**
	 * Deltas are fractions of the view's own size; the move lasts 300 ms and stays at its end
	 * point.
	 */
	public Animation getMoveAnimation(float toXDelta, float toYDelta) {

		TranslateAnimation go = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
				TranslateAnimation.RELATIVE_TO_SELF, toXDelta,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
				TranslateAnimation.RELATIVE_TO_SELF, toYDelta);

		go.setFillAfter(true);
		go.setDuration(300L);

		return go;
	}

}
