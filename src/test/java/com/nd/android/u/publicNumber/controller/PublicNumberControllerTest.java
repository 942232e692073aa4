/*
 * Calls the public-account controller's search methods against TaskTestServer, which answers each
 * request path with a canned JSON reply. The tests check how the JSON fills PublicNumberInfo
 * objects in the caller's list and what count the methods return.
 */
package com.nd.android.u.publicNumber.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.android.u.publicNumber.PublicNumberConst;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;
import com.nd.android.u.tast.com.TaskTestServer;
import com.product.android.business.config.Configuration;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicNumberControllerTest {

	@Before
	public void setUp() throws Exception {
		// The server is started and the base URL reset before every test, since another test may
		// have changed the static BASE.
		TaskTestServer.start();
		PublicNumberConst.PUBLIC_NUMBER_URL.BASE = Configuration.OASERVICEURL;
	}

	/** Searching by name fills one account per psp entry and answers the server's total, not the page size. */
	@Test
	public void searchByNameReadsEachAccount() {
		// The second psp entry carries only pspid and name, so its other fields stay at their
		// defaults. Only the name is checked for it.
		TaskTestServer.reply("/91u/psp/search", "{\"code\":0,\"total\":12,\"psp\":["
				+ "{\"pspid\":\"100\",\"name\":\"教务处\",\"type\":0,\"subcount\":345,\"description\":\"课程通知\",\"subway\":1,\"auth\":1},"
				+ "{\"pspid\":\"101\",\"name\":\"图书馆\"}]}");
		ArrayList<PublicNumberInfo> list = new ArrayList<PublicNumberInfo>();
		// The page asks for 2 accounts and gets 2 entries, yet the return is the reply's total,
		// 12, so callers can tell how many more pages exist.
		assertEquals(12, PublicNumberController.searchPspData(0, 2, "sid", "教", list));
		assertEquals(2, list.size());
		PublicNumberInfo first = list.get(0);
		assertEquals("100", first.pspid);
		assertEquals("教务处", first.name);
		assertEquals(345, first.subcount);
		assertEquals("课程通知", first.description);
		assertEquals(1, first.subway);
		assertEquals(1, first.auth);
		assertEquals("图书馆", list.get(1).name);
	}

	/** Looking an account up by id finds it only on code 0. */
	@Test
	public void searchByIdFindsOnlyOnCodeZero() {
		// searchex returns a single account at the top level, not a psp array, and mode is read
		// from it.
		TaskTestServer.reply("/91u/psp/searchex", "{\"code\":0,\"pspid\":\"100\",\"name\":\"教务处\",\"mode\":2,\"subcount\":5}");
		ArrayList<PublicNumberInfo> list = new ArrayList<PublicNumberInfo>();
		assertEquals(1, PublicNumberController.searchExPspDataById("100", "sid", list));
		assertEquals("教务处", list.get(0).name);
		assertEquals(2, list.get(0).mode);

		// Registering the path again replaces the earlier reply. The list is cleared first so that
		// its emptiness afterwards shows that nothing was added on code 404.
		TaskTestServer.reply("/91u/psp/searchex", "{\"code\":404}");
		list.clear();
		assertEquals(0, PublicNumberController.searchExPspDataById("999", "sid", list));
		assertTrue(list.isEmpty());
	}
}
