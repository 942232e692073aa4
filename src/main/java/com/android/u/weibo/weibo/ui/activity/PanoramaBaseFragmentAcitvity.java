/*
 * Base for activities that need the install receiver: onStart registers it through
 * WeiboCallOtherModel each time the activity starts, and onDestroy removes it before the parent's
 * teardown.
 */
package com.android.u.weibo.weibo.ui.activity;

import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;

/**
 * 在onStart中注册安装广播接收器，在onDestroy中注销
 */
public class PanoramaBaseFragmentAcitvity extends TweetHeadBaseActivity {

	@Override
	protected void onStart() {
		super.onStart();
		WeiboCallOtherModel.registerInstallReceiver(this);
	}

	@Override
	protected void onDestroy() {
		WeiboCallOtherModel.unRegisterInstallReceiver(this);
		super.onDestroy();
	}

}
