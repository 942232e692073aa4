/*
 * Gathers client details for login. System fields come from Build at construction, and app fields
 * come from GlobalSetting and the package name. The device id comes from ANDROID_ID. toJsonObject
 * then maps every field onto a fixed lower-case key.
 */
package com.nd.rj.common.login.entity;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.nd.rj.common.login.GlobalSetting;
import com.product.android.business.ApplicationVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录时上报的客户端信息
 */
public class ClientInfo {
	private String appid = "";
	/**
	 * platform and sysType both hold android, and platformver and sysVerion both hold the release
	 * version. Each is sent under its own key.
	 */
	private String platform = "android";
	private String platformver = Build.VERSION.RELEASE;
	private String packetid = "";
	private String deviceId = "";
	private String deviceType = Build.MODEL;
	private String sysType = "android";
	private String sysVerion = Build.VERSION.RELEASE;

	/**
	 * 应用信息取自 ApplicationVariable 中的应用上下文；上下文未设置时只带系统信息
	 */
	public ClientInfo() {
		// When applicationContext is null, the Context constructor leaves the app fields as empty
		// strings.
		this(ApplicationVariable.INSTANCE.applicationContext);
	}

	public ClientInfo(Context ctx) {
		// With a null context the app fields stay empty strings, and only the Build values are
		// filled.
		if (ctx != null) {
			appid = GlobalSetting.getInstance(ctx).getAppid();
			packetid = ctx.getPackageName();
			String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			// A missing ANDROID_ID becomes an empty string; JSONObject.put with null would remove
			// the deviceid key instead of writing it.
			deviceId = androidId == null ? "" : androidId;
		}
	}

	public String getAppid() {
		return appid;
	}

	public String getPlatform() {
		return platform;
	}

	public String getPlatformver() {
		return platformver;
	}

	public String getPacketid() {
		return packetid;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getSysType() {
		return sysType;
	}

	public String getSysVerion() {
		return sysVerion;
	}

	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("appid", appid);
			json.put("platform", platform);
			json.put("platformver", platformver);
			json.put("packetid", packetid);
			json.put("deviceid", deviceId);
			json.put("devicetype", deviceType);
			json.put("systype", sysType);
			json.put("sysver", sysVerion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
