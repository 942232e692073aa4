/*
 * A ListView base class that lets each row be swiped to show its own SliderMenuView and turns taps
 * and long presses into OnItemListener callbacks. dispatchTouchEvent sees every event first. On
 * DOWN it finds the touched adapter position, asks the subclass for that row's menu, and keeps it
 * in mCurrSliderMenuView for the rest of the gesture. MOVE is forwarded to that menu, and UP or
 * CANCEL ends the gesture. While a menu is expanding, collapsing or being dragged open, or
 * mIsFilterEventUntilUp is set, events are held back from the ListView so it neither scrolls nor
 * clicks. Events that pass reach onTouchEvent, whose GestureDetector fires the callbacks only when
 * the menu is collapsed.
 */
package com.nd.android.u.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Subclasses must map a row view to its SliderMenuView, and should never return null, because DOWN
 * calls equals and dealTouchEvent on the result.
 */
public  abstract class SliderMenuItemListView extends ListView{

    /**
     * The row child under the last in-range DOWN; it is passed to the listener as itemView.
     */
    private View mCurrView;
    /**
     * The menu being driven by the current gesture; it is null at first and cleared after a click
     * or long-press callback, so the next DOWN picks a fresh one.
     */
    private SliderMenuView mCurrSliderMenuView;
    /**
     * Set when a DOWN only closed an expanded menu; every later event is withheld until UP or
     * CANCEL clears it.
     */
    private boolean mIsFilterEventUntilUp;
    /**
     * Adapter position of the last DOWN, with headers excluded; -1 until the first touch.
     */
    private int mCurSel ;
    public SliderMenuItemListView(Context context) {
        super(context);
        this.init();
    }
    public SliderMenuItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    public SliderMenuItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }
    /**
     * Shared by all three constructors, so the detector exists before any touch arrives.
     */
    private void init(){
        this.mIsFilterEventUntilUp = false;
        this.mCurSel = -1;
        this.mCurrSliderMenuView = null ;
        this.mGestureDetector = new GestureDetector(this.getContext(),new RecentContactItemGestureDetector());
        this.mOnItemListener = null ;
    }

    /**
     * fromView is always this list view itself.
     */
    public interface OnItemListener {
        void onItemClick(View itemView,int position, View fromView);
        void onItemLongPress(View itemView,int position,View fromView);
    }
    OnItemListener mOnItemListener;
    public void setOnItemListener(OnItemListener onItemListener){
        this.mOnItemListener = onItemListener;
    }
    /*
     * 重载点击
     * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // True while the tracked menu is being dragged open or is animating in either direction;
        // such events do not reach the ListView.
        boolean filterCurrEvent = false ;
        if(this.mCurrSliderMenuView != null)
            filterCurrEvent =(this.mCurrSliderMenuView.checkTriggerExpand()
                ||this.mCurrSliderMenuView.getExpanedState() == SliderMenuView.EXPAND_STATE_UNEXPANDING
                ||this.mCurrSliderMenuView.getExpanedState() == SliderMenuView.EXPAND_STATE_EXPANDING);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // For example, with one header, a tap on that header gives 0 - 1 = -1, and a tap
                // on empty space gives INVALID_POSITION (-1) minus 1 = -2.
                this.mCurSel = this.getClickPosition(event);
                // Outside the adapter range (headers, footers, empty space) a DOWN can only close
                // an expanded menu, and then the whole gesture is swallowed.
                if(this.mCurSel<0 || this.mCurSel>=this.getAdapter().getCount()){
                    if(this.mCurrSliderMenuView != null && this.mCurrSliderMenuView.getExpanedState() == SliderMenuView.EXPAND_STATE_EXPAND){
                        this.mCurrSliderMenuView.startUnexpandMenuFromFul();
                        this.mIsFilterEventUntilUp = true;
                    }
                    break ;
                }
                // getChildAt takes a visible index, so the list position (adapter position plus the
                // header count) is offset by the first visible position.
                this.mCurrView = this.getChildAt(this.mCurSel+this.getHeaderViewsCount()-this.getFirstVisiblePosition());

                SliderMenuView sliderMenuView = this.getSliderViewFromItemView(mCurrView);
                if(this.mCurrSliderMenuView != null){
                    // On the same row the DOWN is forwarded only when the menu is at rest, fully
                    // open or fully closed.
                    if(sliderMenuView.equals(this.mCurrSliderMenuView)){
                        int currSliderMenuViewState = this.mCurrSliderMenuView.getExpanedState();
                        if(currSliderMenuViewState == SliderMenuView.EXPAND_STATE_EXPAND
                                ||currSliderMenuViewState == SliderMenuView.EXPAND_STATE_UNEXPAND){
                            this.mCurrSliderMenuView.dealTouchEvent(event);
                        }
                    }else{
                        // On another row, an open menu is closed and the gesture swallowed; a
                        // closed one hands tracking to the new row. If it is mid-animation,
                        // tracking stays on the old menu.
                        if(this.mCurrSliderMenuView.getExpanedState() == SliderMenuView.EXPAND_STATE_EXPAND){
                            this.mCurrSliderMenuView.startUnexpandMenuFromFul();
                            this.mIsFilterEventUntilUp = true ;
                            break;
                        }else if(this.mCurrSliderMenuView.getExpanedState() == SliderMenuView.EXPAND_STATE_UNEXPAND){
                            this.mCurrSliderMenuView = sliderMenuView;
                            this.mCurrSliderMenuView.dealTouchEvent(event);
                        }
                    }
                }else{
                    this.mCurrSliderMenuView = sliderMenuView;
                    this.mCurrSliderMenuView.dealTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(this.mCurrSliderMenuView != null)
                    this.mCurrSliderMenuView.dealTouchEvent(event);
                if(this.mCurrSliderMenuView != null){
                    // When the user abandons a swipe on an open menu, the menu is closed, the rest
                    // of the gesture is withheld, and a copied CANCEL clears any pending tap or
                    // long press in the detector.
                    if(this.mCurrSliderMenuView.isUsrGiveUpTouchOp()){
                        if(this.mCurrSliderMenuView.getExpanedState() == SliderMenuView.EXPAND_STATE_EXPAND){
                            this.mCurrSliderMenuView.startUnexpandMenuFromFul();
                            this.mIsFilterEventUntilUp = true ;
                            MotionEvent e2 = MotionEvent.obtain(event);
                            e2.setAction(MotionEvent.ACTION_CANCEL);
                            mGestureDetector.onTouchEvent(e2);
                        }
                    }
                    // Once a swipe triggers expansion, this MOVE is kept from the ListView and the
                    // detector is cancelled, so the list does not scroll and no long press fires.
                    if(this.mCurrSliderMenuView.checkTriggerExpand()){
                        filterCurrEvent = true ;
                        MotionEvent e2 = MotionEvent.obtain(event);
                        e2.setAction(MotionEvent.ACTION_CANCEL);
                        mGestureDetector.onTouchEvent(e2);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(this.mCurrSliderMenuView != null
                        && this.mCurrSliderMenuView.checkTriggerExpand()){
                    // The event is rewritten to CANCEL and filterCurrEvent cleared, so the
                    // ListView still gets an ending event but performs no click.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    filterCurrEvent = false ;
                    this.mCurrSliderMenuView.dealTouchEvent(event);
                }
                // Lets the swallowed gesture end in the ListView with a CANCEL, then re-arms
                // normal dispatch for the next DOWN.
                if(this.mIsFilterEventUntilUp){
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    filterCurrEvent = false ;
                    this.mIsFilterEventUntilUp = false ;
                }
                break;
        }
        if(!this.mIsFilterEventUntilUp && !filterCurrEvent){
            super.dispatchTouchEvent(event);
        }
        // Always true, even for withheld events, so this view keeps receiving the rest of the
        // gesture.
        return true ;
    }

    private class RecentContactItemGestureDetector extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onSingleTapUp(MotionEvent e){
            if(SliderMenuItemListView.this.mCurrSliderMenuView != null){
                int sliderMenuState = SliderMenuItemListView.this.mCurrSliderMenuView.getExpanedState();
                if(sliderMenuState == SliderMenuView.EXPAND_STATE_UNEXPAND){
                    if(SliderMenuItemListView.this.mOnItemListener != null
                            && SliderMenuItemListView.this.mCurSel >= 0
                            && SliderMenuItemListView.this.mCurSel < SliderMenuItemListView.this.getAdapter().getCount()){
                        SliderMenuItemListView.this.mOnItemListener.onItemClick(
                                SliderMenuItemListView.this.mCurrView, SliderMenuItemListView.this.mCurSel, SliderMenuItemListView.this);
                        SliderMenuItemListView.this.mCurrSliderMenuView = null ;
                    }
                }else if(sliderMenuState == SliderMenuView.EXPAND_STATE_EXPAND){
                    SliderMenuItemListView.this.mCurrSliderMenuView.startUnexpandMenuFromFul();
                }
            }
            return false;
        }
        @Override
        public void onLongPress(MotionEvent e){
            // A null menu counts as closed. Unlike the tap path, the position is not range-checked
            // here, so mCurSel may be negative.
            int sliderMenuState = SliderMenuItemListView.this.mCurrSliderMenuView==null
                    ?SliderMenuView.EXPAND_STATE_UNEXPAND
                    :
                    SliderMenuItemListView.this.mCurrSliderMenuView.getExpanedState();
            if(sliderMenuState == SliderMenuView.EXPAND_STATE_UNEXPAND){
                if(SliderMenuItemListView.this.mOnItemListener != null){
                    SliderMenuItemListView.this.mOnItemListener.onItemLongPress(
                            SliderMenuItemListView.this.mCurrView,
                            SliderMenuItemListView.this.mCurSel,
                            SliderMenuItemListView.this);
                    SliderMenuItemListView.this.mCurrSliderMenuView = null ;
                }
            }
        }
    }

    private int getClickPosition(MotionEvent e){
        // pointToPosition counts header rows, so the header count is subtracted to get an adapter
        // position.
        int p = pointToPosition((int) e.getX(), (int) e.getY());
        p = p - this.getHeaderViewsCount();
        return p ;
    }
    public abstract SliderMenuView getSliderViewFromItemView(View itemView);
    /*
     * 手势监听
     */
    GestureDetector mGestureDetector;
    /*
     * 重载onTouchEvent
     * @see android.widget.AbsListView#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees every event that reaches here before the ListView does. Exceptions
        // from the ListView are printed and reported as not handled.
        mGestureDetector.onTouchEvent(ev);
        boolean r;
        try {
            r = super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            r = false;
        }
        return r;
    }

    /**
     * 关闭弹出菜单
     */
    public void closeCurrSliderMenu(){
        // Closes at once through resetMenu, and only when the menu is fully open; the method below
        // does the same with an animation.
        if(this.mCurrSliderMenuView != null && this.mCurrSliderMenuView.getExpanedState() == SliderMenuView.EXPAND_STATE_EXPAND)
            this.mCurrSliderMenuView.resetMenu();
    }

    /**
     * 关闭弹出菜单（带动画）
     */
    public void closeCurrSliderMenuAni(){
        if(this.mCurrSliderMenuView != null && this.mCurrSliderMenuView.getExpanedState() == SliderMenuView.EXPAND_STATE_EXPAND)
            this.mCurrSliderMenuView.startUnexpandMenuFromFul();
    }

}
