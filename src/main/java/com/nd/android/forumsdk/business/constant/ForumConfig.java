/*
 * Static facade that forwards each getter to the IGetConfig held in callback. While callback is
 * unset, the getters fall back to an empty string, 0 or null. Sid-dependent code such as the
 * HttpComExt 401 retry needs callback assigned first.
 */
package com.nd.android.forumsdk.business.constant;

import android.content.Context;

import com.nd.android.forumsdk.business.com.httptool.IGetConfig;

/**
 * 获取当前用户Id和Sid
 */
public final class ForumConfig {
	
	public static String HOST_URL;
	/**
	 * Read on every getter call, so assigning a new instance changes all later results at once.
	 */
	public static IGetConfig callback;
	
	private ForumConfig(){}
	
	/**
	 * 获取Sid
	 * @return
	 */
    public static String getSid() {
		if (callback != null) {
			return callback.getSid();
		}
    	return "";
    }
    
    /**
     * 获取新的Sid
     * @return
     */
    public static String getNewSid() {
		if (callback != null) {
			return callback.getNewSid();
		}
    	// An empty result here makes HttpComExt skip its retry and rethrow the 401 error.
    	return "";
    }
    
    
    /**
     * 获取Uid
     * @return
     */
    public static long getUid () {
		if (callback != null) {
			return callback.getUid();
		}
    	return 0L;
    }
    
    /**
     * 获取Context
     * @return
     */
    public static Context getContext() {
		if (callback != null) {
	    	return callback.getContext();
		}
		return null;
    }
    
    /**
     * 获取CloudID
     * @return
     */
    public static String getCloudID() {
		if (callback != null) {
			return callback.getCloudID();
		}
    	return "";
    }
    
    /**
     * 获取AppId
     * @return
     */
    public static long getAppId() {
		if (callback != null) {
			return callback.getAppId();
		}
    	return 0L;
    }
    
    /**
     * 获取论坛API Key
     * @return
     */
    public static String getForumApiKey() {
		if (callback != null) {
			return callback.getForumApiKey();
		}
    	return "";
    }
    
}
