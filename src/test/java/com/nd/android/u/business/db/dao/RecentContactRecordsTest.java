/*
 * Runs RecentContactRecords against its database table in one ordered scenario, each step relying
 * on the state the one before left. ChatSession is started before and stopped after the test.
 */
package com.nd.android.u.business.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.android.u.ChatSession;
import com.nd.android.u.bean4xy.PersonContactItem;
import com.nd.android.u.business.db.table.RecentContactRecordTable;
import com.nd.android.u.controller.bean.contact.RecentContactItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Recent conversations kept in the chat database: one row per conversation, newest first, unread
 * counts raised by incoming messages and cleared on reading.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentContactRecordsTest {

	@Before
	public void setUp() {
		ChatSession.start();
	}

	@After
	public void tearDown() {
		ChatSession.stop();
	}

	/**
	 * Builds a conversation item for friend fid with parent always -1; the clear and delete calls
	 * pass zero and empty strings with just the friend's id.
	 */
	static PersonContactItem person(long fid, long time, String msgId, String text) {
		PersonContactItem item = new PersonContactItem();
		item.setId(String.valueOf(fid));
		item.setLastContactTime(time);
		item.setLastMsgId(msgId);
		item.setLastMsgContent(text);
		item.setParent(-1);
		return item;
	}

	/**
	 * Renders items as id:unread joined by spaces, e.g. 21:2 22:1, so order and counts are checked
	 * in one string.
	 */
	private static String ids(List<RecentContactItem> items) {
		StringBuilder sb = new StringBuilder();
		for (RecentContactItem item : items) {
			sb.append(item.getId()).append(':').append(item.getUnreadCount()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void conversationsAreStoredOncePerFriendNewestFirstWithUnreadCounts() {
		RecentContactRecords records = RecentContactRecords.INSTANCE;
		records.updateList(person(21, 1000, "a", "早"), true, 100);
		records.updateList(person(22, 2000, "b", "你好"), true, 100);
		records.updateList(person(21, 3000, "c", "在吗"), true, 100);

		// Friend 21 has two messages, hence one row with unread 2, placed before 22 by its newer
		// time 3000; the total is 2 + 1 = 3.
		assertEquals("21:2 22:1", ids(RecentContactRecordTable.query(100)));
		assertEquals("21:2 22:1", ids(records.getList()));
		assertEquals(3, records.getAllUnreadMsgCount());

		// A late message of a known conversation still counts as unread.
		records.updateList(person(22, 1500, "d", "晚到的"), true, 100);
		assertEquals("21:2 22:2", ids(RecentContactRecordTable.query(100)));

		records.clearUnreadCount(person(21, 0, "", ""));
		// Reloading from the table shows the cleared count reached the database, not just the
		// list.
		records.loadFromDB(100);
		assertEquals("21:0 22:2", ids(records.getList()));

		// The list keeps only the newest conversations; the table keeps them all.
		records.updateList(person(23, 4000, "e", "新"), false, 2);
		// With false the new conversation gets no unread count, and limit 2 leaves only 23 and 21
		// in the list while 22 stays in the table.
		assertEquals("23:0 21:0", ids(records.getList()));
		assertEquals(3, RecentContactRecordTable.query(100).size());

		// Reloads all three so 22 is back in the list before deletion; the next check shows
		// deleteItem also removes the table row.
		records.loadFromDB(100);
		records.deleteItem(person(22, 0, "", ""));
		assertEquals("23:0 21:0", ids(RecentContactRecordTable.query(100)));
		assertTrue(!records.isEmpty());
	}
}
