/*
 * Checks that the task model manager turns the JSON served by the loopback test server into a
 * today-task list and a show-off bean. Each test first queues a body for a path with
 * TaskTestServer.reply and then calls the singleton. The reply must be queued before the call,
 * because the server answers whatever is stored for that path at the moment the request arrives.
 * setUp clears old replies and signs a user in before every test.
 */
package com.nd.android.u.tast.buss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nd.android.u.tast.com.TaskTestServer;
import com.nd.android.u.tast.experience.activity.DateWidgetActivity.MORE_EXP_STATUS;
import com.nd.android.u.tast.experience.bean.MoreExperienceItem;
import com.nd.android.u.tast.experience.bean.ShowOffBean;
import com.nd.android.u.tast.experience.bean.TodayTaskList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskModelManagerTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test so each one starts with no queued replies, the OA base pointing
		// at the loopback server, and a signed-in user with a sid.
		TaskTestServer.start();
	}

	/** Today's tasks: the summary fields, only open tasks, status 1 done / 2 failed / else open; a non-200 code gives nothing. */
	@Test
	public void todayTasksKeepOpenOnesWithTheirStatus() {
		// Four tasks are served, and the one with isopen 0 is expected to be dropped. That leaves
		// three in served order: SIGNIN, VOTE, PHOTO. Tasks that lack most fields must still
		// parse.
		TaskTestServer.reply("/ajax/tasks", "{\"code\":200,\"msg\":\"ok\",\"process\":40,\"level\":3,\"exp\":120,\"exp_up\":200,"
				+ "\"range\":\"10%\",\"reward\":\"奖励\",\"exp_rec\":5,\"money_rec\":2,\"tasks\":["
				+ "{\"isopen\":1,\"itemcode\":\"SIGNIN\",\"itemname\":\"签到\",\"exp\":5,\"status\":1,\"partakers\":\"8\",\"condition_m\":1,\"condition_n\":1,\"itemid\":11,\"isnew\":1},"
				+ "{\"isopen\":0,\"itemcode\":\"HIDDEN\"},"
				+ "{\"isopen\":1,\"itemcode\":\"VOTE\",\"status\":2,\"type\":1,\"expiredate\":\"2014-03-31\"},"
				+ "{\"isopen\":1,\"itemcode\":\"PHOTO\",\"times\":2}]}");
		TodayTaskList today = TaskModelManager.INSTANCE.getTodayTask();
		assertEquals(40, today.getProgress());
		assertEquals(3, today.getLevel());
		assertEquals(200, today.getExpUp());
		assertEquals("10%", today.getRange());
		assertEquals(5, today.getExpRec());
		assertEquals(3, today.getItemList().size());
		MoreExperienceItem sign = today.getItemList().get(0);
		assertEquals("签到", sign.getItemname());
		assertEquals(MORE_EXP_STATUS.FINISH, sign.getStatus());
		assertEquals("8", sign.getParttakers());
		assertEquals(1, sign.getIsnew());
		// Index 1 is VOTE because HIDDEN was dropped before it. Its status 2 maps to FAIL, while
		// PHOTO, which has no status at all, maps to NORMAL.
		assertEquals(MORE_EXP_STATUS.FAIL, today.getItemList().get(1).getStatus());
		assertEquals("2014-03-31", today.getItemList().get(1).getExpiredate());
		assertEquals(MORE_EXP_STATUS.NORMAL, today.getItemList().get(2).getStatus());
		assertEquals(2, today.getItemList().get(2).getTimes());

		// Queuing again for the same path replaces the earlier body. A code of 403 is expected to
		// give null, not an empty list.
		TaskTestServer.reply("/ajax/tasks", "{\"code\":403}");
		assertNull(TaskModelManager.INSTANCE.getTodayTask());
	}

	/** The show-off: level, range and the people surpassed as RangeBeans. */
	@Test
	public void showOffListsThePeopleSurpassed() {
		TaskTestServer.reply("/ajax/tasks/finish", "{\"code\":200,\"summary\":\"超过了\",\"level\":4,\"range\":80,"
				+ "\"ranges\":[{\"id\":100,\"name\":\"张三\"},{\"id\":101,\"name\":\"李四\"}]}");
		// getShowOff reads the /ajax/tasks/finish path. Here range arrives as the number 80,
		// unlike the string range in the task list.
		ShowOffBean showOff = TaskModelManager.INSTANCE.getShowOff();
		assertEquals(4, showOff.getLevel());
		assertEquals(80, showOff.getRange());
		assertEquals(2, showOff.getRanges().size());
		assertEquals(101, showOff.getRanges().get(1).getId());
		assertEquals("李四", showOff.getRanges().get(1).getName());
	}
}
