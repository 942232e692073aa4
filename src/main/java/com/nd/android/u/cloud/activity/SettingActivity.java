/*
 * Hosts the settings screen. It inflates a layout containing the settings fragment, keeps itself
 * registered with StackManager from onCreate until onDestroy, and forwards every activity result
 * to that fragment.
 */
package com.nd.android.u.cloud.activity;

import android.content.Intent;
import android.os.Bundle;

import com.common.android.utils.StackManager;
import com.nd.android.u.cloud.activity.sliding.fragment.SettingFragment_Setting;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.HeaderActivity;

public class SettingActivity extends HeaderActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		StackManager.putFragmentActivity(this);
		initComponent();
		initEvent();
		setActivityTitle(com.nd.album.R.string.set);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		StackManager.pullFragmentActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The fragment is looked up by id on each result, and the cast assumes
		// R.id.setting_fragment holds a SettingFragment_Setting.
		super.onActivityResult(requestCode, resultCode, data);
		((SettingFragment_Setting) getSupportFragmentManager().findFragmentById(R.id.setting_fragment))
				.myOnActivityResult(requestCode, resultCode, data);
	}
	
}
