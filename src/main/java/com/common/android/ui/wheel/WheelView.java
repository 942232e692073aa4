/*
 * currentItem plus a pixel scrollingOffset say what is centred. Drags from the GestureDetector and
 * fling steps from the Scroller in computeScroll both go through doScroll, which turns whole item
 * heights of offset into item changes and keeps the remainder. When a touch ends with no fling
 * running, or a fling finishes, justify snaps to the nearest item and finishScrolling tells scroll
 * listeners. itemHeight comes from measuring one adapter view in onMeasure, and until then
 * scrolling, taps and drawing do nothing. Each onDraw asks the adapter for views of the rows
 * around currentItem.
 */
package com.common.android.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker wheel: shows a few items of its adapter around the current one; the user drags or
 * flings it, and it settles on the item nearest the centre.
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 300;
	/** Shade over the lines above and below the current one. */
	private static final int SHADOW_COLOR = 0x88FFFFFF;
	private static final int CENTER_LINE_COLOR = 0xFFBBBBBB;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	/**
	 * Zero until onMeasure runs; setViewAdapter resets it so a height from the old adapter is
	 * never used.
	 */
	private int itemHeight = 0;
	/** Pixels the items are moved down from their rest place. */
	private int scrollingOffset = 0;
	/**
	 * Makes scroll-started and scroll-finished listeners fire once per gesture, however many drag
	 * and fling steps come between.
	 */
	private boolean isScrollingPerformed = false;

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	/**
	 * Scroller y at the previous computeScroll. It is reset to 0 for each fling because the fling
	 * starts at y 0, so each step's delta is relative.
	 */
	private int lastScrollY;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	/**
	 * Any change to the adapter's data re-measures, since item height and count may differ.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling so the finger catches the wheel.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is previous minus current y, so it is negated: dragging down gives a
				// positive delta, pushing items down toward earlier indices.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// Largest int, so the fling is bounded only by its own deceleration or by
				// reachedEnd; invalidate starts the computeScroll loop.
				int max = 0x7FFFFFFF;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (itemHeight > 0) {
					int distance = (int) e.getY() - getHeight() / 2;
					// Tap distance from the centre, rounded to whole items. With 60 px items, 100
					// px below gives (100+30)/60 = 2, so currentItem + 2; 20 px above gives
					// (-50)/60 = 0, the current item.
					int items = (distance > 0 ? distance + itemHeight / 2 : distance - itemHeight / 2) / itemHeight;
					int index = currentItem + items;
					if (isValidItemIndex(index)) {
						notifyClickListenersAboutClick(wrap(index));
					}
				}
				return true;
			}
		});
		// With long press on, the detector stops reporting scrolls after a hold, so a slow press
		// and drag would not move the wheel.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// Unregistering stops the old adapter's changes from re-measuring this view. currentItem
		// is kept as it was.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// The new row count changes the measured height, which is applied on the next layout.
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes {@code index} the current item; out of range it wraps on a cyclic wheel and is ignored
	 * otherwise. The move is not animated.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Cyclic example with 10 items: -1 becomes 9 and 23 becomes 3.
			index = wrap(index);
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// The new item is drawn exactly centred, and change listeners receive the old and new
			// index.
			scrollingOffset = 0;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyClickListenersAboutClick(int item) {
		for (OnWheelClickedListener listener : clickingListeners) {
			listener.onItemClicked(this, item);
		}
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int wrap(int index) {
		int count = itemsCount();
		if (count == 0) {
			return 0;
		}
		// Java's % keeps the dividend's sign, so -1 % 10 is -1 and needs + count to give 9.
		index %= count;
		return index < 0 ? index + count : index;
	}

	private boolean isValidItemIndex(int index) {
		int count = itemsCount();
		// On a cyclic wheel every index is valid once there are items; itemView uses this to
		// choose between a real row and an empty one.
		return count > 0 && (isCyclic || (index >= 0 && index < count));
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/** Moves the items by {@code delta} pixels, changing the current item per whole item passed. */
	private void doScroll(int delta) {
		if (itemHeight <= 0) {
			return;
		}
		// Example: 60 px items, item 5, offset 0, delta +130 gives offset 130, count 2, pos 3,
		// remainder 10, so the wheel ends on item 3 with offset 10. Truncating division keeps the
		// remainder's sign.
		scrollingOffset += delta;
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = itemsCount();
		if (itemsCount == 0) {
			scrollingOffset = 0;
			return;
		}
		int fixPos = scrollingOffset % itemHeight;
		if (isCyclic) {
			pos = wrap(pos);
		} else {
			// Non-cyclic wheels stop at either end and drop the remainder there.
			if (pos < 0) {
				pos = 0;
				fixPos = 0;
			} else if (pos >= itemsCount) {
				pos = itemsCount - 1;
				fixPos = 0;
			}
			// A positive remainder on the first item or a negative one on the last would pull
			// empty space into the centre, so it is cleared.
			if (pos == 0 && fixPos > 0 || pos == itemsCount - 1 && fixPos < 0) {
				fixPos = 0;
			}
		}
		scrollingOffset = fixPos;
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	/** Settles on the nearest item after a drag or fling. */
	private void justify() {
		// Example with 60 px items: offset 40 is past half, so doScroll(20) makes 60 and moves one
		// item earlier; offset -40 gives doScroll(-20), one item later. Offsets within half are
		// simply dropped.
		if (itemHeight > 0 && Math.abs(scrollingOffset) > itemHeight / 2) {
			doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
		}
		scrollingOffset = 0;
		finishScrolling();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			// Once the finger moves, the parent stops intercepting, so a scrolling container
			// cannot take over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		// If the gesture started a fling, the scroller is still running, and justify waits for
		// computeScroll instead.
		if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// The framework calls this while drawing. Each step feeds the scroller's change in y to
		// doScroll, and postInvalidate asks for the next step.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// On a non-cyclic wheel, doScroll clamps at an end and zeroes the offset; the fling is
			// then stopped instead of running on against the end.
			if (!isCyclic && delta != 0 && scrollingOffset == 0 && reachedEnd(delta)) {
				scroller.forceFinished(true);
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidate();
			}
		}
	}

	private boolean reachedEnd(int delta) {
		// True at the first item moving down or at the last item moving up.
		return (currentItem == 0 && delta > 0) || (currentItem == itemsCount() - 1 && delta < 0);
	}

	private View itemView(int index, View cached) {
		if (viewAdapter == null) {
			return null;
		}
		if (isValidItemIndex(index)) {
			// wrap brings cyclic indices into range and leaves valid non-cyclic ones as they are.
			return viewAdapter.getItem(wrap(index), cached, null);
		}
		// Rows past either end of a non-cyclic wheel are drawn with the adapter's empty view.
		return viewAdapter.getEmptyItem(cached, null);
	}

	private int measureItem(View view, int width) {
		view.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// Width is exact when known, otherwise unspecified so the view reports its natural width;
		// height is always natural.
		view.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// All rows are taken to be as tall as the view for currentItem. With no adapter,
		// itemHeight stays as it was.
		View sample = itemView(currentItem, null);
		int sampleWidth = 0;
		if (sample != null) {
			itemHeight = measureItem(sample, widthMode == MeasureSpec.EXACTLY ? width : 0);
			sampleWidth = sample.getMeasuredWidth();
		}
		if (widthMode != MeasureSpec.EXACTLY) {
			int wanted = sampleWidth + getPaddingLeft() + getPaddingRight();
			// AT_MOST caps the wanted width at the limit; UNSPECIFIED takes it whole.
			width = widthMode == MeasureSpec.AT_MOST ? Math.min(width, wanted) : wanted;
		}
		// For example, 60 px rows × 5 visible = 300 px plus padding; resolveSize lets an exact or
		// at-most parent limit win.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || itemHeight <= 0) {
			return;
		}
		int width = getWidth();
		int centerTop = (getHeight() - itemHeight) / 2;
		// One extra row on each side so rows partly scrolled into view are drawn: 5 visible items
		// draw i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			View view = itemView(currentItem + i, null);
			if (view == null) {
				continue;
			}
			measureItem(view, width);
			view.layout(0, 0, width, itemHeight);
			int top = centerTop + i * itemHeight + scrollingOffset;
			canvas.save();
			canvas.translate(0, top);
			// Clipping keeps a view taller than itemHeight from drawing over its neighbours.
			canvas.clipRect(0, 0, width, itemHeight);
			view.draw(canvas);
			if (i != 0) {
				canvas.drawColor(SHADOW_COLOR);
			}
			canvas.restore();
		}
		android.graphics.Paint line = new android.graphics.Paint();
		line.setColor(CENTER_LINE_COLOR);
		// These two lines mark the top and bottom edges of the centre row.
		canvas.drawLine(0, centerTop, width, centerTop, line);
		canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, line);
	}
}
