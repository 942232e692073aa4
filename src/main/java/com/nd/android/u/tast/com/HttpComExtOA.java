/*
 * Sends HTTP requests through the inherited httpclient and retries each one once when the server
 * answers with status 401. On that status it asks TaskPubFunction.reLoginGetSid for a new sid,
 * stores it on httpclient and repeats the request with the same arguments. The sid on httpclient
 * is shared by all calls on one instance: it is set from the current user at construction, and
 * setSid or setHttpHeader can replace it. A null or empty sid from relogin turns into
 * HttpException("relogin error"), and any other status code is rethrown unchanged.
 */
package com.nd.android.u.tast.com;

import android.graphics.Bitmap;

import com.common.android.utils.http.HttpCom;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.Response;
import com.nd.android.u.tast.buss.TaskPubFunction;
import com.product.android.business.ApplicationVariable;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpComExtOA extends HttpCom
{
	
	private final static String TAG = "HttpComExt";

	/**
	 * Only this status starts relogin and retry; every other HttpException status reaches the
	 * caller untouched.
	 */
	private final int AUTHSTATUSCODE = 401;

	/**
	 * 初始化httpclieng
	 */
	public HttpComExtOA() {
		// Seeds the request sid from the logged-in user, so requests made before any setSid call
		// carry that user's session.
		httpclient
				.setSid(ApplicationVariable.INSTANCE.getIUser().getSid());
	}

	public void setSid(String sid) {
		// A null or empty sid is ignored and the current one stays in place.
		if (sid != null && !"".equals(sid))
			httpclient.setSid(sid);
	}
	
	public void setHttpHeader() {
		// Resets the sid to the current user's value; unlike setSid it has no empty check.
		httpclient
				.setSid(ApplicationVariable.INSTANCE.getIUser().getSid());
	}
	
	@Override
	public Response post(String str,JSONObject param) throws HttpException {
		Response res = null;
		
		try {
			res = httpclient.httpRequest(str, param, "POST", null,
					null, null);
			return res;
		} catch (HttpException e) {
			// Only one retry is made: if the repeated request also throws, that exception goes to
			// the caller without another relogin.
			if (e.getStatusCode() == AUTHSTATUSCODE) {
				// 如果sid 过期，重新登录，刷新sid
				String sid = TaskPubFunction.reLoginGetSid();
				
				// An empty or null sid means relogin failed, so the request is not repeated.
				if (sid != null && !"".equals(sid))
				{
					// The new sid stays on httpclient, so later calls on this instance use it as
					// well.
					httpclient.setSid(sid);
					//重新获取一次
					res = httpclient.httpRequest(str, param, "POST", null, null, null);
				} else
					throw new HttpException("relogin error");				
				
			} else
				throw e;
		}
		// Reached only after a successful retry, because a first-attempt success has already
		// returned.
		return res;
	}

	@Override
	public Response get(String str) throws HttpException {
		Response res = null;
		try {
			res = httpclient.httpRequest(str, null, "GET", null,
					null, null);
		} catch (HttpException e) {
			if (e.getStatusCode() == AUTHSTATUSCODE) {
				// 如果sid 过期，重新登录，刷新sid
				String sid = TaskPubFunction.reLoginGetSid();
				if (sid != null && !"".equals(sid))
				{
					httpclient.setSid(sid);
					//重新获取一次
					res = httpclient.httpRequest(str, null, "GET", null, null, null);
				} else
					throw new HttpException("relogin error");	
				
			} else
				throw e;
		}
		
		// Holds the first response, or the retry's response after a 401.
		return res;
	}
	public Response get(String str,CookieStore cookiestore) throws HttpException {
		Response res = null;
		try {
			// The same cookie store is passed to both the first attempt and the retry.
			res = httpclient.httpRequest(str, null, "GET", null,
					null, cookiestore);
		} catch (HttpException e) {
			if (e.getStatusCode() == AUTHSTATUSCODE) {
				// 如果sid 过期，重新登录，刷新sid
				String sid = TaskPubFunction.reLoginGetSid();
				if (sid != null && !"".equals(sid))
				{
					httpclient.setSid(sid);
					//重新获取一次
					res = httpclient.httpRequest(str, null, "GET", null, null, cookiestore);
				} else
					throw new HttpException("relogin error");	
				
			} else
				throw e;
		}
		
		return res;
	}
	@Override
	public Response put(String str,JSONObject param) throws HttpException {
		Response res = null;
		
		try {
			res = httpclient.httpRequest(str, param, "PUT", null,
					null, null);
			
		} catch (HttpException e) {
			if (e.getStatusCode() == AUTHSTATUSCODE) {
				// 如果sid 过期，重新登录，刷新sid
				String sid = TaskPubFunction.reLoginGetSid();
				if (sid != null && !"".equals(sid))
				{
					httpclient.setSid(sid);
					//重新获取一次
					res = httpclient.httpRequest(str, param, "PUT", null, null, null);
				} else
					throw new HttpException("relogin error");	
				
			} else
				throw e;
		}
		
		return res;
	}
	
	@Override
	public Response delete(String str) throws HttpException {
		Response res = null;
		
		try {
			// The query carries no JSON body; the request is identified by URL and method alone.
			res = httpclient.httpRequest(str, null, "DELETE", null,
					null, null);
		} catch (HttpException e) {
			if (e.getStatusCode() == AUTHSTATUSCODE) {
				// 如果sid 过期，重新登录，刷新sid
				String sid = TaskPubFunction.reLoginGetSid();
				if (sid != null && !"".equals(sid))
				{
					httpclient.setSid(sid);
					//重新获取一次
					res = httpclient.httpRequest(str, null, "DELETE", null, null, null);
				} else
					throw new HttpException("relogin error");
			} else
				throw e;
		}
		
		return res;
	}

	public Response post(String str, File file,
			ArrayList<BasicNameValuePair> vparams) throws HttpException {
		Response res = null;
		try {
			// The JSON body is null here; the file and the name-value pairs travel in their own
			// arguments, and both are sent again on retry.
			res = httpclient.httpRequest(str, null, "POST", file,
					vparams, null);
		} catch (HttpException e) {
			if (e.getStatusCode() == AUTHSTATUSCODE) {
				// 如果sid 过期，重新登录，刷新sid,
				String sid = TaskPubFunction.reLoginGetSid();
				if (sid != null && !"".equals(sid))
				{
					httpclient.setSid(sid);
					//重新获取一次
					res = httpclient.httpRequest(str, null, "POST", file, vparams, null);
				} else
					throw new HttpException("relogin error");
			} else
				throw e;
		}
		
		return res;
	}
	public Response post(String str, File file,
			ArrayList<BasicNameValuePair> vparams,CookieStore cookiestore) throws HttpException {
		Response res = null;
		try {
			res = httpclient.httpRequest(str, null, "POST", file,
					vparams, cookiestore);
		} catch (HttpException e) {
			if (e.getStatusCode() == AUTHSTATUSCODE) {
				// 如果sid 过期，重新登录，刷新sid,
				String sid = TaskPubFunction.reLoginGetSid();
				if (sid != null && !"".equals(sid))
				{
					httpclient.setSid(sid);
					//重新获取一次
					res = httpclient.httpRequest(str, null, "POST", file, vparams, cookiestore);
				} else
					throw new HttpException("relogin error");
			} else
				throw e;
		}
		
		return res;
	}
	public Response postByMap(String str, Map<String, String> map)
			throws HttpException {
		Response res = null;
		try {
			// Uses the httpRequest overload that takes a string map instead of a JSON body.
			res = httpclient.httpRequest(str, "POST", map);
		} catch (HttpException e) {
			if (e.getStatusCode() == AUTHSTATUSCODE) {
				// 如果sid 过期，重新登录，刷新sid,
				String sid = TaskPubFunction.reLoginGetSid();
				if (sid != null && !"".equals(sid))
				{
					httpclient.setSid(sid);
					//重新获取一次
					res = httpclient.httpRequest(str, "POST", map);
				} else
					throw new HttpException("relogin error");
			} else
				throw e;
		}
		return res;
	}

	public Response updateImg(String str, Bitmap bitmap) throws HttpException {
		Response ret = null;
		try {
			// The bitmap goes through httpUpImageRequest, and the same bitmap is sent again if the
			// first attempt gets a 401.
			ret = httpclient.httpUpImageRequest(str, bitmap, "POST");
		} catch (HttpException e) {
			if (e.getStatusCode() == AUTHSTATUSCODE) {
				// 如果sid 过期，重新登录，刷新sid,
				String sid = TaskPubFunction.reLoginGetSid();
				if (sid != null && !"".equals(sid))
				{
					httpclient.setSid(sid);
					//重新获取一次
					ret = httpclient.httpUpImageRequest(str, bitmap, "POST");
				} else
					throw new HttpException("relogin error");
			} else
				throw e;
		}
		return ret;
	}
	
}
