/*
 * Comment (reply) calls for the weibo service. Each method builds a path-style URL from a
 * WbRequireUrl base plus parameter segments, sends it through a new NdHttpToolkit, and passes the
 * status code and body to the NdBaseSdk parsers. List calls use GET with an optional id_max bound,
 * posting a reply uses POST with a JSON body, and deletion uses DELETE.
 */
package com.android.u.weibo.weibo.business.comm;

import android.content.Context;
import android.net.Uri;

import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.android.u.weibo.weibo.controller.WeiBoException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class NdCommentSdk extends NdBaseSdk {
	
	public ReplyInfoList getReplyInfoList(Context context, long tid, long maxId)
			throws JSONException, WeiBoException {
		
		StringBuilder url = new StringBuilder();
		url.append(WbRequireUrl.GET_COMMENT_LIST);
		
		// For tid 42 and maxId 100 the URL ends "/tid/42/id_max/100"; with maxId 0 it ends at
		// "/tid/42".
		addRequestParam(url, "tid", tid);
		addIdMaxParam(url, maxId);

		NdHttpToolkit helper = new NdHttpToolkit(context, url.toString());
		int code = helper.DoGet();
		String jsonResult = helper.getResponse();
		
		return parseReplyInfoListFromResponse(context, code, jsonResult);
	}
	
	public ReplyInfoList getAtReplyInfoList(Context context, long maxId)
			throws JSONException, WeiBoException {
	
		StringBuilder url = new StringBuilder();
		url.append(WbRequireUrl.GET_AT_ME_REPLY_LIST);
		
		addIdMaxParam(url, maxId);

		NdHttpToolkit helper = new NdHttpToolkit(context, url.toString());
		int code = helper.DoGet();
		String jsonResult = helper.getResponse();
		
		// Uses the @ parser, so total is filled only when replies come back.
		return parseAtReplyInfoListFromResponse(context, code, jsonResult);
	}

	public void deleteReply(Context context, long tid, long rid)
			throws JSONException, WeiBoException {
		
		StringBuilder url = new StringBuilder();
		url.append(WbRequireUrl.DELETE_COMMENT);
		
		addRequestParam(url, "tid", tid);
		addRequestParam(url, "rid", rid);

		NdHttpToolkit helper = new NdHttpToolkit(context, url.toString());
		int code = helper.DoDelete();
		String jsonResult = helper.getResponse();
		// Nothing is returned on success. On any other status the body is parsed as JSON, so a
		// non-JSON error body throws JSONException before parseWeiboErrMsg runs.
		if (code != HttpStatus.SC_OK) {
			NdHttpToolkit.parseWeiboErrMsg(context, code, new JSONObject(jsonResult));
		}
	}

	public ReplyInfo postReplyInfo(Context context, String content, long tid,
			int relay, int reflag) throws IllegalStateException,
			UnsupportedEncodingException, IOException, WeiBoException,
			JSONException {
		
		StringBuilder url = new StringBuilder();
		url.append(WbRequireUrl.COMMENT_TOPIC);
		
		addRequestParam(url, "tid", tid);
		
		NdHttpToolkit helper = new NdHttpToolkit(context, url.toString());

		JSONObject jObject = new JSONObject();
		// The content is percent-encoded with Uri.encode before it goes into the JSON body, so the
		// server receives the encoded text.
		jObject.put("content", Uri.encode(content));
		jObject.put("reflag", reflag);
		jObject.put("relay", relay);
		
		int code = helper.DoPost(jObject);
		String jsonResult = helper.getResponse();
		
		return parseReplyInfoFromResponse(context, code, jsonResult);
	}

	public ReplyInfo replyReplyInfo(Context context, String content, long tid,
			long reid, int relay, int reflag, int without_mention)
			throws IllegalStateException, UnsupportedEncodingException,
			IOException, JSONException, WeiBoException {
		
		StringBuilder url = new StringBuilder();
		url.append(WbRequireUrl.REPLY_COMMENT);
		
		addRequestParam(url, "tid", tid);
		// The reply being answered is sent as the "rid" segment, taken from reid.
		addRequestParam(url, "rid", reid);
		
		NdHttpToolkit helper = new NdHttpToolkit(context, url.toString());

		JSONObject jObject = new JSONObject();
		jObject.put("content", Uri.encode(content));
		jObject.put("reflag", reflag);
		jObject.put("relay", relay);
		// Besides the fields postReplyInfo sends, this body also carries without_mention as the
		// caller gives it.
		jObject.put("without_mention", without_mention);
		
		int code = helper.DoPost(jObject);
		String jsonResult = helper.getResponse();
		
		return parseReplyInfoFromResponse(context, code, jsonResult);
	}

    public ReplyInfoList getReplyMeInfoList(Context context, long max_id) throws JSONException, WeiBoException {
		
		StringBuilder url = new StringBuilder();
		url.append(WbRequireUrl.GET_COMMENT_LIST_TO_ME);
		
		addIdMaxParam(url, max_id);
		
		NdHttpToolkit helper = new NdHttpToolkit(context, url.toString());
		int code = helper.DoGet();
		
		String jsonResult = helper.getResponse();
		// Parsed with the plain reply-list parser, so total is set even when the list is empty.
		return parseReplyInfoListFromResponse(context, code, jsonResult);
	}
}
