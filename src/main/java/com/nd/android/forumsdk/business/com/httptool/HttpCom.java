/*
 * Gives callers one-line GET, POST, PUT, PATCH, DELETE, raw-byte POST and bitmap upload calls.
 * Each call first passes the URL through formatUrl to append the session id, then delegates to the
 * HttpClient built in the constructor.
 */
package com.nd.android.forumsdk.business.com.httptool;

import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.Response;
import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * 各类连接参数封装
 */
public class HttpCom {

	/**
	 * Static, so one value is shared by all instances and read by formatUrl on every call.
	 */
	protected static String sid = null;// 用户身份唯一标示
	protected HttpBaseClient httpclient ;// 网络请求控制器
	
	public HttpCom() {
		httpclient = new HttpClient(1);
	}
	
	public Response dopost(String url,byte[] bt) throws HttpAuthException, HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), bt, null, "POST");
	}
	
	public Response post(String url,JSONObject json) throws HttpAuthException, HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), json, "POST");
	}

	public Response patch(String url,JSONObject json) throws HttpAuthException, HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), json, "PATCH");
	}
	
	/**
	 * Passes a null JSON object, so the request is built as a plain HttpGet.
	 */
	public Response get(String url) throws HttpAuthException, HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), null, "GET");
	}
	
	public Response put(String url,JSONObject json) throws HttpAuthException, HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), json, "PUT");
	}
	
	public Response delete(String url) throws HttpAuthException, HttpServerException, HttpException {
		return httpclient.httpRequest(formatUrl(url), null, "DELETE");
	}
	
	/**
	 * Appends sid as a query parameter only when sid is non-empty, url is non-null and url
	 * contains neither the text "sid" nor the sid value itself. Example with sid "abc": "/list"
	 * becomes "/list?sid=abc" and "/list?page=2" becomes "/list?page=2&sid=abc". A url already
	 * containing "sid" is returned unchanged.
	 */
	protected String formatUrl(String url){
		String urltemp = url;
		//访问地址增加此验证参数
		if (sid != null && !"".equals(sid) && url!=null) {
			if (!urltemp.contains("sid") && !urltemp.contains(sid)) {
				if (urltemp.contains("?")) {
					urltemp +="&sid="+sid;
					url = urltemp;
				} else {
					urltemp +="?sid="+sid;
					url = urltemp;
				}
			}
		}
		return url;
	}
	
	public  Response updateImg(String url,Bitmap bm,String httpMethod)throws HttpException{
		return httpclient.httpUpImageRequest(formatUrl(url), bm, httpMethod);
	}
}
