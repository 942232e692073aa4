/*
 * Base class for server calls. Subclasses supply the HTTP method, the path, the URL parameters,
 * the POST body and the success parsing. communicate builds the URL, sends the request and retries
 * after refreshing the session. resolveResponse then turns the raw result into a ResolvedResponse.
 * Each non-null parameter map gains sid and cuid from ApplicationVariable on every attempt, and a
 * POST body is never null because requestObjVerify substitutes an empty JSON object.
 */
package com.nd.android.backpacksystem.serverinterface;

import android.content.Context;

import com.common.android.utils.httpRequest.OapHttpRequest;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于实现ServerInterface逻辑代码的基类，子类实现该类的同时避免重写一些子类外的一些逻辑。
 * 以下方法已经实现，子类不要重写：<br/>
 * {@link #communicate(Context, Object, Object)}<br/>
 * {@link #joinUrl(Map)} 私有实现
 * 
 */
public abstract class ServerInterfaceImpl implements ServerInterface {

    /** 
     * 无效值 
     */
    public static final int INVALID_VALUE            = -1;

    @Override
    public RequestResult communicate(Context ctx, Object urlParams, Object requestParams) {
        // 404 stays as the result when the HTTP method is neither GET nor POST, because no request
        // is made in that case and the loop then breaks.
        int retCode = 404;
        StringBuilder receive = new StringBuilder();
        int loopTimes = 3;
        // There are at most three attempts. With repeated 401s, loopTimes goes 3, 2, 1, 0, so the
        // request runs three times and the session is refreshed twice; the third 401 leaves
        // through the loopTimes check below.
        while (loopTimes-- > 0) {
            // Parameters are rebuilt on each attempt so that joinUrl picks up the sid refreshed by
            // getRelginSid.
            Map<String, String> map = requestUrlParams(urlParams);
            HttpMethod httpMethod = getHttpMethod();
            if (httpMethod.equals(HttpMethod.GET)) {
                retCode = OapHttpRequest.getInstance(ctx).doGet(joinUrl(map), receive);
            } else if (httpMethod.equals(HttpMethod.POST)) {
                retCode = OapHttpRequest.getInstance(ctx).doPost(joinUrl(map), requestObjVerify(requestParams), receive);
            }

            if (401 != retCode) {    //只有sid无效，才进行错误重传
                break;
            }

            if (loopTimes <= 0) {
                break;
            }

            AllCommonCallOtherModel.MainModel.getRelginSid();
        }

        return new RequestResult(retCode, receive.toString());
    }

    private String joinUrl(Map<String, String> map) {
        if (map == null) {
            return "";
        }

        map.put("sid", ApplicationVariable.INSTANCE.getSid());
        map.put("cuid", String.valueOf(ApplicationVariable.INSTANCE.getOapUid()));

        // The URL is the server base, then the subclass path, then key=value pairs joined by & in
        // map iteration order, with the trailing & removed. For example {a=1,b=2} gives
        // base+path?a=1&b=2.
        StringBuilder sb = new StringBuilder(Configuration.getFlowerServerUrl());

        sb.append(requestStr());
        if (map != null && !map.isEmpty()) {
            sb.append("?");
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            for (Iterator<Map.Entry<String, String>> ite = entrySet.iterator(); ite.hasNext();) {
                Map.Entry<String, String> entry = ite.next();
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private JSONObject requestObjVerify(Object requestParams) {
        JSONObject jsObj = null;
        if (requestParams != null) {
            jsObj = requestObj(requestParams);
            if (jsObj != null) {
            	return jsObj;
            }
        }
        
        //获取失败时返回空对象
        jsObj = new JSONObject();
        return jsObj;
    }

    @Override
    public JSONObject requestObj(Object requestParams) {
        return null;
    }

    @Override
    public ResolvedResponse resolveResponse(RequestResult response) {
        ResolvedResponse resolved = null;
        try {
            JSONObject json = new JSONObject(response.getRetResponse());

            if (response.getRetCode() == 200) {
                resolved = new ResolvedResponse(true, resolveSuccessResponse(json));
            } else {
                // A non-200 body must carry a msg string. If it does not, or the body is not JSON,
                // or resolveSuccessResponse throws, the catch builds a default ResolvedResponse.
                resolved = new ResolvedResponse(false, json.getString("msg"));
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
            resolved = new ResolvedResponse();
        }
        return resolved;
    }
}
