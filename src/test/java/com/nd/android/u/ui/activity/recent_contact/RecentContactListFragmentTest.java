/*
 * Stores messages from three senders and attaches RecentContactListFragment to a bare
 * FragmentActivity. It then reads the RectCactListView adapter to check for one row per
 * conversation, newest first. Finally it clicks the first row and inspects the intent the activity
 * recorded.
 */
package com.nd.android.u.ui.activity.recent_contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;

import com.nd.android.u.ChatSession;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.imSdk.PersonMessageReceiver;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The recent-conversations page lists the stored conversations, the newest first; a row opens its
 * chat.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentContactListFragmentTest {

	@Before
	public void setUp() {
		ChatSession.start();
	}

	@After
	public void tearDown() {
		ChatSession.stop();
	}

	/**
	 * Builds a person message and files it through receiveMessage(false). The test expects that
	 * step to also put the sender into the recent conversations.
	 */
	static void stored(long from, long time, long msgId, String text) {
		IMessageDisplay message = PersonMessageReceiver.createPersonMessage(0, from, 100, time, text, msgId, 0, 0);
		message.getProccessInterface().receiveMessage(false);
	}

	@Test
	public void listsStoredConversationsNewestFirst() {
		stored(21, 1700000000, 6001, "早上好");
		stored(22, 1700000100, 6002, "下午好");
		// Sender 23's time lies between the other two, so newest-first order is 22, 23, 21. That
		// order differs from both insertion order and id order, so the assertion can only pass if
		// rows are sorted by time.
		stored(23, 1700000050, 6003, "中午好");

		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RecentContactListFragment page = new RecentContactListFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		// Executing the pending transaction makes the add take effect now, so page.getView() has a
		// view by the time it is used below.
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();

		ListAdapter adapter = ((RectCactListView) page.getView().findViewById(R.id.lv)).getAdapter();
		assertEquals(3, adapter.getCount());
		String order = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each id is followed by a space, so the expected string ends in one as well.
			order += ((RecentContactItem) adapter.getItem(i)).getId() + " ";
		}
		assertEquals("22 23 21 ", order);
		assertEquals("下午好", ((RecentContactItem) adapter.getItem(0)).getLastMsgContent());

		// A row opens the chat with that friend.
		((RecentContactItem) adapter.getItem(0)).onClickItem(activity);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity_Person.class.getName(), opened.getComponent().getClassName());
		assertEquals(22L, opened.getLongExtra("fid", 0));
	}
}
