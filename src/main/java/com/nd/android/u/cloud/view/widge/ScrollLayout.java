/*
 * Lays out its children side by side, each as wide as the container, and pages between them by
 * changing the horizontal scroll offset, with mCurScreen holding the current page index. Once a
 * horizontal drag passes the thresholds it is intercepted from the children and followed with
 * scrollBy. On release, snapToScreen animates through the Scroller, and computeScroll applies each
 * step on redraw. Page changes go to an optional PageListener and, as numbered messages, to an
 * optional Handler. startScoll adds a timer that advances one page per period and asks
 * OnScreenChangeListenerDataLoad what to do after the last page.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {
    private static final String TAG = "ScrollLayout";
    
    public interface PageListener {
        void page(int page);
    }

    private Scroller mScroller;

    private VelocityTracker mVelocityTracker;

    /**
     * Index of the page shown; snapToScreen sets it when an animation starts, not when it ends.
     */
    private int mCurScreen;
    private int mDefaultScreen = 0;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    private int mTouchState = TOUCH_STATE_REST;
    /**
     * Minimum movement in pixels before a drag counts, taken from the platform's
     * ViewConfiguration.
     */
    private int mTouchSlop;
    private float mLastMotionX;
    private float mLastMotionY;
    private float lastx = -1;
    private float lasty = -1;

    /**
     * Pixel thresholds for onInterceptTouchEvent: a move must cover at least CRITICALX across
     * while staying within CRITICALY vertically.
     */
    private final static int CRITICALX = 50;
    private final static int CRITICALY = 100;

    /**
     * Fling speed in pixels per second; a faster release moves exactly one page, whatever the
     * current offset.
     */
    private static final int SNAP_VELOCITY = 600;

    private PageListener pageListener;

    /**
     * When false, both touch methods return false at once, so the children keep every event and no
     * touch paging happens.
     */
    protected boolean touchEnable = true;

    public boolean isScroll() {
		return isScroll;
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}


	/**
	 * When false, dragging beyond the first or the last page is blocked.
	 */
	private boolean isScroll = true;

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mCurScreen = mDefaultScreen;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        synchronized (this) {
            int childLeft = 0;
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View childView = getChildAt(i);
                if (childView.getVisibility() != View.GONE) {
                    final int childWidth = childView.getMeasuredWidth();
                    synchronized (this) {
                        // Each visible child starts where the previous one ended; e.g. with a
                        // 480-pixel width and three children the left edges are 0, 480 and 960.
                        childView.layout(childLeft, childView.getTop(), childLeft + childWidth,
                                childView.getMeasuredHeight());
                        childLeft += childWidth;
                    }
                }
            }
        }
    }
    
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Paging needs a known page width, so any width mode other than EXACTLY throws.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Children get the parent's own specs, so each is measured to the full container
            // width.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Re-aligns the offset with the current page after every measure, e.g. when the width
        // changes.
        myScrollTo(mCurScreen * width, 0);
        
    }
    
    public void snapToDestination() {
        final int screenWidth = getWidth();
        // Rounds to the nearest page: with width 480, scrollX 700 gives (700+240)/480 = 1, while
        // 730 gives 2. It divides by the width, so it needs a nonzero width, i.e. call it after
        // layout.
        final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
        snapToScreen(destScreen);
    }

    public void snapToScreen(int whichScreen) {
        // Clamps into the child range; with no children the bounds give max(0, -1) = 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // When already exactly on the target page, nothing happens and neither the listener nor
        // the handler is told.
        if (getScrollX() != (whichScreen * getWidth())) {
            final int delta = whichScreen * getWidth() - getScrollX();
            // Runs a 300 ms animation; invalidate triggers a redraw, which calls computeScroll to
            // step it.
            mScroller.startScroll(getScrollX(), 0, delta, 0, 300);
            mCurScreen = whichScreen;
            invalidate();
            if(this.pageListener != null) {
                pageListener.page(mCurScreen);
            }
            if (handler != null) {
                // Handler message what=0 carries the target page in arg1.
                Message msg = handler.obtainMessage(0,whichScreen,0);
                handler.sendMessage(msg);
            }
        }
    }
    
    public void setToScreen(int whichScreen) {
        // Jumps without animation and without notifying the listener or the handler.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mCurScreen = whichScreen;
        myScrollTo(whichScreen * getWidth(), 0);
    }

    public int getCurScreen() {
        return mCurScreen;
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; postInvalidate keeps redraws, and so these steps, coming
        // until it ends.
        if (mScroller.computeScrollOffset()) {
            myScrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
    
    /**
     * Every absolute scroll (measure, setToScreen, animation steps) passes through here, so an
     * override affects all of them; drags use scrollBy directly.
     */
    public void myScrollTo(int x, int y)
    {
        scrollTo(x, y);
    }
    
    public View getCurScreenView() {
        return getChildAt(mCurScreen);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return false;
        }

        // Created lazily for each gesture and recycled on ACTION_UP.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running snap at its current offset, so the finger takes over
                // from there.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls toward the next page.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                mLastMotionY = y;

                // On the last page, with a handler set, a further leftward drag sends what=12 and
                // is consumed without scrolling; this is checked before isScroll.
                if (mCurScreen == getChildCount() - 1 && deltaX > 0 && handler != null) {
                    handler.sendEmptyMessage(12);
                    return true;
                }
                
                if (!isScroll) {
                    if ((mCurScreen == 0 && deltaX < 0)
                        || (mCurScreen == getChildCount() - 1 && deltaX > 0)) {
                        return true;
                    } 
                }
            
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
                // Each release sends what=300 before snapping when a handler is set.
                if(handler != null) {
                    handler.sendEmptyMessage(300);
                }
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Units of 1000 give pixels per second, matching SNAP_VELOCITY. E.g. releasing on
                // page 2 at +800 goes to page 1, at -800 goes to page 3 if it exists, and at +300
                // goes to the nearest page.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else {
                        snapToDestination();
                    }

                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        postInvalidate();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnable)
            return false;
        
        final int action = ev.getAction();

        // Once a drag is recognised, later moves are taken without repeating the threshold checks.
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }
        
        final float x = ev.getX();
        final float y = ev.getY();
        
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                // Touching down while an animation runs intercepts at once, so the finger can
                // catch the moving page.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;            
            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int) Math.abs(mLastMotionX - x);
                final int yDiff = (int) Math.abs(mLastMotionY - y);
                
                // E.g. a move of 60 px across and 20 px down, with a touch slop of 16, starts
                // scrolling, while 60 across and 120 down does not. Distances count from the down
                // point, because mLastMotionX is not updated on moves here.
                if (xDiff >= CRITICALX && yDiff <= CRITICALY && xDiff > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }                
                break;
                
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        
        postInvalidate();
        // Returning true sends the rest of the gesture to onTouchEvent, which reuses the
        // mLastMotionX and mLastMotionY set here.
        return mTouchState != TOUCH_STATE_REST;
    }
    
    private Handler handler;
    
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean isTouchEnable() {
        return touchEnable;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }
    
    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }
    
    private int mTimePeriod = 4 * 1000; //默认轮播间隔
    private Handler cntHandler = null;

    public void startScoll(int time) {
        // The value is a delay in milliseconds, as postDelayed expects.
        this.mTimePeriod = time;
        // A new Handler on every call, tied to the calling thread's Looper; message 1 is the only
        // one it acts on.
        cntHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        int pos = mCurScreen;
                        if (mCurScreen < getChildCount() - 1) {
                            pos++;
                            snapToScreen(pos);
                        } else {
                            // On the last page the listener decides: a return of 0 jumps back to
                            // page 0 without animation, and any other value asks for the next
                            // page, which snapToScreen clamps, so it moves only if children have
                            // been added by then.
                            if(onScreenChangeListenerDataLoad != null) {
                                int ret = onScreenChangeListenerDataLoad.onScreenChange(mCurScreen);
                                if(ret == 0) {
                                    pos = 0;
                                    setToScreen(pos);
                                } else {
                                    pos++;
                                    snapToScreen(pos);
                                }
                            } else {
                                // Without a listener, the carousel ends on the last page.
                                stopScrollTimer();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The first tick comes one full period after this call.
        cntHandler.postDelayed(scollThread, mTimePeriod);
    }

    public void stopScrollTimer() {
        if(cntHandler != null) {
            // Removes the pending tick; startScoll must be called again to resume.
            cntHandler.removeCallbacks(scollThread);
        }
    }

    private Runnable scollThread = new Runnable() {
        public void run() {
            // Pages only while the view is shown, but always reschedules itself, so the timer
            // keeps running while hidden until stopScrollTimer is called.
            if(isShown()) {
                cntHandler.sendEmptyMessage(1);
            }
            cntHandler.postDelayed(scollThread, mTimePeriod);
        }
    };
    
    private OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad;
    
    public interface OnScreenChangeListenerDataLoad {
        /*翻到下一屏时*/
        public int onScreenChange(int currentIndex);
    }
    
    public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad) {
        this.onScreenChangeListenerDataLoad = onScreenChangeListenerDataLoad;
    }
}
