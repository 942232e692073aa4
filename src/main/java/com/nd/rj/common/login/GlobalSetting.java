/*
 * Creates one process-wide instance on first use. That instance reads the manifest meta-data once
 * and keeps the values for the life of the process.
 */
package com.nd.rj.common.login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.product.android.business.config.Configuration;

/**
 * 登录库的全局设置，取自清单中的 meta-data：APPID（缺省为 Configuration.OAP_APPID）、
 * UAP_APPID（缺省同APPID）、SITEFLAT（缺省0）、NETWORK_ENV（0外网，2内网，缺省0）
 */
public class GlobalSetting {
	private static GlobalSetting mInstance;

	private String mAppid;
	private String mUapAppid;
	private int mSiteflat;
	private int mNetworkEnv;

	public static synchronized GlobalSetting getInstance(Context ctx) {
		if (mInstance == null) {
			// The first caller's context is used; contexts passed by later callers are ignored.
			mInstance = new GlobalSetting(ctx);
		}
		return mInstance;
	}

	private GlobalSetting(Context ctx) {
		Bundle meta = null;
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			meta = info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the lookup fails or the manifest has no meta-data, an empty Bundle makes every value
		// fall back to its default.
		if (meta == null) {
			meta = new Bundle();
		}
		Object appid = meta.get("APPID");
		// Read as an Object and converted with toString because a numeric meta-data value arrives
		// as an Integer, not a String.
		mAppid = appid == null ? String.valueOf(Configuration.OAP_APPID) : appid.toString();
		Object uapAppid = meta.get("UAP_APPID");
		mUapAppid = uapAppid == null ? mAppid : uapAppid.toString();
		// getInt returns the default when the key is absent or holds a value of another type.
		mSiteflat = meta.getInt("SITEFLAT", 0);
		mNetworkEnv = meta.getInt("NETWORK_ENV", 0);
	}

	public String getAppid() {
		return mAppid;
	}

	public String getUapAppid() {
		return mUapAppid;
	}

	public int getSiteflat() {
		return mSiteflat;
	}

	public int getNetworkEnv() {
		return mNetworkEnv;
	}
}
