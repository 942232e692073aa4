/*
 * Describes the default-picture request: a POST whose JSON body carries the size type and unit id,
 * with the reply graded by which keys it holds. A reply with "url" becomes a
 * GetFriendPicSuccessResponse. Any other reply becomes a GetFriendPicFailResponse carrying "msg".
 */
package com.nd.android.u.cloud.activity.welcome.com;

import android.text.TextUtils;

import com.nd.rj.common.interfaces.VerifyObject;
import com.nd.rj.common.serverinterfaces.AbstractServerInterfaceImpl;
import com.nd.rj.common.serverinterfaces.JsonBodyParamsConvert;
import com.nd.rj.common.serverinterfaces.ResolvedBusinessResponse;
import com.nd.rj.common.serverinterfaces.ServerInterface;
import com.product.android.business.config.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the guide service for the address of the unit's default head picture of one size type.
 */
public class GetFriendDefaultPic extends AbstractServerInterfaceImpl
{
	@Override
	public ServerInterface.HttpMethod getHttpMethod() {
		return ServerInterface.HttpMethod.POST;
	}

	@Override
	public String requestUrl() {
		// The base address is joined without a separator, so it has to end with a slash.
		return Configuration.V2_API_SERVICE_URL + "api/guide/defaultpic";
	}

	@Override
	public ResolvedBusinessResponse resolveBusinessResponse(JSONObject responseContent) {
		// The presence of "url" alone picks the success branch. An empty url, as in {"url":""},
		// then gives F_BUSINESS_SUCCESS_CONTENT_FAIL.
		if (responseContent.has("url")) {
			GetFriendPicSuccessResponse success = new GetFriendPicSuccessResponse();
			success.mPicUrl = responseContent.optString("url");
			return new ResolvedBusinessResponse(success.isObjectValid()
					? ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS
					: ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_SUCCESS_CONTENT_FAIL, success);
		}
		// Without a url, a non-empty msg gives F_BUSINESS_FAIL with the reason. Otherwise, for
		// example with {}, the result is F_BUSINESS_FAIL_CONTENT_FAIL.
		GetFriendPicFailResponse fail = new GetFriendPicFailResponse();
		fail.mMsg = responseContent.optString("msg");
		return new ResolvedBusinessResponse(fail.isObjectValid()
				? ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL
				: ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL_CONTENT_FAIL, fail);
	}

	public static class GetFriendPicSuccessResponse implements VerifyObject
	{
		public String mPicUrl;

		@Override
		public boolean isObjectValid() {
			return !TextUtils.isEmpty(mPicUrl);
		}
	}

	public static class GetFriendPicFailResponse implements VerifyObject
	{
		public String mMsg;

		@Override
		public boolean isObjectValid() {
			return !TextUtils.isEmpty(mMsg);
		}
	}

	public static class GetFriendPicRequestParams implements JsonBodyParamsConvert
	{
		public String mType;
		public String mUnitId;

		@Override
		public boolean isObjectValid() {
			// Both fields must be non-empty before the body is built; they are sent under the keys
			// type and unitid.
			return !TextUtils.isEmpty(mType) && !TextUtils.isEmpty(mUnitId);
		}

		@Override
		public JSONObject doConvert() {
			JSONObject reqBodyJson = new JSONObject();
			try {
				reqBodyJson.put("type", mType);
				reqBodyJson.put("unitid", mUnitId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return reqBodyJson;
		}
	}
}
