/*
 * A plain app message that adds no behavior to BaseDisplayMessage_App.
 */
package com.nd.android.u.controller.bean.message;

public final class DefaultAppMessage extends BaseDisplayMessage_App{

	/**
	 * 默认的消息实体，不做特别处理
	 */
	public DefaultAppMessage() {
	}
}
