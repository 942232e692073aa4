/*
 * A horizontal slide-to-reveal container. Its first child is set to the screen width, and its
 * second child is placed just past the right screen edge, so scrolling the whole layout left by
 * the menu's width reveals the menu. A caller must forward touches to dealTouchEvent. That method
 * scrolls directly while the finger moves, and on release starts a Scroller toward fully open or
 * fully closed. computeScroll drives that animation and settles the in-between states once the
 * Scroller finishes. initView runs on every measure and sets the scroll range, so expand calls
 * depend on a measure having happened first.
 */
package com.nd.android.u.ui.widge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SliderMenuView extends FrameLayout
{	

	/**
	 * Values reported by getExpanedState. The two moving states last only while the Scroller runs,
	 * and computeScroll replaces them with the matching final state.
	 */
	public static int EXPAND_STATE_UNEXPAND = 0; // 缩回去
	public static int EXPAND_STATE_EXPAND = 1; // 展开完毕
	public static int EXPAND_STATE_EXPANDING = 2; // 正在展开
	public static int EXPAND_STATE_UNEXPANDING = 3; // 正在收缩

	private int mMenuPadLeft;
	private Scroller mScroller;

	private int mExpandState;
	private boolean mNeedInit = true;

	private float mTouchX;
	private float mTouchY;
	private float mStartTouchX;
	private float mStartTouchY;
	private boolean mTouchDown;

	/**
	 * Becomes true once a move goes past mTriggerTouchMinDisX horizontally before any vertical
	 * move reaches mTriggerTouchMaxDisY. Only after that does a drag scroll the view.
	 */
	private boolean mIsTriggerExpand; // 是否触发展开
	private int mTrigerExpandMinOffset;
	private int mTrigerUnexpandMinOffset;
	private int mScreenWidth;
	private int mScreenHeigh;
	private Context mContext;
	/**
	 * Scroll range in pixels, taken from the menu child's unconstrained measured width.
	 */
	private int mMaxMenuExpandDis;
	private int mTriggerTouchMinDisX;
	private int mTriggerTouchMaxDisY;
	private View mMenuView = null;
	private View mMainView = null;

	public SliderMenuView(Context context)
	{
		super(context);
		init(context);
	}

	public SliderMenuView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public SliderMenuView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		mNeedInit = true;
		mIsTriggerExpand = false;
		mTouchDown = false;
		mTriggerTouchMinDisX = 25;
		mTriggerTouchMaxDisY = 15;
		
		mContext = context;
		mScroller = new Scroller(mContext);
		mExpandState = EXPAND_STATE_UNEXPAND;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mNeedInit)
		{
			initView();
			mNeedInit = false;
		} else
		{
			// After the first pass the menu margin and width are reapplied on each measure, keeping
			// it off-screen to the right and as wide as its words (置顶 or 取消置顶) now are.
			initView();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void computeScroll()
	{
		super.computeScroll();
		// While the Scroller is still running, each frame scrolls to its current x and invalidates
		// to request the next frame. Once it stops, the pending state becomes final.
		if (mScroller.computeScrollOffset())
		{
			scrollTo(mScroller.getCurrX(), 0);
			invalidate();
		} else if (mExpandState == EXPAND_STATE_EXPANDING)
		{
			mExpandState = EXPAND_STATE_EXPAND;
		} else if (mExpandState == EXPAND_STATE_UNEXPANDING)
		{
			mExpandState = EXPAND_STATE_UNEXPAND;
		}
	}

	public boolean checkTriggerExpand()
	{
		return mIsTriggerExpand;
	}
	
	public boolean isUsrGiveUpTouchOp()
	{
		// A vertical move past the threshold writes this exact value into mStartTouchY, so
		// equality means the current gesture was dropped as a vertical scroll.
		return mStartTouchY == -mTriggerTouchMaxDisY - mScreenHeigh;
	}

	public void initView()
	{
		mMainView = getChildAt(0);
		mMenuView = getChildAt(1);

		mScreenWidth = getScreenWidth();
		mScreenHeigh = getScreenHeigh();

		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED specs let each child report its natural size. For example, a 180 px menu
		// gives 60 px expand and collapse thresholds.
		mMenuView.measure(w, h);
		mMainView.measure(w, h);
		mMaxMenuExpandDis = mMenuView.getMeasuredWidth();
		mTrigerExpandMinOffset = mMaxMenuExpandDis / 3;
		mTrigerUnexpandMinOffset = mMaxMenuExpandDis / 3;

		FrameLayout.LayoutParams mainLayoutParam = (FrameLayout.LayoutParams) mMainView.getLayoutParams();
		mainLayoutParam.setMargins(0, 0, 0, 0);
		mainLayoutParam.width = mScreenWidth;

		FrameLayout.LayoutParams menuLayoutParam = (FrameLayout.LayoutParams) mMenuView.getLayoutParams();
		// A left margin of one screen width keeps the menu off-screen until scrollX grows toward
		// mMaxMenuExpandDis.
		menuLayoutParam.setMargins(mScreenWidth, 0, 0, 0);
		menuLayoutParam.width = mMaxMenuExpandDis;
	}

	public void resetMenu()
	{
		scrollTo(0, 0);
		mIsTriggerExpand = false;
		mTouchDown = false;
		mExpandState = EXPAND_STATE_UNEXPAND;
	}

	public int getExpanedState()
	{
		return mExpandState;
	}

	public View getMenuView()
	{
		return mMenuView;
	}

	public View getMainView()
	{
		return mMainView;
	}

	/**
	 * 由主界面状态转为展开状态
	 */
	public void startExpandMenuFromClr()
	{
		if (mExpandState != EXPAND_STATE_EXPAND)
		{
			mExpandState = EXPAND_STATE_EXPANDING;
			// Scrolls by the full menu width starting from the current scrollX. The duration is
			// twice the distance in milliseconds, so 180 px takes 360 ms.
			mScroller.startScroll(getScrollX(), 0, mMaxMenuExpandDis, 0, mMaxMenuExpandDis * 2);
			invalidate();
		}
	}

	/**
	 * 由展开状态转为主界面状态
	 */
	public void startUnexpandMenuFromFul()
	{
		if (mExpandState != EXPAND_STATE_UNEXPAND)
		{
			mExpandState = EXPAND_STATE_UNEXPANDING;
			mScroller.startScroll(getScrollX(), 0, -mMaxMenuExpandDis, 0, mMaxMenuExpandDis * 2);
			invalidate();
		}
	}

	private void offsetMainMenuView(int offset, int duration)
	{
		mScroller.startScroll(getScrollX(), 0, offset, 0, duration);
		invalidate();
	}

	public boolean dealTouchEvent(MotionEvent e)
	{
		// While an animation runs, every event is consumed and otherwise ignored.
		if (mExpandState == EXPAND_STATE_EXPANDING || mExpandState == EXPAND_STATE_UNEXPANDING)
			return true;

		switch (e.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (e.getPointerCount() <= 1)
			{
				mTouchX = e.getX();
				mStartTouchX = mTouchX;
				mTouchY = e.getY();
				mStartTouchY = mTouchY;
				mTouchDown = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mTouchDown)
			{

				mTouchDown = false;
				if (mIsTriggerExpand)
				{
					mIsTriggerExpand = false;
					// A positive offset means the finger ended to the right of where it started
					// (closing direction). A negative offset means it ended to the left (opening
					// direction).
					final int offset = (int) (mTouchX - mStartTouchX);
					if (offset > 0)
					{
						if (mExpandState == EXPAND_STATE_EXPAND)
						{
							// With a 180 px menu, a 70 px rightward drag exceeds 60, so the menu
							// animates closed. A 50 px drag snaps it back open.
							if (offset > mTrigerUnexpandMinOffset)
							{
								final int ownUnexpand = getScrollX();
								offsetMainMenuView(-ownUnexpand, ownUnexpand * 2);
								mExpandState = EXPAND_STATE_UNEXPANDING;
							} else
							{
								final int ownExpand = mMaxMenuExpandDis - getScrollX();
								offsetMainMenuView(ownExpand, ownExpand * 2);
								mExpandState = EXPAND_STATE_EXPANDING;
							}
						}
					} else if (offset < 0)
					{
						final int y = -offset;
						if (mExpandState == EXPAND_STATE_UNEXPAND)
						{
							// Leftward releases act only from the closed state. A drag past a
							// third of the menu width opens it; otherwise the view animates back
							// to scrollX 0.
							if (y > mTrigerExpandMinOffset)
							{
								final int ownExpand = mMaxMenuExpandDis - getScrollX();
								offsetMainMenuView(ownExpand, ownExpand * 2);
								mExpandState = EXPAND_STATE_EXPANDING;
							} else
							{
								final int ownUnexpand = getScrollX();
								offsetMainMenuView(-ownUnexpand, ownUnexpand * 2);
								mExpandState = EXPAND_STATE_UNEXPANDING;
							}
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchDown)
			{
				if (e.getPointerCount() <= 1)
				{
					final int x = (int) e.getX();
					final int y = (int) e.getY();
					// 1. 启动
					if (!mIsTriggerExpand)
					{
						int triggerOffsetX = (int) (x - mStartTouchX);
						int triggerOffsetY = (int) (y - mStartTouchY);
						
						// Once the vertical movement reaches the threshold, the start y is
						// replaced by a sentinel far above the screen. Every later move in the
						// same gesture then also fails this test, so horizontal dragging stays off
						// until the next ACTION_DOWN.
						if (triggerOffsetY <= -mTriggerTouchMaxDisY || triggerOffsetY >= mTriggerTouchMaxDisY)
						{
							mStartTouchY = (-mTriggerTouchMaxDisY - mScreenHeigh);
						} else if (triggerOffsetX > mTriggerTouchMinDisX || triggerOffsetX < -mTriggerTouchMinDisX)
						{
							mIsTriggerExpand = true;
						}
						
						if (!mIsTriggerExpand){
							break;
						}
					}
					
					// 2. 处理滚动偏移
					int offsetX = (int) (mTouchX - x);
					int scrollX = getScrollX() + offsetX;
					// Clamps scrollX to the range from 0 to mMaxMenuExpandDis. When the view
					// already sits at a bound, the break leaves mTouchX unchanged for the next
					// move.
					if (scrollX < 0)
					{
						if(getScrollX() == 0)
						{
							break;
						}
						offsetX = -getScrollX();
					} else if (scrollX > mMaxMenuExpandDis)
					{
						if(getScrollX() ==  mMaxMenuExpandDis)
						{
							break;
						}
						offsetX = mMaxMenuExpandDis - getScrollX();
					}
					scrollBy(offsetX, 0);
					mTouchX = x;
				}
			}
			break;
		}
		return true;
	}

	private int getScreenWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		// The cast requires the view's Context to be an Activity; any other Context throws
		// ClassCastException.
		Activity activity = (Activity) getContext();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

	private int getScreenHeigh()
	{
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) getContext();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heigh = dm.heightPixels;
		return heigh;
	}
}
