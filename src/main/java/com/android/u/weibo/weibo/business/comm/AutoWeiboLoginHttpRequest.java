/*
 * Builds one shared auto-login HTTP request object for weibo calls. On each request it adds the
 * weibo key, secret and session id headers, plus an optional cloud id header, on top of the
 * headers the parent class sets.
 */
package com.android.u.weibo.weibo.business.comm;

import android.content.Context;
import android.text.TextUtils;

import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.common.android.utils.httpRequest.AutoLoginHttpRequest;
import com.common.android.utils.httpRequest.IHttpRequest;
import com.product.android.business.config.Configuration;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class AutoWeiboLoginHttpRequest extends AutoLoginHttpRequest {
	
	private static IHttpRequest _autoWeiboInstance;
	
	private AutoWeiboLoginHttpRequest(Context context, int appid, int type) {
		super(context, appid, type);
	}
	
	/**
	 * Creates the instance lazily on the first call; later calls return that same object and
	 * ignore their context, appid and type arguments.
	 */
	public static IHttpRequest getInstance(Context context, int appid, int type) {
		if (_autoWeiboInstance == null) {
			_autoWeiboInstance = new AutoWeiboLoginHttpRequest(context, appid, type);
		}
		
		return _autoWeiboInstance;
	}
	
	@Override
    public void setHttpHeader(HttpRequestBase httpRequestObject) {
    	// Parent headers go on first and the weibo headers are added beside them. CLOUD-ID is sent
    	// only when the configured value is non-empty.
    	super.setHttpHeader(httpRequestObject);
    	
    	httpRequestObject.addHeader(new BasicHeader("WEIBO-API-KEY", Configuration.WEIBO_APP_KEY));
    	httpRequestObject.addHeader(new BasicHeader("WEIBO-API-SECRET", Configuration.WEIBO_APP_SECRET));
    	httpRequestObject.addHeader(new BasicHeader("UAP-SID", GlobalSetting.getSid(mContext)));
    	if(!TextUtils.isEmpty(Configuration.CLOUNDID))
        	httpRequestObject.addHeader(new BasicHeader("CLOUD-ID", Configuration.CLOUNDID));
    }

}
