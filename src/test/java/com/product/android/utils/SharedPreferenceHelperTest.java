/*
 * Writes string, int, boolean and long values through the application's SharedPreferenceHelper and
 * reads them back, with one int read through the chat module's SharedPreferenceHelper to show both
 * helpers see the same store.
 */
package com.product.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceHelperTest {

	@Test
	public void storedValuesReadBackAndChatModulesShareThem() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferenceHelper helper = SharedPreferenceHelper.getInstance(context);
		helper.saveKey("k", "v");
		helper.saveIntKey("size", 17);
		helper.saveBooleanKey("isgetappinfo", true);
		helper.saveLongKey("t", 5L);
		assertEquals("v", helper.loadKey("k"));
		// This helper's getInstance takes no Context; reading 17 here shows it shares the store
		// the other helper wrote to.
		assertEquals(17, com.nd.android.u.allCommonUtils.SharedPreferenceHelper.getInstance().loadIntKey("size", 0));
		assertTrue(helper.loadBooleanKey("isgetappinfo", false));
		assertEquals(5L, helper.loadLongKey("t", 0));
		// An absent key returns the default passed in.
		assertEquals(3, helper.loadIntKey("missing", 3));
		helper.removeKey("k");
		assertFalse(helper.isContains("k"));
		// After removal loadKey gives an empty string, not null.
		assertEquals("", helper.loadKey("k"));
	}
}
