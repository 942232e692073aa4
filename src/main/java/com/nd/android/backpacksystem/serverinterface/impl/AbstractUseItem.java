/*
 * Supplies the POST method, the empty URL parameters and the JSON body shared by all item-use
 * calls; the rest of each call comes from ServerInterfaceImpl or a subclass.
 */
package com.nd.android.backpacksystem.serverinterface.impl;

import com.nd.android.backpacksystem.data.VerifyObject;
import com.nd.android.backpacksystem.serverinterface.ServerInterface;
import com.nd.android.backpacksystem.serverinterface.ServerInterfaceImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “使用道具”类接口的共用部分：POST {itemid, amount}
 */
public abstract class AbstractUseItem extends ServerInterfaceImpl {

    @Override
    public ServerInterface.HttpMethod getHttpMethod() {
        return ServerInterface.HttpMethod.POST;
    }

    @Override
    public Map<String, String> requestUrlParams(Object objParams) {
        // A new empty map on every call, so a caller may add entries without affecting other
        // calls.
        return new HashMap<String, String>(0);
    }

    @Override
    public JSONObject requestObj(Object requestParams) {
        // Any other argument, including null, yields an empty body instead of an error.
        if (!(requestParams instanceof AbstractRequestParams)) {
            return new JSONObject();
        }
        AbstractRequestParams params = (AbstractRequestParams) requestParams;
        JSONObject jsObj = new JSONObject();
        try {
            // isObjectValid is not consulted here, so an id or amount of 0 is sent as given.
            jsObj.put("itemid", params.mItemId);
            jsObj.put("amount", params.mAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * 使用道具的请求参数
     */
    public static class AbstractRequestParams implements VerifyObject {
        public long mItemId;
        public int mAmount;

        @Override
        public boolean isObjectValid() {
            // Both must be positive: item 12 with amount 0 is invalid.
            return mItemId > 0 && mAmount > 0;
        }
    }
}
