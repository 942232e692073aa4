/*
 * Checks that OapBirthdayCom.getmyblesslistlist parses the bless list served by the loopback
 * server and how it reacts to refusal codes. The server answers by path alone, so the page
 * arguments 1 and 20 do not change the body.
 */
package com.nd.android.u.tast.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.android.u.tast.birthday.dataStructure.Myblesslist;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OapBirthdayComTest {

	@Before
	public void setUp() throws Exception {
		TaskTestServer.start();
	}

	/** Blessings received: each entry carries the list's total and update time; 401 gives null, another refusal an empty list. */
	@Test
	public void blessingsCarryTheListTotals() throws Exception {
		TaskTestServer.reply("/ajax/birthday/myblesslist", "{\"code\":200,\"total\":2,\"updatetime\":1394000000,\"bless_users\":["
				+ "{\"uid\":100,\"username\":\"张三\",\"workid\":\"A1\",\"addtime\":5},{\"uid\":101,\"username\":\"李四\"}]}");
		List<Myblesslist> list = new OapBirthdayCom().getmyblesslistlist(1, 20);
		assertEquals(2, list.size());
		assertEquals(100, list.get(0).getUid());
		assertEquals("张三", list.get(0).getUsername());
		assertEquals("A1", list.get(0).getWorkid());
		// The second user has no total or addtime of its own, so these values must come from the
		// list-level total and updatetime.
		assertEquals(2, list.get(1).getTotal());
		assertEquals(1394000000, list.get(1).getAddtime());

		// The two refusal codes are handled differently: 401 must yield null, while 500 must yield
		// an empty, non-null list.
		TaskTestServer.reply("/ajax/birthday/myblesslist", "{\"code\":401}");
		assertNull(new OapBirthdayCom().getmyblesslistlist(1, 20));
		TaskTestServer.reply("/ajax/birthday/myblesslist", "{\"code\":500}");
		assertTrue(new OapBirthdayCom().getmyblesslistlist(1, 20).isEmpty());
	}
}
