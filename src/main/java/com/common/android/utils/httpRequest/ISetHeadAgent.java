/*
 * Callback that adds headers to an outgoing Apache HTTP request.
 */
package com.common.android.utils.httpRequest;

import org.apache.http.client.methods.HttpRequestBase;

public interface ISetHeadAgent
{
	void setHttpHeader(HttpRequestBase httpRequesBase);
}
