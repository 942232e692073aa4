/*
 * Drives two contact screens under Robolectric against the local database: each test signs in,
 * seeds friend groups through the DAO factory, builds the activity, then inspects its views and
 * adapter rows. The picker test checks that rows come out in insertion order with only the first
 * one marked, and that clicking another row moves the mark there. The manager test checks that
 * pressing the header button on a manager with no groups hides the add-group row. The database
 * singleton is closed after each test so no handle carries over.
 */
package com.nd.android.u.contact.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dao.ContactDaoTest;
import com.nd.android.u.contact.dao.OapFriendGroupDao;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.commonInterface.contact.OapUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The friend-group picker offers the user's local friend groups, the first one chosen, and a tap moves the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsGroupManagerActivityTest {

	@After
	public void tearDown() {
		// JUnit runs this after every test, failed ones included, so a connection opened during
		// one test is never handed to the next.
		NDDatabase.getInstance().close();
	}

	@Test
	public void offersTheLocalFriendGroupsAndMovesTheChoiceOnTap() {
		ContactDaoTest.signIn();
		// a fresh process: no database an earlier test left open
		NDDatabase.getInstance().close();
		// Both groups are owned by uid 100 with ids 3 and 4; the row checks below expect them in
		// this order, 3 first.
		OapFriendGroupDao groups = ContactDaoFactory.getImpl(OapFriendGroupDao.class);
		groups.insertFriendGroup(new OapFriendGroup(100, 3, "同学"));
		groups.insertFriendGroup(new OapFriendGroup(100, 4, "同事"));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendsGroupManagerActivity.class);
		// The screen gets isFromChat false and a friend with only fid 21 set; setup() then runs
		// the activity up to resume, so the list is filled before it is read.
		OapUser friend = new OapUser();
		friend.setFid(21);
		intent.putExtra("isFromChat", false);
		intent.putExtra("friend", friend);
		FriendsGroupManagerActivity screen = Robolectric.buildActivity(FriendsGroupManagerActivity.class, intent)
				.setup().get();

		ListView list = (ListView) screen.findViewById(R.id.lv_friends_manager);
		assertEquals(2, list.getAdapter().getCount());
		// Passing a null convertView makes the adapter inflate a fresh row, so each check sees the
		// adapter's current state rather than a recycled view.
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("同学", ((TextView) first.findViewById(R.id.tv_friends_group_name)).getText().toString());
		assertEquals("同事", ((TextView) second.findViewById(R.id.tv_friends_group_name)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_friends_concern).getVisibility());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.iv_friends_concern).getVisibility());

		// Fires the list's item-click listener for position 1 and id 1 as a tap would; the rows
		// are rebuilt afterwards to see the mark move from index 0 to index 1.
		list.performItemClick(second, 1, 1);
		assertEquals(View.VISIBLE,
				list.getAdapter().getView(1, null, list).findViewById(R.id.iv_friends_concern).getVisibility());
		assertEquals(View.INVISIBLE,
				list.getAdapter().getView(0, null, list).findViewById(R.id.iv_friends_concern).getVisibility());
	}

	@Test
	public void theManagerWithNoFriendGroupsEntersEditMode() {
		ContactDaoTest.signIn();
		// No groups are seeded here, so the manager opens on an empty list before the header
		// button is pressed.
		NDDatabase.getInstance().close();
		ManagerFriendsGroupActivity screen = Robolectric.buildActivity(ManagerFriendsGroupActivity.class)
				.setup().get();

		screen.findViewById(R.id.btn_header_search_more).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.rl_add_friend_group).getVisibility());
	}
}
