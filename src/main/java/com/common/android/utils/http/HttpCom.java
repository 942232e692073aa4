/*
 * Forwards each HTTP verb to one HttpBaseClient chosen at construction (HttpClientExt when the
 * new-protocol flag is true, HttpClient otherwise), after formatUrl has added the shared session
 * id. The client and the flag stay visible to subclasses, which can rebuild the client through
 * initHttpClient.
 */
package com.common.android.utils.http;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class HttpCom {
	protected HttpBaseClient httpclient;
	protected boolean mIsNewPro = false;
	/**
	 * Static, so every instance shares one value; formatUrl adds it only when it is non-null and
	 * non-empty.
	 */
	protected static String sid;
	public HttpCom() {
		initHttpClient(false);
	}
	/**
	 * Always builds the plain HttpClient, because false is passed as the new-protocol flag.
	 */
	public HttpCom(int httpsable) {
		initHttpClient(false, httpsable);
	}
	public HttpCom(boolean bNewPro) {
		mIsNewPro = bNewPro;
		initHttpClient(bNewPro);
	}
	
	protected void initHttpClient(boolean bNewPro) {
		if (bNewPro) {
			httpclient = new HttpClientExt();
		} else {
			httpclient = new HttpClient();
		}
	}
	
	private void initHttpClient(boolean bNewPro, int httpsable) {
		if (bNewPro) {
			httpclient = new HttpClientExt(httpsable);
		} else {
			httpclient = new HttpClient(httpsable);
		}
	}
	
	//send raw bytes
	public Response dopost(String url, byte[] b) throws HttpAuthException,
			HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), b, null, "POST");	
	}
	
	public Response post(String url, JSONObject json) throws HttpAuthException,
				HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), json, "POST");
	}
	
	public Response patch(String url, JSONObject json) throws HttpAuthException,
			HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), json, "PATCH");
	}

	public Response get(String url)
			throws HttpAuthException, HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), null, "GET");
	}
	
	public Response put(String url, JSONObject json)
			throws HttpAuthException, HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), json, "PUT");
	}

	public Response delete(String url)
			throws HttpAuthException, HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), null, "DELETE");
	}
	
	protected String formatUrl(String url){
		StringBuilder urltemp = new StringBuilder();  
		if (sid != null && !"".equals(sid)&&url!=null) {
			urltemp.append(url);
			if (!urltemp.toString().contains("sid")&&!urltemp.toString().contains(sid)) {
				if (url.contains("?")) {
					urltemp.append("&").append("sid=").append(sid);
				} else {
					urltemp.append("?").append("sid=").append(sid);
				}
				url = urltemp.toString();
			}
		}
		return url;
	}
	
	public Response updateImg(String url, Bitmap bitmap,String httpMethod)
			throws HttpException {
		return httpclient.httpUpImageRequest(formatUrl(url), bitmap, httpMethod);
	}
}
