/*
 * Stores person messages through the receive path, then opens ChatActivity_Person for one friend.
 * It reads the list adapter to check that only that friend's messages are shown, in time order.
 * The messages are stored before the activity is built so they already exist when the screen loads
 * its data.
 */
package com.nd.android.u.ui.activity.message_chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nd.android.u.ChatSession;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.imSdk.PersonMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opening the chat with a friend shows the stored messages of that conversation, in time order.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivity_PersonTest {

	@Before
	public void setUp() {
		ChatSession.start();
	}

	@After
	public void tearDown() {
		ChatSession.stop();
	}

	private static void stored(long from, long time, long msgId, String text) {
		// Only the sender, time, text and msgId vary between calls; the other arguments of
		// createPersonMessage stay fixed. receiveMessage(false) files the message into the store.
		IMessageDisplay message = PersonMessageReceiver.createPersonMessage(0, from, 100, time, text, msgId, 0, 0);
		message.getProccessInterface().receiveMessage(false);
	}

	@Test
	public void showsTheStoredMessagesOfThatFriend() {
		stored(21, 1700000000, 7001, "你好");
		// Sender 22's message lies between the other two in time and must not appear, so a count
		// of 2 proves the filtering by friend.
		stored(22, 1700000010, 7002, "不是这个人");
		stored(21, 1700000020, 7003, "明天见");

		Intent intent = new Intent().putExtra("fid", 21L).putExtra("name", "王五");
		ChatActivity_Person chat = Robolectric.buildActivity(ChatActivity_Person.class, intent).setup().get();
		// Idling runs any work queued on the main looper, so the list is filled before the adapter
		// is read.
		shadowOf(Looper.getMainLooper()).idle();

		// The list carries header views, so its adapter is a HeaderViewListAdapter and the
		// messages sit in the wrapped adapter.
		ListAdapter adapter = ((HeaderViewListAdapter) ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter())
				.getWrappedAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("你好", ((IMessageDisplay) adapter.getItem(0)).getDisplayContent());
		assertEquals("明天见", ((IMessageDisplay) adapter.getItem(1)).getDisplayContent());
	}
}
