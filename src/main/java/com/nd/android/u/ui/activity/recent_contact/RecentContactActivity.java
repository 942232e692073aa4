/*
 * Adds the fragment to the content view only on first creation; after a recreation the fragment
 * manager restores the existing fragment, so no second copy is stacked. Passing null gives a list
 * where taps open conversations instead of forwarding.
 */
package com.nd.android.u.ui.activity.recent_contact;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The recent-conversations page of the main frame: hosts RecentContactListFragment.
 */
public class RecentContactActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, RecentContactListFragment.newInstance(null)).commit();
		}
	}
}
