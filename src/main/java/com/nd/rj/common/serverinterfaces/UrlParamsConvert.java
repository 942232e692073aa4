/*
 * Turns request parameters into name-value pairs for the URL query.
 */
package com.nd.rj.common.serverinterfaces;

import com.nd.rj.common.interfaces.VerifyObject;

import java.util.Map;

/**
 * 请求参数转成URL上的查询参数
 */
public interface UrlParamsConvert extends VerifyObject {
	Map<String, String> doConvert();
}
