/*
 * HTTP helper that adds identity headers to each request it builds. After the base headers it adds
 * UID from setOapId and CLOUDID from Configuration, each only when non-empty, and then lets the
 * installed agent add more. getInstance keeps one lazily created instance.
 */
package com.common.android.utils.httpRequest;

import android.content.Context;
import android.text.TextUtils;

import com.product.android.business.config.Configuration;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class OapHttpRequest extends HttpRequest  {

    // OAP 唯一的那例。
	private static OapHttpRequest mHttp;

	private String oap_id;
	private ISetHeadAgent agent;

	public static OapHttpRequest getInstance(Context ctx) {
		if (mHttp == null) {
			mHttp = new OapHttpRequest(ctx);
		}
		return mHttp;
	}

	protected OapHttpRequest(Context ctx) {
		super(ctx);
		TAG = "OapHttpRequest";
	}

	/**
	 * 在发送请求时都在请求头中带上UID
	 * 
	 * @param id
	 */
	public void setOapId(String id) 
	{
		oap_id = id;
	}
	
	@Override
	public void setAgent(ISetHeadAgent inAgent)
	{
		agent  = inAgent;
	}

	@Override
	public void setHttpHeader(HttpRequestBase httpRequesBase) {
		super.setHttpHeader(httpRequesBase);
		if (!TextUtils.isEmpty(oap_id)) 
		{
			httpRequesBase.addHeader(new BasicHeader("UID", String.valueOf(oap_id)));		
		}
		if (!TextUtils.isEmpty(Configuration.CLOUNDID)) 
		{
			httpRequesBase.addHeader(new BasicHeader("CLOUDID", Configuration.CLOUNDID));		
		}
		// The agent runs last, so its headers follow UID and CLOUDID; a null agent is skipped.
		if(agent!=null)
		{
			agent.setHttpHeader(httpRequesBase);
		}
	}

}
