/*
 * Display contract for dynamic messages that adds a title and an operator name.
 */
package com.nd.android.u.bean4xy.dynamicMessage;

import com.nd.android.u.controller.innerInterface.IMessageDisplay;

/**
 * 动态消息（如：添加了新朋友、新的群主）的显示
 */
public interface IDynamicMessageDisplay extends IMessageDisplay {
	
	public String getDisplayTitle();
	
	public String getOperatorName();
	
}
