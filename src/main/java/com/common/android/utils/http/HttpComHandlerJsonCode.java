/*
 * Returns the parsed JSON body and treats a body whose "code" field is 401 like an HTTP 401. Each
 * method makes one request and keeps any HttpException instead of throwing it, then parses the
 * body and creates a 401 HttpException when the code matches. If an exception is pending, it calls
 * getSidAndReplceUrl, which rethrows unless the error is a 401 with re-login enabled, then repeats
 * the request once and returns that response's asJSONObject.
 */
package com.common.android.utils.http;

import com.product.android.business.ApplicationVariable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpComHandlerJsonCode extends HttpComExt {

	/**
	 * Sets the sid again, after the HttpComExt(boolean) constructor has already done so from the
	 * same user info.
	 */
	public HttpComHandlerJsonCode(boolean bNewPro) {
		super(bNewPro);
		if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {
			httpclient.setSid(""+ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId());
		}
	}

	/**
	 * A body that is not valid JSON prints a stack trace and returns null without a retry.
	 */
	public JSONObject postRetJson(String url, JSONObject json)
			throws HttpException {
		String readString;
		Response response = null;
		HttpException excep = null;
		try {
			response = httpclient.httpRequest(url, json, "POST", null, null,
					null);
		} catch (HttpException e) {
			excep = e;
		}
		JSONObject jsonObject = null;
		if (response != null && excep == null) {
			readString = response.asString();
			try {
				jsonObject = new JSONObject(readString);
				// optInt gives 0 when "code" is missing or not numeric, so such bodies are
				// returned as they are.
				if (jsonObject.optInt("code") == 401) {
					excep = new HttpException(readString,401);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (excep != null) {
			url = getSidAndReplceUrl(url, excep);
			response = httpclient.httpRequest(url, json, "POST", null, null,
					null);
			// The retry's body is not checked for a 401 code, and an HttpException from the retry
			// propagates to the caller.
			jsonObject = response.asJSONObject();
		}
		return jsonObject;
	}
	

	/**
	 * Same flow as postRetJson, but sends the map through the client's three-argument overload on
	 * both attempts.
	 */
	public JSONObject postRetMap(String url,Map<String, String> map)
			throws HttpException {
		String readString;
		Response response = null;
		HttpException excep = null;
		try {
			response = httpclient.httpRequest(url, "POST", map);

		} catch (HttpException e) {
			excep = e;
		}
		JSONObject jsonObject = null;
		if (response != null && excep == null) {
			readString = response.asString();
			try {
				jsonObject = new JSONObject(readString);
				if (jsonObject.optInt("code") == 401) {
					excep = new HttpException(readString,401);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (excep != null) {
			url = getSidAndReplceUrl(url, excep);
			response = httpclient.httpRequest(url, "POST", map);
			jsonObject = response.asJSONObject();
		}
		return jsonObject;
	}

	
	/**
	 * Same flow as postRetJson for a GET with no body.
	 */
	public JSONObject getRetJson(String url)
			throws HttpException {
		String readString;
		Response response = null;
		HttpException excep = null;
		try {
			response = httpclient.httpRequest(url, null, "GET", null, null,
					null);
		} catch (HttpException e) {
			excep = e;
		}
		JSONObject jsonObject = null;
		if (response != null && excep == null) {
			readString = response.asString();
			try {
				jsonObject = new JSONObject(readString);
				if (jsonObject.optInt("code") == 401) {
					excep = new HttpException(readString,401);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (excep != null) {
			url = getSidAndReplceUrl(url, excep);
			response = httpclient.httpRequest(url, null, "GET", null, null,
					null);
			jsonObject = response.asJSONObject();
		}
		return jsonObject;
	}
}
