/*
 * Base for the Sina-backed managers. It holds the database, account API, rate-limit manager and
 * context that subclasses fill in, and gives them a request gate and error-code translation.
 * Before a request, a subclass calls isRequestDenied, which fails at once through the listener
 * when the device is offline or over the limit. After the request ends, the subclass calls
 * addLimitCount to record the hit. Failures become an integer code through a getErrorCode
 * overload, and processWeiBoException turns that code into a localized message.
 */
package com.android.u.weibo.sina.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.u.weibo.R;
import com.android.u.weibo.sina.business.bean.RateLimitStatus;
import com.android.u.weibo.sina.business.comm.AccountAPI;
import com.android.u.weibo.sina.business.db.SinaWeiboDatabase;
import com.android.u.weibo.sina.business.parser.RateLimitStatusParser;
import com.android.u.weibo.sina.utils.SinaUtil;
import com.android.u.weibo.weibo.controller.NdWeiboException;
import com.android.u.weibo.weibo.controller.NdWeiboListener;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSinaManager{
	/**
	 * Page size shared by subclasses, both for server requests and for slicing cached lists.
	 */
	protected static final int PAGE_SIZE = 20;
	private static final String tag = "BaseSinaManager:";
	protected SinaWeiboDatabase mSinaWeiboDatabase;
	protected AccountAPI mAccountAPI;
	protected LimitManager mLimitManager;
	protected Context mContext;

	/**
	 * Listener for fire-and-forget calls; it only writes error messages and string results to the
	 * debug log.
	 */
	protected NdWeiboListener emptyListener = new NdWeiboListener() {
		@Override
		public void onError(int BusinessID, NdWeiboException e) {
			if (e != null) {
				debug(tag+e.getMessage());
			}
		}

		@Override
		public void onComplete(int BusinessID, Object Content, String message) {
			if (Content instanceof String) {
				debug(tag+(String)Content);
			}
		}
	};

	/**
	 * Fetches the rate-limit status asynchronously and ignores IO and API errors. On success it
	 * parses the JSON and installs the result into the LimitManager singleton on the UI thread.
	 * The context must be an Activity: otherwise the cast throws ClassCastException, the catch
	 * block swallows it, and the status is dropped.
	 */
	protected void getLimitStatus(final Context context){
		mAccountAPI.rateLimitStatus(new RequestListener() {
			@Override
			public void onIOException(IOException e) {

			}

			@Override
			public void onError(WeiboException e) {
			}

			@Override
			public void onComplete(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					final RateLimitStatus rateLimitStatus = new RateLimitStatusParser().parse(obj);
					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							mLimitManager = LimitManager.getInstance();
							mLimitManager.setRateLimitStatus(rateLimitStatus);
						}
					});
				} catch (Exception e) {
				}
			}

			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {

			}
		});
	}
	
	/**
	 * Returns true and reports an error through listener when the request must not go out, either
	 * because there is no network or because the limit for type is reached. When limit data is not
	 * loaded yet, it starts getLimitStatus and returns false, so that request proceeds unmetered.
	 */
	protected boolean isRequestDenied(int type, NdWeiboListener listener){
		boolean ret = false;
		if(!SinaUtil.isNetAvailable(mContext)){
			ret = true;
			listener.onError(0, new NdWeiboException(mContext.getResources().getString(R.string.net_warn_no_network)));
		}else{
			// While mLimitManager is null or uninitialized, each gated request starts another
			// status fetch instead of being checked.
			if(mLimitManager == null || !mLimitManager.isInitialized()){
				getLimitStatus(mContext);
			}else if(mLimitManager.isLimitExceeded(type)){
				ret = true;
				listener.onError(0, new NdWeiboException(mContext.getResources().getString(R.string.xina_visits_to_upper_limit_try_later)));
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Counts one request of the given type. It does nothing when limit data is not loaded, so
	 * requests made before the first status arrives are never counted.
	 */
	protected void addLimitCount(int type){
		if(mLimitManager != null && mLimitManager.isInitialized()){
			mLimitManager.add(type);
		}	
	};
	/**
	 * 根据异常提取错误码
	 * @param e
	 * @return
	 */
	protected int getErrorCode(WeiboException e){
		// Expects the exception message to be a JSON body with an integer "error_code". It returns
		// -1 when the message does not parse or lacks that key.
		int ret = -1;
		try {
			String msg = e.getMessage();
			JSONObject json = new JSONObject(msg);
			ret = json.getInt("error_code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return ret;
	}
	
	protected int getErrorCode(IOException e){
		int ret = -1;
		try {
			String msg = e.getMessage();
			// A null message yields -1 without attempting to parse.
			if (msg == null) {
				return ret;
			}
			JSONObject json = new JSONObject(msg);
			ret = json.getInt("error_code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Same extraction for a raw response body; non-JSON input or a missing key gives -1 with
	 * nothing logged.
	 */
	protected int getErrorCode(String content){
		int ret = -1;
		try {
			JSONObject json = new JSONObject(content);
			ret = json.getInt("error_code");
		} catch (JSONException e) {
			//不为json则返回-1
		}
		return ret;
	}
	
	/**
	 * Any code not listed, including the -1 from getErrorCode, falls back to the unknown-error
	 * string. Some codes share a message through fall-through: for example, both 21315 and 21327
	 * give token_be_out_time.
	 */
	protected String processWeiBoException(int code){
		String errMsg = mContext.getResources().getString(R.string.unknow_error);
		switch(code){
		    case 20015: errMsg = mContext.getResources().getString(R.string.canot_finish_operation); break;
		    case 20016: errMsg = mContext.getResources().getString(R.string.send_too_much_times); break;
		    case 20017: errMsg = mContext.getResources().getString(R.string.send_similar_content); break;
		    case 20018: errMsg = mContext.getResources().getString(R.string.includes_illegal_sites); break;
		    case 20019: errMsg = mContext.getResources().getString(R.string.send_the_same_content); break;
		    case 20020: errMsg = mContext.getResources().getString(R.string.includes_ads); break;
		    case 20021: errMsg = mContext.getResources().getString(R.string.includes_illegal_content); break;
		    case 20022: errMsg = mContext.getResources().getString(R.string.ip_abnormal_behavior); break;
		    case 20031: errMsg = mContext.getResources().getString(R.string.need_code); break;
		    case 20032: errMsg = mContext.getResources().getString(R.string.send_success_to_wait); break;
		    case 20104: errMsg = mContext.getResources().getString(R.string.illegal_weibo); break;
		    case 20111: errMsg = mContext.getResources().getString(R.string.canot_send_same_weibo); break;
		    case 20506: errMsg = mContext.getResources().getString(R.string.be_focused_user); break;
		    case 20522: errMsg = mContext.getResources().getString(R.string.not_focused_user); break;
		    case 21314: errMsg = mContext.getResources().getString(R.string.token_be_used); break;
		    case 21315: 
		    case 21327: errMsg = mContext.getResources().getString(R.string.token_be_out_time); break;
		    case 21316: 
		    case 21317: errMsg = mContext.getResources().getString(R.string.token_illegal); break;
		    case 21319: errMsg = mContext.getResources().getString(R.string.authorization_lifted); break;
		    case 21602: errMsg = mContext.getResources().getString(R.string.include_sensitive_words); break;
		}
		return errMsg;
	}
	
	/**
	 * Every message goes to the Android log at debug level under the fixed tag "debug".
	 */
	protected void debug(String str){
		Log.d("debug",str);
	}
	
}
