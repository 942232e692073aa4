/*
 * Drives DateWidgetActivity under Robolectric: it shows a chosen month as a grid with blank
 * leading cells and marks the days from the served sign list. The marks arrive later than setup,
 * so the test polls the main looper before checking them.
 */
package com.nd.android.u.tast.experience.activity;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.com.TaskTestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DateWidgetActivityTest {

	@Before
	public void setUp() throws Exception {
		TaskTestServer.start();
	}

	/** March 2014 starts on a Saturday: six blank cells, then days 1 to 31, the days signed that month marked. */
	@Test
	public void showsTheMonthItIsGiven() throws Exception {
		TaskTestServer.reply("/ajax/sign/getsignlist", "{\"code\":200,\"signlist\":[\"2014-02-28\",\"2014-03-05\"]}");
		DateWidgetActivity activity = Robolectric.buildActivity(DateWidgetActivity.class).setup().get();
		activity.showMonth(2014, 3);
		GridView grid = (GridView) activity.findViewById(R.id.gv_calendar);
		// Day 5 sits at index 6 + 4 = 10. The loop sleeps 20 ms and idles the main looper up to
		// 100 times, roughly two seconds, until that cell shows the mark.
		for (int i = 0; i < 100 && !"5✓".equals(cell(grid, 6 + 4)); i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("5✓", cell(grid, 6 + 4));
		// Day 6 is not in the sign list, so its cell shows the bare number.
		assertEquals("6", cell(grid, 6 + 5));

		assertEquals("2014-03", ((TextView) activity.findViewById(R.id.tv_month)).getText().toString());
		ListAdapter days = grid.getAdapter();
		assertEquals(6 + 31, days.getCount());
		// Blank cells hold 0, and day values run from 1 to 31 at indices 6 to 36.
		assertEquals(0, days.getItem(5));
		assertEquals(1, days.getItem(6));
		assertEquals(31, days.getItem(36));

		// A leap February: 2016-02-01 is a Monday, 29 days
		activity.showMonth(2016, 2);
		// The adapter fetched earlier is expected to reflect the new month: one blank cell
		// followed by 29 days.
		assertEquals(1 + 29, days.getCount());
	}

	private static String cell(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
	}
}
