/*
 * Builds a class entry from a JSON object: an int id plus an int array read from the "uids" array.
 * The nested classes list can be set only through its setter. toString prints the ids and the
 * nested list.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.JSONUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JMClass {
	private int id;
	private int[] uids;
	/**
	 * Not filled by the JSON constructor, so it stays null until setClasses is called.
	 */
	private List<JMClass> classes;
	
	public JMClass(JSONObject jsontemp) throws JSONException {
		this.id = JSONUtils.getInt(jsontemp, "id");
		JSONArray jsonArray = JSONUtils.getJSONArray(jsontemp, "uids");
		// Each element is read with JSONArray.getInt, which throws JSONException when a value
		// cannot be read as a number.
		int[] uids = new int[jsonArray.length()];
		for (int i = 0; i <jsonArray.length(); i++) {
			uids[i] = jsonArray.getInt(i);
		}
		this.uids = uids;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Returns the stored array itself, so changes made by the caller change this object.
	 */
	public int[] getUids() {
		return uids;
	}
	public void setUids(int[] uids) {
		this.uids = uids;
	}
	public List<JMClass> getClasses() {
		return classes;
	}
	public void setClasses(List<JMClass> classes) {
		this.classes = classes;
	}
	@Override
	public String toString() {
		return "JMClass [id=" + id + ", uids=" + Arrays.toString(uids)
				+ ", classes=" + classes + "]";
	}
	
	
}
