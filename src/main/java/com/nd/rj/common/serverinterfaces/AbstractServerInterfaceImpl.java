/*
 * Handles the request side of a server interface. Subclasses supply the URL, the HTTP method and
 * the JSON parsing, while this class builds the query string, sends the request and retries when
 * the session has expired. communicate turns the URL parameters into a map once. On each attempt
 * it joins them onto requestUrl() and sends a GET, or a POST whose body comes from
 * requestObjVerify. A 401 status leads to a sid refresh and a new attempt, up to three attempts in
 * all. resolveResponse parses the returned text as JSON and passes it to the subclass's
 * resolveBusinessResponse.
 */
package com.nd.rj.common.serverinterfaces;

import android.content.Context;
import android.text.TextUtils;

import com.common.android.utils.httpRequest.OapHttpRequest;
import com.nd.rj.common.login.LoginInterfaceManager;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extend this and merely replaces the request url and the response json resolve
 * of the communication framework.
 * 
 */
public abstract class AbstractServerInterfaceImpl implements ServerInterface {

	/**
	 * Constant value just uses to judge whether the int parameter which extract
	 * from ResolvedBusinessResponse is useful value. This value show as if the
	 * designer does not set default value.
	 */
	protected static final int INVALID_VALUE = -1;

	/**
	 * This is the total number of attempts, not extra retries: communicate sends at most this many
	 * requests.
	 */
	private final int TIMES = 3;

	/**
	 * The HTTP status that is treated as an expired session.
	 */
	private final int RETRY_CODE = 401;

	@Override
	public OriginalHttpResponse communicate(Context ctx,
			UrlParamsConvert urlParams, JsonBodyParamsConvert requestParams) {
		Map<String, String> urlParamsMap = null;
		// Null URL parameters give a bare URL. Parameters that fail isObjectValid throw
		// InvalidParameterException before any request is sent.
		if (urlParams == null) {
			urlParamsMap = new HashMap<String, String>();
		} else {
			if (urlParams.isObjectValid()) {
				urlParamsMap = urlParams.doConvert();
			} else {
				throw new InvalidParameterException("Invalid parameter(urlParams)");
			}
		}

		int retryCount = TIMES;
		String url = "";
		do {
			retryCount--;
			int statusCode = 0;
			StringBuilder receive = new StringBuilder();
			HttpMethod method = getHttpMethod();
			if (method == HttpMethod.GET) {
				url = joinUrl(urlParamsMap);
				statusCode = OapHttpRequest.getInstance(ctx).doGet(url, receive);
			} else if (method == HttpMethod.POST) {
				url = joinUrl(urlParamsMap);
				JSONObject requestObj = requestObjVerify(requestParams);
				statusCode = OapHttpRequest.getInstance(ctx).doPost(url,
						requestObj, receive);
			} else {
				throw new InvalidParameterException("Unsupported http method");
			}

			// Trace: the first try leaves retryCount at 2, the second at 1 and the third at 0, so
			// the third response is returned even if it is a 401.
			if (statusCode != RETRY_CODE || retryCount <= 0) {
				OriginalHttpResponse origRes = new OriginalHttpResponse(
						statusCode, receive.toString());
				return origRes;
			}
			// Session expired: drop the old sid and log in again before retrying
			ApplicationVariable.INSTANCE.getIUser().clearSid();
			// If no new sid comes back, the stored sid stays cleared and the loop still retries.
			String sid = AllCommonCallOtherModel.MainModel.getRelginSid();
			if (!TextUtils.isEmpty(sid)) {
				LoginInterfaceManager.reSetSid(ctx, sid);
			}
		} while (true);
	}

	private String joinUrl(Map<String, String> urlParams) {
		StringBuilder url = new StringBuilder(requestUrl());
		if (urlParams == null || urlParams.isEmpty()) {
			return url.toString();
		}
		url.append("?");
		Set<Map.Entry<String, String>> set = urlParams.entrySet();
		Iterator<Map.Entry<String, String>> iter = set.iterator();
		while(iter.hasNext()){
			Map.Entry<String, String> entry =  iter.next();
			url.append(entry.getKey()).append("=").append(
					entry.getValue()).append("&");
		}
		// Removes the trailing '&' left by the loop. For example, {a=1, b=2} gives url?a=1&b=2, in
		// the map's iteration order.
		url.deleteCharAt(url.length() - 1);
		return url.toString();
	}

	/**
	 * Called on every POST attempt, so doConvert runs again on each retry. Null params give an
	 * empty JSON body.
	 */
	private JSONObject requestObjVerify(JsonBodyParamsConvert requestParams) {
		JSONObject obj = null;
		if (requestParams == null) {
			obj = new JSONObject();
		} else {
			if (requestParams.isObjectValid()) {
				obj = requestParams.doConvert();
			} else {
				throw new InvalidParameterException(
						"Invalid parameter(requestParams)");
			}
		}
		return obj;
	}

	@Override
	public ResolvedBusinessResponse resolveResponse(
			OriginalHttpResponse originalResponse) {
		ResolvedBusinessResponse businessResponse = null;
		try {
			JSONObject responseJson = null;
			responseJson = new JSONObject(originalResponse
					.getResponseContent());
			businessResponse = resolveBusinessResponse(responseJson);
		} catch (JSONException e) {
			e.printStackTrace();
			// Content that cannot be parsed yields a default ResolvedBusinessResponse instead of
			// an exception.
			businessResponse = new ResolvedBusinessResponse();
		}
		return businessResponse;
	}

	/**
	 * Judge whether the int parameter which extract from
	 * ResolvedBusinessResponse is useful value.
	 */
	protected static boolean isIntValueUsefully(int value) {
		return value != INVALID_VALUE;
	}

	/**
	 * Returns true for an empty list and false as soon as any entry is null or empty. The list
	 * itself must not be null.
	 */
	protected static boolean isStrValuesValid(List<String> strValues) {
		for (String strValue : strValues) {
			if (TextUtils.isEmpty(strValue)) {
				return false;
			}
		}
		return true;
	}

}
