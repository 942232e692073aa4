/*
 * Measure and layout apply the same wrapping rule along the main axis (width for rows, height for
 * columns), so children land where onMeasure counted them. Any orientation other than 0 gives
 * columns. Padding is kept on all sides, child margins are not counted, and GONE children take no
 * space.
 */
package com.nd.schoollife.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows (orientation 0, horizontal) or columns (1), starting a new row or
 * column when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {

    public static final int HORIZONTAL = 0;

    private int mOrientation = HORIZONTAL;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean horizontal = mOrientation == HORIZONTAL;
        // With an UNSPECIFIED mode there is no limit, so everything stays on one line.
        int limit = horizontal ? MeasureSpec.getSize(widthMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);
        int limitMode = horizontal ? MeasureSpec.getMode(widthMeasureSpec) : MeasureSpec.getMode(heightMeasureSpec);
        int mainPad = horizontal ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int crossPad = horizontal ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        // Each line starts with both main-axis paddings counted, so the wrap test compares against
        // the full size.
        int lineMain = mainPad;
        int lineCross = 0;
        int usedMain = 0;
        int usedCross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int main = horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
            int cross = horizontal ? child.getMeasuredHeight() : child.getMeasuredWidth();
            // Wraps only when the line already holds a child with cross extent, so a child longer
            // than the limit sits alone rather than leaving an empty line. Example: width 300,
            // padding 10 each side, widths 120, 120, 120: the line reaches 260, the third would
            // make 380, so it wraps and the used width is 260.
            if (limitMode != MeasureSpec.UNSPECIFIED && lineMain + main > limit && lineCross > 0) {
                usedMain = Math.max(usedMain, lineMain);
                usedCross += lineCross;
                lineMain = mainPad;
                lineCross = 0;
            }
            lineMain += main;
            lineCross = Math.max(lineCross, cross);
        }
        usedMain = Math.max(usedMain, lineMain);
        // Closes the last line and adds the cross padding once; resolveSize then applies the spec,
        // e.g. EXACTLY 300 yields 300 whatever was used.
        usedCross += lineCross + crossPad;
        int w = horizontal ? usedMain : usedCross;
        int h = horizontal ? usedCross : usedMain;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = mOrientation == HORIZONTAL;
        // Right or bottom edge of the content area in the layout's own coordinates, so x + cw >
        // limit matches onMeasure's padded sum.
        int limit = horizontal ? r - l - getPaddingRight() : b - t - getPaddingBottom();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineCross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (horizontal) {
                if (x + cw > limit && lineCross > 0) {
                    x = getPaddingLeft();
                    y += lineCross;
                    lineCross = 0;
                }
                child.layout(x, y, x + cw, y + ch);
                x += cw;
                lineCross = Math.max(lineCross, ch);
            } else {
                if (y + ch > limit && lineCross > 0) {
                    y = getPaddingTop();
                    // A new column starts right of the widest child of the previous one.
                    x += lineCross;
                    lineCross = 0;
                }
                child.layout(x, y, x + cw, y + ch);
                y += ch;
                lineCross = Math.max(lineCross, cw);
            }
        }
    }
}
