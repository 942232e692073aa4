package com.android.u.weibo.weibo.business.bean;

/**
 * 微博服务器返回的错误信息, 由 WeiBoException 携带
 */
public class ErrorMsg {
}
