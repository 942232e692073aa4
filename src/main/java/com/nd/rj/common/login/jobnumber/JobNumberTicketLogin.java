/*
 * Defines the login call that signs in with a ticket instead of a password: a POST to the
 * configured login service whose JSON body holds only the ticket and the mBlowfish value. The
 * reply is parsed the same way as for the password login. A reply carrying sid becomes
 * TicketLoginSuccessResponse and, if complete, saves job-number login as the login type. Any other
 * reply becomes TicketLoginFailedResponse holding the server's message. communicate only forwards
 * to the parent.
 */
package com.nd.rj.common.login.jobnumber;

import android.content.Context;
import android.text.TextUtils;

import com.nd.rj.common.interfaces.VerifyObject;
import com.nd.rj.common.serverinterfaces.AbstractServerInterfaceImpl;
import com.nd.rj.common.serverinterfaces.JsonBodyParamsConvert;
import com.nd.rj.common.serverinterfaces.OriginalHttpResponse;
import com.nd.rj.common.serverinterfaces.ResolvedBusinessResponse;
import com.nd.rj.common.serverinterfaces.ServerInterface;
import com.nd.rj.common.serverinterfaces.UrlParamsConvert;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以Ticket登录的服务实现.
 * 
 */
public class JobNumberTicketLogin extends AbstractServerInterfaceImpl {
	@Override
	public ServerInterface.HttpMethod getHttpMethod() {
		return ServerInterface.HttpMethod.POST;
	}

	@Override
	public String requestUrl() {
		return Configuration.LOGIN_API_SERVICE_URL + "user/loginticket1";
	}

	@Override
	public OriginalHttpResponse communicate(Context ctx, UrlParamsConvert urlParamsConvert, JsonBodyParamsConvert jsonBodyParamsConvert) {

		OriginalHttpResponse originalHttpResponse = super.communicate(ctx, urlParamsConvert, jsonBodyParamsConvert);

		return originalHttpResponse;
	}

	@Override
	public ResolvedBusinessResponse resolveBusinessResponse(JSONObject serverDataJSONFormat) {
		ResolvedBusinessResponse resolvedBusinessResponse = null;

		// Only the presence of sid chooses the branch. Missing numbers read as 0 and missing
		// strings as empty, except type.
		if (serverDataJSONFormat.has("sid")) {
			// 成功
			TicketLoginSuccessResponse successResponse = new TicketLoginSuccessResponse();
			successResponse.mUid = serverDataJSONFormat.optLong("uid");
			successResponse.mSid = serverDataJSONFormat.optString("sid");
			successResponse.mUnitId = serverDataJSONFormat.optInt("unitid");
			successResponse.mPasswordModifyTime = serverDataJSONFormat.optString("pwdtime");
			successResponse.mBind99Account = serverDataJSONFormat.optString("bind_uap_account");
			// The -1 default is how isObjectValid detects a reply without a type.
			successResponse.mIdentity = serverDataJSONFormat.optInt("type", -1);

			if (successResponse.isObjectValid()) {
				// Saved only when the success response is complete. A reply with sid but no type
				// leaves the stored login type unchanged.
				ApplicationVariable.INSTANCE.saveLoginType(ApplicationVariable.LoginType._JOB_NUMBER_LOGIN);
				resolvedBusinessResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS, successResponse);
			} else {
				resolvedBusinessResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_SUCCESS_CONTENT_FAIL, successResponse);
			}
		} else {
			// 失败
			TicketLoginFailedResponse failedResponse = new TicketLoginFailedResponse();
			// Unlike the password login, this failure carries only the message and no captcha
			// flag.
			failedResponse.mErrorMsg = serverDataJSONFormat.optString("msg");

			if (failedResponse.isObjectValid()) {
				resolvedBusinessResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL, failedResponse);
			} else {
				resolvedBusinessResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL_CONTENT_FAIL, failedResponse);
			}
		}

		return resolvedBusinessResponse;
	}

	/**
	 * 登陆的参数定义.
	 * 
	 * 
	 */
	public static class TicketLoginRequestParams implements JsonBodyParamsConvert {
		public String mTicket, mBlowfish;

		@Override
		public boolean isObjectValid() {
			// Both values are required here, whereas the password login treats mBlowfish as
			// optional. doConvert therefore always puts both keys.
			return !TextUtils.isEmpty(mBlowfish) && !TextUtils.isEmpty(mTicket);
		}

		@Override
		public JSONObject doConvert() {
			JSONObject postBodyContentJSONObj = new JSONObject();
			try {
				// 加密盐
				postBodyContentJSONObj.put("blowfish", mBlowfish);
				// Ticket
				postBodyContentJSONObj.put("ticket", mTicket);
			} catch (JSONException e) {
				// ignore
			}

			return postBodyContentJSONObj;
		}
	}

	/**
	 * 定义登陆接口中登陆失败的响应.
	 * 
	 *
	 */
	public static class TicketLoginFailedResponse implements VerifyObject {
		// 登录的错误消息
		public String mErrorMsg;

		@Override
		public boolean isObjectValid() {
			return !TextUtils.isEmpty(mErrorMsg);
		}
	}

	/**
	 * 登陆的成功响应.
	 * 
	 *
	 */
	public static class TicketLoginSuccessResponse implements VerifyObject {
		// 用户UID
		public long mUid;
		// 用户的身份标识
		public int mIdentity =-1;
		// 用户登录的SID.
		public String mSid;
		// 用户的密码更新时间
		public String mPasswordModifyTime;
		// 用户绑定的平台账号
		public String mBind99Account;
		// 用户的单位ID
		public int mUnitId;

		@Override
		public boolean isObjectValid() {
			// Same rule as the password login: a non-empty sid and a type other than -1. Uid, unit
			// id and the other strings may be missing.
			return !TextUtils.isEmpty(mSid)&&mIdentity!=-1;
		}

	}

}
