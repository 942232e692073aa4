/*
 * Shared request-and-parse path for the school-life service clients. With no network,
 * processRequestAndParse returns a preset failure bean without sending anything. Otherwise it
 * sends the request through a new HttpComExt and parses the body with Gson into the requested
 * SchoolLifeResultBase subclass; when a Type is given, it parses a list and places it via setList.
 * It then overwrites the result code and message with the HTTP outcome. For status 400, 409 and
 * 500, the error body is parsed into the subclass's getErrorBeanClass type and attached as the
 * error bean.
 */
package com.nd.schoollife.business.com.http.impl;

import android.text.TextUtils;
import android.util.Log;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.google.gson.Gson;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.product.android.business.ApplicationVariable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class SchoolLifeBaseCom {
	public final static String TAG = SchoolLifeBaseCom.class.getSimpleName();

	public enum RequestType {
		GET,
		HEAD,
		PUT,
		DELETE,
		POST,
		OPTIONS,
		PATCH,
	}

	/**
	 * Replaced with a fresh HttpComExt on every request that passes the network check.
	 */
	private HttpComExt mOapHtppApi;

	public <T extends SchoolLifeResultBase> T processRequestAndParse(RequestType requestType, String url,
                                                                     Class<T> resultClazz, JSONObject json) {
		// Convenience form with no Gson Type, so the body is parsed straight into resultClazz.
		return processRequestAndParse(requestType, url, resultClazz, null, json);
	}

	public <T extends SchoolLifeResultBase> T processRequestAndParse(RequestType requestType, String url,
			Class<T> resultClazz, Type type, JSONObject json) {

		int httpCode;
		String result = null;
		String resultMsg;

		T resultBean = null;
		// Without a connection no request is made; the bean gets code -100 and the localized
		// no-network string.
		if (!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
			resultBean = getDefaultInstance(resultClazz);
			resultBean.setResultCode(-100);
			resultBean
			.setResultMsg(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.str_no_network));
		} else {
			mOapHtppApi = new HttpComExt();
			try {
				// POST, PUT and PATCH send the JSON body; GET and DELETE send only the URL. HEAD
				// and OPTIONS hit the default branch and leave result null, which Gson parses to
				// null, so the default bean is used below.
				switch (requestType) {
				case POST:
					result = mOapHtppApi.post(url, json).asString();
					break;

				case GET:
					result = mOapHtppApi.get(url).asString();
					break;

				case PUT:
					result = mOapHtppApi.put(url, json).asString();
					break;

				case DELETE:
					result = mOapHtppApi.delete(url).asString();
					break;
				case PATCH:
					result = mOapHtppApi.patch(url, json).asString();
					break;

				default:
					break;
				}
				Log.d(TAG, "processPostOrGet:result = " + result);
                // A parse failure is only logged. httpCode is still set to 200, so the caller gets
                // a default bean that reports success.
                try {
                    Gson gson = new Gson();
                    if (type != null) {
                        ArrayList<Object> list = gson.fromJson(result, type);
                        resultBean = appendList(resultClazz, list);
                    } else {
                        resultBean = gson.fromJson(result, resultClazz);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Gson parse exception:" + e.getMessage());
                }
                httpCode = 200;
                resultMsg = "网络请求成功~";
			} catch (HttpException e) {
				httpCode = e.getStatusCode();
				resultMsg = "网络请求业务出错~";
				Log.d(TAG, "HttpException:" + e);

				// Only these statuses have a server error body parsed. Any other status leaves
				// resultBean null and falls through to a default bean.
				switch (httpCode) {
				case 409:
				case 400:
				case 500:
					resultBean = resolveBusinessError(resultClazz, e);
					break;
				}
			}

			if (resultBean == null) {
				resultBean = getDefaultInstance(resultClazz);
			}
			// These overwrite any code or message parsed from the body, so callers see the HTTP
			// status (200 on success) and a fixed message.
			resultBean.setResultCode(httpCode);
			resultBean.setResultMsg(resultMsg);

			Log.d(TAG, "processPostOrGet:httpCode = " + httpCode);
		}
		return resultBean;
	}

	/**
	 * Result classes need a public no-argument constructor. Without one, or if construction fails,
	 * this returns null, and the callers above then fail when setting the result code.
	 */
	private <T extends SchoolLifeResultBase> T getDefaultInstance(Class<T> resultClazz) {
		T resultBean = null;
		try {
			Constructor<T> constructor = resultClazz.getConstructor();
			resultBean = constructor.newInstance();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		}
		return resultBean;
	}

	private <T extends SchoolLifeResultBase> T appendList(Class<T> resultClazz, ArrayList<Object> list) {
		T resultBean = getDefaultInstance(resultClazz);

		try {
			// getMethod matches parameter types exactly, so the result class needs a public
			// setList taking the list's runtime class (ArrayList when Gson builds it). Otherwise
			// the exception is printed and the bean is returned without the list.
			Method methodSetErrorCode = resultClazz.getMethod("setList", list.getClass());
			methodSetErrorCode.invoke(resultBean, list);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return resultBean;
	}

	private <T extends SchoolLifeResultBase> T resolveBusinessError(Class<T> resultClazz, HttpException e) {
		Object errorCodeBean = null;
		T resultBean = getDefaultInstance(resultClazz);

		// The exception message is taken as the response body. An empty message leaves the error
		// bean null, and unparseable text returns the bean without calling setErrorBean.
		String responseStr = e.getMessage();
		Log.d(TAG, "resolveBusinessError::responseStr=" + responseStr);
		if (!TextUtils.isEmpty(responseStr)) {
			Gson gson = new Gson();
            try {
                errorCodeBean = gson.fromJson(responseStr, getErrorBeanClass());
            } catch (Exception e1) {
                return resultBean;
            }
		}

		resultBean.setErrorBean(errorCodeBean);
		return resultBean;
	}
	
	/**
	 * 返回各个模块的错误码
	 * @return 各个模块的错误码
	 */
	public abstract Class<? extends Object> getErrorBeanClass();
}
