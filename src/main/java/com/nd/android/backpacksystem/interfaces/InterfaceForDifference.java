/*
 * Declares the hooks that vary by build: the coin icon resource, coin and score info for a
 * context, the send-target tab titles resource and the department user list.
 */
package com.nd.android.backpacksystem.interfaces;

import android.content.Context;

import com.nd.android.backpacksystem.data.ErpGrowUpInfo;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.List;

public interface InterfaceForDifference {
	int getCoinIcon();
	ErpGrowUpInfo getCoinAndScore(Context ctx);
	//选择赠送对象页面的tab的值获取
	int getSelectPersonForSendTabTitle();
	//获取部门列表
	List<OapUserSimple> getDepartmentList();
}
