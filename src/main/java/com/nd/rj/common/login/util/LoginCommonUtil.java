/*
 * Static login helpers. The session sid and the password share one private SharedPreferences file
 * and read back with "" as the default. setUserSid also hands the sid to OapHttpRequest for later
 * requests. The other methods parse login responses and numbers, build client info, fetch a
 * nickname over HTTP, and compute SHA-1 and MD5 hex digests through EncryptTool.
 */
package com.nd.rj.common.login.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.httpRequest.OapHttpRequest;
import com.nd.rj.common.login.entity.ClientInfo;
import com.nd.rj.common.util.EncryptTool;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录公共方法：会话sid与密码的保存、登录响应的错误信息、客户端信息和摘要计算
 */
public class LoginCommonUtil {
	private static final String PREF_NAME = "nd_login_common";
	private static final String KEY_SID = "sid";
	private static final String KEY_PWD = "pwd";

	/**
	 * Each call looks the preferences up by name; Android returns the same instance for the same
	 * name within a process.
	 */
	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存当前会话sid，并交给 OapHttpRequest 用于之后的请求
	 */
	public static void setUserSid(Context context, String sid) {
		// commit writes synchronously, so the sid is on disk before OapHttpRequest starts using
		// it.
		getPref(context).edit().putString(KEY_SID, sid).commit();
		OapHttpRequest.getInstance(context).setSid(sid);
	}

	public static String getUserSid(Context context) {
		// Returns "" when no sid was ever saved, never null.
		return getPref(context).getString(KEY_SID, "");
	}

	public static void setUserPwd(Context context, String pwd) {
		// Stored exactly as given; nothing in this method transforms it.
		getPref(context).edit().putString(KEY_PWD, pwd).commit();
	}

	public static String getUserPwd(Context context) {
		return getPref(context).getString(KEY_PWD, "");
	}

	/**
	 * 登录响应中的错误信息（msg字段）；没有错误或不是JSON时返回空串
	 */
	public static String getResponseErrMsg(String response) {
		if (TextUtils.isEmpty(response)) {
			return "";
		}
		try {
			// optString yields "" when there is no msg key. A response that is a JSON array or
			// plain text fails to parse and also gives "".
			return new JSONObject(response).optString("msg");
		} catch (JSONException e) {
			return "";
		}
	}

	public static JSONObject getClientInfo(Context context) {
		return new ClientInfo(context).toJsonObject();
	}

	/**
	 * 取用户昵称（OAP user/info）；取不到时返回空串
	 */
	public static String getUserNickName(Context context, long uid, String sid) {
		// Uses the sid passed in rather than the saved one, so this works before setUserSid has
		// been called.
		HttpComExt com = new HttpComExt();
		com.setSid(sid);
		com.setIsNeedRelogin(false);
		try {
			// A null JSON result and an HttpException both end with ""; any other exception from
			// the call is not caught here.
			JSONObject user = com.get(Configuration.getOAPServiceUrl() + "user/info?uid=" + uid).asJSONObject();
			if (user != null) {
				return user.optString("nickname");
			}
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 通知身份已过期
	 */
	public static void toSendNotifyIdentityExpired() {
		// Only sets the shared flag; this method itself sends nothing.
		ApplicationVariable.INSTANCE.isIdentityExpired = true;
	}

	public static long parseLong(String value) {
		try {
			// Trims before parsing, so " 42 " gives 42. null, "abc" and out-of-range values all
			// give 0, which looks the same as a real 0.
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int parseInt(String value) {
		try {
			// Same rules as parseLong, except that anything past the int range also gives 0; for
			// example, "3000000000" gives 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * SHA-1，返回大写十六进制串
	 */
	public static String sha1(String value) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// On success the result is always 40 uppercase hex characters. A null value throws
			// inside the try and yields "".
			return EncryptTool.byte2Hex(md.digest(value.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * GB2312编码下的MD5
	 */
	public static String Md5NdDigest(String value, boolean isUpperCase) {
		// getMD5str already returns uppercase hex, so only the lowercase case needs converting.
		// Its "" on failure passes through unchanged.
		String md5 = EncryptTool.getMD5str(value, "GB2312");
		return isUpperCase ? md5 : md5.toLowerCase();
	}

	/**
	 * 账号不带@时使用的默认单位ID
	 */
	public static int getUnitId() {
		return Configuration.DEFAULTUNITID;
	}
}
