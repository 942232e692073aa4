/*
 * Defines the account-and-password login call: a POST to the configured login service, a request
 * body built by NormalLoginRequestParams, and a parser for the server's JSON reply. A reply
 * carrying sid is read into NormalLoginSuccessResponse. If that response is complete, job-number
 * login is saved as the app's login type before success is returned. Any other reply is read into
 * NormalLoginFailedResponse, which also reports whether the server now wants a captcha. The
 * communicate override only forwards to the parent.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常规登录接口实现.
 * 
 */
public class JobNumberNormalLogin extends AbstractServerInterfaceImpl {
	@Override
	public ServerInterface.HttpMethod getHttpMethod() {
		return ServerInterface.HttpMethod.POST;
	}

	@Override
	public String requestUrl() {
		return Configuration.LOGIN_API_SERVICE_URL + "user/login1";
	}

	@Override
	public OriginalHttpResponse communicate(Context ctx, UrlParamsConvert urlParamsConvert, JsonBodyParamsConvert jsonBodyParamsConvert) {
		return super.communicate(ctx, urlParamsConvert, jsonBodyParamsConvert);
	}

	@Override
	public ResolvedBusinessResponse resolveBusinessResponse(JSONObject serverDataJSONFormat) {
		ResolvedBusinessResponse resolvedBusinessResponse = null;

		// Only the presence of sid chooses the branch. The other fields are read with opt calls,
		// so missing ones become 0 or empty strings, except type, which defaults to -1.
		if (serverDataJSONFormat.has("sid")) {
			// 成功
			NormalLoginSuccessResponse successResponse = new NormalLoginSuccessResponse();
			successResponse.mUid = serverDataJSONFormat.optLong("uid");
			successResponse.mSid = serverDataJSONFormat.optString("sid");
			successResponse.mUnitId = serverDataJSONFormat.optInt("unitid");
			successResponse.mPasswordModifyTime = serverDataJSONFormat.optString("pwdtime");
			successResponse.mBind99Account = serverDataJSONFormat.optString("bind_uap_account");
			successResponse.mTicket = serverDataJSONFormat.optString("ticket");
			// Defaulting to -1 lets isObjectValid tell a missing type apart from a type of 0.
			successResponse.mIdentity = serverDataJSONFormat.optInt("type", -1);

			if (successResponse.isObjectValid()) {
				// Saved only for a complete success, so a reply with sid but no type leaves the
				// stored login type as it was.
				ApplicationVariable.INSTANCE.saveLoginType(ApplicationVariable.LoginType._JOB_NUMBER_LOGIN);
				resolvedBusinessResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS, successResponse);
			} else {
				resolvedBusinessResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_SUCCESS_CONTENT_FAIL, successResponse);
			}
		} else {
			// 失败
			NormalLoginFailedResponse failedResponse = new NormalLoginFailedResponse();
			failedResponse.mErrorMsg = serverDataJSONFormat.optString("msg");
			// Only the exact value 1 asks for a captcha. A missing key reads as 0 and gives false.
			failedResponse.mIsNeedCaptcha = serverDataJSONFormat.optInt("needchkcode") == 1;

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
	public static class NormalLoginRequestParams implements JsonBodyParamsConvert {
		/**
		 * -1 is the unset value. doConvert sends the unit id only when isIntValueUsefully accepts
		 * it.
		 */
		public int mUnitId = -1;
		public String mUnitCode, mAccount, mPassword, mBlowfish, mClientIp, mCaptcha;

		@Override
		public boolean isObjectValid() {
			// Only account and password are required. Unit id, unit code, mBlowfish, client IP and
			// captcha are optional and are left out of the body when empty.
			List<String> strValues = new ArrayList<String>();
			strValues.add(mAccount);
			strValues.add(mPassword);

			return isStrValuesValid(strValues);
		}

		@Override
		public JSONObject doConvert() {
			JSONObject postBodyContentJSONObj = new JSONObject();
			try {
				// 单位ID
				if (isIntValueUsefully(mUnitId)) {
					postBodyContentJSONObj.put("unitid", mUnitId);
				}
				// 单位码
				if (!TextUtils.isEmpty(mUnitCode)) {
					postBodyContentJSONObj.put("unitcode", mUnitCode);
				}
				// 用户名
				postBodyContentJSONObj.put("account", mAccount);

				// An account without @ gets the configured default unit id. Because JSONObject.put
				// overwrites an existing key, this replaces any unitid put above. An account
				// containing @ keeps the caller's unit id, if one was added.
				if (!mAccount.contains("@")) {
					postBodyContentJSONObj.put("unitid", Configuration.DEFAULTUNITID);
				}

				// 密码
				postBodyContentJSONObj.put("password", mPassword);
				// 加密.
				postBodyContentJSONObj.put("encrypt", 1);
				// 加密盐
				if (!TextUtils.isEmpty(mBlowfish)) {
					postBodyContentJSONObj.put("blowfish", mBlowfish);
				}
				//客户端IP.
				if (!TextUtils.isEmpty(mClientIp)) {
					postBodyContentJSONObj.put("client_ip", mClientIp);
				}
				// 获取UID的标志.
				postBodyContentJSONObj.put("flag", 1);
				// 验证码
				if (!TextUtils.isEmpty(mCaptcha)) {
					postBodyContentJSONObj.put("imgcode", mCaptcha);
				}
				
			} catch (JSONException e) {
				// ignore
			}

			return postBodyContentJSONObj;
		}
	}

	/**
	 * 定义登陆接口中登陆失败的响应.
	 *
	 */
	public static class NormalLoginFailedResponse implements VerifyObject {
		// 是否需要验证码
		public boolean mIsNeedCaptcha = false;

		// 登录的错误消息
		public String mErrorMsg;

		@Override
		public boolean isObjectValid() {
			// Valid whenever there is a non-empty message. mIsNeedCaptcha plays no part in the
			// check.
			return !TextUtils.isEmpty(mErrorMsg);
		}

	}

	/**
	 * 登陆的成功响应.
	 * 
	 *
	 */
	public static class NormalLoginSuccessResponse implements VerifyObject {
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
		// 用户登录获取到的Ticket
		public String mTicket;
		// 用户的单位ID
		public int mUnitId;

		@Override
		public boolean isObjectValid() {
			// Needs both a session id and a type sent by the server. Uid, unit id and ticket may
			// be missing.
			return !TextUtils.isEmpty(mSid)&&mIdentity!=-1;
		}

	}

}
