/*
 * Wraps the server's follow-relation endpoints: following one or many users, unfollowing, listing
 * followed users and followers, reading the relation status with one user, fetching incremental
 * follow-list changes, and two recommendation lists. Every method builds its own URL from a
 * WbRequireUrl base, using path segments or the inherited addRequestParam, addIdMaxParam and
 * addIdMinParam helpers. It then sends the request through a fresh NdHttpToolkit and reads the
 * status code before the response body. No state is kept between calls. Handling of 404 differs
 * per method: it yields null, yields an empty list, or throws a WeiBoException, so callers must
 * check each method on its own terms.
 */
package com.android.u.weibo.weibo.business.comm;

import android.content.Context;
import android.text.TextUtils;

import com.android.u.weibo.weibo.business.bean.RecommendInfoList;
import com.android.u.weibo.weibo.business.parser.RecommendListParser;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.product.android.business.bean.PagingParams;
import com.product.android.commonInterface.weibo.CommonFriendInfo;
import com.product.android.commonInterface.weibo.IdolList;
import com.product.android.commonInterface.weibo.WbUserInfo;
import com.product.android.commonInterface.weibo.parser.IdolListParser;
import com.product.android.commonInterface.weibo.parser.WbUserInfoParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取关系信息的相关接口
 * 
 */
public class NdRelationSdk extends NdBaseSdk {

    /**
     * 添加一个人为收听关系
     * 
     * @param idol_uid 某人uid
     * @return 偶像列表
     * @throws IllegalStateException
     * @throws UnsupportedEncodingException
     * @throws IOException
     * @throws JSONException
     * @throws WeiBoException
     */
    public IdolList addIdol(Context context, long idol_uid) throws IllegalStateException, UnsupportedEncodingException, IOException, JSONException, WeiBoException {
        // Stays null unless a 200 response carries a non-empty body, so both a 200 with an empty
        // body and a 404 return null to the caller.
        IdolList idol = null;

        StringBuilder add_idol_str = new StringBuilder(WbRequireUrl.ADD_IDOL);
        // The uid goes in as a path segment "/idol_uid/<uid>", whereas delIdol appends the bare
        // uid straight onto its base URL.
        add_idol_str.append("/idol_uid/").append(idol_uid);

        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, add_idol_str.toString());
        // An empty JSON object is posted because the only argument already travels in the URL.
        JSONObject obj = new JSONObject();
        int httpStatusCode = httpToolkit.DoPost(obj);
        String responseStr = httpToolkit.getResponse();
        if (200 == httpStatusCode) {
            if (!TextUtils.isEmpty(responseStr)) {
                obj = new JSONObject(responseStr);
                JSONArray array = obj.optJSONArray("idols");
                IdolListParser idolParser = new IdolListParser();
                idol = idolParser.parse(array);
            }
        } else if (404 == httpStatusCode) {
        } else {
            // For any status other than 200 or 404, the body must be JSON so that "msg" can be
            // read; a non-JSON body makes the JSONObject constructor throw JSONException instead
            // of the WeiBoException.
            JSONObject errObj = new JSONObject(responseStr);
            String err = errObj.optString("msg");
            throw new WeiBoException(httpStatusCode, err);
        }
        return idol;
    }

    /**
     * 批量添加收听关系
     * 
     * @param idol_uids 需要添加好友的uid列表
     * @return 偶像列表
     * @throws IllegalStateException
     * @throws UnsupportedEncodingException
     * @throws IOException
     * @throws JSONException
     * @throws WeiBoException
     */
    public IdolList addIdols(Context context, List<Long> idol_uids) throws IllegalStateException, UnsupportedEncodingException, IOException, JSONException, WeiBoException {
        IdolList idol = null;
        // A null or empty list returns null without any network request, so the get(0) below
        // always has an element.
        if (idol_uids == null || idol_uids.size() == 0)
            return idol;

        StringBuilder add_idol_str = new StringBuilder(WbRequireUrl.ADD_IDOL_BATCH);

        StringBuilder uids = new StringBuilder();
        // Joins the ids with commas, e.g. [5, 9, 12] becomes "5,9,12", and appends the result
        // directly to ADD_IDOL_BATCH with no separator or parameter name in between.
        uids.append(idol_uids.get(0));
        for (int i = 1, len = idol_uids.size(); i < len; i++) {
            uids.append(",").append(idol_uids.get(i));
        }
        add_idol_str.append(uids);

        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, add_idol_str.toString());
        JSONObject obj = new JSONObject();
        int httpStatusCode = httpToolkit.DoPost(obj);
        String responseStr = httpToolkit.getResponse();
        if (200 == httpStatusCode) {
            if (!TextUtils.isEmpty(responseStr)) {
                obj = new JSONObject(responseStr);
                JSONArray array = obj.optJSONArray("idols");
                IdolListParser idolParser = new IdolListParser();
                idol = idolParser.parse(array);
            }
        } else if (404 == httpStatusCode) {
        } else {
            JSONObject errObj = new JSONObject(responseStr);
            String err = errObj.optString("msg");
            throw new WeiBoException(httpStatusCode, err);
        }

        return idol;
    }

    /**
     * 取消一个人的收听关系
     * 
     * @param idol_uid 要删除好友的某人uid
     * @return 偶像列表
     * @throws WeiBoException
     * @throws JSONException
     */
    public IdolList delIdol(Context context, long idol_uid) throws JSONException, WeiBoException {
        // Unlike addIdol, this method never returns null: a 200 with an empty body and a 404 both
        // produce an empty IdolList, so unfollowing a user who is not followed looks like success.
        IdolList idol = null;

        StringBuilder del_idol_str = new StringBuilder(WbRequireUrl.DEL_IDOL);
        // The uid is appended directly to the DEL_IDOL base with no separator added here.
        del_idol_str.append(idol_uid);

        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, del_idol_str.toString());
        // Issued as an HTTP DELETE with no request body.
        int httpStatusCode = httpToolkit.DoDelete();
        String responseStr = httpToolkit.getResponse();

        if (200 == httpStatusCode) {
            if (!TextUtils.isEmpty(responseStr)) {
                JSONObject obj = new JSONObject(responseStr);
                JSONArray array = obj.optJSONArray("idols");
                IdolListParser idolParser = new IdolListParser();
                idol = idolParser.parse(array);
            } else {
                idol = new IdolList();
            }
        } else if (404 == httpStatusCode) {
            idol = new IdolList();
        } else {
            JSONObject obj = new JSONObject(responseStr);
            String err = obj.optString("msg");
            throw new WeiBoException(httpStatusCode, err);

        }
        return idol;
    }

    /**
     * 获取我关注的人
     * 
     * @param uid 不提供uid时表示自己的关注列表
     * @param id_max 大于指定id的最新数据
     * @param id_min 小于指定id的最老数据
     * @param page 分页
     * @param page_size 每页返回的数量
     * @return idol 偶像列表
     * @throws JSONException
     * @throws WeiBoException
     */
    public IdolList getIdols(Context context, long uid, long id_max, long id_min, int page, int page_size) throws JSONException, WeiBoException {
        StringBuilder getIdolStr = new StringBuilder(WbRequireUrl.GET_IDOLS);

        // The uid is appended raw to GET_IDOLS, and the paging bounds are then added through the
        // inherited helpers.
        getIdolStr.append(uid);
        addIdMaxParam(getIdolStr, id_max);
        addIdMinParam(getIdolStr, id_min);
        // page and page_size are sent only when positive, so passing 0 leaves the paging choice to
        // the server.
        if (page > 0)
            addRequestParam(getIdolStr, "page", page);
        if (page_size > 0)
            addRequestParam(getIdolStr, "page_size", page_size);
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, getIdolStr.toString());

        int httpStatusCode = httpToolkit.DoGet();
        String responseStr = httpToolkit.getResponse();
        // The body is parsed before the status is checked, so a non-JSON body on any status throws
        // JSONException before any WeiBoException can be built.
        JSONObject obj = new JSONObject(responseStr);
        if (200 == httpStatusCode) {
            JSONArray array = obj.optJSONArray("idols");
            IdolListParser idolParser = new IdolListParser();
            IdolList list = idolParser.parse(array);
            return list;
        } else if (404 == httpStatusCode) {
            String err = obj.optString("msg");
            throw new WeiBoException(httpStatusCode, err);
        } else {
            // Other failures carry the whole raw response text, not just the "msg" field.
            throw new WeiBoException(httpStatusCode, responseStr);
        }
    }

    /**
     * 获取粉丝列表
     * 
     * @param uid 要查询的uid
     * @param id_max 大于指定id的最新数据
     * @param id_min 小于指定id的最老数据
     * @param page 分页
     * @param page_size 每页返回的数量
     * @return 粉丝列表
     * @throws JSONException
     * @throws WeiBoException
     */
    public IdolList getFans(Context context, long uid, long id_max, long id_min, int page, int page_size) throws JSONException, WeiBoException {
        // Repackages the arguments into a PagingParams; note that its constructor takes id_min
        // before id_max, the reverse of this method's parameter order.
        return getFans(context, uid, new PagingParams(id_min, id_max, page, page_size));
    }

    /**
     * 获取粉丝列表
     * 
     * @param uid 要查询的uid
     * @param pagingParams 分页参数
     * @return 粉丝列表
     * @throws JSONException
     * @throws WeiBoException
     */
    public IdolList getFans(Context context, long uid, PagingParams pagingParams) throws JSONException, WeiBoException {
        // Builds the same URL shape as getIdols but on GET_FANS, and reads the paging values from
        // the PagingParams object.
        StringBuilder getIdolStr = new StringBuilder(WbRequireUrl.GET_FANS);

        getIdolStr.append(uid);
        addIdMaxParam(getIdolStr, pagingParams.getIdMax());
        addIdMinParam(getIdolStr, pagingParams.getIdMin());
        if (pagingParams.getPage() > 0)
            addRequestParam(getIdolStr, "page", pagingParams.getPage());
        if (pagingParams.getPageSize() > 0)
            addRequestParam(getIdolStr, "page_size", pagingParams.getPageSize());
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, getIdolStr.toString());

        int httpStatusCode = httpToolkit.DoGet();
        String responseStr = httpToolkit.getResponse();
        JSONObject obj = new JSONObject(responseStr);
        if (200 == httpStatusCode) {
            // Followers arrive under "fans" rather than "idols" but are parsed by the same
            // IdolListParser into an IdolList.
            JSONArray array = obj.optJSONArray("fans");
            IdolListParser idolParser = new IdolListParser();
            IdolList list = idolParser.parse(array);
            return list;
        } else if (404 == httpStatusCode) {
            String err = obj.optString("msg");
            throw new WeiBoException(httpStatusCode, err);
        } else {
            throw new WeiBoException(httpStatusCode, responseStr);
        }
    }

    /**
     * 获取与别人的收听关系
     * 
     * @param uid
     *            需要查看关系的某人
     * @return relationship 关系
     * @throws WeiBoException
     * @throws JSONException
     */
    public int getRelationWithOther(Context context, long uid) throws WeiBoException, JSONException {
        StringBuilder get_relation_other_str = new StringBuilder(WbRequireUrl.GET_RELATION_OTHER);
        get_relation_other_str.append(uid);
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, get_relation_other_str.toString());

        int httpStatusCode = httpToolkit.DoGet();
        String responseStr = httpToolkit.getResponse();
        JSONObject obj = new JSONObject(responseStr);

        if (200 == httpStatusCode) {
            // optInt yields 0 when "status" is absent, so a missing field cannot be told apart
            // from a status whose value is 0.
            int status = obj.optInt("status");
            return status;
        } else if (404 == httpStatusCode) {
            String err = obj.optString("msg");
            throw new WeiBoException(httpStatusCode, err);
        } else {
            throw new WeiBoException(httpStatusCode, responseStr);
        }
    }

    /**
     * 获取关注列表变更(增量更新)
     * 
     * @param uid
     *            要查询的uid
     * @param ts
     *            多杀之前的变更(0表示从当前时间获取变更)
     * @param id_max
     *            大于指定id的最新数据
     * @param id_min
     *            小于指定id的最老数据
     * @param page
     *            分页
     * @param page_size
     *            每页返回的数量
     * @return 如果有变更返回新的关注列表
     * @throws WeiBoException
     * @throws JSONException
     */
    public IdolList getIdolsChange(Context context, long uid, long ts, long id_max, long id_min, long page, long page_size) throws WeiBoException, JSONException {
        StringBuilder idol_change_url = new StringBuilder(WbRequireUrl.GET_IDOLS_CHANGE);
        // Unlike getIdols, the uid is sent as a query parameter, and ts is always sent, even when
        // it is 0.
        addRequestParam(idol_change_url, "uid", uid);
        addRequestParam(idol_change_url, "ts", ts);
        addIdMaxParam(idol_change_url, id_max);
        addIdMinParam(idol_change_url, id_min);
        // page and page_size are longs here but follow the same rule: they are sent only when
        // positive.
        if (page > 0) {
            addRequestParam(idol_change_url, "page", page);
        }
        if (page_size > 0) {
            addRequestParam(idol_change_url, "page_size", page_size);
        }
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, idol_change_url.toString());

        int httpStatusCode = httpToolkit.DoGet();
        String responseStr = httpToolkit.getResponse();
        // Every non-200 status, including 404, throws with the raw response text.
        if (200 != httpStatusCode) {
            throw new WeiBoException(httpStatusCode, responseStr);
        } else {
            IdolList list = null;
            // A 200 with an empty body returns null rather than an empty list.
            if (!TextUtils.isEmpty(responseStr)) {
                JSONObject obj = new JSONObject(responseStr);
                JSONArray array = obj.optJSONArray("idols");
                IdolListParser idolParser = new IdolListParser();
                list = idolParser.parse(array);
            }
            return list;
        }
    }

    /**
     * 获取可能感兴趣的好友接口
     * 
     * @param page
     * @param page_size
     * @return 用户列表
     * @throws JSONException
     * @throws WeiBoException
     */
    public ArrayList<CommonFriendInfo> getRecommend(Context context, int page, int page_size, long id_max, long id_min) throws JSONException, WeiBoException {
        ArrayList<CommonFriendInfo> commFriends = null;
        StringBuilder url = new StringBuilder(WbRequireUrl.GET_RECOMMEND);
        // No uid is sent for this request; only the paging bounds and the optional page values go
        // in the URL.
        addIdMaxParam(url, id_max);
        addIdMinParam(url, id_min);
        if (page > 0)
            addRequestParam(url, "page", page);
        if (page_size > 0)
            addRequestParam(url, "page_size", page_size);

        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, url.toString());
        int httpStatusCode = httpToolkit.DoGet();
        String responseStr = httpToolkit.getResponse();

        if (200 != httpStatusCode) {
            throw new WeiBoException(httpStatusCode, responseStr);
        } else {
            if (!TextUtils.isEmpty(responseStr)) {
                JSONObject responseObj = new JSONObject(responseStr);
                // getJSONArray throws JSONException when "users" is missing or is not an array, so
                // a malformed 200 response surfaces as an exception.
                JSONArray array = responseObj.getJSONArray("users");
                if (array == null)
                    return null;

                commFriends = new ArrayList<CommonFriendInfo>();
                for (int i = 0, len = array.length(); i < len; i++) {
                    CommonFriendInfo temp = new CommonFriendInfo();
                    JSONObject result = array.getJSONObject(i);
                    if (result != null) {
                        // Each entry nests its user record under "idols"; only the uid and
                        // nickname of the parsed WbUserInfo are copied into the CommonFriendInfo.
                        WbUserInfo userInfo = new WbUserInfoParser().parse(result.optJSONObject("idols"));
                        temp.uid = userInfo.uid;
                        temp.nickName = userInfo.nickname;
                        commFriends.add(temp);
                    }
                }
            }
        }
        return commFriends;
    }

    /**
     * 获取系统推荐的月美大号
     * 
     * @return 用户列表
     * @throws JSONException
     * @throws WeiBoException
     */
    public RecommendInfoList getRecommend(Context context) throws WeiBoException, JSONException {
        // Stays null when a 200 response has an empty body.
        RecommendInfoList recommend = null;
        StringBuilder url = new StringBuilder(WbRequireUrl.GET_JIMEIRECOMMEND);

        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, url.toString());
        int httpStatusCode = httpToolkit.DoGet();
        String responseStr = httpToolkit.getResponse();

        if (200 != httpStatusCode) {
            throw new WeiBoException(httpStatusCode, responseStr);
        } else {
            if (!TextUtils.isEmpty(responseStr)) {
                JSONObject responseObj = new JSONObject(responseStr);
                // The "users" array, or null if the key is absent, is handed to
                // RecommendListParser, which builds the returned RecommendInfoList.
                JSONArray array = responseObj.optJSONArray("users");
                RecommendListParser recommendParser = new RecommendListParser();
                recommend = recommendParser.parse(array);
            }
        }
        return recommend;
    }
}
