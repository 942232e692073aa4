/*
 * Reads timelines and manages individual posts against the server. Each read method builds a URL
 * from a WbRequireUrl base plus the inherited paging helpers, issues a GET through its own
 * NdHttpToolkit, and passes the status and body to an inherited parser. The at-me list and the
 * repost list use parseAtTopicInfoListFromResponse, while the other timelines use
 * parseTopicInfoListFromResponse. Posting first uploads any local images through NdUploadSdk, then
 * sends their ids with the post. Failures in the glance-count, delete and tally calls are routed
 * to NdHttpToolkit.parseWeiboErrMsg rather than thrown here.
 */
package com.android.u.weibo.weibo.business.comm;

import android.content.Context;
import android.net.Uri;

import com.android.u.weibo.weibo.business.bean.Tally;
import com.android.u.weibo.weibo.business.bean.TallyList;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.parser.TallyListParser;
import com.android.u.weibo.weibo.controller.WeiBoException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送、读取微博信息的相关接口
 * 
 */
public class NdTweetSdk extends NdBaseSdk {

    /**
     * 获取用户的公开微博列表
     * 
     * @param context
     * @param maxId
     * @return 微博列表
     * @throws WeiBoException
     * @throws JSONException
     */
    public TopicInfoList getPublicTopicInfoList(Context context, long maxId) throws WeiBoException, JSONException {
        StringBuilder getTopicUrl = new StringBuilder();

        getTopicUrl.append(WbRequireUrl.GET_PUBLIC_TWEET_LIST);
        // Only the max id bounds this request; there is no min id or page size.
        addIdMaxParam(getTopicUrl, maxId);
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, getTopicUrl.toString());

        int httpStatusCode = httpToolkit.DoGet();
        String responseStr = httpToolkit.getResponse();

        return parseTopicInfoListFromResponse(context, httpStatusCode, responseStr);
    }

    /**
     * 获取用户及所有好友的微博列表
     * 
     * @param context
     * @param maxId
     * @return 微博列表
     * @throws WeiBoException
     * @throws JSONException
     */
    public TopicInfoList getFriendTopicInfoList(Context context, long maxId) throws WeiBoException, JSONException {
        StringBuilder getTopicUrl = new StringBuilder();

        getTopicUrl.append(WbRequireUrl.GET_TWEET_LIST);
        addIdMaxParam(getTopicUrl, maxId);
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, getTopicUrl.toString());

        int httpStatusCode = httpToolkit.DoGet();
        String responseStr = httpToolkit.getResponse();
        return parseTopicInfoListFromResponse(context, httpStatusCode, responseStr);
    }

    /**
     * 获取单个用户的微博列表
     * 
     * @param context
     * @param maxId
     * @return 微博列表
     * @throws WeiBoException
     * @throws JSONException
     */
    public TopicInfoList getUserTopicInfoList(Context context, long uid, long maxId) throws JSONException, WeiBoException {
        StringBuilder getTopicUrl = new StringBuilder();

        getTopicUrl.append(WbRequireUrl.GET_USER_TWEET_LIST);
        // The uid travels as a query parameter along with the max id.
        addRequestParam(getTopicUrl, "uid", uid);
        addIdMaxParam(getTopicUrl, maxId);

        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, getTopicUrl.toString());

        int httpStatusCode = httpToolkit.DoGet();
        String responseStr = httpToolkit.getResponse();
        return parseTopicInfoListFromResponse(context, httpStatusCode, responseStr);
    }

    /**
     * 获取艾特@当前用户的所有微博
     * 
     * @param context
     * @param maxId
     * @return 微博列表
     * @throws WeiBoException
     * @throws JSONException
     */
    public TopicInfoList getAtTopicInfoList(Context context, long maxId) throws JSONException, WeiBoException {
        StringBuilder getTopicUrl = new StringBuilder();

        getTopicUrl.append(WbRequireUrl.GET_AT_ME_TWEET_LIST);
        addIdMaxParam(getTopicUrl, maxId);
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, getTopicUrl.toString());

        int httpStatusCode = httpToolkit.DoGet();
        String responseStr = httpToolkit.getResponse();

        // Mentions use the at-specific response parser, as getRepostList does.
        return parseAtTopicInfoListFromResponse(context, httpStatusCode, responseStr);
    }

    /**
     * 增加微博的浏览量
     * 
     * @param context
     * @param tids 需要发送　浏览量的微博id
     * @return 是否成功
     * @throws JSONException
     * @throws WeiBoException
     */
    public boolean addGlanceCount(Context context, Set<Long> tids) throws WeiBoException, JSONException {
        // Becomes true only on a 200 response; any other status goes to parseWeiboErrMsg, and if
        // that returns normally the method returns false.
        boolean bret = false;
        JSONArray array = new JSONArray();
        // tids must not be null; the ids are posted as {"tids":[...]}, a JSON array of longs, and
        // being a Set means no id is sent twice.
        for (Long tid : tids) {
            array.put(tid.longValue());
        }

        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, WbRequireUrl.ADD_GLANCE_COUNT);
        JSONObject requestObj = new JSONObject();
        requestObj.put("tids", array);
        int httpStatusCode = httpToolkit.DoPost(requestObj);
        String responseStr = httpToolkit.getResponse();
        if (200 == httpStatusCode) {
            bret = true;
        } else {
            // The error body must be JSON, or JSONException is thrown before parseWeiboErrMsg
            // runs.
            JSONObject obj = new JSONObject(responseStr);
            NdHttpToolkit.parseWeiboErrMsg(context, httpStatusCode, obj);
        }
        return bret;
    }

    /**
     * 发送一条微博
     * 
     * @param content 需要发送的微博内容
     * @param extraLocList 如果带图片，图片地址的集合
     * @return 所发送的这条微博的状态信息
     * @throws IOException
     * @throws JSONException
     * @throws WeiBoException
     */
    public TopicInfo postTopicInfo(Context context, String category, String content, ArrayList<String> extraLocList, boolean is360Pic, long weibo_tid) throws IOException,
            WeiBoException, JSONException {
        // Passes group_id 0, which keeps group_id out of the request.
        return postTopicInfo(context, category, content, extraLocList, is360Pic, weibo_tid, 0);
    }

    /**
     * 发送一条微博
     * 
     * @param context
     * @param content
     * @param extraLocList
     * @param is360Pic
     * @param weibo_tid 同步微博
     * @param group_id 群组id
     * @return
     * @throws IOException
     * @throws WeiBoException
     * @throws JSONException
     */
    public TopicInfo postTopicInfo(Context context, String category, String content, ArrayList<String> extraLocList, boolean is360Pic, long weibo_tid, long group_id) throws IOException,
            WeiBoException, JSONException {
        ArrayList<String> extra_id = null;

        // Images are uploaded before the post request; an image whose upload returns an empty id
        // is dropped by uploadImageList, so the post can carry fewer ids than paths given.
        if ((extraLocList != null) && (extraLocList.size() > 0)) {
            NdUploadSdk upload = new NdUploadSdk();
            extra_id = upload.uploadImageList(context, extraLocList, is360Pic);
        }
        NdHttpToolkit postTopictoolkit = new NdHttpToolkit(context, WbRequireUrl.POST_TOPIC);

        JSONObject requestObj = new JSONObject();
        requestObj.put("category", category);
        // The content is percent-encoded before it goes into the JSON body.
        requestObj.put("content", Uri.encode(content));
        // weibo_tid and group_id are sent only when positive.
        if (weibo_tid > 0)
            requestObj.put("weibo_tid", weibo_tid);
        if (group_id > 0)
            requestObj.put("group_id", group_id);

        if (extra_id != null && extra_id.size() > 0) {
            StringBuilder extraIdStr = new StringBuilder();
            // The image ids are sent as a single comma-joined string, not a JSON array; e.g. ids
            // "11" and "12" become "11,12".
            extraIdStr.append(extra_id.get(0));
            for (int i = 1; i < extra_id.size(); i++) {
                extraIdStr.append(",");
                extraIdStr.append(extra_id.get(i));
            }
            requestObj.put("extra_id", extraIdStr.toString());
        }

        int httpStatusCode = postTopictoolkit.DoPost(requestObj);
        String responseStr = postTopictoolkit.getResponse();
        return parseTopicInfoFromResponse(context, httpStatusCode, responseStr);
    }

    /**
     * 转发一条微博
     * 
     * @param content 需要发送的微博内容
     * @param reTid 需要复制的微博id
     * @param reply_flag 评论 0 给给被评论的人(无论是否匿名都是匿名),1表示给原发布者(如果是匿名微博则不给),2表示都给(与uid和匿名无关),3表示都不给
     * @return 所发送的这条微博的状态信息
     * @throws IllegalStateException
     * @throws UnsupportedEncodingException
     * @throws IOException
     * @throws WeiBoException
     * @throws JSONException
     */
    public TopicInfo repostTopicInfo(Context context, String content, long reTid, long syncId, int reply_flag) throws IllegalStateException, UnsupportedEncodingException, IOException,
            WeiBoException, JSONException {
        // Passes group_id 0, which keeps group_id out of the request.
        return repostTopicInfo(context, content, reTid, syncId, reply_flag, 0);
    }

    /**
     * 转发一条微博
     * 
     * @param content 需要发送的微博内容
     * @param reTid 需要复制的微博id
     * @param reply_flag 评论 0 给给被评论的人(无论是否匿名都是匿名),1表示给原发布者(如果是匿名微博则不给),2表示都给(与uid和匿名无关),3表示都不给
     * @return 所发送的这条微博的状态信息
     * @throws IllegalStateException
     * @throws UnsupportedEncodingException
     * @throws IOException
     * @throws WeiBoException
     * @throws JSONException
     */
    public TopicInfo repostTopicInfo(Context context, String content, long reTid, long syncId, int reply_flag, long group_id) throws IllegalStateException, UnsupportedEncodingException,
            IOException, WeiBoException, JSONException {

        NdHttpToolkit repostTopicToolkit = new NdHttpToolkit(context, WbRequireUrl.REPOST_TOPIC);

        JSONObject requestObj = new JSONObject();
        requestObj.put("content", Uri.encode(content));
        // A positive syncId is sent under the key "weibo_tid", the same key postTopicInfo uses.
        if (syncId > 0) {
            requestObj.put("weibo_tid", syncId);
        }
        if (group_id > 0) {
            requestObj.put("group_id", group_id);
        }
        // root_tid and reply_flag are always sent; reply_flag takes the 0 to 3 values listed in
        // the doc comment.
        requestObj.put("root_tid", reTid);
        requestObj.put("reply_flag", reply_flag);

        int httpStatusCode = repostTopicToolkit.DoPost(requestObj);
        String responseStr = repostTopicToolkit.getResponse();
        return parseTopicInfoFromResponse(context, httpStatusCode, responseStr);
    }

    /**
     * 删除一条微博(自己发的)
     * 
     * @param tid 要删除的微博tid
     * @return 成功返回0，否则返回http状态码
     * @throws WeiBoException
     * @throws JSONException
     */
    public int deleteTopicInfo(Context context, long tid) throws WeiBoException, JSONException {
        // Stays 0 for both 200 and 404, so deleting a post that is already gone counts as success;
        // any other status is returned after parseWeiboErrMsg, unless that call throws.
        int retCode = 0;
        StringBuilder getTopicUrl = new StringBuilder();

        getTopicUrl.append(WbRequireUrl.DELETE_TWEET);
        addRequestParam(getTopicUrl, "tid", tid);
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, getTopicUrl.toString());

        int httpStatusCode = httpToolkit.DoDelete();
        String responseStr = httpToolkit.getResponse();
        if (!(200 == httpStatusCode || 404 == httpStatusCode)) {
            JSONObject obj = new JSONObject(responseStr);
            NdHttpToolkit.parseWeiboErrMsg(context, httpStatusCode, obj);
            retCode = httpStatusCode;
        }
        return retCode;
    }

    /**
     * 获取一条微博的转发列表
     * 
     * @param tid 要查看转发列表的微博tid
     * @param id_max 大于指定id的最新数据
     * @return
     * @throws JSONException
     * @throws WeiBoException
     */
    public TopicInfoList getRepostList(Context context, long tid, long id_max) throws JSONException, WeiBoException {
        StringBuilder repostUrl = new StringBuilder();

        repostUrl.append(WbRequireUrl.GET_RETWEET_LIST);
        addRequestParam(repostUrl, "tid", tid);
        addIdMaxParam(repostUrl, id_max);
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, repostUrl.toString());

        int httpStatusCode = httpToolkit.DoGet();
        String responseStr = httpToolkit.getResponse();

        return parseAtTopicInfoListFromResponse(context, httpStatusCode, responseStr);
    }

    /**
     * 获取tweet的统计信息
     * 
     * @param arrayListTids 微博id列表
     * @return 以微博id为键的统计信息
     * @throws JSONException
     * @throws WeiBoException
     */
    public HashMap<Long, Tally> getTallys(Context context, ArrayList<Long> arrayListTids) throws JSONException, WeiBoException {
        StringBuilder postIds = new StringBuilder();
        // The list must hold at least one id, since get(0) runs unconditionally; ids are
        // comma-joined, so [7, 8, 9] becomes "7,8,9" and is sent as the "tids" parameter.
        postIds.append(arrayListTids.get(0));
        if (arrayListTids.size() != 1) {
            for (int i = 1; i < arrayListTids.size(); i++) {
                postIds.append("," + String.valueOf(arrayListTids.get(i)));
            }
        }
        StringBuilder getTallyUrl = new StringBuilder();
        getTallyUrl.append(WbRequireUrl.GET_TALLYS);
        addRequestParam(getTallyUrl, "tids", postIds.toString());
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, getTallyUrl.toString());

        int httpStatusCode = httpToolkit.DoGet();
        String responseStr = httpToolkit.getResponse();

        HashMap<Long, Tally> result = null;
        if (200 == httpStatusCode) {
            // A successful response is a top-level JSON array, not an object; a 200 always yields
            // a map, even an empty one, while other statuses leave result null.
            JSONArray resultArr = new JSONArray(responseStr);
            result = new HashMap<Long, Tally>();
            if (resultArr != null) {
                TallyListParser tallyParser = new TallyListParser();
                TallyList tallys = tallyParser.parse(resultArr);
                for (Tally tally : tallys) {
                    // Tallies are keyed by their tid, so a tid that appears twice keeps only the
                    // later entry.
                    result.put(tally.tid, tally);
                }
            }
        } else {
            JSONObject obj = new JSONObject(responseStr);
            NdHttpToolkit.parseWeiboErrMsg(context, httpStatusCode, obj);
        }

        return result;
    }
}
