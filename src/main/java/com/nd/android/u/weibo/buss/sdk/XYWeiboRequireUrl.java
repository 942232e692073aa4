/*
 * Holds the endpoint URLs used by XYUserSdk, each made by appending a path to the server base URL.
 */
package com.nd.android.u.weibo.buss.sdk;

import com.product.android.business.config.Configuration;

public class XYWeiboRequireUrl {
	
	/**
	 * Computed once when the class initializes, so every URL below keeps the base read at that
	 * moment.
	 */
	public final static String BASE_URL = Configuration.getTweetServerURL();
	
	/**
	 * 设置用户guide_ver
	 */
	public final static String SET_USER_GUIDEVER = XYWeiboRequireUrl.BASE_URL+"user_api/guide_ver";
	
	/**
	 * 获取用户guide_ver
	 */
	public final static String GET_USER_GUIDEVER = XYWeiboRequireUrl.BASE_URL+"user_api/guide_ver";
	
	/**
	 * 获取推荐列表
	 */
	public final static String GET_RECOMMENDS = XYWeiboRequireUrl.BASE_URL+"relation_api/recommend_s";
	
}
