/*
 * Checks the JSONUtils number readers and three StringUtils helpers, run under Robolectric so the
 * Android classes they use are available on the JVM.
 */
package com.common.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	@Test
	public void jsonNumbersPassOnlyWhenTheTextIsANumber() throws Exception {
		// Every value is a JSON string, so the readers must parse text: "12abc" and "x1.5" give 0,
		// and "f" is beyond the int range, so it is read with getLong.
		JSONObject obj = new JSONObject("{\"a\":\"12\",\"b\":\"12abc\",\"c\":\"-3\",\"d\":\"1.5\",\"e\":\"x1.5\",\"f\":\"8589934592\"}");
		assertEquals(12, JSONUtils.getInt(obj, "a"));
		assertEquals(0, JSONUtils.getInt(obj, "b"));
		assertEquals(-3, JSONUtils.getInt(obj, "c"));
		assertEquals(1.5, JSONUtils.getDouble(obj, "d"), 0);
		assertEquals(0, JSONUtils.getDouble(obj, "e"), 0);
		assertEquals(8589934592L, JSONUtils.getLong(obj, "f"));
	}

	@Test
	public void filteredTextDropsNull() {
		assertEquals("", StringUtils.getFliteStr(null));
		assertEquals("", StringUtils.getFliteStr("null"));
		assertEquals("abc", StringUtils.getFliteStr("abc"));
	}

	@Test
	public void hexTextBecomesBytes() {
		// Hex digits may be upper or lower case, and each pair becomes one byte, so "f09F0A" gives
		// three bytes.
		assertArrayEquals(new byte[] { (byte) 0xF0, (byte) 0x9F, 0x0a }, StringUtils.hexStringToBytes("f09F0A"));
	}

	@Test
	public void likeWildcardsAreMarked() {
		// '/' is the escape mark: each %, _ and / gets a '/' put before it, so "50%" becomes
		// "50/%".
		assertEquals("50/%/_a//b", StringUtils.sqliteEscape("50%_a/b"));
	}
}
