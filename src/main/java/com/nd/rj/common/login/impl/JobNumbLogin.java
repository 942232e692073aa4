/*
 * Logs in with a job number. It builds the login request parameters, turns the server status code
 * into a saved user or an error message, and fetches an image captcha when the server asks for
 * one. On a 200 response, `dealResult` calls `saveUser`, which saves the account and marks it as
 * the current login. Every other code shows a message and then calls `ifNeedCheckCode`. That
 * method may call `getCaptchaFromServer` and pass the image to the listener.
 * `getCaptchaFromServer` also stores the session id taken from the captcha response in
 * `OapHttpRequest`.
 */
package com.nd.rj.common.login.impl;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;

import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.httpRequest.OapHttpRequest;
import com.nd.android.u.cloud.data.Const;
import com.nd.rj.common.R;
import com.nd.rj.common.login.entity.OapUser;
import com.nd.rj.common.login.interfaces.LoginProcessListner;
import com.nd.rj.common.login.jobnumber.CaptchaFetcher;
import com.nd.rj.common.login.util.LoginCommonUtil;
import com.nd.rj.common.login.util.LoginDbUtil;
import com.nd.rj.common.util.EncryptTool;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OAP，工号登录 <br/>
 */
public class JobNumbLogin extends AbstractBaseLogin implements CaptchaFetcher {

	public JobNumbLogin(Context context, LoginProcessListner listner) {
		super(context, listner);
	}

	@Override
	public JSONObject buildNomalParams() {
		JSONObject resParams = new JSONObject();
		try {
			resParams.put("appid", appId);
			resParams.put("blowfish", getBlowFish(true));

			resParams.put("account", loginParams.account);
			// The password is sent as a lower-case hex hash: SHA-1 when the SHA encoding is
			// selected, otherwise MD5 over the GB2312 bytes of the password.
			if (loginParams.encryptType == Const.LOGIN_PSW_ENCODING.PSW_ENCODING_SHA) {
				resParams.put("password", LoginCommonUtil.sha1(loginParams.pwd).toLowerCase());
			} else {
				resParams.put("password", EncryptTool.getMD5str(loginParams.pwd, "GB2312").toLowerCase());
			}
			resParams.put("encrypt", 1);
			resParams.put("flag", 1);
			// A `unitid` is added only for accounts without "@". The captcha is added only after
			// one has been set.
			if (!loginParams.account.contains("@"))
				resParams.put("unitid", LoginCommonUtil.getUnitId());
			if (loginParams.captcha != null)
				resParams.put("imgcode", loginParams.captcha);

			resParams.put("clientinfo", LoginCommonUtil.getClientInfo(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resParams;
	}

	@Override
	public String[] getLastUserTicket() {
		OapUser user = LoginDbUtil.getOapCurrentUser(context);
		return user == null ? null : new String[] { user.ticket, user.blowFish };
	}

	@Override
	public boolean dealResult(int code, String result) {
		switch (code) {
		case 200:
			// Only a successful save returns true. Every other path falls through to the captcha
			// check and returns false.
			return saveUser(result);
		case 403:
			//账号或密码错误
			outPutMsg(context.getString(R.string.nd_login_psw_error));
			break;
		case 404:
			outPutMsg(context.getString(R.string.nd_login_account_not_exists));
			break;
		case -1:
			//未知的情况，报错
			outPutMsg(context.getString(R.string.nd_login_process_error));
			break;
		case 405:
			outPutMsg(context.getString(R.string.nd_user_check_param_error));
			break;
		case 423:
			// 423 shows no fixed text here. Any server "msg" is still shown by `ifNeedCheckCode`
			// below.
			break;
		case 410:
			outPutMsg(context.getString(R.string.nd_login_process_error));
			break;
		default:
			//其它错误，取返回的错误信息
			outPutMsg(LoginCommonUtil.getResponseErrMsg(result));
			break;
		}
		//默认处理，需要判断是否需要输入验证码
		ifNeedCheckCode(result);

		return false;
	}

	/** 保存账号信息 */
	private boolean saveUser(String result) {
		boolean res = false;
		try {
			JSONObject json = new JSONObject(result);
			OapUser user = new OapUser();
			// A job-number login always saves `uapUid` 0. The nickname update and
			// `updateOapLoginStatus` use the pair (0, `oapUid`).
			user.uapUid = 0;
			user.oapUid = json.optLong("uid");
			String sid = json.optString("sid");
			user.nickName = LoginCommonUtil.getUserNickName(context, user.oapUid, sid);
			user.oapUnitId = json.optInt("unitid");
			user.pwdTime = json.optString("pwd_time");
			user.bindUapAccount = json.optString("bind_uap_account");
			user.type = json.optInt("type");
			user.isCurrentUser = true;
			user.isAutoLogin = true;
			user.lastLoginTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();

			// With `isTicket` set, only the nickname of the stored row is updated. Account, ticket
			// and blowfish are left as they are.
			if (isTicket) {
				res = LoginDbUtil.updateOapNickName(context, user.nickName, user.uapUid, user.oapUid);
			} else {
				user.account = loginParams.account;
				user.ticket = json.optString("ticket");
				user.blowFish = getBlowFish(false);
				user.loginType = 1;
				//如果只有OapId或者只有单位Id，则不保存，提示找不到组织；两者都没有的是未绑定成员的账号，保存以便加入组织
				if (user.oapUid > 0 && user.oapUnitId > 0 || user.oapUid == 0 && user.oapUnitId == 0) {
					res = LoginDbUtil.saveOapUser(context, user);
					if (res) {
						//设置用户的登录状态
						LoginDbUtil.updateOapLoginStatus(context, user.uapUid, user.oapUid);
					}
				} else {
					outPutMsg(context.getString(R.string.nd_login_org_not_found));
				}
			}
		} catch (JSONException e) {
			// Malformed JSON leaves `res` false, so neither the login status nor the login type is
			// changed.
			e.printStackTrace();
		}
		if (res) {
			ApplicationVariable.INSTANCE.saveLoginType(ApplicationVariable.LoginType._JOB_NUMBER_LOGIN);
		}
		return res;
	}

	/**
	 * 登录需要判断是否输入验证码 <br/>
	 *
	 * @param result 返回的字符串
	 */
	private void ifNeedCheckCode(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Nothing happens without a "msg" key. When it is present, the message is shown, and
			// "needchkcode" equal to 1 also fetches a captcha image. The fetch runs on the calling
			// thread, and the image goes to the listener only if both the image and the listener
			// are non-null.
			if (json.has("msg")) {
				String msg = json.optString("msg");

				boolean isNeedCheckCode = json.optInt("needchkcode") == 1;

				outPutMsg(msg);

				if (isNeedCheckCode) {
					Drawable d = getCaptchaFromServer(context);
					if (d != null && listner != null)
						listner.onCheckCode(d);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取图片验证码，并保存会话sid */
	public Drawable getCaptchaFromServer(Context ctx) {
		// The random number at the end gives every captcha request a different URL.
		String url = Configuration.getHttpsOAPServiceUrl() + "passport/checkcode/" + Math.random();
		try {
			HttpResponse response;
			try {
				HttpComExt oapApiHttps = new HttpComExt(1);
				response = oapApiHttps.get(url).getHttpResponse();
			} catch (HttpException e) {
				e.printStackTrace();
				return null;
			}
			if (response.getStatusLine().getStatusCode() == 200) {

				Header[] headerArr = response.getHeaders("Set-Cookie");
				for (Header header : headerArr) {
					String value = header.getValue();
					// 截取sid
					if (value.contains("PHPSESSID=")) {
						value = value.replace("PHPSESSID=", "").replace("; path=/", "");
						OapHttpRequest.getInstance(ctx).setSid(value);
					}
				}
				return new BitmapDrawable(response.getEntity().getContent());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null is returned for a non-200 status or a request or read error.
		return null;
	}
}
