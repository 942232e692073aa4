/*
 * Serializable record of one visit holding fid, dateline and tuid, filled through setters or from
 * a JSON object by setJson.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class VisitorInfo implements Serializable
{
	
	private long mfid;
	private long mdateline;
	private long mtuid;

	public final long getFid()
	{
		return mfid;
	}
	
	public final void setFid(long fid)
	{
		this.mfid = fid;
	}
	public final long getDateline()
	{
		return mdateline;
	}
	public final void setDateline(long dateline)
	{
		this.mdateline = dateline;
	}
	public final long getTuid()
	{
		return mtuid;
	}
	public final void setTuid(long tuid)
	{
		this.mtuid = tuid;
	}
	public final void setJson(JSONObject json){
    	mtuid=JSONUtils.getLong(json, "tuid");
    	// The JSON key read into fid is fuid, not fid.
    	mfid=JSONUtils.getLong(json, "fuid");
    	mdateline=JSONUtils.getLong(json, "dateline");
	}
}
