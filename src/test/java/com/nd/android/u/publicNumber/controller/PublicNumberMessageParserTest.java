/*
 * Feeds hand-built IM replies to PublicNumberMessageParser and watches what it tells the screens
 * through the MessageDispatcher singleton. A refused follow or unfollow is reported only when the
 * pending list in ChatGlobalVariable holds a matching mark, and that mark is then removed. An
 * observer registered under id 5 before each test and removed after it captures the notified
 * Message.
 */
package com.nd.android.u.publicNumber.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Message;

import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageObserver;
import com.nd.android.u.controller.observer.MessageDispatcher;

import ims.bean.MsgData;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicNumberMessageParserTest {

	/**
	 * The last Message the observer received, or null when none came since the last reset.
	 */
	private Message received;

	private final IMessageObserver observer = new IMessageObserver() {
		@Override
		public void onReceiveMessage(IMessageDisplay message) {
		}

		@Override
		public void onOtherMessageNotify(Message message) {
			// A copy is kept so the assertions can read what, arg1 and obj after the callback has
			// returned, whatever becomes of the original.
			received = Message.obtain(message);
		}

		@Override
		public void onSendNewMessage(IMessageDisplay message) {
		}

		@Override
		public void onMessageStateChanged(IMessageDisplay message, int state) {
		}
	};

	@Before
	public void register() {
		// The dispatcher is a singleton, so the observer must be removed again after each test or
		// it would keep receiving in later tests.
		MessageDispatcher.getInstance().registObserver(5, observer);
	}

	@After
	public void unregister() {
		MessageDispatcher.getInstance().unregistObserver(5, observer);
	}

	/** A reply body: the account id as a length-prefixed UTF-8 string, then a short type. */
	private static MsgData reply(int cmd, String pspid, int status) {
		// Worked example for "100": 3 key bytes, so the buffer holds 2 + 3 + 2 = 7 bytes, with
		// ByteBuffer's default big-endian order giving the length bytes 0 and 3, then the three
		// digits, then the short 40.
		byte[] key = pspid.getBytes(StandardCharsets.UTF_8);
		ByteBuffer body = ByteBuffer.allocate(2 + key.length + 2);
		body.putShort((short) key.length).put(key).putShort((short) 40);
		MsgData msg = new MsgData();
		msg.setwCmd(cmd);
		msg.setwStatusCode(status);
		msg.setBody(body.array());
		return msg;
	}

	/** A refused unfollow the user asked for clears its pending mark and tells the screens (18); one nobody asked for is ignored. */
	@Test
	public void refusedUnfollowIsReportedOnlyWhenAsked() {
		// The pending mark is the account id with the suffix _UNFOLLOW, and it must be present for
		// the refusal to be reported.
		ChatGlobalVariable.getInstance().getFackBackList().add("100_UNFOLLOW");
		new PublicNumberMessageParser().parseMessage(65138, reply(65138, "100", 500));
		assertEquals(18, received.what);
		assertEquals(500, received.arg1);
		assertEquals("100", received.obj);
		assertFalse(ChatGlobalVariable.getInstance().getFackBackList().contains("100_UNFOLLOW"));

		received = null;
		new PublicNumberMessageParser().parseMessage(65138, reply(65138, "200", 500));
		// Account 200 has no pending mark, so the same refused reply produces no notification at
		// all.
		assertNull(received);
	}

	/** A refused follow also clears its mark and tells the screens (17) with the refusal's status. */
	@Test
	public void refusedFollowIsReported() {
		ChatGlobalVariable.getInstance().getFackBackList().add("100_FOLLOW");
		new PublicNumberMessageParser().parseMessage(65137, reply(65137, "100", 409));
		assertEquals(17, received.what);
		assertEquals(409, received.arg1);
		assertEquals("100", received.obj);
		assertFalse(ChatGlobalVariable.getInstance().getFackBackList().contains("100_FOLLOW"));
	}
}
