/*
 * Seeds two groups of group type 0 for the signed-in user and marks groups as already obtained and
 * just updated, so the page works from local data. It then attaches XYGroupListFragment to a bare
 * FragmentActivity and reads the list's adapter. The adapter is expected to give one header row
 * for the category, showing its group count, followed by one row per group.
 */
package com.nd.android.u.contact.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dao.ContactDaoTest;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.business.bean.SysParam;
import com.product.android.business.manager.DataUpdateManager;
import com.product.android.commonInterface.contact.OapGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The groups page lists the groups kept in the local contact database under their category.
 */
@RunWith(RobolectricTestRunner.class)
public class XYGroupListFragmentTest {

	@After
	public void tearDown() {
		NDDatabase.getInstance().close();
	}

	private static void group(long gid, String name) {
		OapGroup group = new OapGroup();
		group.setUid(100);
		group.setGid(gid);
		group.setGroupname(name);
		// All seeded groups share group type 0, so they fall under a single category header.
		group.setGroupType(0);
		ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(group);
	}

	@Test
	public void listsTheLocalGroupsUnderTheirCategory() {
		ContactDaoTest.signIn();
		group(701, "篮球队");
		group(702, "读书会");
		// The groups were loaded before and need no update now.
		SysParam.getInstance().setObtainGroup(1);
		DataUpdateManager.getInstance().save("group_update", System.currentTimeMillis());

		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		XYGroupListFragment page = new XYGroupListFragment();
		// executePendingTransactions applies the commit at once. Idling the main looper then runs
		// work the fragment posted while loading, before the list is read.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) page.getView().findViewById(R.id.grouplist_list_group);
		ListAdapter adapter = list.getAdapter();
		// The 3 rows are one header and the two groups.
		assertEquals(3, adapter.getCount());
		View header = adapter.getView(0, null, list);
		assertTrue(header instanceof LinearLayout);
		// The header shows the count of the two seeded groups in parentheses.
		assertEquals("(2)", ((TextView) header.findViewById(R.id.grouplist_groups_item_count)).getText().toString());
		// The names are compared as a set because the order of groups within the category is not
		// asserted.
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (int i = 1; i < 3; i++) {
			View row = adapter.getView(i, null, list);
			// Taps on LinearLayout rows are taken for category headers and ignored.
			assertFalse(row instanceof LinearLayout);
			names.add(((TextView) row.findViewById(R.id.group_item_tx_name)).getText().toString());
		}
		assertTrue(names.contains("篮球队") && names.contains("读书会"));
	}
}
