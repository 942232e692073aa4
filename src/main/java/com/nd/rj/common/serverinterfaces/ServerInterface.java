/*
 * Describes a server endpoint as a two-step exchange. communicate sends URL and JSON-body
 * parameters and returns an OriginalHttpResponse, and resolveResponse turns that into a
 * ResolvedBusinessResponse.
 */
package com.nd.rj.common.serverinterfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * 服务端接口：发送请求，再把响应解析成业务结果
 */
public interface ServerInterface {

	enum HttpMethod {
		GET, POST
	}

	OriginalHttpResponse communicate(Context ctx, UrlParamsConvert urlParams,
			JsonBodyParamsConvert requestParams);

	ResolvedBusinessResponse resolveResponse(OriginalHttpResponse originalResponse);

	HttpMethod getHttpMethod();

	String requestUrl();

	ResolvedBusinessResponse resolveBusinessResponse(JSONObject serverDataJSONFormat);
}
