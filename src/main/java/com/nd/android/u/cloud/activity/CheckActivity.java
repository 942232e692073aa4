/*
 * Hosts a CheckFragment built from the PersonInfo passed under PERSON_INFO. It finishes at once
 * when the intent or that info is missing, or when the info fails isObjectValid.
 */
package com.nd.android.u.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nd.android.u.cloud.activity.fragment.CheckFragment;
import com.nd.android.u.cloud.activity.fragment.CheckIDFragment;
import com.nd.android.u.oap.jmedu.R;

public class CheckActivity extends FragmentActivity {
	public static final String PERSON_INFO = "person_info";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_check);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			CheckIDFragment.PersonInfo personInfo = intent.getParcelableExtra(PERSON_INFO);
			if (personInfo == null || !personInfo.isObjectValid()) {
				finish();
			} else if (savedInstanceState == null) {
				FragmentManager supportFragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = supportFragmentManager.beginTransaction();
				ft.add(R.id.fragment_container, CheckFragment.newInstance(personInfo));
				ft.commit();
			}
		}
	}
	
	

}
