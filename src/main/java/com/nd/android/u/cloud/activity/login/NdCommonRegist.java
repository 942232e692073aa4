/*
 * Shows the registration screen as two tabs, each running its own activity started with the extras
 * this activity received: tab "1" runs NdRegistMobile and tab "2" runs NdRegist. onCreate sets the
 * layout and gets the TabHost before initView reads the extras, and initTabs then forwards those
 * extras to both tab intents. Returning to tab "1" calls recoverUI on the mobile activity, and the
 * back label simply finishes.
 */
package com.nd.android.u.cloud.activity.login;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.nd.schoollife.R;

public class NdCommonRegist extends TabActivity implements OnClickListener {

	private TabHost mTabHost;
	private Bundle mPostedData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nd_regist_commonlayout);
		mTabHost = getTabHost();
		initView();
		initTabs();
	}

	private void initView() {
		TextView tvBack = (TextView) findViewById(R.id.tvBack);
		tvBack.setOnClickListener(this);

		// Stored here so that initTabs, which runs after this, can pass the same extras to both
		// tab activities.
		mPostedData = getIntent().getExtras();
	}

	private void initTabs() {
		// Tab for Mobile
		Intent intentMobile = new Intent(this, NdRegistMobile.class);
		intentMobile.putExtras(mPostedData);
		// Tab for Mail
		Intent intentMail = new Intent(this, NdRegist.class);
		intentMail.putExtras(mPostedData);

		// Any existing tabs are removed, and the mobile tab is added before the mail tab.
		mTabHost.clearAllTabs();
		TabHost.TabSpec tabRegistMobile = mTabHost.newTabSpec("1").setIndicator(inflaterTab(getResources().getString(R.string.nd_regist_mobile))).setContent(intentMobile);
		TabHost.TabSpec tabRegistMail = mTabHost.newTabSpec("2").setIndicator(inflaterTab(getResources().getString(R.string.nd_regist_mail))).setContent(intentMail);

		mTabHost.addTab(tabRegistMobile);
		mTabHost.addTab(tabRegistMail);

		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Only a switch to tab "1" calls recoverUI, and the instanceof check skips it
				// unless the current activity is NdRegistMobile.
				if (tabId.equals("1")) {

					Activity currentActivity = getCurrentActivity();
					if (currentActivity instanceof NdRegistMobile) {
						((NdRegistMobile) currentActivity).recoverUI();
					}
				}
			}
		});
	}

	private View inflaterTab(String strText) {
		View view = LayoutInflater.from(this).inflate(R.layout.nd_login_tab_item, null);
		TextView textView = (TextView) view.findViewById(R.id.tab_label);
		textView.setText(strText);
		return view;
	}


	public void jumpToLogin() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBack:
			jumpToLogin();
			break;
		}
	}

}
