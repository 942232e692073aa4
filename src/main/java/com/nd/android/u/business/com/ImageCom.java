/*
 * Uploads an image file to the share-file service and reports the outcome through an
 * IUploadListener. The constructor builds an HTTP helper from the current UAP sid.
 * loginShareFileService trades that sid at check.php for a share-file sid and installs it on the
 * helper. postImageToShareFileService calls the login first whenever no share-file sid is held
 * yet, then posts the file. Results reach the listener as onSuccess with the returned file key or
 * as onFail with a message, so set the listener before posting or outcomes go unreported.
 */
package com.nd.android.u.business.com;

import android.text.TextUtils;

import com.nd.android.u.allCommonHttp.HttpComExt;
import com.nd.android.u.allCommonHttp.HttpException;
import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.allCommonUtils.StringUtils;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatConfiguration;
import com.nd.android.u.controller.innerInterface.IUploadListener;
import com.nd.android.u.controller.utils.JSONObjecthelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageCom{
	private IUploadListener mUploadListener;
	private HttpComExt mOapHttpApi;
	/**
	 * Empty until a login succeeds; postImageToShareFileService treats an empty value as the
	 * signal to log in before uploading.
	 */
	private String mSharefileSid = "";
	
	public ImageCom() {
		mOapHttpApi = new HttpComExt(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSid(true));
	}

	public void setOnUploadListener(IUploadListener listener){
		this.mUploadListener = listener;
	}
	
	/**
	 * Fails by throwing HttpException, and a null first reply also calls onFail before throwing.
	 * On success the share-file sid replaces the helper's sid, so every later request of this
	 * instance carries it.
	 */
	public void loginShareFileService() throws HttpException {
		String sharefileSessionUrl;
		String uapSid = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSid(true);
		sharefileSessionUrl = ChatConfiguration.INSTANCE.getShareFileServiceUrl() + "check.php?s=" + uapSid;
		JSONObject jsonrsp = mOapHttpApi.getAndReloginIfNeed(sharefileSessionUrl, uapSid).asJSONObject();
		if(jsonrsp == null){
			if(mUploadListener != null)
				mUploadListener.onFail("",0);
			throw new HttpException("loginShareFileService fail");
		}
		int retcode;
		try {
			retcode = jsonrsp.getInt("result");
			if(retcode != 200){
				// 406 means the UAP sid was rejected: it is marked expired, a fresh one is fetched
				// with getSid(false), and check.php is tried once more with plain get instead of
				// the relogin helper. If the fresh sid is empty there is no retry, and the 406
				// reply itself is read for "sid".
				if(retcode == 406){
					ChatInterfaceImpl.INSTANCE.chatCallOtherModel.setExpiredSid();
					String sid = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSid(false);
					if(!TextUtils.isEmpty(sid)){
						//再次使用新的sid登录
						sharefileSessionUrl = ChatConfiguration.INSTANCE.getShareFileServiceUrl() + "check.php?s=" + sid;
						jsonrsp = mOapHttpApi.get(sharefileSessionUrl).asJSONObject();
						if(jsonrsp == null)
							throw new HttpException("loginShareFileService fail");
						retcode = jsonrsp.getInt("result");
						if(retcode != 200)
							throw new HttpException("loginShareFileService fail:"+jsonrsp.getString("errorinfo"));
					}
				}else{
					throw new HttpException("loginShareFileService fail:"+jsonrsp.toString());
				}
			}
			// Reached with a 200 reply from either attempt; a missing "sid" key throws
			// JSONException, which is turned into HttpException below.
			mSharefileSid = jsonrsp.getString("sid");
			if(TextUtils.isEmpty(mSharefileSid))
				throw new HttpException("loginShareFileService fail:null sid");
			mOapHttpApi.setSid(mSharefileSid);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new HttpException("loginShareFileService fail:"+e.getMessage());
		}
	}

	public void postImageToShareFileService(File file) {
		try {
			if(TextUtils.isEmpty(mSharefileSid))
				loginShareFileService();
			
			JSONObject json=null;
			// The upload URL carries the UAP sid, while the share-file sid travels through the
			// helper set during login.
			String uapSid = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSid(true);
			String scan_url = ChatConfiguration.INSTANCE.getShareFileServiceUrl() + "ops/upload_rest.php?s="+uapSid;
			json=mOapHttpApi.post(scan_url, file, null).asJSONObject();
	        try {
				int result = json.getInt("result");
				// On 403 it logs in again and re-posts once, and the second reply is handled
				// like the first.
				if(result == 403){						
					LogUtils.d("debug","postImageToShareFileService relogin");
					loginShareFileService();
					json=mOapHttpApi.post(scan_url, file, null).asJSONObject();
					result = json.getInt("result");
				}
				if(result == 200){
					String fKey= JSONObjecthelper.getString(json, "fkey");
					// The key is re-encoded from UTF-8 to US-ASCII before it is handed to
					// onSuccess.
					fKey = StringUtils.changeCharset(fKey, "UTF-8", "US-ASCII");
					if(mUploadListener != null)
						mUploadListener.onSuccess(fKey);
				}else	{
					if(mUploadListener != null)
						mUploadListener.onFail(json.optString("errorinfo"),0);							
				}
	        
			} catch (JSONException e) {
				if(mUploadListener != null)
					mUploadListener.onFail(e.getMessage(),0);
			}
		} catch (HttpException e) {
			if(mUploadListener != null)
				mUploadListener.onFail(e.getMessage(),0);
			e.printStackTrace();
		}
	}

}
