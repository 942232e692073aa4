/*
 * Single-instance HTTP helper that adds a PHPUID header once setUid has stored a positive uid.
 */
package com.common.android.utils.httpRequest;

import android.content.Context;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class UapHttpRequest extends HttpRequest {

	private long uid;
	private UapHttpRequest() {
	    super(null);
	}
	
	// UAP 唯一的那例。
	private static class SingletonHolder{
		private static final UapHttpRequest INSTANCE = new UapHttpRequest();
	}
	
	public static final UapHttpRequest getInstance(Context context) {
		// Each call overwrites the static mContext with the caller's context, since the
		// constructor passes null to super.
		mContext = context;
		return SingletonHolder.INSTANCE;
	}
	
	public void setUid(long pUid)
	{
		uid = pUid;
	}
	
	@Override
	public void setHttpHeader(HttpRequestBase httpRequesBase) {
		super.setHttpHeader(httpRequesBase);
		if(uid>0)
		{
			httpRequesBase.addHeader(new BasicHeader("PHPUID", String.valueOf(uid)));
		}
	}
}
