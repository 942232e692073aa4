/*
 * Calls the user tag service with GET requests whose parameters go in the query string, all
 * through the inherited oapApi client. On an HTTP failure each method prints the error and returns
 * null, so callers must check for null.
 */
package com.nd.android.u.contact.com.base;

import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.ResponseException;
import com.product.android.business.config.Configuration;

import org.json.JSONObject;

/**
 * OAP 标签等相关接口
 * 
 * @ClassName: OapTagSupportCom 
 */
public class OapTagSupportCom extends NewOapSupportCom {
	private static final String T_GET_USER_TAGS = "v2/api/usertag/getusertags";
	private static final String T_CHANGE_TAGS = "v2/api/usertag/changetags";
	private static final String T_GET_TAG_USERS = "v2/api/usertag/gettagusers";
	
	
	/**
	 * 获取用户的标签信息(v2接口)
	 * @param uid 用户uid
	 * @return
	 */
	public final JSONObject getUserTags(long uid) {
		StringBuffer strbuf = new StringBuffer(
				Configuration.getOapLoveAndTagServerUrl());
		strbuf.append(T_GET_USER_TAGS);
		strbuf.append("?uid=").append(uid);

		try {
			return oapApi.getRetJson(strbuf.toString());
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public final JSONObject changeTags(String tids) {
		StringBuffer strbuf = new StringBuffer(
				Configuration.getOapLoveAndTagServerUrl());
		strbuf.append(T_CHANGE_TAGS);
		// The tids string is appended unencoded, so any separators or reserved characters in it
		// reach the URL exactly as given.
		strbuf.append("?tid=").append(tids);

		try {
			return oapApi.getRetJson(strbuf.toString());
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public final JSONObject getTagUsers (int tid, int size, int pos) {
		StringBuffer strbuf = new StringBuffer(
				Configuration.getOapLoveAndTagServerUrl());
		strbuf.append(T_GET_TAG_USERS);
		strbuf.append("?tid=").append(tid);
		// A size of 0 leaves the size parameter out, while pos is always sent: tid 5, size 0 and
		// pos 20 give ?tid=5&pos=20.
		if (size != 0) {
			strbuf.append("&size=").append(size);
		}
		strbuf.append("&pos=").append(pos);

		try {
			return oapApi.getRetJson(strbuf.toString());
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}
}
