/*
 * Fetches the phone number held for a user id from an auth service with a GET. communicate takes
 * the uid from GetSecPhoneReqParams' converted map, appends it to the request URL, sends it with
 * the app's session id through OapHttpRequest, and wraps the status and body text in an
 * OriginalHttpResponse. resolveBusinessResponse sorts the parsed JSON by whether a phone key is
 * present, wrapping a GetSecPhoneSuccessResponse or GetSecPhoneFailResponse. That object's
 * emptiness check then picks the plain or content-fail result.
 */
package com.nd.android.u.cloud.activity.welcome.com;

import android.content.Context;
import android.text.TextUtils;

import com.common.android.utils.httpRequest.OapHttpRequest;
import com.nd.rj.common.interfaces.VerifyObject;
import com.nd.rj.common.serverinterfaces.AbstractServerInterfaceImpl;
import com.nd.rj.common.serverinterfaces.JsonBodyParamsConvert;
import com.nd.rj.common.serverinterfaces.OriginalHttpResponse;
import com.nd.rj.common.serverinterfaces.ResolvedBusinessResponse;
import com.nd.rj.common.serverinterfaces.ServerInterface;
import com.nd.rj.common.serverinterfaces.UrlParamsConvert;
import com.product.android.business.ApplicationVariable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetSecPhone extends AbstractServerInterfaceImpl
{
	@Override
	public ServerInterface.HttpMethod getHttpMethod() {
		return ServerInterface.HttpMethod.GET;
	}

	@Override
	public String requestUrl() {
		return "https://auth.example/ndsoap/getsecphone/";
	}

	@Override
	public ResolvedBusinessResponse resolveBusinessResponse(
			JSONObject responseContent) {
		// One of four results is chosen. The phone key picks the success or failure shape, and
		// that object's emptiness check picks the plain or content-fail variant; e.g. {"phone":""}
		// gives F_BUSINESS_SUCCESS_CONTENT_FAIL and {"msg":"busy"} gives F_BUSINESS_FAIL.
		ResolvedBusinessResponse resolvedBusinessResponse = null;
		if(responseContent.has("phone"))
		{
			GetSecPhoneSuccessResponse getSecPhoneSuccessResponse = new GetSecPhoneSuccessResponse();
			// optString turns a non-string phone value, such as a number, into text, so it still
			// counts as non-empty.
			getSecPhoneSuccessResponse.mPhone = responseContent.optString("phone");
			if(getSecPhoneSuccessResponse.isObjectValid())
			{
				resolvedBusinessResponse = new ResolvedBusinessResponse(ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS, getSecPhoneSuccessResponse);
			}
			else
			{
				resolvedBusinessResponse = new ResolvedBusinessResponse(ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_SUCCESS_CONTENT_FAIL, getSecPhoneSuccessResponse);
			}
		}
		else
		{
			GetSecPhoneFailResponse getSecPhoneFailResponse = new GetSecPhoneFailResponse();
			getSecPhoneFailResponse.mMsg = responseContent.optString("msg");
			if(getSecPhoneFailResponse.isObjectValid())
			{
				resolvedBusinessResponse = new ResolvedBusinessResponse(ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL, getSecPhoneFailResponse);
			}
			else
			{
				resolvedBusinessResponse = new ResolvedBusinessResponse(ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL_CONTENT_FAIL, getSecPhoneFailResponse);
			}
		}
		return resolvedBusinessResponse;
	}
	
	
	@Override
	public OriginalHttpResponse communicate(Context context,
			UrlParamsConvert urlParams, JsonBodyParamsConvert jsonBodyParams) {
		StringBuilder responseBuilder = new StringBuilder();
		// Stays 0, with an empty body, if the method check below fails, so callers then get status
		// 0 rather than an exception.
		int httpStatus = 0;
		if(getHttpMethod() == ServerInterface.HttpMethod.GET)
		{
			OapHttpRequest oapHttpRequest = OapHttpRequest.getInstance(context);
			oapHttpRequest.setSid(ApplicationVariable.INSTANCE.getSid());
			// The uid value is appended straight onto the URL path instead of being sent as a
			// query parameter, so mUid 42 requests the base URL ending in 42.
			httpStatus = oapHttpRequest.doGet(requestUrl() + urlParams.doConvert().get("uid"),
					responseBuilder);
		}

		OriginalHttpResponse originalHttpResponse = new OriginalHttpResponse(
				httpStatus, responseBuilder.toString());
		return originalHttpResponse;
	}
	

	public static class GetSecPhoneSuccessResponse implements VerifyObject
	{
		public String mPhone;

		@Override
		public boolean isObjectValid() {
			return !TextUtils.isEmpty(mPhone);
		}
	}
	
	public static class GetSecPhoneFailResponse implements VerifyObject
	{
		public String mMsg;

		@Override
		public boolean isObjectValid() {
			return !TextUtils.isEmpty(mMsg);
		}
	}
	
	public static class GetSecPhoneReqParams implements UrlParamsConvert
	{
		/**
		 * -1 marks an unset uid: isObjectValid rejects it, and doConvert then leaves the uid key
		 * out.
		 */
		public static final long DEFAULT = -1;
		public long mUid = DEFAULT;
		@Override
		public boolean isObjectValid() {
			return (mUid != DEFAULT);
		}

		@Override
		public Map<String, String> doConvert() {
			Map<String, String> params = new HashMap<String, String>();
			if(mUid != DEFAULT)
			{
				params.put("uid", String.valueOf(mUid));
			}
			return params;
		}
		
	}

}
