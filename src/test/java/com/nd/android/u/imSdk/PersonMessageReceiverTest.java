/*
 * Builds raw command-31 IM frames by hand, feeds them to PersonMessageParser, and reads the stored
 * conversations back through the data supplier and the recent-contacts list. ChatSession.start in
 * setUp and stop in tearDown bracket each test. Messages are stored after parseMessage returns, so
 * conversation polls until the expected number appears.
 */
package com.nd.android.u.imSdk;

import static org.junit.Assert.assertEquals;

import com.nd.android.u.ChatSession;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.controller.factory.DataSupplierFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IUIDataSupplier;
import com.nd.android.u.controller.bean.contact.RecentContactItem;

import ims.bean.MsgData;
import ims.messageParser.PersonMessageParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A friend's message arriving as an IM frame (command 31) is stored in that conversation once, and
 * the conversation shows in the recent list with an unread message.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonMessageReceiverTest {

	@Before
	public void setUp() {
		ChatSession.start();
	}

	@After
	public void tearDown() {
		ChatSession.stop();
	}

	private static void frame(long from, long msgId, int time, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// The body is a fixed layout: one byte 0, the sender fid, a long 0, the int time, the
		// message id, a short byte length, then the UTF-8 text. That makes 1+8+8+4+8+2 = 31 bytes
		// plus the text.
		ByteBuffer body = ByteBuffer.allocate(1 + 8 + 8 + 4 + 8 + 2 + bytes.length);
		body.put((byte) 0).putLong(from).putLong(0L).putInt(time).putLong(msgId)
				.putShort((short) bytes.length).put(bytes);
		MsgData msg = new MsgData();
		msg.setwCmd(31);
		msg.setBody(body.array());
		// The same command number 31 is set on the frame and passed to parseMessage.
		new PersonMessageParser().parseMessage(31, msg);
	}

	private static List<IMessageDisplay> conversation(long fid, int expected) throws InterruptedException {
		IUIDataSupplier supplier = DataSupplierFactory.INSTANCE.getDataSupplier(0, fid, 0, null);
		// getData(-1, 20) is asked for up to 20 messages of that friend's conversation.
		List<IMessageDisplay> messages = supplier.getData(-1, 20);
		// Polls up to 100 times at 50 ms, about 5 seconds, until the expected count is reached. It
		// returns whatever is stored at the end, so the caller's size check catches both too few
		// and too many.
		for (int i = 0; i < 100 && messages.size() < expected; i++) {
			Thread.sleep(50);
			messages = supplier.getData(-1, 20);
		}
		return messages;
	}

	@Test
	public void textFramesAreStoredOnceInTheirConversation() throws InterruptedException {
		frame(21, 5001, 1700000000, "你好");
		frame(21, 5002, 1700000060, "在吗");
		frame(22, 5003, 1700000030, "别的人");
		List<IMessageDisplay> messages = conversation(21, 2);
		// The message from 22 stays out of 21's conversation, and 21's two messages come back in
		// the order they were sent.
		assertEquals(2, messages.size());
		assertEquals("你好", messages.get(0).getDisplayContent());
		assertEquals("在吗", messages.get(1).getDisplayContent());

		// The server sends a message again when it missed the ack: it is not stored twice.
		// Frames are handled one at a time in order, so once the next one is in, so is the repeat.
		frame(21, 5002, 1700000060, "在吗");
		frame(22, 5004, 1700000090, "再见");
		assertEquals(2, conversation(22, 2).size());
		// Conversation 21 must still hold 2 messages, not 3, after the repeated message id 5002.
		assertEquals(2, conversation(21, 2).size());

		List<RecentContactItem> recent = RecentContactRecords.INSTANCE.getList();
		// The recent list puts 22 first, as it had the latest message, and 21 second with its last
		// text and an unread count of 2. The repeated frame therefore did not add to the unread
		// count.
		assertEquals("21", recent.get(1).getId());
		assertEquals("在吗", recent.get(1).getLastMsgContent());
		assertEquals(2, recent.get(1).getUnreadCount());
		assertEquals("22", recent.get(0).getId());
	}
}
