/*
 * Asks an auth service by POST to send a text-message verification code to a phone number.
 * SendMessageCodeReqParams turns the phone and a type into the JSON request body.
 * resolveBusinessResponse reads the reply and counts it as sent only when its msg equals one fixed
 * expected string. Every outcome is wrapped in a SendMessageCodeResponse carrying the msg and a
 * SUCCESS or FAIL flag.
 */
package com.nd.android.u.cloud.activity.welcome.com;

import android.text.TextUtils;

import com.nd.rj.common.interfaces.VerifyObject;
import com.nd.rj.common.serverinterfaces.AbstractServerInterfaceImpl;
import com.nd.rj.common.serverinterfaces.JsonBodyParamsConvert;
import com.nd.rj.common.serverinterfaces.ResolvedBusinessResponse;
import com.nd.rj.common.serverinterfaces.ServerInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageCode extends AbstractServerInterfaceImpl
{

	@Override
	public ServerInterface.HttpMethod getHttpMethod() {
		return ServerInterface.HttpMethod.POST;
	}

	@Override
	public String requestUrl() {
		return "https://auth.example/ndsoap/sendcode";
	}

	@Override
	public ResolvedBusinessResponse resolveBusinessResponse(
			JSONObject responseContent) {
		ResolvedBusinessResponse resolvedBusinessResponse = null;
		
		// Success needs msg to equal a fixed string exactly, so any other wording, including an
		// empty or missing msg, falls to the failure branch.
		if(responseContent.has("msg") && "\u53d1\u9001\u77ed\u4fe1\u9a8c\u8bc1\u7801\u6210\u529f".equals(responseContent.optString("msg")))
		{
			SendMessageCodeResponse sendMessageCodeResponse = new SendMessageCodeResponse();
			sendMessageCodeResponse.mMsg = responseContent.optString("msg");
			if(sendMessageCodeResponse.isObjectValid())
			{
				sendMessageCodeResponse.mIsSuccess = SendMessageCodeResponse.SUCCESS;
				resolvedBusinessResponse = new ResolvedBusinessResponse(ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS, sendMessageCodeResponse);
			}
			else
			{
				sendMessageCodeResponse.mIsSuccess = SendMessageCodeResponse.FAIL;
				resolvedBusinessResponse = new ResolvedBusinessResponse(ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_SUCCESS_CONTENT_FAIL, sendMessageCodeResponse);
			}
		}
		else
		{
			SendMessageCodeResponse sendMessageCodeResponse = new SendMessageCodeResponse();
			sendMessageCodeResponse.mMsg = responseContent.optString("msg");
			// The failure flag is set before validation, so both failure results carry FAIL; only
			// the msg emptiness check picks F_BUSINESS_FAIL over F_BUSINESS_FAIL_CONTENT_FAIL.
			sendMessageCodeResponse.mIsSuccess = SendMessageCodeResponse.FAIL;
			if(sendMessageCodeResponse.isObjectValid())
			{
				resolvedBusinessResponse = new ResolvedBusinessResponse(ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL, sendMessageCodeResponse);
			}
			else
			{
				resolvedBusinessResponse = new ResolvedBusinessResponse(ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL_CONTENT_FAIL, sendMessageCodeResponse);
			}
		}
		return resolvedBusinessResponse;
	}

	public static class SendMessageCodeResponse implements VerifyObject
	{
		public static final int SUCCESS = 0;
		public static final int FAIL = 1;
		public String mMsg;
		/**
		 * Starts as FAIL (1), so a response is SUCCESS (0) only when resolveBusinessResponse sets
		 * it.
		 */
		public int mIsSuccess = FAIL;
		
		@Override
		public boolean isObjectValid() {
			return !TextUtils.isEmpty(mMsg);
		}
		
	}
	
	public static class SendMessageCodeReqParams implements JsonBodyParamsConvert
	{

		public static final int TYPE_BIND_PHONE = 2;
		public static final int TYPE_CHANGE_BIND_PHONE = 3;
		public String mPhone;
		public int mType;

		@Override
		public boolean isObjectValid() {
			// Valid only with a non-empty phone and a type of 2 or 3; any other type, such as the
			// int default 0, fails.
			return !TextUtils.isEmpty(mPhone)
					&& (mType == TYPE_BIND_PHONE
							|| mType == TYPE_CHANGE_BIND_PHONE);
		}

		@Override
		public JSONObject doConvert() {
			JSONObject reqBodyJson = new JSONObject();

			try {
				reqBodyJson.put("phone", mPhone);
				reqBodyJson.put("type", mType);
			} catch (JSONException e)
			{
				// A JSONException is only printed, so the returned body may lack the fields that
				// could not be added.
				e.printStackTrace();
			}

			return reqBodyJson;
		}
		
	}

}
