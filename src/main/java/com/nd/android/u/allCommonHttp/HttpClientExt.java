/*
 * Keeps the base timeouts and gzip header but sends sid in two COOKIE headers, OAPSID and
 * PHPSESSID, for every sid value; for example, sid "abc" gives OAPSID=abc and PHPSESSID=abc.
 */
package com.nd.android.u.allCommonHttp;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;

public class HttpClientExt extends HttpClient {
	
	@Override
	protected void setupHTTPConnectionParams(HttpUriRequest method) {
		HttpConnectionParams.setConnectionTimeout(method.getParams(), CONNECTION_TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(method.getParams(), SOCKET_TIMEOUT_MS);
		method.addHeader("Accept-Encoding", "gzip, deflate");
		
		method.addHeader(new BasicHeader("COOKIE", "OAPSID="+sid));
		method.addHeader(new BasicHeader("COOKIE", "PHPSESSID="+sid));
	
	}

}
