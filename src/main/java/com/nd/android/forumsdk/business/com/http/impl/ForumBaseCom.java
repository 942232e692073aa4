/*
 * Runs one HTTP request for the forum SDK and turns the reply into a result bean of a class the
 * caller names. processRequestAndParse first checks the device's active network through
 * judgeNetWorkStatus. It then sends the request with a fresh HttpComExt. The reply is sorted into
 * one of three cases: a business error (a JSON object with a code key, read by
 * resolveBusinessError), a list wrapped by appendList, or a bean read directly by Gson. If the
 * network check passes, the method sets a result code and message on whatever bean it returns.
 * getDefaultInstance supplies an empty bean by reflection whenever none was parsed.
 */
package com.nd.android.forumsdk.business.com.http.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.nd.android.forumsdk.business.bean.ForumErrorBean;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.com.httptool.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.nd.android.forumsdk.business.constant.ForumConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("unused")
abstract class ForumBaseCom {

	public static final String TAG = ForumBaseCom.class.getSimpleName();
	/**
	 * Replaced with a new HttpComExt on each request that passes the network check, and held in
	 * this instance between calls.
	 */
	private HttpComExt mOapHtppApi;
	/**
	 * Verbs accepted by processRequestAndParse; GET, POST, PUT, DELETE and PATCH each map to one
	 * HttpComExt call there.
	 */
	public enum RequestType {
		GET, HEAD, PUT, DELETE, POST, OPTIONS, PATCH;
	}
	
	public ForumBaseCom() {
	}
	/**
	 * method to process data
	 */
	public <T extends ForumResultBase> T processRequestAndParse(RequestType enumType,
			String url, Class<T> resultClazz, JSONObject jsonObject) {
		// Passes a null Type, so the body is read straight into resultClazz and is never wrapped
		// as a list.
		return processRequestAndParse(enumType, url, resultClazz, null, jsonObject);
	}
	/**
	 * Result codes are -100 when no network is active, the HttpException status on a request
	 * failure, -1 for an empty body, -3 for a business error, -2 when parsing throws, and 200
	 * after a successful Gson read. When type is non-null it must describe a list, because the
	 * parsed value is cast to ArrayList and handed to the bean's setList.
	 */
	public <T extends ForumResultBase> T processRequestAndParse(RequestType enumType,
			String url, Class<T> resultClazz, Type type, JSONObject jsonObject) {
		int httpCode = -5;
		String result = null;
		T resultBean = null;
		String resultMsg = "";
		// The check runs before any client is built, so with no network the method returns at once
		// with -100 and a fixed message, and no request is made.
		boolean isNetAvailable = judgeNetWorkStatus();
		if (!isNetAvailable) {
			resultBean = getDefaultInstance(resultClazz);
			resultBean.setResultCode(-100);
			resultBean.setResultMsg("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e~");
			return resultBean;
		}
		mOapHtppApi = new HttpComExt();
		try {
			// POST, PUT and PATCH send jsonObject as the body; GET and DELETE carry everything in
			// url.
			switch (enumType) {
			case POST:
				result =  mOapHtppApi.post(
						url, jsonObject).asString();
				break;
			case GET:
				result = mOapHtppApi.get(
						url).asString();
				break;
			case PUT:
				result =  mOapHtppApi.put(
						url, jsonObject).asString();
				break;
			case DELETE:
				result =  mOapHtppApi.delete(
						url).asString();
				break;
			case PATCH:
				result =  mOapHtppApi.patch(
						url, jsonObject).asString();
				break;
			case OPTIONS:
				break;
			case HEAD:
				break;
			default:
				break;
			}
			Log.d(TAG, "processPostOrGet:url = " + url);
			Log.d(TAG, "processPostOrGet:result = " + result);
			// TextUtils.isEmpty treats null and "" alike, so both take the -1 branch.
			boolean isEmpty = TextUtils.isEmpty(result);
			if (!isEmpty) {
				try {
					// nextValue reads only the first JSON value, so a top-level array yields a
					// JSONArray and skips the business-error test.
					Object json = new JSONTokener(result).nextValue();
					// Any JSON object that has a code key counts as a business error, even one
					// that would otherwise fit resultClazz; for example, {"code":1} yields -3 and
					// an empty bean with the error attached.
					boolean has = json instanceof JSONObject && ((JSONObject) json).has("code");
					if (has) {
						httpCode = -3;
						resultBean = resolveBusinessError(resultClazz, result);
						resultMsg = "\u7f51\u7edc\u8bf7\u6c42\u4e1a\u52a1\u51fa\u9519~";
						Log.d(TAG, "server json result is business error\uff1a"+result);
					} else {
						Gson gson = new Gson();
						if (type != null) {
							// list results are wrapped into the bean via setList
							ArrayList<Object> list = gson
									.fromJson(result, type);
							// Gson builds the list, and reflection stores it in a new bean through
							// setList.
							resultBean = appendList(resultClazz, list);
						} else {
							resultBean = gson.fromJson(result, resultClazz);
						}
						httpCode = 200;
					}					
				} catch (Exception e) {
					// Parse failures, including a body that does not match the expected shape, give
					// code -2 and leave resultBean null, so the default instance is used below.
					httpCode = -2;
					resultMsg = "\u7f51\u7edc\u8bf7\u6c42\u89e3\u6790\u51fa\u9519~";
					Log.d(TAG, "Gson parse exception:"+e.getMessage());
				}
				
			} else {
				httpCode = -1;
				resultMsg = "\u7f51\u7edc\u8bf7\u6c42\u8fd4\u56de\u5185\u5bb9\u4e3a\u7a7a~";
				Log.d(TAG, "server json result is null");
			}
		} catch (HttpException e) {
			// Takes the HTTP status carried by the failure as the bean's result code.
			httpCode = e.getStatusCode();
			resultMsg = "\u7f51\u7edc\u8bf7\u6c42\u51fa\u9519~";
			Log.d(TAG, "HttpException:"+e);
		}
		// Fills in the empty bean when the body was empty, failed to parse, or the request threw
		// HttpException.
		if (null == resultBean) {
			resultBean = getDefaultInstance(resultClazz);
		}
		// Overwrites any result code or message that Gson may have read from the body.
		resultBean.setResultCode(httpCode);
		resultBean.setResultMsg(resultMsg);
		Log.d(TAG, "processPostOrGet:httpCode = "+httpCode);
		return resultBean;		
	}
	
	/**
	 * Needs a public no-argument constructor; any reflection failure prints its stack trace and
	 * returns null.
	 */
	private <T extends ForumResultBase> T getDefaultInstance(Class<T> clazz) {
		T t = null;
		Constructor<T> cons;
		try {
			cons = clazz.getConstructor();
			t = cons.newInstance();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * getMethod matches parameter types exactly, so the bean must declare setList taking the
	 * list's runtime class; if it doesn't, the bean is returned with no list set.
	 */
	private <T extends ForumResultBase> T appendList(Class<T> clazz, ArrayList<Object> list) {
		T t = getDefaultInstance(clazz);
		Method methodSetList;
		try {
			methodSetList = clazz.getMethod("setList", list.getClass());
			methodSetList.invoke(t, list);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return t;	
	}
	
	/**
	 * If Gson cannot read the body as ForumErrorBean, the empty bean is returned without an error
	 * bean; otherwise the parsed error is attached.
	 */
	private <T extends ForumResultBase> T resolveBusinessError(Class<T> clazz, String responseStr) {
		T t = getDefaultInstance(clazz);
		Log.d(TAG, "resolveBusinessError::responseStr="+responseStr);
		ForumErrorBean errorBean = null;
		if (!TextUtils.isEmpty(responseStr)) {
			Gson gson = new Gson();
			try {
				errorBean = gson.fromJson(responseStr, ForumErrorBean.class);
			} catch (Exception e) {
				return t;
			}	
		}
		t.setErrorBean(errorBean);
		return t;
	}
	
	/**
	 * Static, and ForumConfig.getContext must already return a context when it is called. Returns
	 * false when there is no active network, and otherwise whatever NetworkInfo.isAvailable
	 * reports.
	 */
	public static boolean judgeNetWorkStatus() {
		boolean ret = false;
		ConnectivityManager conManager = (ConnectivityManager)ForumConfig.getContext()
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		if(netInfo !=null){
			ret = netInfo.isAvailable();
		}
		return ret;
	}
}
