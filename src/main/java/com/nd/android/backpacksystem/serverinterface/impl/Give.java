/*
 * Gift-giving request. It POSTs to itemc/give with no extra URL parameters, builds the body from a
 * GiveRequestParams and reads the reply into a GiveResponse. Parameters of the wrong type, or that
 * fail validation, produce an empty JSON body rather than an error.
 */
package com.nd.android.backpacksystem.serverinterface.impl;

import android.text.TextUtils;

import com.nd.android.backpacksystem.data.VerifyObject;
import com.nd.android.backpacksystem.serverinterface.ServerInterface;
import com.nd.android.backpacksystem.serverinterface.ServerInterfaceImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “赠送礼品”接口相关实现代码
 * 
 */
public class Give extends ServerInterfaceImpl {

    /**
     * 返回本接口的HTTP请求方式
     *     
     * @return 本接口要请求的HTTP方法
     */
    @Override
    public ServerInterface.HttpMethod getHttpMethod() {
        return ServerInterface.HttpMethod.POST;
    }

    /**
     * 返回本接口在服务器上的URL
     * 
     * @return 本接口的URL字符串
     */
    @Override
    public String requestStr() {
        return "itemc/give";
    }

    /**
     * 返回URL请求参数的实现，这些参数不包括HTTP链接中的<code>sid</code>和<code>cuid</code>
     * 两个参数，这两个参数作为全局参数已经被处理。
     * 
     * @param objParams 传入URL请求参数的对象
     * @return 本接口要求增加到URL链接中的除<code>sid</code>和<code>cuid</code>参数
     */
    @Override
    public Map<String, String> requestUrlParams(Object objParams) {
        // The map is empty, so the URL carries only the sid and cuid added by the base class.
        final Map<String, String> map = new HashMap<String, String>(0);
        return map;
    }

    @Override
    public JSONObject requestObj(Object requestParams) {
        // Any other parameter type, or parameters failing isObjectValid, send an empty JSON body.
        if (!(requestParams instanceof GiveRequestParams)) {
            return new JSONObject();
        }
        GiveRequestParams params = (GiveRequestParams)requestParams;
        if (!params.isObjectValid()) {
            return new JSONObject();
        }

        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("tuid", params.mToUid);
            jsObj.put("itemid", params.mItemId);
            jsObj.put("amount", params.mAmount);
            // Message and voice fields are sent only when non-empty; tuid, itemid and amount are
            // always put.
            if (!TextUtils.isEmpty(params.mMessage)) {
                jsObj.put("message", params.mMessage);
            }

            if (!TextUtils.isEmpty(params.mVoiceData)) {
                jsObj.put("voicedata", params.mVoiceData);
            }

            if (!TextUtils.isEmpty(params.mVoiceExt)) {
                jsObj.put("voiceext", params.mVoiceExt);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * 解析正确返回的JSON对象。
     * 
     * @param json 代解析的JSON对象
     * 
     * @return 经过分析解析的数据对象，解析后，把逻辑有用的部分提取出来。可能是一个
     *     可以直接用的对象，或者是一个列表。对象结构自定义。
     * 
     * @exception JSONException JSON分析错误
     */
    @Override
    public Object resolveSuccessResponse(JSONObject json) throws JSONException {
        GiveResponse ret = new GiveResponse();

        // A missing itemid_num leaves -1, which GiveResponse.isObjectValid rejects.
        ret.mItemNum = json.optInt("itemid_num", ServerInterfaceImpl.INVALID_VALUE);
        // optString yields an empty string when url is absent.
        ret.mVoiceUrl = json.optString("url");
        return ret;
    }

    /**
     * “赠送礼品”接口要求创建的URL参数对象
     * 
     */
    public static class GiveRequestParams implements VerifyObject {
        /**
         * The caller fills these fields directly before passing the object as requestParams.
         */
        public long mToUid;
        public long mItemId;
        public int mAmount;
        public String mMessage;
        public String mVoiceData;
        public String mVoiceExt;

        @Override
        public boolean isObjectValid() {
            // Needs a positive uid, item id and amount. Voice data is allowed only together with
            // an extension: mVoiceData set with an empty mVoiceExt is invalid, while both empty is
            // valid.
            return mToUid > 0 && mItemId > 0 && mAmount > 0 &&
                (TextUtils.isEmpty(mVoiceData) || !TextUtils.isEmpty(mVoiceExt));
        }
    }

    /**
     * “赠送礼品”接口服务器协议返回成功的数据结构
     *
     */
    public static class GiveResponse implements VerifyObject {
        /**
         * Starts at -1 so that an unparsed response reads as invalid.
         */
        public int mItemNum = ServerInterfaceImpl.INVALID_VALUE;
        public String mVoiceUrl;

        @Override
        public boolean isObjectValid() {
            // Valid when the item count is zero or more.
            return mItemNum > ServerInterfaceImpl.INVALID_VALUE;
        }
    }
}
