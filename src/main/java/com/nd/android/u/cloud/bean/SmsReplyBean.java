/*
 * Serializable holder for one SMS reply, filled in two steps. initValueByJson sets id, phones and
 * time from a list entry, then initReplyDetailByJson adds the body from a detail reply. Until that
 * second call, getSmsbody returns null.
 */
package com.nd.android.u.cloud.bean;

import com.common.android.utils.JSONUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One reply to a sent SMS: who replied (phone1) to which service number (phone2), when, and the
 * text, which only the reply's own query (msg/queryreplysms) brings.
 */
public class SmsReplyBean implements Serializable {
	/**
	 * Fixed, so an instance serialized by one build reads back in another as long as the fields
	 * stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String replyid;
	private String phone1;
	private String phone2;
	private String time1;
	private String smsbody;

	/** Fills the list fields from an entry of msg/querysmsreplys. */
	public void initValueByJson(JSONObject json) {
		replyid = JSONUtils.getString(json, "replyid");
		phone1 = JSONUtils.getString(json, "phone1");
		phone2 = JSONUtils.getString(json, "phone2");
		time1 = JSONUtils.getString(json, "time1");
	}

	/** Fills the reply's text from msg/queryreplysms; the other fields stay as they were. */
	public void initReplyDetailByJson(JSONObject json) {
		smsbody = JSONUtils.getString(json, "smsbody");
	}

	public String getReplyid() {
		return replyid;
	}

	public String getPhone1() {
		return phone1;
	}

	public String getPhone2() {
		return phone2;
	}

	public String getTime1() {
		return time1;
	}

	public String getSmsbody() {
		return smsbody;
	}
}
