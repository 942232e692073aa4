/*
 * Grade record that initJSONValue fills from JSON, plus a selection flag; a null object leaves a
 * fresh instance at gradeid 0 and gradename null.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 年级（班级所属学段），checked 用于选择界面
 */
public class OapGrade {
	private int gradeid;
	private String gradename;
	private boolean checked;

	public void initJSONValue(JSONObject json) {
		if (json == null) {
			return;
		}
		gradeid = JSONUtils.getInt(json, "gradeid");
		gradename = JSONUtils.getString(json, "gradename");
	}

	public int getGradeid() {
		return gradeid;
	}

	public String getGradename() {
		return gradename;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
