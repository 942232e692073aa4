/*
 * Runs ViewPager's touch handling but catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException thrown by the superclass, so that swiping child views does not
 * crash.
 */
package com.common.android.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *
 * 修复ViewPager 滑动子控件时出现的崩溃情况
 *
 */
public class CompatibleViewPager extends ViewPager {

	public CompatibleViewPager(Context context) {
		super(context);
	}

	public CompatibleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When one of the caught exceptions is thrown, this default false is returned, so the
		// pager does not intercept that event.
		boolean result = false;
        try
        {
            result = super.onInterceptTouchEvent(ev);
        }
        catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ignored)
        {}
        return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// As in interception, a caught exception leaves false, so the event is reported as not
		// handled.
		boolean result = false;
		try {
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ignored) {
		}
		return result;
	}

}
