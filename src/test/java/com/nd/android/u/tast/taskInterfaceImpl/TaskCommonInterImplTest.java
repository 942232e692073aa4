/*
 * Registers TaskCommonInterImpl as module 8 with CommonInterfaceManager, then calls each interface
 * id in turn and checks which activity it starts from the calling activity passed as obj1. The ids
 * and screens arrays are parallel: the id at index i must open the screen at index i. Adding an id
 * therefore means adding its screen at the same index.
 */
package com.nd.android.u.tast.taskInterfaceImpl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.nd.android.u.tast.birthday.activity.BirthdayActivity;
import com.nd.android.u.tast.birthday.activity.BirthdayGiftGiverActivity;
import com.nd.android.u.tast.com.TaskTestServer;
import com.nd.android.u.tast.experience.activity.DateWidgetActivity;
import com.nd.android.u.tast.experience.activity.ReceiveExpActivity;
import com.nd.android.u.tast.lottery.activity.LotMainActivity;
import com.nd.android.u.tast.lottery.activity.RafflesListActivity;
import com.nd.android.u.tast.lottery.activity.RafflesListPublicActivity;
import com.nd.android.u.tast.main.activity.TaskMainActivity;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class TaskCommonInterImplTest {

	/** Other modules open the task screens through module 8 as registered at start: birthday, lottery, records, experience, sign-in, task centre. */
	@Test
	public void otherModulesOpenTheTaskScreens() throws Exception {
		TaskTestServer.start();
		// Registered before any call below, so every CommonInterfaceID call for module 8 reaches
		// this instance.
		CommonInterfaceManager.INSTANCE.registStateObserver(8, new TaskCommonInterImpl(true, 0));
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		int[] ids = { 80001, 80002, 80003, 80004, 80005, 80006, 80007, 80008 };
		Class<?>[] screens = { BirthdayGiftGiverActivity.class, LotMainActivity.class, RafflesListActivity.class,
				RafflesListPublicActivity.class, BirthdayActivity.class, ReceiveExpActivity.class, DateWidgetActivity.class,
				TaskMainActivity.class };
		for (int i = 0; i < ids.length; i++) {
			BaseCommonStruct param = new BaseCommonStruct();
			param.obj1 = from;
			// Each call must return 0. getNextStartedActivity removes the intent it returns, so
			// each pass of the loop checks only the start made by its own call.
			assertEquals(0, CommonInterfaceManager.INSTANCE.CommonInterfaceID(8, ids[i], param));
			assertEquals(screens[i].getName(), Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		}
		// With no activity in obj1, id 80007 is expected to return -1 instead of starting a
		// screen.
		assertEquals(-1, CommonInterfaceManager.INSTANCE.CommonInterfaceID(8, 80007, new BaseCommonStruct()));
	}
}
