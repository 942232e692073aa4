/*
 * Round-trips chat messages through StringMessageAnalyser.packMsg and the parse done by
 * prepareMessage, then checks the MessageFactory creators. The received helper builds a person
 * message from a packed string and calls prepareMessage, which fills in the display content, the
 * content type and the display data list. The picture helper builds an image entry with type 1 and
 * a key. Every test runs inside a ChatSession started in setUp and stopped in tearDown.
 */
package com.nd.android.u.ui.messageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nd.android.u.ChatSession;
import com.nd.android.u.bean4xy.DisplayMessage_Group;
import com.nd.android.u.bean4xy.DisplayMessage_Person;
import com.nd.android.u.controller.bean.ImageMessage;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Group;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Chat text is packed for the wire with smileys and pictures moved to an image block, and read back
 * into the same display text; the creators make the message of each kind.
 */
@RunWith(RobolectricTestRunner.class)
public class StringMessageAnalyserTest {

	@Before
	public void setUp() {
		ChatSession.start();
	}

	@After
	public void tearDown() {
		ChatSession.stop();
	}

	/**
	 * The content type is set to 0 first, so any other value seen afterwards must have come from
	 * prepareMessage.
	 */
	private static DisplayMessage_Person received(String ori) {
		DisplayMessage_Person message = (DisplayMessage_Person) MessageFactory.INSTANCE.getPersonMessage();
		message.setMessageContentType(0);
		message.setOriMessage(ori);
		message.prepareMessage();
		return message;
	}

	private static ImageMessage picture(String key) {
		ImageMessage image = new ImageMessage();
		image.setType(1);
		image.setImgurl(key);
		return image;
	}

	@Test
	public void textWithSmileysIsPackedAndReadBack() {
		DisplayMessage_Person sent = new DisplayMessage_Person();
		// The &<img>3<img>& run is a smiley. Packing replaces it in the text with a space, then
		// appends an image block and a format block after the text.
		sent.setDisPlayContent("你好&<img>3<img>&吗");
		String packed = new StringMessageAnalyser().packMsg(sent);
		// Passing packed as the failure message shows the actual string whenever the prefix check
		// fails.
		assertTrue(packed, packed.startsWith("你好 吗&<img>*257:2:3<img>&&<fmt>"));

		DisplayMessage_Person read = received(packed);
		// Reading back puts the smiley in its original place, and a message of text and smileys
		// keeps content type 0.
		assertEquals("你好&<img>3<img>&吗", read.getDisplayContent());
		assertEquals(0, read.getMessageContentType());
	}

	@Test
	public void picturesDecideTheContentType() {
		DisplayMessage_Person one = new DisplayMessage_Person();
		one.getDisplayDatas().add(picture("fk1"));
		DisplayMessage_Person read = received(new StringMessageAnalyser().packMsg(one));
		// A picture on its own gives content type 2 and keeps its key.
		assertEquals(2, read.getMessageContentType());
		assertEquals("fk1", ((ImageMessage) read.getDisplayDatas().get(0)).getImgurl());

		DisplayMessage_Person mixed = new DisplayMessage_Person();
		mixed.getDisplayDatas().add("看");
		mixed.getDisplayDatas().add(picture("fk2"));
		mixed.getDisplayDatas().add("这个");
		read = received(new StringMessageAnalyser().packMsg(mixed));
		// Text on both sides of a picture gives type 81. The three parts come back as separate
		// entries in their original order.
		assertEquals(81, read.getMessageContentType());
		assertEquals(3, read.getDisplayDatas().size());
		assertEquals("看", read.getDisplayDatas().get(0));
		assertEquals("fk2", ((ImageMessage) read.getDisplayDatas().get(1)).getImgurl());
		assertEquals("这个", read.getDisplayDatas().get(2));

		// A broken image block leaves the text as it came.
		read = received("坏&<img>*x:0:1<img>&");
		// The block's id x is not a number, so parsing leaves the whole text as it came instead of
		// failing.
		assertEquals("坏&<img>*x:0:1<img>&", read.getDisplayContent());
	}

	@Test
	public void creatorsMakeEachKindOfMessageAndItsScreen() {
		// Kind 0 makes a person message and kind 1 a group message. getDisplayClass then maps each
		// one to its own chat screen.
		IMessageDisplay person = MessageFactory.INSTANCE.getMessage(0, "0", 0);
		IMessageDisplay group = MessageFactory.INSTANCE.getMessage(1, "7", 1);
		assertSame(DisplayMessage_Person.class, person.getClass());
		assertSame(DisplayMessage_Group.class, group.getClass());
		assertSame(ChatActivity_Person.class, MessageFactory.INSTANCE.getDisplayClass(person));
		assertSame(ChatActivity_Group.class, MessageFactory.INSTANCE.getDisplayClass(group));
	}
}
