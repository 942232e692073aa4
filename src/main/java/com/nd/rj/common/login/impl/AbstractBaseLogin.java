/*
 * Runs one login in three stages from doLogin. First, preDoLogin fetches a cookie from
 * NdLogin91Assistant when the object was built with is99 and the call carries parameters. Next,
 * requestLogin posts ticket parameters or subclass-built parameters and collects the response body
 * in a StringBuilder. Last, doAfterLogin checks the unit and the bind user, then lets the
 * subclass's dealResult decide. The code field carries the HTTP status from requestLogin to
 * doAfterLogin, so the request must come first. Failure text is stored through outPutMsg and read
 * through getOutPutMsg, and the last stored message wins.
 */
package com.nd.rj.common.login.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.httpRequest.OapHttpRequest;
import com.nd.rj.common.R;
import com.nd.rj.common.login.GlobalSetting;
import com.nd.rj.common.login.NdLogin91Assistant;
import com.nd.rj.common.login.entity.LoginParam;
import com.nd.rj.common.login.interfaces.BaseLoginInterface;
import com.nd.rj.common.login.interfaces.LoginProcessListner;
import com.nd.rj.common.login.util.LoginCommonUtil;
import com.nd.rj.common.login.util.LoginDbUtil;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractBaseLogin implements BaseLoginInterface{
	/**
	 * True when doLogin received null params; this selects the ticket request and skips the cookie
	 * step.
	 */
	protected boolean isTicket;

	/**
	 * Status returned by doPost in the latest requestLogin and read again in doAfterLogin; it is
	 * -1 until a request has been posted.
	 */
	private int code = -1;
	
	protected String appId;
	protected LoginParam loginParams;

	protected Context context;

	/**
	 * Cached random UUID string, null until getBlowFish is first called.
	 */
	private String blowFish = null;

	protected LoginProcessListner listner;

	/**
	 * Last message stored by outPutMsg, null until something stores one.
	 */
	private String msg;

	/**
	 * Copied from is99; makes preDoLogin ask for a cookie on non-ticket logins.
	 */
	private boolean mIsNeed99Assistant;

	protected String cookie;

	public AbstractBaseLogin(Context context,LoginProcessListner listner) {
		this(context, false,false,listner);
	}
	public AbstractBaseLogin(Context context,boolean is99,boolean isNeedReuqestFlag, LoginProcessListner listner) {
		init(context,is99,isNeedReuqestFlag,listner);
	}

	/**
	 * appId is read once here. The assistant's doInit runs only when is99 is set and either
	 * isNeedReuqestFlag forces it or the assistant is neither initialized nor initializing, so an
	 * init already running is not started twice.
	 */
	private void init(Context context, boolean is99,boolean isNeedReuqestFlag, LoginProcessListner listner) {
		this.context = context;
		this.listner = listner;
		this.mIsNeed99Assistant = is99; 
		this.appId = GlobalSetting.getInstance(context).getAppid();
		if (is99) {
			if (isNeedReuqestFlag || (!NdLogin91Assistant.getInstance(context).isInitSuccessful() && !NdLogin91Assistant
					.getInstance(context).isInitializing())) {
				NdLogin91Assistant.getInstance(context).doInit();
			}
		}
	}

	@Override
	public int doLogin(LoginParam params, String url) {
		// Both fields are set before preDoLogin because it reads them.
		isTicket = (params == null);
		loginParams = params;
		// Stays CODE_DEFAULT_FAIL when preDoLogin fails; any non-success value from requestLogin,
		// such as -1 or a refused HTTP status, is returned unchanged.
		int result = CODE_DEFAULT_FAIL;
		
		if (preDoLogin()) {
			StringBuilder userInfo = new StringBuilder("");
			result = requestLogin(url,userInfo);
			if (result == CODE_SUCCESS) {
				if (doAfterLogin(userInfo.toString()))
					result = CODE_SUCCESS;
				else
					result = CODE_DEFAULT_FAIL;
			}
		}
		
		return result;
	}
	
	private boolean preDoLogin() {
		// A ticket login needs no cookie and passes straight through. A failed cookie request
		// stores the assistant's error, or the generic process error when that is empty.
		if (mIsNeed99Assistant && !isTicket) {
			if(NdLogin91Assistant.getInstance(context).requestCookie(loginParams)) {
				cookie = NdLogin91Assistant.getInstance(context).getCookie();
				return true;
			} else {
				String errmsg = NdLogin91Assistant.getInstance(context).getErrmsg();
				if (TextUtils.isEmpty(errmsg)) {
					errmsg = context.getString(R.string.nd_login_process_error);
				}
				outPutMsg(errmsg);
			}
			return false;
		}
		return true;
		
	}

	/**
	 * Returns -1 when no ticket can be read, the HTTP status when the body is empty or carries an
	 * error, and 0 when the body has no error message and the status is 200.
	 */
	private int requestLogin(String url, StringBuilder userInfo ) {
		String[] up = null;
		JSONObject params = null;
		if (isTicket) {
			up = getLastUserTicket();
			// getLastUserTicket must give exactly two entries: the ticket first, then the value
			// sent as "blowfish".
			if (up != null && up.length == 2) {			
				params = buildTicketParams(up[0], up[1]);
			} else {
				outPutMsg(context.getString(R.string.nd_login_get_user_info_err));
				return -1;
			}
		} else {
			params = buildNomalParams();
		}

		// A null from buildNomalParams is posted as an empty JSON object.
		params = (params == null) ? new JSONObject() : params;

		code = OapHttpRequest.getInstance(context).doPost(url,params, userInfo);

		String userInfoStr = userInfo.toString();

		// An empty body is reported as a connection error whatever the status was.
		if (TextUtils.isEmpty(userInfoStr)) {
			outPutMsg(context.getString(R.string.nd_login_connect_err));
			return code;
		} else {
			String errMsg = LoginCommonUtil.getResponseErrMsg(userInfoStr);
			if (errMsg.equals("") && code == 200) {

			} else {
				// For example, status 500 with no server message stores the generic error, skips
				// dealResult and returns 500, while status 200 with a server message stores that
				// message and returns 200.
				if (TextUtils.isEmpty(errMsg)) {
					outPutMsg(context.getString(R.string.nd_login_process_error));
				} else {
					outPutMsg(errMsg);
				}
				// A refusal with the server's message goes through the subclass's status handling
				// (its messages, the captcha when the server asks for one).
				if (code != 200 && !TextUtils.isEmpty(errMsg)) {
					dealResult(code, userInfoStr);
				}
				return code;
			}
		}
		return 0;
	}

	private boolean doAfterLogin(String userInfoStr) {
		boolean result = false;
		// Holds uid and sid, with empty strings when they are missing or the body does not parse.
		String[] up = getOapUidSid(userInfoStr);
		BindUser entity = null;

		// 0 is the UAP login type, which has no bound user; nor has an account bound to no member
		// yet (uid and unitid given as 0), which keeps its session to join a unit
		if (Configuration.LOGIN_TYPE != 0 && !isUnbound(userInfoStr)) {
			// For example, uid 5 with unitid 0 is not unbound, fails hasUnit, stores the unit
			// error and ends the login as failed.
			if (!hasUnit(userInfoStr)) {
				return result;
			}

			// Looks the user up on the server with the sid from the response.
			entity = getBindUser(up);
			if (entity == null) {
				outPutMsg(context.getString(R.string.nd_login_bind_user_err));
				return result;
			}
		}

		// dealResult runs only after the bind-user checks pass, so subclasses see a login without a
		// unit only for an account bound to no member.
		result = dealResult(code, userInfoStr);

		// The sid is stored whenever dealResult succeeds, even if saving the bind user then fails
		// and turns the result false.
		if (result) {
			if (entity != null) {
				result = LoginDbUtil.saveBindUser(context, entity);
			}
			LoginCommonUtil.setUserSid(context, up[1]);
		}
		
		return result;
	}
	
	/**
	 * Needs both keys present and both zero; a body that does not parse counts as bound.
	 */
	private boolean isUnbound(String userInfoStr) {
		try {
			JSONObject userInfo = new JSONObject(userInfoStr);
			return userInfo.has("uid") && userInfo.has("unitid") && userInfo.optLong("uid") == 0 && userInfo.optLong("unitid") == 0;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * An empty body returns false without a message, while a body that does not parse returns
	 * false with the unit error.
	 */
	private boolean hasUnit(String userInfoStr) {
		boolean result = false;
		if (!TextUtils.isEmpty(userInfoStr)) {
			try {
				JSONObject userInfo = new JSONObject(userInfoStr);
				if (userInfo.optInt("uid") != 0 && userInfo.optInt("unitid") != 0) {
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!result) {
				outPutMsg(context.getString(R.string.nd_login_bind_user_unit_err));
			}
		}

		return result;
	}

	/**
	 * Called from requestLogin on a refusal that carries a message, where its return value is
	 * ignored, and from doAfterLogin, where its return value decides the login.
	 */
	abstract public boolean dealResult(int code, String userInfoStr);
	
	abstract public String[] getLastUserTicket();

	/**
	 * May return null; requestLogin then posts an empty object.
	 */
	abstract public JSONObject buildNomalParams();

	/**
	 * Overwrites any earlier message.
	 */
	protected void outPutMsg(String string) {
		msg = string;
	}

	/**
	 * Returns the same UUID on every call until faresh is true.
	 */
	protected String getBlowFish(boolean faresh) {
		if (blowFish == null || faresh) {
			blowFish = UUID.randomUUID().toString();
		}
		return blowFish;
	}

	/**
	 * If a put throws, the error is printed and the object built so far is returned.
	 */
	public JSONObject buildTicketParams(String ticket, String uuid) {
		JSONObject resParams = new JSONObject();
		try {
			resParams.put("appid", appId);
			resParams.put("blowfish", uuid);
			resParams.put("ticket", ticket);
			resParams.put("clientinfo",
					LoginCommonUtil.getClientInfo(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resParams;
	}

	/**
	 * Always returns two entries. "sid" is preferred over "uap_sid", and a missing field or a body
	 * that does not parse leaves empty strings.
	 */
	public String[] getOapUidSid(String result) {
		String uid = "";
		String sid = "";

		try {
			JSONObject userInfo = new JSONObject(result);

			if (userInfo.has("uid")) {
				uid = userInfo.getString("uid");
			}

			if (userInfo.has("sid")) {
				sid = userInfo.getString("sid");
			} else if (userInfo.has("uap_sid")) {
				sid = userInfo.getString("uap_sid");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return new String[] { uid, sid };
	}

	/**
	 * Requests user/info for the uid with the sid and with relogin disabled. An entity is built
	 * only when the reply has "type"; otherwise an identity-expired notice is sent and null is
	 * returned.
	 */
	private BindUser getBindUser(String[] up) {
		BindUser entity = null;
		if (up != null && up.length == 2) {
			HttpComExt bindUserSearch = new HttpComExt();
			bindUserSearch.setSid(up[1]);
			bindUserSearch.setIsNeedRelogin(false);
			try {

				JSONObject bindUser = bindUserSearch.get(
						Configuration.getOAPServiceUrl() + "user/info?uid="
								+ up[0]).asJSONObject();
				Log.i("test", "bindUser:" + bindUser);

				if (bindUser != null && bindUser.has("type")) {
					entity = new BindUser(bindUser);
				}
			} catch (HttpException e) {
				e.printStackTrace();
			}

			if (entity == null) {
				LoginCommonUtil.toSendNotifyIdentityExpired();
			}
		}

		return entity;
	}

	@Override
	public String getOutPutMsg() {
		return msg;
	}

}
