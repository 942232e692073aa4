/*
 * Checks the route by which the contacts page opens the public-account screens. With the chat
 * module's implementation registered as module 2 and PublicNumberMain.init() run, command 20072
 * starts PspActivity and 20077 starts PspInfoSearchActivity, both from the activity passed in
 * obj1. Both calls return 0 when the activity is given; a struct without one returns -1.
 */
package com.nd.android.u.publicNumber.publicNumberInterfaceImpl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.nd.android.u.commonInterfaceImpl.ChatCommonInterImpl;
import com.nd.android.u.publicNumber.PublicNumberMain;
import com.nd.android.u.publicNumber.ui.activity.PspActivity;
import com.nd.android.u.publicNumber.ui.activity.PspInfoSearchActivity;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PublicNumberCommonInterImplTest {

	/** The contacts page asks the chat module (2) for the public accounts and their search; chat hands both to the public-account module (13) registered at start. */
	@Test
	public void contactsOpenTheAccountScreensThroughChat() {
		// Chat must be registered under 2 before the calls, since module 2 receives them and hands
		// them on.
		CommonInterfaceManager.INSTANCE.registStateObserver(2, new ChatCommonInterImpl());
		PublicNumberMain.init();
		// setup() runs the full lifecycle, so the activity can start others and its shadow records
		// the intents.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();

		BaseCommonStruct param = new BaseCommonStruct();
		param.obj1 = from;
		assertEquals(0, CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20072, param));
		assertEquals(PspActivity.class.getName(), Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName());

		assertEquals(0, CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20077, param));
		assertEquals(PspInfoSearchActivity.class.getName(), Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		// A fresh struct has no obj1 set, so there is no activity to start from and the call
		// returns -1.
		assertEquals(-1, CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20077, new BaseCommonStruct()));
	}
}
