/*
 * Registers ChatCommonInterImpl as module 2 with CommonInterfaceManager. It then checks that the
 * contacts module's ChatEntry.toChatActivity starts the right chat screen with the right extra. A
 * chat session is started before each test and stopped after it. A first argument of -99 opens a
 * person chat with the id in "fid"; 0 opens a group chat with the id in "gid".
 */
package com.nd.android.u.commonInterfaceImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.u.ChatSession;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.imSdk.GroupFeedbackReceiver;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Group;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.product.android.commonInterface.CommonInterfaceManager;

import ims.bean.IMSPFrame;
import ims.service.SendMessagePool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The contacts module's calls to the chat module (module 2): a friend's or group's row opens its
 * chat. (A group notice's change over IM is driven by ContactTest against the IM stand-in.)
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCommonInterImplTest {

	@Before
	public void setUp() {
		ChatSession.start();
		// This registration must come before any toChatActivity call, which reaches the chat
		// module through the manager under id 2.
		CommonInterfaceManager.INSTANCE.registStateObserver(2, new ChatCommonInterImpl());
	}

	@After
	public void tearDown() {
		ChatSession.stop();
	}

	@Test
	public void aFriendsOrGroupsRowOpensItsChat() {
		// A plain Activity is enough as the starting context; its shadow records every intent it
		// starts.
		Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();

		// With -99, uid 21 must come out as the "fid" of a person chat.
		ContactCallOtherModel.ChatEntry.toChatActivity(contacts, -99, 21L);
		Intent opened = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ChatActivity_Person.class.getName(), opened.getComponent().getClassName());
		assertEquals(21L, opened.getLongExtra("fid", 0));

		// With 0, the id goes into the "gid" extra of a group chat instead.
		ContactCallOtherModel.ChatEntry.toChatActivity(contacts, 0, 7L);
		opened = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ChatActivity_Group.class.getName(), opened.getComponent().getClassName());
		assertEquals(7L, opened.getLongExtra("gid", 0));
	}
}
