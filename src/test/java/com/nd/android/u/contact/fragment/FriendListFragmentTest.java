package com.nd.android.u.contact.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dao.ContactDaoTest;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dao.OapFriendGroupDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.FriendRelation;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.commonInterface.contact.OapUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The friends page shows the friend groups and their friends kept in the local contact database.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListFragmentTest {

	@After
	public void tearDown() {
		NDDatabase.getInstance().close();
	}

	private static void friend(long fid, int fgid, String name) {
		ContactDaoFactory.getImpl(FriendRelationDao.class).insertFriendRelation(new FriendRelation(100, fid, fgid, ""));
		OapUser user = new OapUser();
		user.setUid(100);
		user.setFid(fid);
		user.setUsername(name);
		user.setIsactive(1);
		ContactDaoFactory.getImpl(OapUserDao.class).insertUser(user);
	}

	@Test
	public void listsTheLocalFriendGroupsWithTheirFriends() {
		ContactDaoTest.signIn();
		OapFriendGroupDao groups = ContactDaoFactory.getImpl(OapFriendGroupDao.class);
		groups.insertFriendGroup(new OapFriendGroup(100, 3, "同学"));
		groups.insertFriendGroup(new OapFriendGroup(100, 4, "同事"));
		friend(21, 3, "王五");
		friend(22, 3, "赵六");
		friend(23, 4, "钱七");

		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FriendListFragment page = new FriendListFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();

		ExpandableListView list = (ExpandableListView) page.getView().findViewById(R.id.friendlist_friend_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		int friends = 0;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			friends += adapter.getChildrenCount(i);
		}
		assertEquals(3, friends);
		assertEquals(View.GONE, page.getView().findViewById(R.id.friends_list_layout_prompt).getVisibility());
	}
}
