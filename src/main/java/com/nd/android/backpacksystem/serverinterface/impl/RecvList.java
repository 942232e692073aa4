/*
 * Describes the received-gifts request as a GET to "itemc/recvlist", paged by start and count.
 * Each entry of the reply's "data" array becomes a ReceiveItems stamped with the reply's
 * servertime, and only valid entries are returned. Neither method keeps state between calls.
 */
package com.nd.android.backpacksystem.serverinterface.impl;

import com.nd.android.backpacksystem.data.ReceiveItems;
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
 * “我收到的礼物列表”接口：{servertime, data:[{uid, itemtype, count, message, voiceurl, updatetime}]}
 */
public class RecvList extends ServerInterfaceImpl {

    @Override
    public ServerInterface.HttpMethod getHttpMethod() {
        return ServerInterface.HttpMethod.GET;
    }

    @Override
    public String requestStr() {
        return "itemc/recvlist";
    }

    @Override
    public Map<String, String> requestUrlParams(Object objParams) {
        // Paging goes out only for a StartCountParams whose start is at least 0 and count above 0.
        // Anything else yields an empty map, and the request is then sent without start and count.
        if (!(objParams instanceof StartCountParams)) {
            return new HashMap<String, String>(0);
        }
        StartCountParams params = (StartCountParams) objParams;
        if (!params.isObjectValid()) {
            return new HashMap<String, String>(0);
        }
        return params.doConvert();
    }

    @Override
    public Object resolveSuccessResponse(JSONObject json) throws JSONException {
        List<ReceiveItems> list = new ArrayList<ReceiveItems>();
        // A reply without servertime gives ServerInterfaceImpl.INVALID_VALUE, and that value is
        // then copied into every item.
        final long serverTime = json.optLong("servertime", ServerInterfaceImpl.INVALID_VALUE);
        final JSONArray jsArr = json.getJSONArray("data");
        for (int i = 0; i < jsArr.length(); ++i) {
            ReceiveItems item = ReceiveItems.Json2ReceiveItem(jsArr.getJSONObject(i));
            // 每条记录的时间以应答的服务器时间为准
            item.mServerTime = serverTime;
            // The check runs after mServerTime is set, so ReceiveItems.isObjectValid already sees
            // the stamped time.
            if (item.isObjectValid()) {
                list.add(item);
            }
        }
        return list;
    }
}
