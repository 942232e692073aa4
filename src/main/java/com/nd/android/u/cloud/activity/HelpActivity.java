/*
 * Shows the help screen with a feedback entry and a version-check entry, and marks when a newer
 * version exists. newver_image is made visible at setup if PubFunction.isNewVersion reports one.
 * It is also made visible when GetNewVersionProgress sends message 1 to myHandler, which then
 * broadcasts a completion notice.
 */
package com.nd.android.u.cloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.helper.GetNewVersionProgress;
import com.nd.android.u.cloud.helper.PubFunction;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.service.SendBroadcastMsg;
import com.product.android.ui.activity.HeaderActivity;

public class HelpActivity extends HeaderActivity {
	private TextView newver_image = null;
	/**
	 * The handler is created with the activity on the main thread, so handleMessage can touch
	 * views directly. Any message other than 1 is ignored.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				newver_image.setVisibility(View.VISIBLE);
				
				SendBroadcastMsg.getInstance().sendNotifyProcessComplete(3011);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// The layout must be set before initComponent, because findViewById needs it.
		setContentView(R.layout.help);
		initComponent();
		initEvent();
		
		this.setActivityTitle(R.string.help);
		
		return super._onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// initComponentValue runs on every onStart rather than once during creation.
		initComponentValue();
	}
	
	@Override
	protected void initComponent(){
		newver_image = (TextView) findViewById(R.id.newver_image);
		super.initComponent();
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		
		if (PubFunction.isNewVersion(OapApplication.getInstance())){
			newver_image.setVisibility(View.VISIBLE);
		} else {
			newver_image.setVisibility(View.GONE);
		}
		
		findViewById(R.id.help_suggestsubitopinion_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goTo(SuggestSubitopinionActivity.class);
			}
		});

		findViewById(R.id.help_update_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GetNewVersionProgress upgrade = new GetNewVersionProgress(HelpActivity.this, myHandler, R.string.check_version);
				upgrade.Execute();
			}
		});
	}
}
