package com.nd.android.forumsdk.business.com.httptool;

import android.content.Context;

/**
 * 获取一些配置
 */
public interface IGetConfig {
	/**
	 * sid
	 * @return
	 */
	public String getSid();
	/*
	 * newSid
	 */
	public String getNewSid();
	/**
	 * uid
	 * @return
	 */
	public long getUid();
	
	/**
	 * 获取系统context
	 * @return
	 */
	public Context getContext();
	/**
	 * 获取绵云Id
	 * @return
	 */
	public String getCloudID();
	/**
	 * 获取应用Id
	 * @return
	 */
	public long getAppId();
	/**
	 * 破壳API Key
	 * @return
	 */
	public String getForumApiKey();
	
	/**
	 * 文件下载地址
	 * @param userId
	 * @param append
	 * @return
	 */
	public String getFileDownloadUrl(long userId, int append);
}
