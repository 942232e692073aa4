/*
 * Describes the phone-binding request: a POST whose JSON body BindSecPhoneReqParams builds from
 * user id, phone and verification code. The reply is read into a BindSecPhoneResponse and graded
 * as business success or failure.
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

/**
 * Binds a phone number to the user with the SMS code SendMessageCode had sent, posting a JSON
 * body. The caller reads the HTTP status; a failure body carries "msg".
 */
public class BindSecPhone extends AbstractServerInterfaceImpl
{
	@Override
	public ServerInterface.HttpMethod getHttpMethod() {
		return ServerInterface.HttpMethod.POST;
	}

	@Override
	public String requestUrl() {
		return "https://auth.example/ndsoap/bindsecphone";
	}

	@Override
	public ResolvedBusinessResponse resolveBusinessResponse(JSONObject responseContent) {
		BindSecPhoneResponse response = new BindSecPhoneResponse();
		// optString gives "" for a missing key, so a reply without msg is graded as success.
		response.mMsg = responseContent.optString("msg");
		// A non-empty msg is read as the server's refusal, so here isObjectValid returning true
		// means failure, not a usable reply.
		if (response.isObjectValid()) {
			return new ResolvedBusinessResponse(ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL, response);
		}
		return new ResolvedBusinessResponse(ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS, response);
	}

	public static class BindSecPhoneResponse implements VerifyObject
	{
		public String mMsg;

		@Override
		public boolean isObjectValid() {
			return !TextUtils.isEmpty(mMsg);
		}
	}

	public static class BindSecPhoneReqParams implements JsonBodyParamsConvert
	{
		public long mUid;
		public String mSecPhone;
		public String mVerifyCode;

		@Override
		public boolean isObjectValid() {
			// mUid is not checked, so an unset one is sent as 0.
			return !TextUtils.isEmpty(mSecPhone) && !TextUtils.isEmpty(mVerifyCode);
		}

		@Override
		public JSONObject doConvert() {
			JSONObject reqBodyJson = new JSONObject();
			try {
				// The body keys are uid, secphone and verifycode.
				reqBodyJson.put("uid", mUid);
				reqBodyJson.put("secphone", mSecPhone);
				reqBodyJson.put("verifycode", mVerifyCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return reqBodyJson;
		}
	}
}
