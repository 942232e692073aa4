/*
 * Inflates rows from TaskAdapter and reads their text views to check what the task centre shows
 * for a plain task and for an event. The task helper gives every item the same deadline and the
 * same partakers text, so each row's extend field reveals which of the two the adapter picked.
 */
package com.nd.android.u.tast.main.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.experience.bean.MoreExperienceItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskAdapterTest {

	private static MoreExperienceItem task(String name, int type, int times, int exp) {
		MoreExperienceItem item = new MoreExperienceItem();
		item.setItemname(name);
		item.setType(type);
		item.setTimes(times);
		item.setExp(exp);
		item.setExpiredate("2014-03-31");
		item.setParttakers("12人参与");
		return item;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The task centre shows one row per task: title, experience (doubled tasks as "+exp X times"), and the deadline for events or the partakers otherwise. */
	@Test
	public void listsTheTasksItIsGiven() {
		Context ctx = RuntimeEnvironment.getApplication();
		TaskAdapter adapter = new TaskAdapter(ctx);
		ArrayList<MoreExperienceItem> tasks = new ArrayList<MoreExperienceItem>();
		// Type 0 with times 1 is a plain task, so the experience shows as +5 and the extend field
		// shows the partakers text.
		tasks.add(task("发布微博", 0, 1, 5));
		// Type 1 with times 2 is an event, so the experience reads +10X2, built from exp and
		// times, and the extend field shows the prefixed deadline.
		tasks.add(task("校园活动", 1, 2, 10));
		adapter.setData(tasks);
		FrameLayout parent = new FrameLayout(ctx);

		assertEquals(2, adapter.getCount());
		View normal = adapter.getView(0, null, parent);
		assertEquals("发布微博", text(normal, R.id.tvTitle));
		assertEquals("+5", text(normal, R.id.tvExperience));
		assertEquals("12人参与", text(normal, R.id.tvExtend));

		View event = adapter.getView(1, null, parent);
		assertEquals("校园活动", text(event, R.id.tvTitle));
		assertEquals("+10X2", text(event, R.id.tvExperience));
		assertEquals("截止日期：2014-03-31", text(event, R.id.tvExtend));
	}
}
