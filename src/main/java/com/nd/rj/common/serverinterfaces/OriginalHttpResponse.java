/*
 * Holds a server reply's HTTP status code and body as received, before any parsing or business
 * interpretation.
 */
package com.nd.rj.common.serverinterfaces;

/**
 * 服务端返回的原始内容：HTTP状态码和响应体
 */
public class OriginalHttpResponse {
	private int mStatusCode;
	private String mResponseContent;

	public OriginalHttpResponse(int statusCode, String responseContent) {
		mStatusCode = statusCode;
		mResponseContent = responseContent;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public String getResponseContent() {
		return mResponseContent;
	}
}
