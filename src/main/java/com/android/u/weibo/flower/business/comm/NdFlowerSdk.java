/*
 * Static client for the flower service. Each method builds a URL from FlowerUrl, passes it through
 * addSidAndUid, and sends a GET with query parameters or a POST with a JSON object through
 * NdHttpToolkit. It then turns the JSON reply into RankInfo lists, FlowerMessageInfo or
 * SendFlowerReturnInfo objects. Any status other than 200 raises WeiBoException carrying the
 * status and body, except in delFlowerMessage, which logs and returns -1. A malformed body raises
 * JSONException. Several calls return null or -1 without sending anything when ApplicationVariable
 * reports no current user.
 */
package com.android.u.weibo.flower.business.comm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.u.weibo.flower.business.bean.SendFlowerReturnInfo;
import com.android.u.weibo.weibo.business.comm.NdBaseSdk;
import com.android.u.weibo.weibo.business.comm.NdHttpToolkit;
import com.android.u.weibo.weibo.business.parser.FlowerMessageInfoParse;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.common.android.utils.FileUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.backpack.BackPackItem;
import com.product.android.commonInterface.contact.RankInfo;
import com.product.android.commonInterface.contact.parser.RankInfoListParser;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;
import com.product.android.utils.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdFlowerSdk extends NdBaseSdk {
    /**
     * Item type that sendBatchFlower sends when the caller passes neither an item id nor an item
     * type.
     */
    public static final int FLOWER_ITEM_TYPE = 20000;
    
    // 查看好友鲜花榜
    public static ArrayList<RankInfo> getFriendFlowersDesc(Context context,
            int gender, int count, int rank_min, int rank_max) throws JSONException, WeiBoException {
        // Posts gender and count as strings, plus one rank bound: rank_min when it is non-zero,
        // otherwise rank_max, so the two are never sent together. Returns the parsed "result"
        // array, or null when the reply has none.
        NdHttpToolkit http = new NdHttpToolkit(context,
                addSidAndUid(context, FlowerUrl.FRIEND_FLOWER_DESC));
        JSONObject object = new JSONObject();
        
        object.put("gender", String.valueOf(gender));
        object.put("count", String.valueOf(count));
        
        if (rank_min != 0) {
            object.put("rank_min", String.valueOf(rank_min));
        } else {
            object.put("rank_max", String.valueOf(rank_max));
        }
        
        int httpCode = http.DoPost(object);
        String jsonString = http.getResponse();
        if (httpCode != 200) {
            throw new WeiBoException(httpCode, jsonString);
        }
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONArray retObj = jsonObject.optJSONArray("result");
        if (retObj != null) {
            ArrayList<RankInfo> items = new RankInfoListParser().parse(retObj);
            return items;
        } else {
            return null;
        }
        
    }
    
    // 剩余的道具数量，未登录时返回-1
    public static int getFlowerLeft(Context context, int type) throws JSONException, WeiBoException {
        // With no current user no request is made. Otherwise the type query is added before the
        // URL goes through addSidAndUid, and a reply lacking "item_sum" yields 0.
        StringBuilder url = new StringBuilder();
        url.append(FlowerUrl.FLOWERLEFT);
        int ret = -1;
        if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {
            url.append("?type=" + type);
            NdHttpToolkit http = new NdHttpToolkit(context, addSidAndUid(context, url));
            int httpCode = http.DoGet();
            String jsonString = http.getResponse();

            if (httpCode != 200) {
                throw new WeiBoException(httpCode, jsonString);
            }

            JSONObject jsonObject = new JSONObject(jsonString);
            ret = jsonObject.optInt("item_sum");
        }
        return ret;
    }
    
    // 收到的鲜花列表
    public static int getFlowerInfoRecv(Context context, long owner_id, long uid, int limit,int count, String order,
            ArrayList<RankInfo> users) throws JSONException, WeiBoException {
        // Request fields: tuid from owner_id and fuid from uid, each only when non-zero; total
        // fixed at "1"; pos from limit as a number; size only when count is non-zero; order left
        // out when it is "0". order must not be null, since equals is called on it.
        NdHttpToolkit http = new NdHttpToolkit(context,
                addSidAndUid(context, FlowerUrl.FLOWER_INFO_RECV));
        JSONObject object = new JSONObject();
        if (owner_id != 0) {
            object.put("tuid", String.valueOf(owner_id));
        }
        if (uid != 0) {
            object.put("fuid", String.valueOf(uid));
        }
        object.put("total", "1");
        object.put("pos", limit);
        if(count != 0)
        object.put("size", String.valueOf(count));
        if (!order.equals("0")) {
            object.put("order", order);
        }
        int httpCode = http.DoPost(object);
        String jsonString = http.getResponse();
        if (httpCode != 200) {
            throw new WeiBoException(httpCode, jsonString);
        }
        
        JSONObject data = new JSONObject(jsonString);
        // The returned total comes from "flowertotal" and defaults to 0. Rows from "data" are
        // appended to the caller's list, each taking its uid from the row's fuid field and its
        // total from count.
        int flowertotal = data.optInt("flowertotal");
        JSONArray resultObject = data.optJSONArray("data");
        if (resultObject != null) {
            if (users == null) {
                users = new ArrayList<RankInfo>();
            }
            int l = resultObject.length();
            for (int i = 0; i < l; i++) {
                JSONObject retObj = resultObject.getJSONObject(i);
                RankInfo rankInfo = new RankInfo();
                rankInfo.setTotal(retObj.optInt("count"));
                rankInfo.setUid(retObj.optLong("fuid"));
                rankInfo.userName = retObj.optString("nickname");
                rankInfo.sysAvatarId = retObj.optInt("sysavatar");
                users.add(rankInfo);
            }
        }
        return flowertotal;
    }
    
    // 送出的鲜花列表
    public static int getFlowerInfoSend(Context context, long uid, int limit,int count, String order,
            ArrayList<RankInfo> users) throws JSONException, WeiBoException {
        // Same shape as getFlowerInfoRecv, with three differences: uid goes out as tuid, there is
        // no total flag, and the reply's total sits under "number" with each row's uid read from
        // tuid.
        NdHttpToolkit http = new NdHttpToolkit(context,
                addSidAndUid(context, FlowerUrl.FLOWER_INFO_SEND));
        JSONObject object = new JSONObject();
        if (uid != 0) {
            object.put("tuid", String.valueOf(uid));
        }
        if(count != 0)
        object.put("size", String.valueOf(count));
        object.put("pos", limit);
        if (!order.equals("0")) {
            object.put("order", order);
        }
        int httpCode = http.DoPost(object);
        String jsonString = http.getResponse();
        if (httpCode != 200) {
            throw new WeiBoException(httpCode, jsonString);
        }
        JSONObject data = new JSONObject(jsonString);
        int flowertotal = data.optInt("number");
        JSONArray resultObject = data.optJSONArray("data");
        if (resultObject != null) {
            if (users == null) {
                users = new ArrayList<RankInfo>();
            }
            int l = resultObject.length();
            for (int i = 0; i < l; i++) {
                JSONObject retObj = resultObject.getJSONObject(i);
                RankInfo rankInfo = new RankInfo();
                rankInfo.setTotal(retObj.optInt("count"));
                rankInfo.setUid(retObj.optLong("tuid"));
                rankInfo.userName = retObj.optString("nickname");
                rankInfo.sysAvatarId = retObj.optInt("sysavatar");
                users.add(rankInfo);
            }
        }

        return flowertotal;
    }
    
    /**
     * Sends amount at the top level and the target user as tuid inside a nested "sendflower"
     * object. The item is chosen by itemid when it is non-zero; otherwise by itemtype, falling
     * back to FLOWER_ITEM_TYPE when that is 0 too.
     */
    public static SendFlowerReturnInfo sendBatchFlower(Context context, long uid, int amount,
            long itemid, int itemtype) throws JSONException, WeiBoException {
        JSONObject object = new JSONObject();
        object.put("amount", String.valueOf(amount));
        JSONObject data = new JSONObject();
        data.put("tuid", String.valueOf(uid));
        if (itemid != 0) {
            object.put("itemid", itemid);
        } else {
            if (itemtype != 0) {
                object.put("itemtype", itemtype);
            } else {
                object.put("itemtype", FLOWER_ITEM_TYPE);
            }
        }

        object.put("sendflower", data);
        NdHttpToolkit http = new NdHttpToolkit(context,
                addSidAndUid(context, FlowerUrl.SEND_BATCH_FLOWER));
        int httpCode = http.DoPost(object);
        String jsonString = http.getResponse();
        if (httpCode != 200) {
            throw new WeiBoException(httpCode, jsonString);
        }
        JSONObject jsonObject = new JSONObject(jsonString);
        // A reply without "sendflower" gives null. Backpack entries are parsed only when both
        // "servertime" and a non-empty "itemids" array are present. Every entry is stamped with
        // that single servertime value and appended to any backPackList loadFromJson already
        // filled.
        if (jsonObject.has("sendflower")) {
            SendFlowerReturnInfo info = new SendFlowerReturnInfo();
            info.loadFromJson(jsonObject.optJSONObject("sendflower"));

            if (jsonObject.has("servertime")) {
                long servertime = jsonObject.getLong("servertime");
                if (jsonObject.has("itemids")) {
                    JSONArray itemidArray = jsonObject.optJSONArray("itemids");
                    if (itemidArray != null &&  itemidArray.length()>0) {
                        if (info.backPackList == null) {
                            info.backPackList = new ArrayList<BackPackItem>();
                        }
                        for (int i = 0; i < itemidArray.length(); i++) {
                            JSONObject jsonItem = itemidArray.optJSONObject(i);
                            BackPackItem packItem = new BackPackItem();
                            packItem.itemid = jsonItem.optLong("itemid");
                            packItem.amount = jsonItem.optInt("amount");
                            packItem.itemtype = jsonItem.optInt("itemtype");
                            packItem.del_time = jsonItem.optLong("del_time");
                            packItem.server_time = servertime;
                            info.backPackList.add(packItem);
                        }
                    }

                }
            }

            return info;
        } else {
            return null;
        }

    }

    /**
     * Unlike getFriendFlowersDesc, this also sends history and deptid, and it reads the list from
     * "data". A missing or empty array yields an empty list, never null. The rank bounds follow
     * the same either-or rule.
     */
    public static ArrayList<RankInfo> getUserFlowersRank(Context context, int history, long deptid,
            int gender, int count, long rank_min, long rank_max) throws JSONException,
            WeiBoException {
        NdHttpToolkit http = new NdHttpToolkit(context,
                addSidAndUid(context, FlowerUrl.USER_FLOWERS_RANK));
        JSONObject object = new JSONObject();
        object.put("history", String.valueOf(history));
        object.put("deptid", String.valueOf(deptid));
        object.put("gender", String.valueOf(gender));
        object.put("count", String.valueOf(count));
        if (rank_min != 0) {
            object.put("rank_min", String.valueOf(rank_min));
        } else {
            object.put("rank_max", String.valueOf(rank_max));
        }

        int httpCode = http.DoPost(object);
        String jsonString = http.getResponse();
        if (httpCode != 200) {
            throw new WeiBoException(httpCode, jsonString);
        }

        JSONObject jsonObj = new JSONObject(jsonString);
        JSONArray datas = jsonObj.optJSONArray("data");
        if ((datas != null) && (datas.length() > 0)) {
            ArrayList<RankInfo> userItems = new RankInfoListParser().parse(datas);
            return userItems;
        } else {
            return new ArrayList<RankInfo>();
        }

    }

    /**
     * When contentType is 1, the local voice file is sent Base64-encoded under "voicedata"
     * together with its extension, which defaults to "amr" when the path has none. Any other
     * contentType sends msg_text under "message".
     */
    public static FlowerMessageInfo setFlowerMesasge(Context context, FlowerMessageInfo message) throws JSONException,
            WeiBoException {
        NdHttpToolkit http = new NdHttpToolkit(context,
                addSidAndUid(context, FlowerUrl.SET_FLOWER_MESSAGE));
        JSONObject object = new JSONObject();
        object.put("mtype", String.valueOf(message.type));
        if(message.contentType==1){
            object.put("voicedata", FileHelper.tansferToByteArrayBASE64Encode(new File(message.getMsgVoiceLocal())));
            String voiceext = FileUtils.getFileExtensionName(message.getMsgVoiceLocal());
            if(TextUtils.isEmpty(voiceext)){
                voiceext = "amr";
            }
            object.put("voiceext",voiceext);
        }else {
            object.put("message", message.msg_text);
        }
        
        int httpCode = http.DoPost(object);
        String jsonString = http.getResponse();
        if (httpCode != 200) {
            throw new WeiBoException(httpCode, jsonString);
        }
        JSONObject jsonObject = new JSONObject(jsonString);
        FlowerMessageInfo flowerInfo =null;
        // An empty JSON reply yields null. Otherwise the parsed message is tagged with the current
        // uid from GlobalSetting and with the type that was sent.
        if(jsonObject.length()!=0){
            FlowerMessageInfoParse parse = new FlowerMessageInfoParse();
            flowerInfo = parse.parse(jsonObject);
            flowerInfo.setUid(GlobalSetting.getUid());
            flowerInfo.setType(message.type);
        }        
        return flowerInfo;
    }

    /**
     * GET with mtype and fuid query parameters. As in setFlowerMesasge, an empty reply gives null,
     * and the result is tagged with the tuid and mType passed in rather than with values from the
     * reply.
     */
    public static FlowerMessageInfo getFlowerMessage(Context context, long tuid, int mType) throws JSONException,
            WeiBoException {
        StringBuilder url = new StringBuilder();
        url.append(FlowerUrl.GET_FLOWER_MESSAGE);
        url.append("?mtype=" + mType);
        url.append("&fuid=" + tuid);
        NdHttpToolkit http = new NdHttpToolkit(context, addSidAndUid(context,url));
        int httpCode = http.DoGet();
        String jsonString = http.getResponse();
        if (httpCode != 200) {
            throw new WeiBoException(httpCode, jsonString);
        }

        JSONObject jsonObject = new JSONObject(jsonString);
        FlowerMessageInfo flowerInfo =null;
        if(jsonObject.length()!=0){
            FlowerMessageInfoParse parse = new FlowerMessageInfoParse();
            flowerInfo = parse.parse(jsonObject);
            flowerInfo.setUid(tuid);
            flowerInfo.setType(mType);
        }        
        return flowerInfo;
    }

    /**
     * This call never throws on a bad status: it logs the body and returns -1. On 200 it returns 0
     * without reading the body.
     */
    public static int delFlowerMessage(Context context, int mType, int dType) {
        int ret = -1;
        StringBuilder url = new StringBuilder();
        url.append(FlowerUrl.DELETE_FLOWER_MESSAGE);
        url.append("?mtype=" + mType);
        url.append("&dtype=" + dType);
        
        NdHttpToolkit http = new NdHttpToolkit(context, addSidAndUid(context,url));
        int httpCode = http.DoGet();
        String jsonString = http.getResponse();
        if (httpCode != 200) {
            ret = -1;
            Log.e("delFollowMessage",jsonString);
        }else{
            ret = 0;
        }
        return ret;
    }

    /**
     * Returns null when there is no current user or when the reply has no "data" array. Otherwise
     * it returns one list of longs per element of "data", in order.
     */
    public static List<List<Long>> getRankAdData(Context context) throws JSONException, WeiBoException{
        List<List<Long>> ret = null;
        if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {
            NdHttpToolkit http = new NdHttpToolkit(context, addSidAndUid(context, FlowerUrl.RANK_AD));
            int httpCode = http.DoGet();
            String jsonString = http.getResponse();
            if (httpCode != 200) {
                throw new WeiBoException(httpCode, jsonString);
            }

            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject != null) {
                JSONArray data = jsonObject.optJSONArray("data");
                if (data != null) {
                    ret = new ArrayList<List<Long>>();
                    for (int i = 0; i < data.length(); i++) {
                        // Each element is turned back into text and reparsed, so it must itself be
                        // a JSON array; getLong throws JSONException on any entry that cannot be
                        // read as a long.
                        JSONArray jsonTemp = new JSONArray(String.valueOf(data.get(i)));
                        List<Long> list = new ArrayList<Long>();
                        for (int j = 0; j < jsonTemp.length(); j++) {
                            list.add(jsonTemp.getLong(j));
                        }
                        ret.add(list);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Returns null when there is no current user. Otherwise it fills a new FlowerMessageInfo from
     * the GET reply: the flower count (0 if absent), issend, the uid passed in, and type 1.
     */
    public static FlowerMessageInfo getUserFlowerInfo(Context context, long uid,
            int dateTShort) throws JSONException, WeiBoException {
        StringBuilder url = new StringBuilder();
        url.append(FlowerUrl.GET_USER_FLOWER_INFO);
        FlowerMessageInfo flowerInfo = null;
        if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {
            url.append("?fuid=" + uid);
            url.append("&short="+dateTShort);
            NdHttpToolkit http = new NdHttpToolkit(context, addSidAndUid(context,url));
            int httpCode = http.DoGet();
            String jsonString = http.getResponse();
            if (httpCode != 200) {
                throw new WeiBoException(httpCode, jsonString);
            }
            
            flowerInfo = new FlowerMessageInfo();
            JSONObject jsonObject = new JSONObject(jsonString);
            flowerInfo.receiveFlowerNum = jsonObject.optInt("flower");
            // The voice check runs after the text check, so a reply carrying both ends with
            // contentType 1. With neither, contentType keeps its initial value.
            if(jsonObject.has("message")){
                flowerInfo.msg_text = jsonObject.getString("message");
                flowerInfo.contentType = 0;
            }
            if(jsonObject.has("voiceurl")){
                flowerInfo.msg_voice = jsonObject.getString("voiceurl");
                // The local voice path is taken from getMsgVoiceLocal only after msg_voice has
                // been set from the reply.
                flowerInfo.msg_voice_local = flowerInfo.getMsgVoiceLocal();
                flowerInfo.contentType = 1;
            }
            flowerInfo.isSend = jsonObject.optInt("issend");
            flowerInfo.uid = uid;
            flowerInfo.type = 1;
        }
        return flowerInfo;
    }
}
