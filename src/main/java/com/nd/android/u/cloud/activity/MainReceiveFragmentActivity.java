/*
 * Hosts embedded activities through a LocalActivityManager and passes each lifecycle event of this
 * activity on to it, after the superclass has handled it. Subclasses or callers reach the manager
 * through getLocalManager.
 */
package com.nd.android.u.cloud.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;

import com.product.android.ui.activity.BaseReceiverFragmentActivity;

public class MainReceiveFragmentActivity extends BaseReceiverFragmentActivity{
	
	public LocalActivityManager manager ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// True selects single mode, and dispatchCreate hands over the saved state so embedded
		// activities can be restored.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		manager.dispatchResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// isFinishing tells the embedded activities whether this pause and the later destroy end
		// the host for good.
		manager.dispatchPause(isFinishing());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		manager.dispatchStop();
	}
	
	public LocalActivityManager getLocalManager() {
		return manager;
	}
	
}
