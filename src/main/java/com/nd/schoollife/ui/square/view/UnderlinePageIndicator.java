/*
 * Takes over a ViewPager's page-change callbacks and redraws its underline from the page and
 * scroll offset they report. Any outside listener set through setOnPageChangeListener still gets
 * every event, forwarded after the indicator updates itself. setViewPager must be called before
 * anything is drawn.
 */
package com.nd.schoollife.ui.square.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.common.android.ui.viewPagerIndicator.PageIndicator;

/**
 * Draws a line under the part of its width that stands for the pager's current page; the line
 * follows the pager while it scrolls.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

    /**
     * Its colour comes from setSelectedColor, and onDraw changes its alpha on every frame.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mViewPager;

    /**
     * Outside listener that gets forwarded events, because setViewPager takes the pager's only
     * listener slot for this view.
     */
    private ViewPager.OnPageChangeListener mListener;

    private int mCurrentPage;

    /**
     * Fraction from 0 to 1 of the scroll from mCurrentPage toward the next page.
     */
    private float mPositionOffset;

    /**
     * When true, the line fades out as the pager scrolls away from the page.
     */
    private boolean mFades = true;

    public UnderlinePageIndicator(Context context) {
        super(context);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFades(boolean fades) {
        mFades = fades;
        invalidate();
    }

    public void setSelectedColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // Replaces any listener already on the pager, so other code has to register through
        // setOnPageChangeListener instead.
        mViewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Sets the page even before a pager is attached, so a later setViewPager starts drawing
        // from it.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Each page gets an equal share of the padded width. At 300 px with 3 pages, the share is
        // 100 px.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        // On page 1 with offset 0.5, left is 150, so the line covers 150 to 250 while it moves
        // between pages 1 and 2.
        float left = getPaddingLeft() + pageWidth * (mCurrentPage + mPositionOffset);
        // At offset 0.5 with fading on, alpha is (int)(255 * 0.5) = 127.
        mPaint.setAlpha(mFades ? (int) (255 * (1 - mPositionOffset)) : 255);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager reports the left-hand page while scrolling, so position plus offset gives a
        // continuous place for the line.
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        // Resets the offset so a selection without scrolling still draws the line exactly under
        // its page.
        mPositionOffset = 0;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
