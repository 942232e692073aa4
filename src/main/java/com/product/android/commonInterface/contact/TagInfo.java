/*
 * A tag attached to a user, read from JSON by setJsonObject, which fills uid, tagname and tagid
 * but not groupname. Two tags are equal when their tagid matches, whatever their names or owners.
 */
package com.product.android.commonInterface.contact;

import com.common.android.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TagInfo implements Serializable {

	private static final long serialVersionUID = -6919537623845751990L;
	private long uid;// 使用者ID
	private int tagid;// 标签id
	private String tagname; // 标签名称
	private String groupname;
	
	public void setJsonObject(JSONObject json){
		uid = JSONUtils.getLong(json, "uid");
		tagname = JSONUtils.getString(json, "tagname");
		tagid = JSONUtils.getInt(json, "tagid");
	}

	public String getGroupname() {
		// Null is replaced by "" and stored, so later reads also see "".
		if(groupname == null){
			groupname = "";
		}
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getTagid() {
		return tagid;
	}

	public void setTagid(int tagid) {
		this.tagid = tagid;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	@Override
	public String toString() {
		return tagname;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof TagInfo) {
			TagInfo inf = (TagInfo) o;
			if (inf.getTagid() == this.tagid) {
				return true;
			}
		}
		return false;
	}
	@Override
	public int hashCode() {
		// A constant hash stays consistent with the tagid-only equals.
		return 0;
	}
}
