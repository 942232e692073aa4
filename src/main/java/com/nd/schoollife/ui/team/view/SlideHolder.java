/*
 * FrameLayout that positions its first two children: the menu is shown or hidden, and the content
 * is moved sideways by the menu's width through translationX. toggle flips the open state, and
 * every layout pass applies it again because the menu's width is only known once laid out.
 */
package com.nd.schoollife.ui.team.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a side menu (first child) under the content (second child). Opening slides the content
 * aside to show the menu: to the left for direction -1 (menu on the right), to the right for any
 * other direction. While disabled it does not open.
 */
public class SlideHolder extends FrameLayout {

    /**
     * Default 1 opens to the right; setting -1 opens to the left.
     */
    private int mDirection = 1;

    private boolean mOpened;

    public SlideHolder(Context context) {
        super(context);
    }

    public SlideHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void toggle() {
        // The disabled state only blocks opening: an open holder can always be closed.
        if (!mOpened && !isEnabled()) {
            return;
        }
        mOpened = !mOpened;
        showState();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplies the state after each layout so the shift follows the menu's measured width.
        showState();
    }

    private void showState() {
        // Does nothing until both the menu and the content children exist.
        if (getChildCount() < 2) {
            return;
        }
        View menu = getChildAt(0);
        View content = getChildAt(1);
        menu.setVisibility(mOpened ? VISIBLE : INVISIBLE);
        // Closed, the shift is 0. Open with a 240 px menu, it is 240, so direction -1 moves the
        // content to -240.
        int shift = mOpened ? menu.getWidth() : 0;
        content.setTranslationX(mDirection == -1 ? -shift : shift);
    }
}
