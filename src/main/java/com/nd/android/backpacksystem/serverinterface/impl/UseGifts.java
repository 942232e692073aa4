/*
 * Opens a gift pack through "itemc/use". The HTTP method and request parameters are inherited from
 * AbstractUseItem, and each entry of the reply's "data" becomes an item type with an amount.
 */
package com.nd.android.backpacksystem.serverinterface.impl;

import com.nd.android.backpacksystem.serverinterface.ServerInterfaceImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * “打开礼包”接口：应答 {data:[{itemtype, amount}]} 为礼包里得到的道具
 */
public class UseGifts extends AbstractUseItem {

    @Override
    public String requestStr() {
        return "itemc/use";
    }

    @Override
    public Object resolveSuccessResponse(JSONObject json) throws JSONException {
        List<UseGiftsResponse> list = new ArrayList<UseGiftsResponse>();
        // optJSONArray gives null when "data" is missing, so a reply without items yields an empty
        // list instead of an error, unlike ItemTypeList.
        JSONArray jsArr = json.optJSONArray("data");
        if (jsArr != null) {
            for (int i = 0; i < jsArr.length(); ++i) {
                JSONObject jsItem = jsArr.getJSONObject(i);
                UseGiftsResponse item = new UseGiftsResponse();
                item.mItemType = jsItem.optLong("itemtype", ServerInterfaceImpl.INVALID_VALUE);
                item.mAmount = jsItem.optInt("amount", ServerInterfaceImpl.INVALID_VALUE);
                // A missing itemtype or amount reads as INVALID_VALUE, and only positive pairs are
                // kept; for example, {itemtype:5, amount:0} is dropped.
                if (item.mItemType > 0 && item.mAmount > 0) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * 得到的一种道具
     */
    public static class UseGiftsResponse {
        public long mItemType;
        public int mAmount;
    }
}
