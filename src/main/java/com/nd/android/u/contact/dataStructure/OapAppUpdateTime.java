/*
 * Mutable record of one app's last update time, keyed by appid plus code and filled only through
 * setters; updatetime is kept as a long.
 */
package com.nd.android.u.contact.dataStructure;

/**
 * 应用的更新时间（uu_appupdatetime），以 appid 与 code 为键
 */
public class OapAppUpdateTime {
	private int appid;
	private String code;
	private long updatetime;

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
}
