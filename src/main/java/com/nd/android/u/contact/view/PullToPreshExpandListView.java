/*
 * Adds pull-to-refresh to an ExpandableListView through a header that is hidden by a negative top
 * padding equal to its own measured height. The ACTION_DOWN position is saved in
 * dispatchTouchEvent. Moves while the list shows its first row then pull the header down by half
 * the finger distance, switching between DOWN_PULL and RELEASE_REFRESH as it passes fully into
 * view. Releasing in RELEASE_REFRESH shows the whole header, enters REFRESHING and calls
 * onDownPullRefresh. The caller must then call hideHeaderView to return to DOWN_PULL. Scroll
 * callbacks record the first visible position and notify an optional scroll listener.
 */
package com.nd.android.u.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.nd.android.u.contact.R;

public class PullToPreshExpandListView extends ExpandableListView implements AbsListView.OnScrollListener {
	private final int DOWN_PULL = 0;
	private final int RELEASE_REFRESH = 1;
	private final int REFRESHING = 2;
	private int currentState = DOWN_PULL; // 当前状态
	private View headerView;

	private int headerViewHeight;
	private int firstVisibleItemPosition; // 当前第一个条目位置

	private Context mContext;
	private String TAG = "PullToPreshExpandListView";
	private boolean isPullToScroll = false;

	public PullToPreshExpandListView(Context context) {
		super(context);
		mContext = context;
		initHeaderView();
		setOnScrollListener(this);
	}

	public PullToPreshExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initHeaderView();
		setOnScrollListener(this);
	}

	public PullToPreshExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initHeaderView();
		setOnScrollListener(this);
	}

	/**
	 * measure(0, 0) measures with unspecified bounds, which gives the header's natural height
	 * before any layout pass. The header is added and then pushed up by exactly that height so it
	 * starts off screen.
	 */
	private void initHeaderView() {
		headerView = LayoutInflater.from(mContext).inflate(R.layout.pull_to_refresh_header, null);
		headerView.measure(0, 0);
		headerViewHeight = headerView.getMeasuredHeight();
		Log.i(TAG, "头布局的高度: " + headerViewHeight);
		addHeaderView(headerView);
		headerView.setPadding(0, -headerViewHeight, 0, 0);
	}

	/**
	 * Set in dispatchTouchEvent, which receives ACTION_DOWN before any child can consume it.
	 */
	private int downY;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			// Releasing before the pull threshold hides the header again, while releasing past it
			// starts a refresh with the header fully shown.
			case MotionEvent.ACTION_UP:
				if (currentState == DOWN_PULL) {
					headerView.setPadding(0, -headerViewHeight, 0, 0);
				} else if (currentState == RELEASE_REFRESH) {
					currentState = REFRESHING;
					refreshHeaderView();
					headerView.setPadding(0, 0, 0, 0);

					// 下拉刷新接口回调
					if (mOnRefreshListener != null)
						mOnRefreshListener.onDownPullRefresh();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// While a refresh runs, moves scroll the list normally and cannot change the
				// state.
				if (currentState == REFRESHING)
					// 判断如果当前是正在刷新,则不要去切换开始状态
					return super.onTouchEvent(ev);

				int moveY = (int) ev.getY();
				// The header follows half the finger distance. With a header height of 100 and
				// downY 200, moveY 500 gives -100 + 150 = 50, which is over 0 and switches to
				// RELEASE_REFRESH. moveY 300 gives -50: the header is partly visible and the state
				// stays or goes back to DOWN_PULL.
				int paddingTopValue = -headerViewHeight - (downY - moveY) / 2;
				if (firstVisibleItemPosition == 0) {// 当前屏幕显示的是第一个条目
					// Dragging upward yields values at or below -headerViewHeight, so those moves
					// fall through to normal list scrolling.
					if (paddingTopValue > -headerViewHeight) {
						// 可以显示头布局
						if (paddingTopValue > 0 && currentState == DOWN_PULL) {
							// 切换成手指放开刷新, 如果状态是放开刷新
							currentState = RELEASE_REFRESH;
							refreshHeaderView();
						} else if (paddingTopValue < 0 && currentState == RELEASE_REFRESH) {
							// 切换成下拉刷新
							currentState = DOWN_PULL;
							refreshHeaderView();
						}
						headerView.setPadding(0, paddingTopValue, 0, 0);
						// Consumes the move so the list does not scroll while the header is being
						// pulled.
						return true;
					}
				}
		}
		return super.onTouchEvent(ev);
	}

	private void refreshHeaderView() {
		switch (currentState) {
			case DOWN_PULL:
				break;
			case RELEASE_REFRESH:
				break;
			case REFRESHING:
				break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = (int) ev.getY();
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Optional; notified on every onScroll callback.
	 */
	OnListscrollListener listener;// 回调接口  

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL)//触摸滚动
			isPullToScroll = true;
		else
			//SCROLL_STATE_IDLE or SCROLL_STATE_FLING
			isPullToScroll = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The header is adapter position 0, so this is 0 only while the header row is at the top,
		// which is the only time a pull is tracked.
		firstVisibleItemPosition = firstVisibleItem;
		if (listener != null) {
			listener.onListScroll();
		}
	}

	private OnRefreshListener mOnRefreshListener;

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 下拉刷新
	 */
	public interface OnRefreshListener {
		public void onDownPullRefresh();
	}

	public void setListScrollListener(OnListscrollListener l) {
		this.listener = l;
	}

	/**
	 * 滚动接口回调
	 */
	public interface OnListscrollListener {
		void onListScroll();
	}

	/**
	 * Call when the refresh finishes; until then the state stays REFRESHING and the header stays
	 * fully shown.
	 */
	public void hideHeaderView() {
		currentState = DOWN_PULL;
		headerView.setPadding(0, -headerViewHeight, 0, 0);
	}
}
