/*
 * Defines the change-password server call: a POST to a fixed address whose JSON body
 * ModifyPasswordRequestParams builds from the current and new passwords. resolveBusinessResponse
 * turns the server's parsed JSON into a ResolvedBusinessResponse. Any reply carrying a msg key
 * counts as a failure; any other reply counts as success with no payload.
 */
package com.nd.rj.common.login.jobnumber;

import android.text.TextUtils;

import com.nd.rj.common.interfaces.VerifyObject;
import com.nd.rj.common.serverinterfaces.AbstractServerInterfaceImpl;
import com.nd.rj.common.serverinterfaces.JsonBodyParamsConvert;
import com.nd.rj.common.serverinterfaces.ResolvedBusinessResponse;
import com.nd.rj.common.serverinterfaces.ServerInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码接口定义.
 */
public class JobNumberModifyPassword extends AbstractServerInterfaceImpl {

	@Override
	public ServerInterface.HttpMethod getHttpMethod() {
		return ServerInterface.HttpMethod.POST;
	}

	@Override
	public String requestUrl() {
		return "https://oa.example/v2/passport/api/user/password";
	}

	@Override
	public ResolvedBusinessResponse resolveBusinessResponse(JSONObject serverDataJSONFormat) {
		ResolvedBusinessResponse resolvedBusinessResponse = null;

		// The presence of msg alone decides the outcome. A non-empty msg gives a plain business
		// failure carrying the message; an empty one gives the content-fail result.
		if (serverDataJSONFormat.has("msg")) {
			// 失败
			ModifyPasswordFailedResponse failedResponse = new ModifyPasswordFailedResponse();
			failedResponse.mErrorMsg = serverDataJSONFormat.optString("msg");

			if (failedResponse.isObjectValid()) {
				resolvedBusinessResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL, failedResponse);
			} else {
				resolvedBusinessResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL_CONTENT_FAIL, failedResponse);
			}
		} else {
			// 成功
			resolvedBusinessResponse = new ResolvedBusinessResponse(ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS, null);
		}

		return resolvedBusinessResponse;
	}

	public static class ModifyPasswordRequestParams implements JsonBodyParamsConvert {

		public String mOldPassword, mNewPassword;

		@Override
		public boolean isObjectValid() {
			// Both passwords must be non-empty for the request to count as valid.
			return !TextUtils.isEmpty(mOldPassword) && !TextUtils.isEmpty(mNewPassword);
		}

		@Override
		public JSONObject doConvert() {
			JSONObject postBodyContentJSONObj = new JSONObject();
			try {
				// The old password is sent under the key curr_password and the new one under
				// new_password, matching the server's body format.
				postBodyContentJSONObj.put("curr_password", mOldPassword);
				postBodyContentJSONObj.put("new_password", mNewPassword);
			} catch (JSONException ignore) {}

			return postBodyContentJSONObj;
		}
	}

	public static class ModifyPasswordFailedResponse implements VerifyObject {

		public String mErrorMsg;

		@Override
		public boolean isObjectValid() {
			return !TextUtils.isEmpty(mErrorMsg);
		}
	}
}
