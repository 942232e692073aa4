/*
 * Drives SelectedMemberQueue through its public calls. init resets it before every test,
 * setMax_num sets the limit, addUid and toggle change the chosen fids, and setUsers marks people
 * already in the group. The reset in setUp is what keeps one test's choices and limits out of the
 * next.
 */
package com.nd.android.u.contact.dataStructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SelectedMemberQueueTest {
	private final SelectedMemberQueue queue = SelectedMemberQueue.getInstance();

	@Before
	public void setUp() {
		ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
		queue.init();
	}

	@Test
	public void discussionStopsAtTheLimitWhileOtherGroupsDoNot() {
		// With setMax_num(2, 3), only uids 1 and 2 are admitted. The third add and a repeat of 1
		// both return false, and the list keeps the order 1, 2.
		queue.setMax_num(2, 3);
		assertTrue(queue.addUid(1));
		assertTrue(queue.addUid(2));
		assertFalse(queue.addUid(3));
		assertFalse(queue.addUid(1));
		assertEquals(Arrays.asList(1L, 2L), queue.getList());

		// With setMax_num(2, 0), the third uid is accepted, so a limit of 0 here does not block
		// adding.
		queue.setMax_num(2, 0);
		assertTrue(queue.addUid(3));
		assertEquals(3, queue.getList().size());
	}

	@Test
	public void existingMembersCountAsChosenButCannotBeToggled() {
		OapUser member = new OapUser();
		member.setFid(7);
		List<OapUser> users = new ArrayList<OapUser>();
		users.add(member);
		queue.setUsers(users);

		assertTrue(queue.isContians(7));
		// Fid 7 counts as contained through setUsers, yet addUid and toggle both refuse it, and
		// the chosen list stays empty.
		assertFalse(queue.addUid(7));
		assertFalse(queue.toggle(7, null));
		assertTrue(queue.getList().isEmpty());
	}

	@Test
	public void toggleAddsThenRemovesAndTellsTheScreen() {
		final List<int[]> seen = new ArrayList<int[]>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				seen.add(new int[] { msg.what, ((Long) msg.obj).intValue() });
			}
		};
		// Each toggle posts a message to the handler, with what 50 after the add and 51 after the
		// removal and the fid in obj as a Long. The messages only arrive once the main looper is
		// idled below.
		assertTrue(queue.toggle(5, handler));
		assertTrue(queue.isContians(5));
		assertTrue(queue.toggle(5, handler));
		assertFalse(queue.isContians(5));
		ShadowLooper.idleMainLooper();

		assertEquals(2, seen.size());
		assertEquals(50, seen.get(0)[0]);
		assertEquals(5, seen.get(0)[1]);
		assertEquals(51, seen.get(1)[0]);
	}

	@Test
	public void initClearsTheChoiceAndRestoresTheDiscussionLimit() {
		queue.setMax_num(100, 0);
		queue.addUid(1);
		queue.init();
		assertTrue(queue.getList().isEmpty());
		// After init the limit is back to 19, whatever the earlier setMax_num(100, 0) set.
		assertEquals(19, queue.getMax_num());
	}
}
