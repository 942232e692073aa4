/*
 * Holds one sent-message record that initValueByJson fills from a JSON object. The time, issuccess
 * and check fields are not read from JSON; they come only from their setters.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.JSONUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * 一条已发短信及其发送报告。replynum 为报告状态（2 表示报告完整），issuccess 100 为发送成功。
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String smsid;
	private String msg;
	/**
	 * Never read from JSON, so it stays null until setTime is called.
	 */
	private Date time;
	private String sendtoname;
	private String receiver_ids;
	private int msgtype;
	private int receiveradmit;
	private int issuccess;
	private int isRead;
	private int replynum;
	private int totalnum;
	private int sucnum;
	private int failednum;
	/**
	 * UI selection state, set only through setCheck and untouched by initValueByJson.
	 */
	private boolean check;

	/**
	 * msg/querysms 的结果
	 */
	public void initValueByJson(JSONObject json) {
		// A null object returns before any assignment, so an instance parsed earlier keeps all its
		// old values.
		if (json == null) {
			return;
		}
		smsid = JSONUtils.getString(json, "smsid");
		msg = JSONUtils.getString(json, "smsbody");
		sendtoname = JSONUtils.getString(json, "sendtoname");
		receiver_ids = JSONUtils.getString(json, "receiver_ids");
		// The receiver_type key is stored as msgtype and receiver_admit as receiveradmit, so
		// getMsgtype returns the receiver type.
		msgtype = JSONUtils.getInt(json, "receiver_type");
		receiveradmit = JSONUtils.getInt(json, "receiver_admit");
		// The status key goes into replynum, not issuccess, so a parsed record has issuccess 0
		// until setIssuccess is called.
		replynum = JSONUtils.getInt(json, "status");
		totalnum = JSONUtils.getInt(json, "totalnum");
		sucnum = JSONUtils.getInt(json, "sucnum");
		failednum = JSONUtils.getInt(json, "failednum");
	}

	public String getSmsid() {
		return smsid;
	}

	public void setSmsid(String smsid) {
		this.smsid = smsid;
	}

	public String getMsg() {
		return msg;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getSendtoname() {
		return sendtoname;
	}

	public String getReceiver_ids() {
		return receiver_ids;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public int getReceiveradmit() {
		return receiveradmit;
	}

	public int getIssuccess() {
		return issuccess;
	}

	public void setIssuccess(int issuccess) {
		this.issuccess = issuccess;
	}

	public int getIsRead() {
		return isRead;
	}

	public int getReplynum() {
		return replynum;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public int getSucnum() {
		return sucnum;
	}

	public int getFailednum() {
		return failednum;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
