/*
 * Maps one server file record to a FileInfo, copying its id, name, creation time, size, uploader,
 * state and hashes. The group id comes from Env.gid, not from the JSON.
 */
package com.nd.teamfile.sdk.parser.json;

import com.common.android.utils.parser.AbstractObjParser;
import com.nd.teamfile.Env;
import com.nd.teamfile.sdk.type.FileInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FileInfoParser extends AbstractObjParser<FileInfo> {

	@Override
	public FileInfo parse(JSONObject json) throws JSONException {
		FileInfo fileInfo = new FileInfo();
		fileInfo.setId(json.getString("fid"));
		fileInfo.setName(json.getString("name"));
		fileInfo.setCreateTime(json.getLong("ctime"));
		fileInfo.setSize(json.getLong("size"));
		// optLong and optInt give 0 when "uid" or "cflag" is absent, while the other keys use get
		// and throw when missing.
		fileInfo.setCreaterUid(json.optLong("uid"));
		fileInfo.setState(json.optInt("cflag"));
		fileInfo.setMd5(json.getString("md5"));
		fileInfo.setSha1(json.getString("sha1"));
		// Env.gid is read at parse time, so it must already hold the intended group before
		// parsing.
		fileInfo.setGid(Env.gid);
		return fileInfo;
	}

	@Override
	public JSONObject toJSONObject(FileInfo t) throws JSONException {
		return null;
	}

}
