package com.nd.rj.common.login.jobnumber;

import android.text.TextUtils;

import com.nd.rj.common.interfaces.VerifyObject;
import com.nd.rj.common.serverinterfaces.AbstractServerInterfaceImpl;
import com.nd.rj.common.serverinterfaces.JsonBodyParamsConvert;
import com.nd.rj.common.serverinterfaces.ResolvedBusinessResponse;
import com.nd.rj.common.serverinterfaces.ServerInterface;
import com.product.android.business.config.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工号登录 ：学生获取用户信息/passport/check
 * 
 */
public class ReqUserCheck extends AbstractServerInterfaceImpl {
	
	@Override
	public ServerInterface.HttpMethod getHttpMethod() {
		return ServerInterface.HttpMethod.POST;
	}

	@Override
	public String requestUrl() {
		// The reset=1 query parameter is part of every URL this class returns.
		return   Configuration.OAPSERVICEURL + "passport/check?reset=1";
	}
	
	/**
	 * A "msg" that is present but empty also counts as success, since optString and isEmpty treat
	 * it like a missing one. On success each number read with optInt defaults to 0, so {} yields
	 * S_BUSINESS_SUCCESS with every id 0 and an empty account.
	 */
	@Override
	public ResolvedBusinessResponse resolveBusinessResponse(JSONObject responseJObj) {
		ResolvedBusinessResponse  resolvedResponse = null;
		// 无 msg 字段表示成功
		final String mMsg = responseJObj.optString("msg");
		
		if(TextUtils.isEmpty(mMsg)){
			UserCheckSuccessResponse bsResponse = new UserCheckSuccessResponse();
			bsResponse.mIsorgadmin = responseJObj.optInt("isorgadmin");
			bsResponse.mUapUid = responseJObj.optInt("uap_uid");
			bsResponse.mUnitid = responseJObj.optInt("unitid");
			bsResponse.mUid = responseJObj.optInt("uid");
			bsResponse.mUapAccount = responseJObj.optString("uap_account");
			bsResponse.mType = responseJObj.optInt("type");
			
			if(bsResponse.isObjectValid()){
				resolvedResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS, bsResponse);
			}
			else{
				resolvedResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_SUCCESS_CONTENT_FAIL, bsResponse);
			}
		}
		else{
			UserCheckFailedResponse bfResponse = new UserCheckFailedResponse();
			// Only a non-empty "msg" reaches this branch, so bfResponse is valid and the result is
			// F_BUSINESS_FAIL.
			bfResponse.mErrorMsg = responseJObj.optString("msg");
			
			if(bfResponse.isObjectValid()){
				resolvedResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL, bfResponse);
			}
			else{
				resolvedResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL_CONTENT_FAIL, bfResponse);
			}
		}
		
		return resolvedResponse;
	}
	
	/**
	 * RequestParams
	 */
	public static class UserCheckRequestParams implements JsonBodyParamsConvert {
		
        public String mUapSid; 			// 用户Sid
        public String mClentInfo;
        
        /**
         * The session id is the only required field.
         */
        @Override
		public boolean isObjectValid() {
			List<String> strValues = new ArrayList<String>();
			strValues.add(mUapSid);
			
			return isStrValuesValid(strValues);
    	}

		@Override
		public JSONObject doConvert() {
			JSONObject jobjBody = new JSONObject();
			try {
				// The session id is sent as "uap_sid" only when non-empty.
				if(!TextUtils.isEmpty(mUapSid)){
					jobjBody.put("uap_sid", mUapSid);
				}
			    
			    // The clientinfo object with systype "android" is added on every call, even when
			    // the session id is absent.
			    JSONObject jobjClient = new JSONObject();
		    	jobjClient.put("systype", "android");
		    	jobjBody.put("clientinfo", jobjClient);
			    
				return jobjBody;
			} catch (JSONException e) {
				e.printStackTrace();
				return jobjBody;
			}
		}
	}
	
	/**
	 * Successful Response
	 */
	public static class UserCheckSuccessResponse implements VerifyObject {
        public int mIsorgadmin;
        public int mUapUid;
        public int mUnitid;
        public int mUid;
        public String mUapAccount;
        public int mType;

		@Override
		public boolean isObjectValid() {
			// Always valid, so any reply without a message is accepted whatever fields it carries.
			return true;
		}
	}
	
	/**
	 * Failed Response
	 */
	public static class UserCheckFailedResponse implements VerifyObject {
        public int mCode;
        public String mErrorMsg;

		@Override
		public boolean isObjectValid() {
			// Valid only when the server's "msg" had text.
			return !TextUtils.isEmpty(mErrorMsg);
		}
	}
}
