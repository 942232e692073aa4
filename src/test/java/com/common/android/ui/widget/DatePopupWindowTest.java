/*
 * Checks DatePopupWindow with a hand-built content view. It holds year and month WheelViews plus
 * OK and cancel buttons, given the ids the popup binds to. SetDateInfo positions the wheels, a
 * drag on the month wheel moves it, and OK reports the date to the onDateSetListener, which stores
 * it in reported.
 */
package com.common.android.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.common.android.ui.wheel.WheelView;
import com.nd.android.u.allcommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePopupWindowTest {

	/**
	 * Filled by the listener on OK as year, month and day. It stays null until then.
	 */
	private int[] reported;

	/**
	 * Presses at x 10, moves to toY in ten equal steps 200 ms apart, then lifts at the target 3 s
	 * after the press.
	 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, 10,
					fromY + (toY - fromY) * i / steps, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void draggingTheMonthWheelChangesTheReportedMonth() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout content = new LinearLayout(activity);
		WheelView year = new WheelView(activity);
		year.setId(R.id.dateYearId);
		WheelView month = new WheelView(activity);
		month.setId(R.id.datemonthId);
		Button ok = new Button(activity);
		ok.setId(R.id.setdateId);
		Button cancel = new Button(activity);
		cancel.setId(R.id.setCancardateId);
		content.addView(year);
		content.addView(month);
		content.addView(ok);
		content.addView(cancel);

		DatePopupWindow popup = new DatePopupWindow(content, 400, 400, true);
		popup.setOnDateSetListener(new DatePopupWindow.onDateSetListener() {
			public void onDateSet(int y, int m, int d) {
				reported = new int[] { y, m, d };
			}
		});
		popup.SetDateInfo(2024, 5);
		// Year 2024 lands on item 124 and month 5 on item 4, so the month wheel is zero-based.
		assertEquals(124, year.getCurrentItem());
		assertEquals(4, month.getCurrentItem());

		// Measuring and laying out gives the wheels real heights, which the drag distance is
		// computed from.
		content.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		content.layout(0, 0, 400, content.getMeasuredHeight());
		// Treats each wheel as showing three items, so one item is a third of its height.
		int itemHeight = month.getHeight() / 3;
		// two items up: the wheel settles on July
		drag(month, month.getHeight() - 5, month.getHeight() - 5 - 2 * itemHeight);
		assertEquals(6, month.getCurrentItem());

		// Item 6 is reported as month 7, one more than the wheel index. The day is reported as 0,
		// since this layout has no day wheel.
		ok.performClick();
		assertEquals(2024, reported[0]);
		assertEquals(7, reported[1]);
		assertEquals(0, reported[2]);
	}

	@Test
	public void monthOutsideTheWheelIsIgnored() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout content = new LinearLayout(activity);
		WheelView year = new WheelView(activity);
		year.setId(R.id.dateYearId);
		WheelView month = new WheelView(activity);
		month.setId(R.id.datemonthId);
		Button ok = new Button(activity);
		ok.setId(R.id.setdateId);
		Button cancel = new Button(activity);
		cancel.setId(R.id.setCancardateId);
		content.addView(year);
		content.addView(month);
		content.addView(ok);
		content.addView(cancel);
		DatePopupWindow popup = new DatePopupWindow(content, 400, 400, true);
		// Month 3 first sets item 2. Month 13 then leaves it there rather than moving or wrapping.
		popup.SetDateInfo(2024, 3);
		popup.SetDateInfo(2024, 13);
		assertEquals(2, month.getCurrentItem());
	}
}
