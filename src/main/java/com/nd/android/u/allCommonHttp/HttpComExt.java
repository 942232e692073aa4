/*
 * Sends HTTP requests through the inherited httpclient and retries each one once when the server
 * answers 401. Each request method first calls httpclient directly. On an HttpException it asks
 * getSidAndReplceUrl for a corrected URL and then repeats the same call once. That helper takes a
 * fresh session id from ChatInterfaceImpl, stores it on the shared httpclient and rewrites the
 * URL's sid parameter. Any other status, or a second failure, reaches the caller unchanged. The
 * constructors choose the first sid, either from ChatInterfaceImpl or as passed in.
 */
package com.nd.android.u.allCommonHttp;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpComExt extends HttpCom {
	/**
	 * HTTP 401 Unauthorized is the only status that leads to a session refresh and a retry.
	 */
	private final int AUTHSTATUSCODE = 401;
	public HttpComExt() {
		super();
        httpclient.setSid(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSid(true));
	}
	/**
	 * The session is stored as given, without the null or empty check that setSid applies.
	 */
	public HttpComExt(String session) {
		super();
		httpclient.setSid(session);
	}
	public HttpComExt(boolean bNewPro) {
		super(bNewPro);
        httpclient.setSid(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSid(true));
	}
	
	/**
	 * A null or empty sid is ignored, so the client keeps the sid it already had.
	 */
	public void setSid(String sid) {
		if (sid!=null && !"".equals(sid)) {
			httpclient.setSid(sid);
		}
	}
	public void setHttpHeader() {
		httpclient.setSid(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSid(true));
	}
	/**
	 * Returns the URL to retry with, or rethrows the original exception when the status is not
	 * 401, when no new sid can be had, or when rewriting the URL fails.
	 */
	protected String getSidAndReplceUrl(String url, HttpException e) throws HttpException
	{
	    if (e.getStatusCode()== AUTHSTATUSCODE) {//need to relogin
	        // The stored sid is marked expired before getSid(false) is asked for a new one, and an
	        // empty answer ends the retry by rethrowing the 401.
	        ChatInterfaceImpl.INSTANCE.chatCallOtherModel.setExpiredSid();
	        String sid = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSid(false);
	        if (TextUtils.isEmpty(sid)) {
	            throw e;
	        }
	        
	        // The new sid is set on the shared httpclient, so every later request made through
	        // this object uses it, not only the retry.
	        httpclient.setSid(sid);
	        //replace the sid value carried in the url
	        String sidStatement = "sid=";
	        try {
                // Example: "h/p?sid=old&x=1" gives beginIndex at "sid=" and endIndex at "&", so
                // the result is "h/p?sid=NEW&x=1". A URL with no "sid=" is returned as it was.
                if (url!= null && url.contains(sidStatement)) {
                    int beginIndex = url.indexOf(sidStatement);
                    int endIndex = url.indexOf("&", beginIndex);
                    if (endIndex!= -1) {
                        url = url.substring(0, sidStatement.length()+beginIndex)+sid + url.substring(endIndex);
                    }else{
                        // With no "&" after the parameter, everything that follows "sid=" is
                        // replaced by the new sid.
                        url = url.substring(0, sidStatement.length()+beginIndex)+sid;
                    }
                }
	        } catch (Exception except) {
                throw e;
            }
	        
	        return url;
	    }
	    throw e;
	}

	@Override
	public Response post(String url, JSONObject objCom) throws HttpException {
	    // The retry runs outside the try, so an exception from the second attempt goes straight to
	    // the caller and there is never a third attempt.
	    try{
	        return httpclient.httpRequest(url, objCom, "POST", null, null, null);
	    }catch(HttpException e)
	    {
	           url = getSidAndReplceUrl(url, e);
	           return httpclient.httpRequest(url, objCom, "POST", null, null, null);
	    }
	}
	
	@Override
	public Response get(String url) throws HttpException
	{
		try{
			return httpclient.httpRequest(url, null, "GET",null, null, null);
		}catch(HttpException e)
		{
		    url = getSidAndReplceUrl(url, e);
			return httpclient.httpRequest(url, null, "GET",null, null, null);
		}
	}
	public Response get(String url, CookieStore cookiestore) throws HttpException
	{
		try{
			return httpclient.httpRequest(url, null, "GET",null, null, cookiestore);
		}catch(HttpException e)
		{
            url = getSidAndReplceUrl(url, e);
			return httpclient.httpRequest(url, null, "GET",null, null, cookiestore);
		}
	}
	@Override
	public Response put(String url, JSONObject objCom) throws HttpException {
        try{
            return httpclient.httpRequest(url, objCom, "PUT", null,null, null);
        }catch(HttpException e)
        {
            url = getSidAndReplceUrl(url, e);
            return httpclient.httpRequest(url, objCom, "PUT", null,null, null);
        }
	}
	@Override
	public Response delete(String url) throws HttpException {
        try{
            return httpclient.httpRequest(url, null,"DELETE", null,null, null);
        }catch(HttpException e)
        {
            url = getSidAndReplceUrl(url, e);
            return httpclient.httpRequest(url, null, "DELETE", null,null, null);
        }
	}
	public Response post(String url,File objFile,ArrayList<BasicNameValuePair> objParams) throws HttpException {
        try{
            return httpclient.httpRequest(url, null, "POST", objFile, objParams, null);
        }catch(HttpException e)
        {
            url = getSidAndReplceUrl(url, e);
            return httpclient.httpRequest(url, null,"POST", objFile, objParams, null);
        }
	}
	public Response post(String url,File objFile,ArrayList<BasicNameValuePair> objParams, CookieStore cookiestore) throws HttpException {
        try{
            return httpclient.httpRequest(url, null,"POST", objFile, objParams, cookiestore);
        }catch(HttpException e)
        {
            url = getSidAndReplceUrl(url, e);
            return httpclient.httpRequest(url, null, "POST", objFile, objParams, cookiestore);
        }
	}
	public Response postByMap(String url,Map<String,String> map) throws HttpException {
        try{
            return httpclient.httpRequest(url, "POST", map);
        }catch(HttpException e)
        {
            url = getSidAndReplceUrl(url, e);
            return httpclient.httpRequest(url, "POST", map);
        }
	}
	public Response updateImg(String url, Bitmap img) throws HttpException { 
        try{
            return httpclient.httpUpImageRequest(url, img, "POST");
        }catch(HttpException e)
        {
            url = getSidAndReplceUrl(url, e);
            return httpclient.httpUpImageRequest(url, img, "POST");
        }
	}
	
	/**
	 * Unlike getSidAndReplceUrl, this method does not parse the URL. It swaps every literal
	 * occurrence of sidWillReplace for the new sid, so "a?sid=old&b=old" with "old" becomes
	 * "a?sid=NEW&b=NEW".
	 */
	public Response getAndReloginIfNeed(String url, String sidWillReplace) throws HttpException{
	    try {
            return httpclient.httpRequest(url, null, "GET",null, null, null);
        } catch (HttpException e) {
            if (e.getStatusCode()== AUTHSTATUSCODE) {//need to relogin
                ChatInterfaceImpl.INSTANCE.chatCallOtherModel.setExpiredSid();
                String sid = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSid(false);
                if (TextUtils.isEmpty(sid)) {
                     throw e;
                 }else{
                     httpclient.setSid(sid);
                     url = url.replace(sidWillReplace, sid);
                     return httpclient.httpRequest(url, null, "GET",null, null, null);
                 }
            }else{
                throw e;
            }
        }
	}
	
}
