/*
 * Uploads photo bytes to an album through the AlbumCom singleton in three steps. A request call
 * decides whether any data must be sent, then the bytes go up in 102400-byte chunks under the
 * returned upload id, and a final call closes the upload. A status-400 reply becomes a result
 * marked as already existing. Group photos skip these steps and go up in one call.
 */
package com.nd.album.util;

import android.util.Log;

import com.common.android.utils.http.HttpException;
import com.nd.album.com.AlbumCom;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUpload {
    private static final String TAG = "PhotoUpload";

	/**
	 * Same as the full overload, with pic_type 0.
	 */
	public static JSONObject upoadPhotoByte(String file_dna, byte[] bytes, long album_id, String upload_file_name) throws JSONException, HttpException
	{
		return upoadPhotoByte(file_dna, bytes, album_id, upload_file_name, 0);
	}
	
	public static JSONObject upoadPhotoByte(String file_dna, byte[] bytes, long album_id, String upload_file_name, int pic_type) throws JSONException, HttpException
	{
		int file_size = bytes.length;
		JSONObject retjson;
		try {
			retjson = AlbumCom.getInstance().requestUpload(file_dna, album_id, upload_file_name, file_size, pic_type);
		} catch (HttpException e) {
			// A 400 reply's message is parsed as JSON and flagged with exist=true, and any other
			// HTTP error yields null.
			if(e.getStatusCode()==400){
				retjson = new JSONObject(e.getMessage());
				retjson.put("exist", true);
				return retjson;
			}
			return null;
		}		
		
		if(null!=retjson){
			boolean upload_flag = retjson.getBoolean("upload_flag");
			if(upload_flag){
				String mUploadID = retjson.getString("upload_id");
				// For example, 250000 bytes are sent at offsets 0, 102400 and 204800, with a last
				// chunk of 45200 bytes; with no bytes nothing is sent, but the end call still
				// runs.
				uploadProcess(0, mUploadID, file_size, bytes);
				Log.i(TAG, "step 2:");		
				retjson = AlbumCom.getInstance().sendUploadEnd(mUploadID, 0,0);
				Log.i(TAG, "step 3:");
			}
		}
		return retjson;
	}
	
	public static JSONObject upoadGPhotoByte(String file_dna, byte[] bytes, String album_id, String upload_file_name, String gid) throws JSONException, HttpException
	{
		JSONObject retjson = AlbumCom.getInstance().uploadGImage(file_dna, album_id, upload_file_name, "group album", bytes.length, gid, bytes);
		
		return retjson;
	}
	
	// 按 102400 字节分块递归上传
	private static void uploadProcess(long offset, String mUploadID, int file_size, byte[] bytes) throws JSONException, HttpException {
		long len = 102400;
		if(offset+len>file_size){
			len = file_size - offset;
		}
		if(len>0){
			byte[] tmp = new byte[(int)len];
			for(long i=offset;i<offset+len;i++){
				tmp[(int)(i-offset)] = bytes[(int)i];
			}
			Log.i(TAG, "upload_id="+mUploadID+"&flen="+len+"&offset="+offset);
			AlbumCom.getInstance().uploadImage(mUploadID, offset, len, tmp);
			uploadProcess(offset+len, mUploadID, file_size, bytes);
		}
	}		
}
