/*
 * Received-gift list request. It GETs itemc/myitemlist with paging parameters from
 * StartCountParams and parses the data array into MyItems. It then looks up the users who sent
 * user-sourced items so each item's source can be labelled. Items are parsed and filtered first,
 * with sender ids collected alongside. The labelling pass runs afterwards, and only if the user
 * lookup returns exactly one entry per collected id.
 */
package com.nd.android.backpacksystem.serverinterface.impl;

import com.nd.android.backpacksystem.commonInterfaceImpl.BackpackCallOtherModel;
import com.nd.android.backpacksystem.data.MyItems;
import com.nd.android.backpacksystem.serverinterface.ServerInterface;
import com.nd.android.backpacksystem.serverinterface.ServerInterfaceImpl;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * “我收到的礼品列表”接口相关实现代码
 *
 */
public class MyItemList extends ServerInterfaceImpl {
    public static final int FETCH_SIZE_EACH_TIME = 21;

    /**
     * 返回本接口的HTTP请求方式
     *
     * @return 本接口要请求的HTTP方法
     */
    @Override
    public ServerInterface.HttpMethod getHttpMethod() {
        return ServerInterface.HttpMethod.GET;
    }

    /**
     * 返回本接口在服务器上的URL
     *
     * @return 本接口的URL字符串
     */
    @Override
    public String requestStr() {
        return "itemc/myitemlist";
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
        // A wrong type or invalid parameters give an empty map, leaving only sid and cuid in the
        // URL.
        if (!(objParams instanceof StartCountParams)) {
            return new HashMap<String, String>(0);
        }
        StartCountParams params = (StartCountParams)objParams;
        if (!params.isObjectValid()) {
            return new HashMap<String, String>(0);
        }
        return params.doConvert();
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
        List<MyItems> list = new ArrayList<MyItems>();

        // Every item gets the same top-level server time, or -1 when it is absent.
        final long serverTime = json.optLong("servertime", ServerInterfaceImpl.INVALID_VALUE);
        // getJSONArray throws when data is missing, and resolveResponse catches that.
        final JSONArray jsArr = json.getJSONArray("data");
        final int count = jsArr.length();

        final List<Long> uidList = new ArrayList<Long>();
        for (int i = 0; i < count; ++i) {
            JSONObject jsItem = jsArr.getJSONObject(i);
            MyItems item = new MyItems();

            item.setItemId(jsItem.optLong("itemid", ServerInterfaceImpl.INVALID_VALUE));
            item.setItemTypeId(jsItem.optInt("itemtype", ServerInterfaceImpl.INVALID_VALUE));
            item.setAmount(jsItem.optInt("pack_num", ServerInterfaceImpl.INVALID_VALUE));
            item.setDelTime(jsItem.optLong("del_time", ServerInterfaceImpl.INVALID_VALUE));
            // Only a value of exactly 1 sets the flag; a missing field reads as -1 and so gives
            // false.
            item.setWhiteListFlag(jsItem.optInt("whitelisted", ServerInterfaceImpl.INVALID_VALUE) == 1);

            final int sourceType = jsItem.optInt("source_type", ServerInterfaceImpl.INVALID_VALUE);
            final long sourceId = jsItem.optLong("source_id", ServerInterfaceImpl.INVALID_VALUE);
            item.setSourceType(sourceType);
            item.setSourceId(sourceId);

            // 来源为用户时，记下用户ID以便查询用户信息
            if (sourceType == 2) {
                uidList.add(sourceId);
            }
            item.setServerTime(serverTime);

            if (item.isObjectValid()) {
                list.add(item);
            }
        }

        return fillSourceInfoToList(list, uidList);
    }

    private List<MyItems> fillSourceInfoToList(List<MyItems> list, List<Long> uidList) {
        List<OapUserSimple> simpleList = BackpackCallOtherModel.getUserSimpleList(uidList);
        // The size must match uidList exactly; otherwise the list comes back with no source
        // strings set. When uidList is empty and the lookup returns an empty list, the sizes match
        // at 0 and every item is labelled as from the system.
        if (simpleList == null || simpleList.size() != uidList.size()) {
            //如果一个不漏找不到，直接放弃
            return list;
        }

        final int count = list.size();
        for (int i = 0; i < count; ++i) {
            MyItems item = list.get(i);
            if (item == null) {
                continue;
            }

            if (item.getSourceType() != 2) {
                item.setSourceStr("来自：系统");
                continue;
            }

            // This is a linear match on fid; an item whose sender is not found keeps no source
            // string.
            for (OapUserSimple userSimple : simpleList) {
                if (userSimple.fid == item.getSourceId()) {
                    item.setSourceStr("来自：" + userSimple.username + "(" + userSimple.fid + ")");
                    break;
                }
            }
        }

        return list;
    }
}
