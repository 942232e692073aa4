/*
 * Splits one server call into parts. requestStr, requestUrlParams, requestObj and getHttpMethod
 * describe the request; communicate sends it and returns a RequestResult. resolveResponse and
 * resolveSuccessResponse turn that result into a ResolvedResponse.
 */
package com.nd.android.backpacksystem.serverinterface;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 背包服务器的一个接口：地址、方法、参数、应答解析
 */
public interface ServerInterface {

    /**
     * HTTP 方法
     */
    enum HttpMethod {
        GET, POST
    }

    /**
     * 发送请求
     * @param ctx 上下文
     * @param urlParams URL 参数对象
     * @param requestParams 请求体参数对象
     * @return 状态码和应答内容
     */
    RequestResult communicate(Context ctx, Object urlParams, Object requestParams);

    /**
     * 解析应答
     */
    ResolvedResponse resolveResponse(RequestResult response);

    /**
     * @return 接口地址（服务器根地址之后的部分）
     */
    String requestStr();

    /**
     * @return 除 sid、cuid 外的 URL 参数
     */
    Map<String, String> requestUrlParams(Object objParams);

    /**
     * @return 请求体
     */
    JSONObject requestObj(Object requestParams);

    /**
     * @return HTTP 方法
     */
    HttpMethod getHttpMethod();

    /**
     * 解析成功（200）的应答
     */
    Object resolveSuccessResponse(JSONObject json) throws JSONException;
}
