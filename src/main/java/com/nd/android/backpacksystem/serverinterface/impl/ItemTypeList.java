/*
 * Describes the item-type list request as a GET to "itemc/itemtypelist". An optional updatetime
 * URL parameter is built from ItemTypeListUrlParams, and a success body's "data" array becomes a
 * list of BaseItemProperty. The two methods share no state, so they can be called in any order and
 * any number of times.
 */
package com.nd.android.backpacksystem.serverinterface.impl;

import com.nd.android.backpacksystem.data.BaseItemProperty;
import com.nd.android.backpacksystem.serverinterface.ServerInterface;
import com.nd.android.backpacksystem.serverinterface.ServerInterfaceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * “道具类型列表”接口：{data:[{itemtype, name, icon, brief, thanks, default_msg, exclusive}]}
 */
public class ItemTypeList extends ServerInterfaceImpl {

    @Override
    public ServerInterface.HttpMethod getHttpMethod() {
        return ServerInterface.HttpMethod.GET;
    }

    @Override
    public String requestStr() {
        return "itemc/itemtypelist";
    }

    @Override
    public Map<String, String> requestUrlParams(Object objParams) {
        Map<String, String> map = new HashMap<String, String>();
        // Any other object, null included, gives an empty map, so the request then carries no
        // updatetime parameter at all.
        if (objParams instanceof ItemTypeListUrlParams) {
            map.put("updatetime", String.valueOf(((ItemTypeListUrlParams) objParams).mUpdateTime));
        }
        return map;
    }

    @Override
    public Object resolveSuccessResponse(JSONObject json) throws JSONException {
        List<BaseItemProperty> list = new ArrayList<BaseItemProperty>();
        // getJSONArray throws JSONException when "data" is missing or is not an array, so such a
        // reply fails as a whole instead of giving an empty list.
        final JSONArray jsArr = json.getJSONArray("data");
        for (int i = 0; i < jsArr.length(); ++i) {
            BaseItemProperty item = BaseItemProperty.Json2ItemProperty(jsArr.getJSONObject(i));
            // Entries that fail isObjectValid are dropped silently; the result may be empty but is
            // never null.
            if (item.isObjectValid()) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * URL 参数：上次更新时间，0 取全部
     */
    public static class ItemTypeListUrlParams {
        public long mUpdateTime;
    }
}
