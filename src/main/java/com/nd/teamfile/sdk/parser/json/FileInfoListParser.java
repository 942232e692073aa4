/*
 * Turns a JSON array of file records into a FileInfoList by running each element through
 * FileInfoParser in array order. parseServerData first takes that array from a "files" key.
 * toJSONArray returns null.
 */
package com.nd.teamfile.sdk.parser.json;

import com.common.android.utils.parser.AbstractArrayParser;
import com.nd.teamfile.sdk.type.FileInfo;
import com.nd.teamfile.sdk.type.FileInfoList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileInfoListParser extends AbstractArrayParser<FileInfo> {

	@Override
	public FileInfoList parse(JSONArray array) throws JSONException {
		FileInfoList list = new FileInfoList();
		FileInfoParser fileInfoParser = new FileInfoParser();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			// getJSONObject throws if an element is not an object, so one bad entry fails the
			// whole list; an empty array gives an empty list.
			list.add(fileInfoParser.parse(array.getJSONObject(i)));
		}
		return list;
	}

	@Override
	public JSONArray toJSONArray(List<FileInfo> group) throws JSONException {
		return null;
	}

	/**
	 * Expects a wrapper such as {"files":[...]}; a missing "files" key throws JSONException.
	 */
	public FileInfoList parseServerData(JSONObject json) throws JSONException {
		return parse(json.getJSONArray("files"));
	}

}
