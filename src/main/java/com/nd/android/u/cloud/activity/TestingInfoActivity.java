/*
 * Builds one text block from the app version, uid, unit id, OAP server URL and network state when
 * the page opens, and shows it in a single TextView. The values are read once, so the page does
 * not refresh while open.
 */
package com.nd.android.u.cloud.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.ui.activity.HeaderActivity;

import ims.utils.IMSUtils;

/**
 * 诊断页面: what support asks a user for, on one page (version, user, unit, server, network).
 */
public class TestingInfoActivity extends HeaderActivity {

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.testing_info);
		initComponent();
		initEvent();
		StringBuilder info = new StringBuilder();
		info.append("version: ").append(XYExtentConfig.MAIN_VERSION).append('\n');
		info.append("uid: ").append(ApplicationVariable.INSTANCE.getOapUid()).append('\n');
		info.append("unitid: ").append(ApplicationVariable.INSTANCE.getUnitid()).append('\n');
		info.append("server: ").append(Configuration.OAPSERVICEURL).append('\n');
		// Last line, so no newline follows it.
		info.append("network: ").append(IMSUtils.JudgeNetWorkStatus());
		((TextView) findViewById(R.id.tv_testing_info)).setText(info);
		return super._onCreate(savedInstanceState);
	}
}
