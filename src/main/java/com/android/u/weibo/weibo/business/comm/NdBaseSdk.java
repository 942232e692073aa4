/*
 * Shared base for the weibo SDK classes: it appends path-style parameters and cuid/sid query
 * parameters to request URLs, and turns HTTP responses into topic and reply beans. Subclasses
 * build a URL with the add* helpers and send it. They then pass the status code and body to a
 * parse*FromResponse method, which uses the matching parser on status 200 and hands any other
 * status to NdHttpToolkit.parseWeiboErrMsg.
 */
package com.android.u.weibo.weibo.business.comm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.parser.AtReplyInfoListParser;
import com.android.u.weibo.weibo.business.parser.AtTopicInfoListParser;
import com.android.u.weibo.weibo.business.parser.ReplyInfoListParser;
import com.android.u.weibo.weibo.business.parser.ReplyInfoParser;
import com.android.u.weibo.weibo.business.parser.TopicInfoListParser;
import com.android.u.weibo.weibo.business.parser.TopicInfoParser;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.product.android.business.config.Configuration;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdBaseSdk {
	public static final int PAGE_SIZE = 20; //分页大小
	/**
	 * Upper bound for paging ids: Integer.MAX_VALUE in DEBUG builds and Long.MAX_VALUE otherwise.
	 * Ids at or above it count as invalid.
	 */
	public static final long ID_MAX = Configuration.DEBUG ? Integer.MAX_VALUE : Long.MAX_VALUE;

	/**
	 * True only for ids strictly between 0 and ID_MAX, so the add*Param methods leave the segment
	 * out for 0, negative or too-large ids.
	 */
	public boolean checkIsValidParam(long maxId) {
		return maxId > 0 && maxId < ID_MAX;// 如果超过了最大值, 系统默认其不是有效参数.
	}

	/**
	 * Appends "/id_max/<id>" only for a valid id. For example, maxId 100 gives "/id_max/100",
	 * while maxId 0 leaves the URL unchanged.
	 */
	public void addIdMaxParam(StringBuilder url, long maxId) {
		if (null != url && checkIsValidParam(maxId))
			url.append("/").append("id_max").append("/").append(maxId);

		return;
	}

	public void addIdMinParam(StringBuilder url, long minId) {
		if (null != url && checkIsValidParam(minId))
			url.append("/").append("id_min").append("/").append(minId);

		return;
	}

	/**
	 * Appends "/key/value" without checking the value; StringBuilder.append writes a null value as
	 * the text "null".
	 */
	public void addRequestParam(StringBuilder url, String key, Object value) {
		if (null != url)
			url.append("/").append(key).append("/").append(value);

		return;
	}

	/**
	 * 解析主题详细信息
	 */
	protected TopicInfo parseTopicInfoFromResponse(Context context, int code, String jsonResult) throws JSONException, WeiBoException {
		TopicInfo topic = null;
		// The body is parsed before the status is checked, so a body that is not JSON throws
		// JSONException on any status. On a non-200 status the method returns null if
		// parseWeiboErrMsg returns without throwing.
		JSONObject responseObj = new JSONObject(jsonResult);
		if (code == HttpStatus.SC_OK) {
			topic = new TopicInfoParser().parse(responseObj);
		} else {
			NdHttpToolkit.parseWeiboErrMsg(context, code, responseObj);
		}

		return topic;
	}
	
	/**
	 * 解析主题列表信息
	 */
	protected TopicInfoList parseTopicInfoListFromResponse(Context context, int code, String jsonResult) throws JSONException, WeiBoException {
		TopicInfoList topicList = null;
		JSONObject responseObj = new JSONObject(jsonResult);
		if (code == HttpStatus.SC_OK) {
			JSONArray jarr = responseObj.optJSONArray("topics");
			// A missing or empty "topics" array yields an empty list rather than null, and total
			// is read in both cases.
			if (null == jarr || jarr.length() == 0) {
				topicList = new TopicInfoList();
			} else {
				topicList = new TopicInfoListParser().parse(jarr);
			}
			topicList.mTotal = responseObj.optInt("total");	// 表示全部数据的数量
		} else {
			NdHttpToolkit.parseWeiboErrMsg(context, code, responseObj);
		}
		
		return topicList;
	}

	/**
	 * 解析@源的主题列表信息
	 */
	protected TopicInfoList parseAtTopicInfoListFromResponse(Context context, int code, String jsonResult) throws JSONException, WeiBoException {
		TopicInfoList topicList = null;
		JSONObject responseObj = new JSONObject(jsonResult);
		if (code == HttpStatus.SC_OK) {
			JSONArray jarr = responseObj.optJSONArray("topics");
			if (null == jarr || jarr.length() == 0) {
				topicList = new TopicInfoList();
			} else {
				// Unlike the plain topic list, total is read only when the array has entries. An
				// empty result keeps whatever mTotal the TopicInfoList constructor leaves.
				topicList = new AtTopicInfoListParser().parse(jarr);	
				topicList.mTotal = responseObj.optInt("total");	// 表示全部数据的数量
			}
		} else {
			NdHttpToolkit.parseWeiboErrMsg(context, code, responseObj);
		}
		
		return topicList;
	}

	/**
	 * 解析评论信息
	 */
	protected ReplyInfo parseReplyInfoFromResponse(Context context, int code, String jsonResult) throws JSONException, WeiBoException {
		ReplyInfo relay = null;
		JSONObject responseObj = new JSONObject(jsonResult);
		if (code == HttpStatus.SC_OK) {
			relay = new ReplyInfoParser().parse(responseObj);
		} else {
			NdHttpToolkit.parseWeiboErrMsg(context, code, responseObj);
		}

		return relay;
	}

	/**
	 * 解析评论列表
	 */
	protected ReplyInfoList parseReplyInfoListFromResponse(Context context, int code, String jsonResult) throws JSONException, WeiBoException {
		ReplyInfoList replyList = null;
		JSONObject result = new JSONObject(jsonResult);
		if (code == HttpStatus.SC_OK) {
			JSONArray jarr = result.optJSONArray("replylist");
			if (null == jarr || jarr.length() == 0) {
				replyList = new ReplyInfoList();
			} else {
				replyList = new ReplyInfoListParser().parse(jarr);
			}
			replyList.mTotal = result.optInt("total");
		} else {
			NdHttpToolkit.parseWeiboErrMsg(context, code, result);
		}

		return replyList;
	}

	/**
	 * 解析@源方式得到的评论列表
	 */
	protected ReplyInfoList parseAtReplyInfoListFromResponse(Context context, int code, String jsonResult) throws JSONException, WeiBoException {
		ReplyInfoList replyList = null;
		JSONObject result = new JSONObject(jsonResult);
		if (code == HttpStatus.SC_OK) {
			JSONArray jarr = result.optJSONArray("replylist");
			if (null == jarr || jarr.length() == 0) {
				replyList = new ReplyInfoList();
			} else {
				replyList = new AtReplyInfoListParser().parse(jarr);
				// As with the @ topic list, total is set only for a non-empty "replylist".
				replyList.mTotal = result.optInt("total");
			}
		} else {
			NdHttpToolkit.parseWeiboErrMsg(context, code, result);
		}

		return replyList;
	}
	
	/**
	 * 增加认证信息
	 * @param mContext 为获得sid
	 */
	public static String addSidAndUid(Context mContext, String otherUrl){
		return addSidAndUid(mContext, new StringBuilder(otherUrl));
	}
	/**
	 * 增加认证信息
	 * @param mContext 为获得sid
	 */
	public static String addSidAndUid(Context mContext, StringBuilder otherUrl){
		// Picks the separator by whether a query string already exists: "/list" becomes
		// "/list?cuid=7", while "/list?a=1" becomes "/list?a=1&cuid=7". The builder passed in is
		// modified in place.
		if(otherUrl.indexOf("?") != -1){
			otherUrl.append("&cuid=");
		} else {
			otherUrl.append("?cuid=");
		}
		otherUrl.append(String.valueOf(GlobalSetting.getUid()));
		// With no sid the URL keeps only cuid, and the gap is logged as an error.
		if(!TextUtils.isEmpty(GlobalSetting.getSid(mContext))){
			otherUrl.append("&sid=" + GlobalSetting.getSid(mContext));
		}else{
			Log.e("addSidAndUid", "sid is null");
		}
		
		return otherUrl.toString();
	}
	
}
