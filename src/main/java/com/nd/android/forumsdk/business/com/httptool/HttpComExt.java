/*
 * Wraps each request method of the inherited HTTP client so that a failed call gets one retry. The
 * catch block passes the HttpException to getSidAndReplceUrl. That method returns a rewritten URI
 * only when the status is 401 and ForumConfig.getNewSid gives a non-empty value; otherwise it
 * rethrows the original exception. The wrapper then repeats the identical httpRequest call with
 * the new URI, and any failure of that second call reaches the caller, so no call is tried more
 * than twice. getAndReloginIfNeed takes the same 401 path but swaps a caller-supplied old sid by
 * plain text replacement.
 */
package com.nd.android.forumsdk.business.com.httptool;

import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.Response;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nd.android.forumsdk.business.constant.ForumConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 一旦sid失效（401），则获取新的sid，替换URL中的sid后再次发起请求一次。
 */

public class HttpComExt extends HttpCom{

	private static final String TAG ="HttpComExt";
	/**
	 * Status that triggers the sid refresh; every other status is rethrown unchanged.
	 */
	private final int AUTHSTATUSCODE = 401; 
	
	/**
	 * sid不存在或者错误
	 * @param uri
	 * @param e
	 * @return newUri
	 * @throws HttpException
	 */
	protected String getSidAndReplceUrl(String uri, HttpException e) throws HttpException{
		if(e.getStatusCode() == AUTHSTATUSCODE) {
			//getNewSid()获取到新的sid后，将重新赋值
			String newSid = ForumConfig.getNewSid();
			// An empty or null new sid means no retry is possible, so control drops to the rethrow
			// at the end.
			if(!TextUtils.isEmpty(newSid)) {
				String strSid = "sid=";
				Exception err = null;
				try {
					// A URI without sid= is returned unchanged, so the retry resends the same
					// request.
					if(uri != null && uri.contains(strSid)) {
						int location = uri.indexOf(strSid);
						int andLocation = uri.indexOf("&", location);
						// The value runs from after sid= to the next &, or to the end of the URI.
						// Example: a?sid=old&x=1 becomes a?sid=NEW&x=1, and a?sid=old becomes
						// a?sid=NEW.
						if(andLocation != -1) {
							uri = uri.substring(0, location+strSid.length()) + newSid  + uri.substring(andLocation);
						} else {
							uri = uri.substring(0, location+strSid.length()) + newSid;
						}
					}
				} catch (Exception e3) {
					// Any failure while rewriting leads to the original HttpException being thrown
					// instead of this error.
					err = e3;
				}
				if (err == null) {
					return uri;
				}
			}
		}
		throw e; 
	}
	
	/**
	 * Pattern shared by every wrapper through updateImg: a failure that getSidAndReplceUrl cannot
	 * repair is rethrown from inside the catch block.
	 */
	@Override
	public Response post(String uri, JSONObject json)throws HttpException {
		Response res ;
		try {
			 res = httpclient.httpRequest(uri, json, "POST",null,null,null);
		} catch (HttpException e) {
			uri = getSidAndReplceUrl(uri, e);
			res = httpclient.httpRequest(uri, json, "POST",null,null,null);
		} 
		return res;
	}

	@Override
	public Response patch(String uri, JSONObject json) throws HttpException{
		Response res ;
		try {
			res = httpclient.httpRequest(uri, json, "PATCH",null,null,null);
		} catch (HttpException e) {
			uri = getSidAndReplceUrl(uri, e);
			res = httpclient.httpRequest(uri, json, "PATCH",null,null,null);
		}
		return res;   
	}

	@Override
	public Response get(String uri) throws HttpException{
		Response res ;
		try {
			res = httpclient.httpRequest(uri, null, "GET",null,null,null);
		} catch (HttpException e) {
			uri = getSidAndReplceUrl(uri, e);
			res = httpclient.httpRequest(uri, null, "GET",null,null,null);
		}
		return res;   
	}
	
	/**
	 * The same cookie store is used for both the first attempt and the retry.
	 */
	public Response get(String uri,CookieStore cookieStore) throws HttpException {
		Response res ;
		try {
			res = httpclient.httpRequest(uri, null, "GET",null,null,cookieStore);
		} catch (HttpException e) {
			uri = getSidAndReplceUrl(uri, e);
			res = httpclient.httpRequest(uri, null, "GET",null,null,cookieStore);
		}
		return res;   
	}

	@Override
	public Response put(String uri, JSONObject json) throws HttpException{
		Response res ;
		try {
			res = httpclient.httpRequest(uri, json, "PUT",null,null,null);
		} catch (HttpException e) {
			uri = getSidAndReplceUrl(uri, e);
			res = httpclient.httpRequest(uri, json, "PUT",null,null,null);
		}
		return res;   
	}

	@Override
	public Response delete(String uri) throws HttpException{
		Response res ;
		try {
			res = httpclient.httpRequest(uri, null, "DELETE",null,null,null);
		} catch (HttpException e) {
			uri = getSidAndReplceUrl(uri, e);
			res = httpclient.httpRequest(uri, null, "DELETE",null,null,null);
		}
		return res;   
	}
	
	public Response post(String uri, File file,
			ArrayList<BasicNameValuePair> pairSet) throws HttpException {
		Response res ;
		try {
			res = httpclient.httpRequest(uri, null, "POST",file,pairSet,null);
		} catch (HttpException e) {
			uri = getSidAndReplceUrl(uri, e);
			res = httpclient.httpRequest(uri, null, "POST",file,pairSet,null);
		}
		return res;
	}

	public Response post(String uri, File file,
			ArrayList<BasicNameValuePair> pairSet,CookieStore cookieStore) throws HttpException {
		Response res ;
		try {
			res = httpclient.httpRequest(uri, null, "POST",file,pairSet,cookieStore);
		} catch (HttpException e) {
			uri = getSidAndReplceUrl(uri, e);
			res = httpclient.httpRequest(uri, null, "POST",file,pairSet,cookieStore);
		}
		return res;
	}
	
	public Response postByMap(String uri, Map<String, String> params)
			throws HttpException {
		Response res ;
		try {
			res = httpclient.httpRequest(uri,"POST",params);
		} catch (HttpException e) {
			uri = getSidAndReplceUrl(uri, e);
			res = httpclient.httpRequest(uri,"POST",params);
		}
		return res;
	}

	public Response updateImg(String uri, Bitmap bmap) throws HttpException {
		Response res ;
		try {
			res = httpclient.httpUpImageRequest(uri, bmap,"POST");
		} catch (HttpException e) {
			uri = getSidAndReplceUrl(uri, e);
			res = httpclient.httpUpImageRequest(uri, bmap,"POST");
		}
		return res;
	}

	/**
	 * Unlike getSidAndReplceUrl, this replaces every occurrence of oldSid anywhere in the URI, not
	 * only the sid= value. oldSid must be non-null, because String.replace rejects a null target.
	 */
	public Response getAndReloginIfNeed(String uri, String oldSid) throws HttpException {
		try {
			return httpclient.httpRequest(uri, null, "GET",null,null,null);
		} catch (HttpException e) {
			if(e.getStatusCode() == AUTHSTATUSCODE) {
				String newSid = ForumConfig.getNewSid();
				if(!TextUtils.isEmpty(newSid)) {
					uri = uri.replace(oldSid, newSid);
					return httpclient.httpRequest(uri, null, "GET",null,null,null);
				}
			}
			throw e;
		}
	}
}
