/*
 * Turns a ListView into a pull-to-refresh list by adding a TextView header whose top padding
 * follows the finger. onTouchEvent records where a drag started while row 0 is visible and turns
 * the downward drag into a header offset. It then drives setState through pull, release and
 * refreshing. Lifting the finger either hides the header again or calls the refresh listener. The
 * header stays open while refreshing, ignoring moves, until onRefreshComplete is called.
 */
package com.nd.android.u.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull-down header: pulling the top of the list down past the header height and
 * letting go asks the listener to refresh (load earlier rows); onRefreshComplete closes the
 * header. The header is always row 0.
 */
public class ScrollListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface PullDownListener {
		void pullDown(float offsetY);
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;
	/** Finger movement is halved on the header, as on a spring. */
	private static final int RATIO = 2;

	private TextView mHeader;
	private int mHeaderHeight;
	private int mState = STATE_DONE;
	/**
	 * Y of the drag anchor; -1 means there is no anchor, so moves go to the list unchanged.
	 */
	private float mStartY = -1;
	/** Texts for release, pull and refreshing; null shows no text. */
	private String[] mStatusTitles;
	private OnRefreshListener mRefreshListener;
	private PullDownListener mPullDownListener;

	public ScrollListView(Context context) {
		super(context);
		init(context);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		// The header is 50 density-independent pixels tall, for example 100 px at density 2.
		mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));
		// A top padding of minus the height keeps the header fully hidden at rest; setState raises
		// it later.
		mHeader.setPadding(0, -mHeaderHeight, 0, 0);
		// The header is added as a non-selectable header, so it is always position 0.
		// getFirstVisiblePosition() == 0 therefore means the header row is the first row in view.
		addHeaderView(mHeader, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setPullDownListener(PullDownListener listener) {
		mPullDownListener = listener;
	}

	public void setStatusTitles(String[] titles) {
		mStatusTitles = titles;
	}

	public void onRefreshComplete() {
		setState(STATE_DONE, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// An anchor is set only when the list is already at the top; otherwise the drag is
				// an ordinary scroll.
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mState == STATE_REFRESHING) {
					break;
				}
				// A drag that starts in the middle of the list picks up an anchor once it scrolls
				// back to the top.
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					// Example with a 100 px header: a finger 150 px below the anchor gives offset
					// 75, which is the pull state. At 200 px the offset is 100 and the state
					// becomes release.
					float offset = (ev.getY() - mStartY) / RATIO;
					if (offset > 0) {
						if (mPullDownListener != null) {
							mPullDownListener.pullDown(offset);
						}
						setState(offset >= mHeaderHeight ? STATE_RELEASE : STATE_PULL, (int) offset);
						// Keeps the list pinned at the header while it stretches. Returning true
						// stops ListView from also scrolling by the same movement.
						setSelection(0);
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Up and cancel are handled alike. Letting go past the threshold starts a refresh
				// with the header fully shown, and a short pull snaps back.
				mStartY = -1;
				if (mState == STATE_RELEASE) {
					setState(STATE_REFRESHING, mHeaderHeight);
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh();
					}
				} else if (mState == STATE_PULL) {
					setState(STATE_DONE, 0);
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state, int shown) {
		mState = state;
		// A padding of shown minus the height shows exactly shown pixels of the header: 0 hides
		// it, and mHeaderHeight shows all of it.
		mHeader.setPadding(0, shown - mHeaderHeight, 0, 0);
		String title = null;
		if (mStatusTitles != null) {
			// Titles are indexed release, pull, refreshing. A missing index or the done state
			// clears the text.
			if (state == STATE_RELEASE && mStatusTitles.length > 0) {
				title = mStatusTitles[0];
			} else if (state == STATE_PULL && mStatusTitles.length > 1) {
				title = mStatusTitles[1];
			} else if (state == STATE_REFRESHING && mStatusTitles.length > 2) {
				title = mStatusTitles[2];
			}
		}
		mHeader.setText(title);
	}
}
