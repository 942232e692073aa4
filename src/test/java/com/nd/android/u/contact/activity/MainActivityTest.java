/*
 * Opens the contacts MainActivity under Robolectric with local rows seeded through the DAO factory
 * and checks each pager tab against them: friends as the first page, groups at pager index 2 and
 * the organisation at index 1. Each test signs in, inserts data, builds the activity with setup(),
 * then drains the main looper so work posted during startup has run before any view is read. The
 * organisation test repeats idle-and-sleep until its list has rows, for up to about ten seconds.
 * The database singleton is closed after every test.
 */
package com.nd.android.u.contact.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dao.ContactDaoTest;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dao.OapFriendGroupDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.FriendRelation;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.db.NDDatabase;
import com.nd.android.u.contact.ui.bean.OrgDepatNode;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapUnitRelation;
import com.product.android.commonInterface.contact.OapUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The contacts page opens on the friends tab with the signed-in user's local friends; its groups tab lists
 * the local groups, its organisation tab the user's unit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void tearDown() {
		NDDatabase.getInstance().close();
	}

	@Test
	public void opensOnTheFriendsTabWithTheLocalFriends() {
		ContactDaoTest.signIn();
		// The friend needs three rows: group 3, a relation putting fid 21 in group 3, and the user
		// record for fid 21; exactly one child is then expected across all groups.
		ContactDaoFactory.getImpl(OapFriendGroupDao.class).insertFriendGroup(new OapFriendGroup(100, 3, "同学"));
		ContactDaoFactory.getImpl(FriendRelationDao.class).insertFriendRelation(new FriendRelation(100, 21, 3, ""));
		OapUser friend = new OapUser();
		friend.setUid(100);
		friend.setFid(21);
		friend.setUsername("王五");
		ContactDaoFactory.getImpl(OapUserDao.class).insertUser(friend);

		MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the tasks posted to the main looper during setup; lists filled by posted work would
		// otherwise still be empty when checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(page.isFinishing());
		assertEquals(page.getString(R.string.tab_contacts),
				((TextView) page.findViewById(R.id.main_header_text_title)).getText().toString());
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		// At least three pages are required because the other tests move the pager to indices 1
		// and 2.
		assertTrue(pager.getAdapter().getCount() >= 3);
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.friendlist_friend_list);
		int friends = 0;
		// Children are summed over every group instead of read from group 0, so the check holds
		// whichever group the friend lands in.
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			friends += list.getExpandableListAdapter().getChildrenCount(i);
		}
		assertEquals(1, friends);
	}

	@Test
	public void theGroupsTabListsTheLocalGroups() {
		ContactDaoTest.signIn();
		OapGroup group = new OapGroup();
		group.setUid(100);
		group.setGid(901);
		group.setGroupname("合唱团");
		// Group 901 with type 0, owned by uid 100, is then expected as the only child of group 0
		// in the groups list.
		group.setGroupType(0);
		ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(group);

		MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(2);
		// The idle comes after the page switch so the groups page has loaded before its list is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();

		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.grouplist_list_group);
		assertEquals(View.VISIBLE, list.getVisibility());
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals(1, groups.getChildrenCount(0));
		assertEquals("合唱团", ((OapGroup) groups.getChild(0, 0)).getGroupName());
	}

	@Test
	public void theOrganisationTabShowsTheUnitWithItsHeadCount() throws Exception {
		ContactDaoTest.signIn();
		OapUnitRelation relation = new OapUnitRelation();
		relation.setUid(100);
		relation.setFid(31);
		relation.setUnitid(5);
		// Only the unit relation is seeded, no unit or user row; the tab must still show one unit
		// named by the staff string with a head count of 1.
		ContactDaoFactory.getImpl(OapUnitRelationDao.class).insertUnitRelation(relation);

		MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(1);
		android.widget.ListView list = null;
		// Up to 100 passes with a 100 ms sleep each, about ten seconds at most, stopping once the
		// list exists, has an adapter and has a row. The view is looked up again each pass because
		// the page may not exist yet; if it never fills, list stays null and the asserts below
		// fail.
		for (int i = 0; i < 100 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			list = (android.widget.ListView) page.findViewById(R.id.lv_organization_school_content);
			Thread.sleep(100);
		}
		assertEquals(1, list.getAdapter().getCount());
		OrgDepatNode unit = (OrgDepatNode) list.getAdapter().getItem(0);
		assertEquals(page.getString(R.string.staff), unit.getName());
		assertEquals(1, unit.getNum());
	}
}
