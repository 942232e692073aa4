/*
 * Holds one download item's URL, file name, size, last-modified text, state code and error text,
 * with the state starting at TO_START; setState stores any int without checking it against the
 * state constants. toJSONString and parseFromJSONString map six of these fields to and from a JSON
 * object keyed by the field names, so a string produced by one can be read back by the other.
 */
package com.common.android.utils.download;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载的Item数据
 * 
 * @ClassName: DownLoadData
 * @Description: 下载的Item数据
 */
public class DownLoadData {
	// 下载成功
	public static final int SUCCESS = 0x00;
	// 下载失败
	public static final int FAIL = 0x01;
	// 下载中
	public static final int DOWNLOADING = 0x02;
	// 停止下载
	public static final int STOP = 0x03;
	// 等待下载状态
	public static final int TO_START = 0x04;
	
	// 文件路径
	private String mUrl = "";
	// 文件名
	private String mFileName = "";
	
	// 文件大小
	private long mSize = 0;
	// 最后修改时间
	private String mLastModify = "";
	// 下载状态
	private int mState = TO_START;
	
	// 是否为断点下载
	private boolean mIsChaterDownload = false;
	// 服务器文件名
	private String mServerFileName = "";
	
	// 错误信息
	private String mErrorMsg = "";
	
	public void setUrl(String url) {
		mUrl = url;
	}
	
	public void setFileName(String fileName) {
		mFileName = fileName;
	}
	
	public void setSize(long size) {
		mSize = size;
	}
	
	public void setLastModify(String lastModify) {
		mLastModify = lastModify;
	}
	
	public void setState(int state) {
		mState = state;
	}
	
	public void setIsChaterDownload(boolean isChaterDownload) {
		mIsChaterDownload = isChaterDownload;
	}

	public void setServerFileName(String serverFileName) {
		mServerFileName = serverFileName;
	}
	
	public void setErrorMsg(String errorMsg) {
		mErrorMsg = errorMsg;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public String getFileName() {
		return mFileName;
	}
	
	public long getSize() {
		return mSize;
	}
	
	public String getLastModify() {
		return mLastModify;
	}
	
	public int getState() {
		return mState;
	}
	
	public boolean isChaterDownload() {
		return mIsChaterDownload;
	}
	
	public String getServerFileName() {
		return mServerFileName;
	}
	
	public String getErrorMsg() {
		return mErrorMsg;
	}
	
	/**
	 * Returns null instead of throwing if the JSON library rejects a value; mIsChaterDownload and
	 * mServerFileName are not written, so a round trip leaves them at whatever the target object
	 * already holds.
	 */
	public String toJSONString(){
		JSONObject json = new JSONObject();
		try {
			json.put("mUrl", mUrl);
			json.put("mSize", mSize);
			json.put("mLastModify", mLastModify);
			json.put("mFileName", mFileName);
			json.put("mState", mState);
			json.put("mErrorMsg", mErrorMsg);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}
	
	/**
	 * Fields are assigned one by one, so if a key is missing or mistyped midway the earlier fields
	 * already hold the new values while later ones keep the old ones, and the result is false.
	 */
	public boolean parseFromJSONString(String jsonString){
		try {
			JSONObject object = new JSONObject(jsonString);
			mUrl = object.getString("mUrl");
			mSize = object.getLong("mSize");
			mLastModify = object.getString("mLastModify");
			mFileName = object.getString("mFileName");
			mState = object.getInt("mState");
			mErrorMsg = object.getString("mErrorMsg");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
}
