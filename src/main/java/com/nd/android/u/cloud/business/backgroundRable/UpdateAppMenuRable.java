/*
 * Background task whose run refreshes the toolbar menu by calling AppMenuManager.getAppMenu(0);
 * getName returns its class name.
 */
package com.nd.android.u.cloud.business.backgroundRable;

import com.common.android.utils.concurrent.NdAbstractTask;
import com.nd.android.u.cloud.manager.AppMenuManager;

/**
 * 后台获取应用工具栏信息
 *
 */
public class UpdateAppMenuRable extends NdAbstractTask {

	@Override
	public String getName() {
		return "UpdateAppMenuRable";
	}

	@Override
	public void run() {
		AppMenuManager.getAppMenu(0);
	}

}
