/*
 * Checks two UrlUtils classes. The first finds web addresses in text, adds a missing scheme, and
 * tells a string that is a URL from text that only contains one. The second, in
 * com.nd.android.u.allCommonUtils, matches mobile numbers, landlines and links in chat text in
 * order, and reads a uid from a link's query.
 */
package com.common.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

	@Test
	public void addressesAreFoundInTextAndCompleted() {
		Matcher m = UrlUtils.WEB_URL.matcher("see www.example.com/a?b=1 and http://x.org/p now");
		assertTrue(m.find());
		assertEquals("http://www.example.com/a?b=1", UrlUtils.makeUrl(m.group()));
		assertTrue(m.find());
		assertEquals("http://x.org/p", UrlUtils.makeUrl(m.group()));
		assertFalse(m.find());
		// isHtml accepts text that contains an address, while isUrl needs the whole string to be
		// one.
		assertTrue(UrlUtils.isHtml("hi https://a.b/c"));
		assertFalse(UrlUtils.isUrl("hi https://a.b/c"));
		assertTrue(UrlUtils.isUrl("https://a.b/c"));
		assertEquals("file:///sdcard/a.jpg", UrlUtils.getFileUri("/sdcard/a.jpg"));
	}

	@Test
	public void chatTextTellsPhonesFromAddresses() {
		String text = "call 13800138000 or 0591-87654321, file http://f.example/ofs/down.php?uid=42&k=9";
		Matcher m = com.nd.android.u.allCommonUtils.UrlUtils.ALL_PATTERN_URL.matcher(text);
		assertTrue(m.find());
		assertTrue(com.nd.android.u.allCommonUtils.UrlUtils.isPhone(m.group()));
		// The mobile number passes isPhone but not isTelPhone; the area-coded number with a dash
		// is the one isTelPhone accepts.
		assertFalse(com.nd.android.u.allCommonUtils.UrlUtils.isTelPhone(m.group()));
		assertTrue(m.find());
		assertTrue(com.nd.android.u.allCommonUtils.UrlUtils.isTelPhone(m.group()));
		assertTrue(m.find());
		assertTrue(com.nd.android.u.allCommonUtils.UrlUtils.isUrl(m.group()));
		assertEquals(42, com.nd.android.u.allCommonUtils.UrlUtils.getUidFromUrl(m.group()));
		// A link with no uid parameter gives 0.
		assertEquals(0, com.nd.android.u.allCommonUtils.UrlUtils.getUidFromUrl("http://f.example/a.amr"));
	}
}
