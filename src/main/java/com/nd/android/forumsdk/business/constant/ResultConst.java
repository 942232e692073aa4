/*
 * Defines result code 999 for a client-side server error.
 */
package com.nd.android.forumsdk.business.constant;

/**
 * 请求返回结果码定义
 */
public final class ResultConst {
	/**
	 * 客户端的服务器错误
	 */
	public static final int CLIENT_SERVER_ERROR_999 = 999;

	private ResultConst(){}
}
