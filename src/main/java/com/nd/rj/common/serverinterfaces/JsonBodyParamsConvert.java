/*
 * Turns request parameters into the JSON object sent as a POST body.
 */
package com.nd.rj.common.serverinterfaces;

import com.nd.rj.common.interfaces.VerifyObject;

import org.json.JSONObject;

/**
 * 请求参数转成POST的JSON请求体
 */
public interface JsonBodyParamsConvert extends VerifyObject {
	JSONObject doConvert();
}
