/*
 * Adds a re-login-and-retry-once pattern on top of HttpCom. Each request method calls the client
 * directly, without formatUrl, and on HttpException passes the error to getSidAndReplceUrl. That
 * method acts only on a 401 while re-login is enabled: it clears the stored session, fetches a new
 * sid, rewrites the URL's sid= value, rebuilds the client and sets the new sid on it. For any
 * other error it rethrows. The request is then repeated once, and a failure of that second attempt
 * propagates to the caller. Constructors seed the client's sid from the current user info when one
 * exists.
 */
package com.common.android.utils.http;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpComExt extends HttpCom{
	private static final String TAG = "HttpComExt";
	/**
	 * Status code that triggers a re-login; every other status is rethrown unchanged.
	 */
	private final int AUTHSTATUSCODE = 401;
	/**
	 * When false, both getSidAndReplceUrl and getAndReloginIfNeed rethrow every exception, so no
	 * method retries.
	 */
	private boolean mIsNeedRelogin = true;
	
	public void setIsNeedRelogin(boolean isNeedRelogin) {
		mIsNeedRelogin = isNeedRelogin;
	}

	
	/**
	 * The implicit super() call builds the plain HttpClient before the sid is set on it.
	 */
	public HttpComExt() {
		if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {
			httpclient.setSid(""+ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId());
		}
	}

	/**
	 * Unlike setSid, passes the argument through without checking for null or empty.
	 */
	public HttpComExt(String sid) {
		httpclient.setSid(sid);
	}

	public HttpComExt(boolean bNewPro) {
		super(bNewPro);
		if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {
			httpclient.setSid(""+ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId());
		}
	}

	public HttpComExt(int httpsable) {
		super(httpsable);
		if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {
			httpclient.setSid("" + ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId());
		}
	}

	/**
	 * Ignores null or empty values, so an existing sid on the client is kept.
	 */
	public void setSid(String sid){
		if(sid != null && !"".equals(sid))
			httpclient.setSid(sid);
	}
	
	/**
	 * Re-reads the current user's session id and puts it on the client, doing nothing when there
	 * is no current user.
	 */
	public void setHttpHeader(){
		if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {
			httpclient.setSid(""+ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId());
		}
	}
	
	//删除原来对url的参数，替换成最新的sid return url
	protected String getSidAndReplceUrl(String url, HttpException e)
			throws HttpException {
		// 对401 报文进行如下处理：
		// 1. 清除session
		// 2. 重新登录获取session
		// 3. 替换url中参数
		int statusCode = e.getStatusCode();
		String sid = "";
		// Stays empty unless re-login returns a non-empty sid, because every other path throws
		// before the URL rewrite.
		if (statusCode == AUTHSTATUSCODE && mIsNeedRelogin) {
			if (ApplicationVariable.INSTANCE.getIUser() != null) {
				ApplicationVariable.INSTANCE.getIUser().clearSid();
			}
			// 重新登录
			sid = getSid();
			if (!TextUtils.isEmpty(sid)) {
				httpclient.setSid(sid);
			} else {
				throw e;
			}
		} else {
			throw e;
		}
		// 进行url替换
		//url替换成最新的sid
		String sidStatement = "sid=";
		if (url != null && url.contains(sidStatement)) {
			int start = url.indexOf(sidStatement);
			int end = url.indexOf("&", start);
			StringBuilder sb = new StringBuilder();
			try {
				if (end != -1) {
					sb.append(url.substring(0, start + sidStatement.length()))
					.append(sid).append(url.substring(end));
				} else {
					sb.append(url.substring(0, start + sidStatement.length()))
					.append(sid);

				}
				url = sb.toString();
			} catch (Exception exception) {
				// A failure while rebuilding the string rethrows the original 401 exception rather
				// than the string error.
				throw e;
			}
		}
		// 重新创建客户端
		initHttpClient(mIsNewPro);
		setSid(sid);
		return url;
	}

	/**
	 * Unlike HttpCom.post, the URL does not go through formatUrl; the session travels through the
	 * sid set on the client. If the first attempt fails, the request is retried once with the
	 * rewritten URL.
	 */
	@Override
	public Response post(String url, JSONObject json)
			throws HttpException {
		Response response = null;
		try {
			response = httpclient.httpRequest(url, json,
					"POST", null, null, null);

		} catch (HttpException e) {
			url = getSidAndReplceUrl(url, e);
			response = httpclient.httpRequest(url, json,
					"POST", null, null, null);
		}
		return response;
	}

	@Override
	public Response patch(String url, JSONObject json)
			throws HttpException {
		Response response = null;
		try {
			response = httpclient.httpRequest(url, json,
					"PATCH", null, null, null);

		} catch (HttpException e) {
			url = getSidAndReplceUrl(url, e);
			response = httpclient.httpRequest(url, json,
					"PATCH", null, null, null);
		}
		return response;
	}

	@Override
	public Response get(String url) throws HttpException {
		Response response = null;
		try {
			response = httpclient.httpRequest(url, null,
					"GET", null, null, null);
		} catch (HttpException e) {
			url = getSidAndReplceUrl(url, e);
			response = httpclient.httpRequest(url, null,
					"GET", null, null, null);
		}
		return response;
	}

	/**
	 * Passes the same cookie store to both the first attempt and the retry.
	 */
	public Response get(String url, final CookieStore cookieStore) throws HttpException {
		Response response = null;
		try {
			response = httpclient.httpRequest(url, null,
					"GET", null, null, cookieStore);
		} catch (HttpException e) {
			url = getSidAndReplceUrl(url, e);
			response = httpclient.httpRequest(url, null,
					"GET", null, null, cookieStore);
		}
		return response;
	}

	@Override
	public Response put(String url, JSONObject json) throws HttpException {
		Response response = null;
		try {
			response = httpclient.httpRequest(url, json,
					"PUT", null, null, null);
		} catch (HttpException e) {
			url = getSidAndReplceUrl(url, e);
			response = httpclient.httpRequest(url, json,
					"PUT", null, null, null);
		}
		return response;
	}

	@Override
	public Response delete(String url)
			throws HttpException {
		Response response = null;
		try {
			response = httpclient.httpRequest(url, null,
					"DELETE", null, null, null);
		} catch (HttpException e) {
			url = getSidAndReplceUrl(url, e);
			response = httpclient.httpRequest(url, null, "DELETE",
					null, null, null);
		}
		return response;
	}

	/**
	 * Sends the file and form pairs through the client's six-argument request with a null JSON
	 * body; the retry resends the same pairs.
	 */
	public Response post(String url, File file,
			ArrayList<BasicNameValuePair> postParams) throws HttpException {
		Response response = null;
		try {
			response = httpclient.httpRequest(url, null,
					"POST", file, postParams, null);
		} catch (HttpException e) {
			url = getSidAndReplceUrl(url, e);
			response = httpclient.httpRequest(url, null, "POST",
					file, postParams, null);
		}
		return response;
	}

	//增加参数cookieStore的post方法
	public Response post(String url, File file,
						 ArrayList<BasicNameValuePair> postParams, final CookieStore cookiestore) throws HttpException {
		Response response = null;
		try {
			response = httpclient.httpRequest(url, null,
					"POST", file, postParams, cookiestore);
		} catch (HttpException e) {
			url = getSidAndReplceUrl(url, e);
			response = httpclient.httpRequest(url, null, "POST",
					file, postParams, cookiestore);
		}
		return response;
	}

	/**
	 * Uses the client's three-argument map overload for both the first attempt and the retry.
	 */
	public Response postByMap(String url, Map<String, String> map) throws HttpException {
		Response response = null;
		try {
			response = httpclient.httpRequest(url,
					"POST", map);
		} catch (HttpException e) {
			url = getSidAndReplceUrl(url, e);
			response = httpclient.httpRequest(url,
					"POST", map);
		}
		return response;
	}
	
	/**
	 * Always uses POST, unlike HttpCom.updateImg, which takes the method as a parameter.
	 */
	public Response updateImg(String url, Bitmap bitmap)
			throws HttpException {
		Response response = null;
		try {
			response = httpclient.httpUpImageRequest(url, bitmap, "POST");
		} catch (HttpException e) {
			url = getSidAndReplceUrl(url, e);
			response = httpclient.httpUpImageRequest(url, bitmap, "POST");
		}
		return response;
	}

	/**
	 * 
	 * @param url
	 * @param oldSid
	 *            在登陆成功之前产生之后url里面的sid已经过期了
	 * @throws HttpException
	 */
	public Response getAndReloginIfNeed(String url, String oldSid)
			throws HttpException {
		// A successful first request returns from inside the try; the request after the catch
		// block runs only after a successful re-login.
		try {
			return httpclient.httpRequest(url, null, "GET", null,
					null, null);
		} catch (HttpException e) {
			int statusCode = e.getStatusCode();
			if (statusCode == AUTHSTATUSCODE && mIsNeedRelogin) {
				// Unlike getSidAndReplceUrl, this path does not rebuild the client. It swaps the
				// sid only by text replacement of oldSid.
				ApplicationVariable.INSTANCE.getIUser().clearSid();
				// 重新登录
				String sid = getSid();
				if (!TextUtils.isEmpty(sid)) {
					httpclient.setSid(sid);
					url = url.replace(oldSid, sid);
				} else {
					throw e;
				}
			} else {
				throw e;
			}
		}
		return httpclient.httpRequest(url, null, "GET", null, null, null);
	}

	/**
	 * An empty or null result counts as a failed re-login, and the callers then rethrow the
	 * original exception.
	 */
	private String getSid() {
		return AllCommonCallOtherModel.MainModel.getRelginSid();
	}
}
