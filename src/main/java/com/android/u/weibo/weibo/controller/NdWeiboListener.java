/*
 * Callback that receives a weibo operation's result on success or an NdWeiboException on failure.
 */
package com.android.u.weibo.weibo.controller;

public interface NdWeiboListener {
	public void onComplete(int businessType, Object status, String source);
	public void onError(int businessType, NdWeiboException e);
}
