/*
 * Contract for a view that shows a ViewPager's position, receives its page change events and
 * passes them on to another listener.
 */
package com.common.android.ui.viewPagerIndicator;

import android.support.v4.view.ViewPager;

/**
 * Page indicator interface
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
