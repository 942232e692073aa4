/*
 * Builds a command-31 body byte by byte, runs it through PersonMessageParser, and captures the
 * NDMessage handed to the notifier on the IMSdkEntry singleton. The notifier is a dynamic proxy,
 * so only receiveTextMessage needs handling. The singleton's previous notifier is saved when the
 * test object is created and put back after the test.
 */
package ims.messageParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ims.IMSdkEntry;
import ims.bean.MsgData;
import ims.bean.NDMessage;
import ims.outInterface.IPersonMessageNotify;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

/**
 * An incoming person message (command 31) is read off the body and handed to the message notifier.
 */
public class PersonMessageParserTest {
    /**
     * Read when JUnit creates the test instance, before the test replaces it.
     */
    private IPersonMessageNotify saved = IMSdkEntry.INSTANCE.personMsgNotify;

    @After
    public void restore() {
        IMSdkEntry.INSTANCE.personMsgNotify = saved;
    }

    @Test
    public void onlineMessageIsDecodedAndDelivered() {
        final NDMessage[] received = new NDMessage[1];
        IMSdkEntry.INSTANCE.personMsgNotify = (IPersonMessageNotify) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { IPersonMessageNotify.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("receiveTextMessage")) {
                        received[0] = (NDMessage) args[0];
                    }
                    // Every proxied method returns null; only receiveTextMessage records its
                    // argument.
                    return null;
                });

        byte[] text = "hello 世界".getBytes(StandardCharsets.UTF_8);
        // 1 + 8 + 8 + 4 + 8 + 2 = 31 bytes, then the text ("hello " is 6 UTF-8 bytes, the two CJK
        // characters 3 each, 12 in all, 43 total). The order, big-endian, is content type, sender
        // uid, multiId, create date, message id and a short text length.
        ByteBuffer body = ByteBuffer.allocate(1 + 8 + 8 + 4 + 8 + 2 + text.length);
        body.put((byte) 0).putLong(1001L).putLong(7L).putInt(1700000000).putLong(99887766L)
                .putShort((short) text.length).put(text);
        MsgData msg = new MsgData();
        msg.setwCmd(31);
        msg.setBody(body.array());

        // The command number is given both as the argument and in msg.
        new PersonMessageParser().parseMessage(31, msg);

        NDMessage m = received[0];
        assertNotNull(m);
        // The text is read back as UTF-8 from its length prefix, so the CJK characters survive.
        assertEquals("hello 世界", m.oriMessage);
        assertEquals(1001L, m.uidFrom);
        assertEquals(7L, m.multiId);
        assertEquals(1700000000, m.createDate);
        assertEquals(99887766L, m.msgId);
        assertEquals(0, m.messageContentType);
    }
}
