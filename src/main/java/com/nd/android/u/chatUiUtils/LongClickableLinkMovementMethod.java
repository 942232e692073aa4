/*
 * Extends LinkMovementMethod so that one TextView can both open links and take long presses.
 * ACTION_DOWN schedules a runnable on the main looper after the long-press timeout. If the
 * runnable fires before ACTION_UP, it sets mLongClicked and calls the listener, and the UP that
 * follows is consumed, so no link opens. An UP before the timeout cancels the runnable and clicks
 * the first ClickableSpan under the finger. The pending runnable and the flag are state of the
 * instance, so one instance serves one gesture at a time.
 */
package com.nd.android.u.chatUiUtils;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Link movement for chat text: a tap on a link opens it, a long press anywhere in the text goes
 * to the given long-click listener instead.
 */
public class LongClickableLinkMovementMethod extends LinkMovementMethod {
	private final View.OnLongClickListener mLongClickListener;
	/**
	 * Posting to the main looper makes the listener run on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mPendingLongClick;
	private boolean mLongClicked;

	public LongClickableLinkMovementMethod(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// The flag is reset on each DOWN; otherwise an earlier long press would swallow the
			// next tap.
			mLongClicked = false;
			// Any runnable left from an earlier gesture is removed first, so at most one is ever
			// pending.
			cancelPending();
			mPendingLongClick = new Runnable() {
				@Override
				public void run() {
					mLongClicked = true;
					if (mLongClickListener != null) {
						mLongClickListener.onLongClick(widget);
					}
				}
			};
			// A press held longer than getLongPressTimeout fires the listener; a shorter press is
			// treated as a tap.
			mHandler.postDelayed(mPendingLongClick, ViewConfiguration.getLongPressTimeout());
		} else if (action == MotionEvent.ACTION_CANCEL) {
			// A cancel drops the pending long press and clicks nothing.
			cancelPending();
		} else if (action == MotionEvent.ACTION_UP) {
			cancelPending();
			if (mLongClicked) {
				// The UP that ends a long press is consumed, so the link under the finger does not
				// open as well.
				return true;
			}
			ClickableSpan[] links = findLinks(widget, buffer, event);
			if (links.length > 0) {
				links[0].onClick(widget);
				return true;
			}
			// With no link under the finger, false leaves the tap to the view.
			return false;
		}
		// DOWN, MOVE and any other action also reach the superclass.
		return super.onTouchEvent(widget, buffer, event);
	}

	private void cancelPending() {
		if (mPendingLongClick != null) {
			mHandler.removeCallbacks(mPendingLongClick);
			mPendingLongClick = null;
		}
	}

	private static ClickableSpan[] findLinks(TextView widget, Spannable buffer, MotionEvent event) {
		// Converts view coordinates to layout coordinates by taking off the padding and adding the
		// scroll, so links are found correctly in a padded or scrolled view.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		// With no layout yet, there are no links to find.
		if (layout == null) {
			return new ClickableSpan[0];
		}
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		// The zero-length range returns the spans that touch that offset; when several overlap,
		// only the first is clicked.
		return buffer.getSpans(off, off, ClickableSpan.class);
	}
}
