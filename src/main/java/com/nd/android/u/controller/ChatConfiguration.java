/*
 * Holds product-wide chat settings in a single mutable enum instance whose public fields callers
 * assign directly. One getter picks between two share-file server addresses.
 */
package com.nd.android.u.controller;

/**
 * 这里是配置，与产品相关的配置
 */
public enum ChatConfiguration {
	INSTANCE;
	
	public String LBS_IP ;
	public int LBS_IP_PORT;
	
	public boolean isInner = false;
	public int     LBS_PORT;
	public String LBS_URL;
	public String SFSLBS;	//文件分享服务器地址
	
	public Class<?> popMessageActivity;
	
	public String PUBLIC_NUMBER_URL = "";					//获取公共帐号详细信息的URL
	public boolean isReceiveSystemMessage = false;			//是否接收系统消息
	public int MAX_RECORD_TIME = 60 * 2;   					//音频的最大录制时间,单位秒
	public String CHAT_PUBLIC_REGIST_URL = "";				//公有云18位公共账号注册REST接口地址(公共账号信息上报,默认为公有云添加好友接口,内网必须设置)
	public String CHAT_PUBLIC_101_ACCOUNT_REGISTER_URL = ""; //公有云101类型账号注册REST接口地址(公共账号信息上报,默认为公有云添加好友接口)
	
	//设置服务器指定调试的人员ID，只能指定自己，否则会没有消息提示
	public String testId = "";
	
	/**
	 * Any non-null SFSLBS wins, even an empty one. Only a null value falls back to
	 * SHARE_FILE_SERVICE_URL.
	 */
	public String getShareFileServiceUrl() {
		if(SFSLBS != null)
			return SFSLBS;
		else
			return SHARE_FILE_SERVICE_URL;
	}
	
	public String SHARE_FILE_SERVICE_URL;
}
