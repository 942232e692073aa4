/*
 * Holds one record of an SMS query result, filled either from a JSON object by initValueByJson or
 * field by field through setters. initValueByJson reads phone, uid, username, status, time2 and
 * errorcode and marks the record read. The SMS id and own uid are not part of that JSON read and
 * must be set separately. toString prints a subset of the fields for logging.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.JSONUtils;

import org.json.JSONObject;

public class SmsQueryDetailBean
{
	private int merrorcode;
	private long mselfuid;
	private String mphone;
	private String musername;
	private int mstatus;
	private String mtime2;
	private String msmsid;
	private long muid;
	private int misRead;
	
	@Override
	public final String toString()
	{
		// Prints smsid, selfuid, username, phone, uid and status only; time2, errorcode and isRead
		// are left out.
		StringBuffer strbuf = new StringBuffer();
		strbuf.append(" smsid=" + msmsid);
		strbuf.append(" selfuid=" + mselfuid);
		strbuf.append(" username=" + musername);
		strbuf.append(" phone=" + mphone);
		strbuf.append(" uid=" + muid);
		strbuf.append(" status=" + mstatus);
		return strbuf.toString();
	}

	
	/**
	 * Each call overwrites the six JSON-backed fields and resets isRead to 1, so a value set
	 * earlier with setIsRead is lost, while smsid and selfuid keep whatever was set before.
	 */
	public final void initValueByJson(JSONObject json)
	{
		misRead = 1;
		mphone = JSONUtils.getString(json, "phone");
		muid = JSONUtils.getLong(json, "uid");
		musername = JSONUtils.getString(json, "username");
		mstatus = JSONUtils.getInt(json, "status");
		mtime2 = JSONUtils.getString(json, "time2");
		merrorcode = JSONUtils.getInt(json, "errorcode");
	}


	public final String getPhone()
	{
		return mphone;
	}


	public final void setPhone(String phone)
	{
		mphone = phone;
	}


	public final long getUid()
	{
		return muid;
	}


	public final void setUid(long uid)
	{
		muid = uid;
	}


	public final String getUsername()
	{
		return musername;
	}


	public final void setUsername(String username)
	{
		musername = username;
	}


	public final int getStatus()
	{
		return mstatus;
	}


	public final void setStatus(int status)
	{
		mstatus = status;
	}


	public final int getErrorcode()
	{
		return merrorcode;
	}


	public final void setErrorcode(int errorcode)
	{
		merrorcode = errorcode;
	}


	public final String getTime2()
	{
		return mtime2;
	}


	public final void setTime2(String time2)
	{
		mtime2 = time2;
	}


	public final long getSelfuid()
	{
		return mselfuid;
	}


	public final void setSelfuid(long selfuid)
	{
		mselfuid = selfuid;
	}


	public final String getSmsid()
	{
		return msmsid;
	}


	public final void setSmsid(String smsid)
	{
		msmsid = smsid;
	}


	public final int getIsRead()
	{
		return misRead;
	}


	public final void setIsRead(int isRead)
	{
		misRead = isRead;
	}
}
