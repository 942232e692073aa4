/*
 * Builds a command-32 frame with AssemblyIMSCmd.U_CMD_32 and reads it back at fixed offsets
 * through a big-endian ByteBuffer.
 */
package ims.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The chat message frame: a 28-byte big-endian header, then type, recipient and a length-prefixed text.
 */
public class AssemblyIMSCmdTest {

    @Test
    public void personMessageFrameHasHeaderAndBody() {
        byte[] frame = AssemblyIMSCmd.U_CMD_32(0, 123456789012L, 77, "你好");

        byte[] text = "你好".getBytes(StandardCharsets.UTF_8);
        ByteBuffer buf = ByteBuffer.wrap(frame);
        // "你好" is 6 UTF-8 bytes, so the frame is 28 + 1 + 8 + 2 + 6 = 45 bytes.
        assertEquals(28 + 1 + 8 + 2 + text.length, frame.length);
        // Header fields: an int at 0, the command as a short at 18, the int 77 at 20 and the body
        // length at 24 (45 - 28 = 17).
        assertEquals(0xD438, buf.getInt(0));
        assertEquals(32, buf.getShort(18));
        assertEquals(77, buf.getInt(20));
        assertEquals(frame.length - 28, buf.getInt(24));
        // Body: the type byte at 28, the recipient long at 29, the text length short at 37 and the
        // text from 39.
        assertEquals(0, frame[28]);
        assertEquals(123456789012L, buf.getLong(29));
        assertEquals(text.length, buf.getShort(37));
        byte[] body = new byte[text.length];
        System.arraycopy(frame, 39, body, 0, body.length);
        assertArrayEquals(text, body);
    }
}
