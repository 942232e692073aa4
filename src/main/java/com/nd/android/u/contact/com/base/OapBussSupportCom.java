/*
 * Builds application-service URLs from the configured OAP service address and fetches version
 * info, menus, permissions and message-count endpoints through the inherited oapApi handler. Most
 * methods let HttpException reach the caller; getSupportAppMsgCount and getMenuType catch it and
 * return null instead.
 */
package com.nd.android.u.contact.com.base;

import com.common.android.utils.http.HttpException;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OapBussSupportCom extends OapSupportCom {
	private static final String APPVER = "app/ver";
	private static final String APPUNITMENU = "app/unitmenu";
	private static final String APPMSGCOUNTURL = "app/msgcounturl";
	private static final String APPISPERM = "app/isperm";
	private static final String APP_TYPE_MENU = "app/typemenu";
	/**
	 * 得到app的版本信息
	 */
	public final JSONObject getAppVer(int appid, String product_id)
			throws HttpException {
		String url = Configuration.getOAPServiceUrl()
				+ OapBussSupportCom.APPVER + "?appid=" + appid + "&product="
				+ product_id + "&type=json";
		return (JSONObject) oapApi.get(url).asJSONObject();
	}

	/**
	 * 获取手机版的菜单、应用列表
	 */
	public final JSONArray getUnitmenu() throws HttpException {
		String url = Configuration.getOAPServiceUrl()
				+ OapBussSupportCom.APPUNITMENU + "?type=3g&cfg=1";
		return oapApi.get(url).asJSONArray();
	}

	/**
	 * 获取应用消息通知url
	 */
	public final String getAppMsgUrl(int appid, String codestr)
			throws HttpException {
		String url = Configuration.getOAPServiceUrl()
				+ OapBussSupportCom.APPMSGCOUNTURL + "?appid=" + appid;
		// The code parameter is appended only when it is neither null nor empty.
		if (codestr != null && !"".equals(codestr)) {
			url += "&code=" + codestr;
		}
		JSONObject json = oapApi.get(url).asJSONObject();
		// Falls back to the empty string when the response is null or lacks a "url" key.
		String urlStr = "";
		if (json != null) {
			try {
				urlStr = json.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return urlStr;
	}

	public final JSONObject getSupportAppMsgCount(String url, int appid,
			String codestr) {
		JSONObject json = null;
		// The url may carry {SID} and {UID} placeholders; every occurrence is replaced with the
		// current session id and OAP uid before the GET. A null or empty url skips the request and
		// returns null.
		if (url != null && !"".equals(url)) {
			if (url.indexOf("{SID}") != -1) {
				// Without current user info the {SID} placeholder stays in the url as is.
				if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null)
					url = url.replace(
							"{SID}",
							""
									+ ApplicationVariable.INSTANCE
											.getCurrentUserInfo().getSessionId());
			}
			if (url.indexOf("{UID}") != -1) {
				url = url.replace("{UID}",
						"" + ApplicationVariable.INSTANCE.getOapUid());
			}
			try {
				json = oapApi.get(url).asJSONObject();
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}

		return json;
	}

	/**
	 * 查看应用的权限信息
	 */
	public final JSONObject getSupportAppIsPerm(int appid, String code)
			throws HttpException {
		String url = Configuration.getOAPServiceUrl()
				+ OapBussSupportCom.APPISPERM + "?code=" + code + "&appid="
				+ appid;
		return oapApi.get(url).asJSONObject();
	}

	/**
	 * 得到菜单分类
	 * 
	 * @return 出错返回null
	 */
	public final JSONArray getMenuType() {
		String url = Configuration.getOAPServiceUrl()
				+ OapBussSupportCom.APP_TYPE_MENU;
		JSONArray json = null;
		try {
			json = oapApi.get(url).asJSONArray();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return json;
	}
}
