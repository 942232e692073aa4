/*
 * Wraps the shared auto-login request object for one URL and keeps the status code and body of the
 * latest call. Callers send with doGet or doPost, then read getResponse. JSON bodies are sent as
 * UTF-8 with an application/json content type. The session id, when present, is set on the shared
 * request at construction.
 */
package com.nd.teamfile.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.common.android.utils.httpRequest.AutoLoginHttpRequest;
import com.common.android.utils.httpRequest.HttpRequest;
import com.product.android.business.ApplicationVariable;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeamHttpToolkit {
	
	
	/**
	 * Comes from AutoLoginHttpRequest.getInstance, so the request object and any sid set on it may
	 * be shared with other toolkits.
	 */
	private AutoLoginHttpRequest httpToolkit;
	
	/**
	 * Both hold only the latest call's result; mResponse is null until a doGet or doPost has run.
	 */
	private int mRetCode;
	private String mResponse;
	private String mUrl;
	private String mSid;
	
	public TeamHttpToolkit(Context context, String url)  {
		httpToolkit = (AutoLoginHttpRequest) AutoLoginHttpRequest.getInstance(context, 1, 1);
		mUrl = url;
		mSid = ApplicationVariable.INSTANCE.getSid();
		
		// An empty sid leaves whatever sid the shared request already holds.
		if (!TextUtils.isEmpty(mSid)) {
			httpToolkit.setSid(mSid);
		}
	}
	
	public int getRetCode() {
		return mRetCode;
	}
	
	public String getResponse() {
		return mResponse;
	}
	
	public int doGet() {
		
		StringBuilder builderResponse = new StringBuilder();
		mRetCode = httpToolkit.doGet(mUrl, builderResponse);
	
		mResponse = builderResponse.toString();
		
		return mRetCode;
	}
	
	public int doGet(String enc) {
		
		return 0;
	}

	public int doPost(JSONObject jsonObj) {
		
		return doPost(jsonObj.toString());
		
	}
	
	public int doPost(JSONArray jsonArray) {
		
		return doPost(jsonArray.toString());
		
	}
	
	public int doPost(HttpEntity entity) {
		
		StringBuilder builderResponse = new StringBuilder();
		mRetCode = httpToolkit.doPost(mUrl, entity, builderResponse);
		mResponse = builderResponse.toString();
		
		return mRetCode;
	}
	
	/**
	 * A null string sends a null entity. An encoding failure returns 0 without sending and leaves
	 * the previous code and response in place.
	 */
	public int doPost(String entityString) {
		
		HttpEntity entity = null;
		
		if (entityString != null) {
			try {
				entity = new StringEntity(entityString, "UTF-8");
				
				((StringEntity)entity).setContentType(new BasicHeader("Content-Type", "application/json"));
				((StringEntity)entity).setContentEncoding(new BasicHeader("Content-Encoding", "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return 0;
			}
		}
		
		return doPost(entity);
	}

	/**
	 * Returns the status from doDownFile; mRetCode and mResponse are left unchanged.
	 */
	public int downloadFile(File localFile) {
		
		int nRet = httpToolkit.doDownFile(mUrl, localFile);
		
		return nRet;
	}
	
	public void downloadFile(String localFilePath, HttpRequest.DownloadListener listener) {
		
		httpToolkit.downloadFile(mUrl, mSid, localFilePath, listener);
		
	}
	
}
