/*
 * Same client as HttpClient, but every request sends the session id in two COOKIE headers, OAPSID
 * and PHPSESSID, instead of one.
 */
package com.common.android.utils.http;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;

public class HttpClientExt extends HttpClient {

    public HttpClientExt() {
        super();
    }

    public HttpClientExt(int httpsable) {
        super(httpsable);
    }

    @Override
    protected void setupHTTPConnectionParams(HttpUriRequest httpMethod) {
        HttpConnectionParams.setConnectionTimeout(httpMethod.getParams(), CONNECTION_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpMethod.getParams(), SOCKET_TIMEOUT_MS);
        httpMethod.addHeader("Accept-Encoding", "gzip, deflate");
        // Unlike the base class, sid is not checked. A null sid is concatenated as the text
        // "null", giving "OAPSID=null".
        httpMethod.addHeader(new BasicHeader("COOKIE", "OAPSID=" + sid));
        httpMethod.addHeader(new BasicHeader("COOKIE", "PHPSESSID=" + sid));
    }

}
