/*
 * Checks TitlePageIndicatorExl bound to a two-page ViewPager. A page change must reach the Handler
 * given to setmHandler as a message whose what is the page. A tap on a title switches pages only
 * when onTabShowNewListener returns true. The indicator is never added to a window, so it is
 * measured and laid out by hand at 400 pixels wide to give taps a place to land.
 */
package com.common.android.ui.viewPagerIndicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitlePageIndicatorExlTest {

	/**
	 * Two pages titled tab0 and tab1. Each is a TextView added to the pager and removed again when
	 * destroyed.
	 */
	private static class Tabs extends PagerAdapter implements TitleProvider {
		@Override
		public String getTitle(int position) {
			return "tab" + position;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView v = new TextView(container.getContext());
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Sends a down and an up 50 ms later at the same x, with y 5 near the top of the indicator.
	 */
	private static void tap(View v, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void pageChangesReachTheHandlerAndTapsAskTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new Tabs());
		TitlePageIndicatorExl indicator = new TitlePageIndicatorExl(activity);
		final List<Integer> pages = new ArrayList<Integer>();
		indicator.setViewPager(pager);
		indicator.setmHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				pages.add(msg.what);
			}
		});
		final boolean[] allow = { false };
		indicator.setonTabShowNewListener(new TitlePageIndicatorExl.onTabShowNewListener() {
			public boolean showNew(int page) {
				return allow[0];
			}
		});
		indicator.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		indicator.layout(0, 0, 400, indicator.getMeasuredHeight());

		// Idling the main looper delivers the handler message before the last recorded page is
		// checked.
		indicator.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, (int) pages.get(pages.size() - 1));

		// x 50 falls on the left title. With the listener returning false, the tap leaves the
		// pager on page 1.
		tap(indicator, 50);
		assertEquals(1, pager.getCurrentItem());
		allow[0] = true;
		// Once the listener returns true, the same tap moves the pager to page 0 and the handler
		// receives 0.
		tap(indicator, 50);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(0, (int) pages.get(pages.size() - 1));
	}
}
