/*
 * Calls three server endpoints for the flow bag feature under the senior system URL: one posts an
 * application, and two send GETs that answer yes or no. Each request is built from the base URL
 * plus a path and includes the unit id from ApplicationVariable. Any response code other than 200
 * is treated as a failure and rethrown as HttpException, carrying the server's msg and that code.
 */
package com.nd.android.u.cloud.com;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.com.base.NewOapSupportCom;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

public class OapWoflowBagCom extends NewOapSupportCom{
	private static final String APPLY_WOFLOW_BAG = "gxtyx/advact/applyWOflowBag";
	private static final String JUDGE_GOT_WOFLOW_BAG = "gxtyx/advact/judgeGotWOflowBag";
	private static final String JUDGE_OPEN_WOFLOW_BAG = "gxtyx/advact/judgeOpenWOflowBag";
	
	
	public void applyWoflowBag(long uap_uid, String imei) throws HttpException  {
		StringBuffer sb = new StringBuffer(Configuration.getSeniorSystemServerURL());sb.append(APPLY_WOFLOW_BAG);
		JSONObject sendData = new JSONObject();
		JSONObject retJson = null;
		try {
			sendData.put("uuid", "" + uap_uid);
			sendData.put("imei", imei);
			sendData.put("unitID",ApplicationVariable.INSTANCE.getUnitid());
            retJson = oapApi.postRetJson(sb.toString(), sendData);
           }catch (JSONException e) {
               e.printStackTrace();
           }catch (HttpException e) {
				e.printStackTrace();
				String msg = e.getMessage();
				// A timeout message is replaced with a fixed Chinese text meaning "server
				// connection timed out". Every HTTP failure here is rethrown with status 405
				// rather than its own status.
				if(msg.contains("timed out")){
					msg = "连接服务器超时";
				}
	            throw new HttpException(msg,405);
			}
		int iret = JSONUtils.getInt(retJson, "code");
		if(iret != 200){
			String msg = JSONUtils.getString(retJson,"msg");
			throw new HttpException(msg,iret);
		}
		
    }
	
	public boolean judgeGotWoflowBag(long uap_uid) throws HttpException {
		JSONObject retJson = null;
		StringBuffer sb = new StringBuffer(Configuration.getSeniorSystemServerURL());
		// For uid 123 and unit 5, the request path ends in judgeGotWOflowBag/123/unitID/5.
		sb.append( JUDGE_GOT_WOFLOW_BAG).append("/").append(uap_uid)
		.append("/unitID/").append(ApplicationVariable.INSTANCE.getUnitid());
        try {
			retJson = oapApi.getRetJson(sb.toString());
		} catch (HttpException e) {
			e.printStackTrace();
			throw e;
		}
		int iret = JSONUtils.getInt(retJson, "code");
		if(iret != 200){
			String msg = JSONUtils.getString(retJson,"msg");
			throw new HttpException(msg,iret);
		}
		int count = JSONUtils.getInt(retJson, "count");
		// Only a count of exactly 1 means yes; 0, 2 or any other value returns false.
		if(count == 1)
			return true;
		return false;
			
	}
	
	public boolean judgeOpenWoflowBag() throws HttpException {
		JSONObject retJson = null;
		StringBuffer sb = new StringBuffer(Configuration.getSeniorSystemServerURL());
		// Only the unit id is sent, as the last path segment.
		sb.append( JUDGE_OPEN_WOFLOW_BAG).append("/").append(ApplicationVariable.INSTANCE.getUnitid());
		try {
			retJson = oapApi.getRetJson(sb.toString());
		} catch (HttpException e) {
			e.printStackTrace();
			throw e;
		}
		int iret = JSONUtils.getInt(retJson, "code");
		if(iret != 200){
			String msg = JSONUtils.getString(retJson,"msg");
			throw new HttpException(msg,iret);
		}
		int count = JSONUtils.getInt(retJson, "count");
		if (count == 1)
			return true;
		return false;
	}

}
