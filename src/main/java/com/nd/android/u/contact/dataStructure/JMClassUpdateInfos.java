/*
 * Parses one class update entry from JSON into five int fields: orgver, object, objectid, class_id
 * and opt. Each field then has a plain getter and setter, and toString lists all five values.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.JSONUtils;

import org.json.JSONObject;

public class JMClassUpdateInfos {
	private int orgver;
	private int objectid;
	private int object;
	private int class_id;
	private int opt;
	
	/**
	 * Each field is read by its key with JSONUtils.getInt. Unlike the JMClass constructor, this
	 * one declares no checked exception.
	 */
	public JMClassUpdateInfos(JSONObject json) {
		this.orgver = JSONUtils.getInt(json, "orgver");
		this.object = JSONUtils.getInt(json, "object");
		this.objectid = JSONUtils.getInt(json, "objectid");
		this.class_id = JSONUtils.getInt(json, "class_id");
		this.opt = JSONUtils.getInt(json, "opt");
	}

	public int getOrgver() {
		return orgver;
	}

	public void setOrgver(int orgver) {
		this.orgver = orgver;
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	public int getObject() {
		return object;
	}

	public void setObject(int object) {
		this.object = object;
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public int getOpt() {
		return opt;
	}

	public void setOpt(int opt) {
		this.opt = opt;
	}

	@Override
	public String toString() {
		return "JMClassUpdateInfos [orgver=" + orgver + ", objectid="
				+ objectid + ", object=" + object + ", class_id=" + class_id
				+ ", opt=" + opt + "]";
	}
	

	
}
