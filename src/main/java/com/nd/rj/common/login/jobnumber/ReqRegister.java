/*
 * Builds and interprets the POST request to the login service's student/reg endpoint, which
 * registers an account for a student identified by name and ID number. RegisterRequestParams
 * validates and serialises the body, adding account, password and blowfish values when they are
 * set. resolveBusinessResponse treats "code" 200 as success but also requires a non-empty
 * "uap_sid", which it keeps in RegisterSuccessResponse.mSid for the caller.
 */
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
 * 工号登录 ：工号注册接口
 * 
 */
public class ReqRegister extends AbstractServerInterfaceImpl {
	//请求成功标识代码
	private final int SUCCESS_CODE = 200;
	
	@Override
	public ServerInterface.HttpMethod getHttpMethod() {
		return ServerInterface.HttpMethod.POST;
	}

	@Override
	public String requestUrl() {
		return   Configuration.LOGIN_API_SERVICE_URL + "student/reg";
	}
	
	/**
	 * Traces: {"code":200,"uap_sid":"s"} gives S_BUSINESS_SUCCESS; {"code":200} gives
	 * F_BUSINESS_SUCCESS_CONTENT_FAIL because mSid reads as ""; a non-200 or missing code gives
	 * F_BUSINESS_FAIL when "msg" has text and F_BUSINESS_FAIL_CONTENT_FAIL otherwise.
	 */
	@Override
	public ResolvedBusinessResponse resolveBusinessResponse(JSONObject responseJObj) {
		ResolvedBusinessResponse  resolvedResponse = null;
		final int mCode = responseJObj.optInt("code");
		
		if(mCode == SUCCESS_CODE){
			RegisterSuccessResponse bsResponse = new RegisterSuccessResponse();
			bsResponse.mCode = mCode;
			bsResponse.mMsg = responseJObj.optString("msg");
			bsResponse.mSid = responseJObj.optString("uap_sid");
			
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
			RegisterFailedResponse bfResponse = new RegisterFailedResponse();
			bfResponse.mErrorMsg = responseJObj.optString("msg");
			bfResponse.mCode = mCode;
			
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
	public static class RegisterRequestParams implements JsonBodyParamsConvert {
		
        public String mUsername; 			// 用户名
        public String mIdcardno;    		// 身份证号
        /**
         * Starts at the configured default unit and is sent as "unitid" only when
         * isIntValueUsefully accepts it.
         */
        public int mUnitId = Configuration.DEFAULTUNITID;
        public String mAccount;				// 注册帐号
		public String mPsw;					// 密码
        /**
         * Sent as "blowfish" only when non-empty; nothing here produces or checks its content.
         */
        public String mBlowfish;
        
        /**
         * Only name and ID number are required; account, password and blowfish may be empty, and
         * doConvert then omits them.
         */
        @Override
		public boolean isObjectValid() {
			List<String> strValues = new ArrayList<String>();
			strValues.add(mUsername);
			strValues.add(mIdcardno);
			
			return isStrValuesValid(strValues);
    	}

		@Override
		public JSONObject doConvert() {
			// Each field is added only when present; mAccount goes out as "uap_account" and mPsw
			// as "password".
			JSONObject jobjBody = new JSONObject();
			try {
				if(isIntValueUsefully(mUnitId)){
					jobjBody.put("unitid", mUnitId);
				}
				
				if(!TextUtils.isEmpty(mUsername)){
					jobjBody.put("username", mUsername);
				}
				
			    if(!TextUtils.isEmpty(mIdcardno)){
			    	jobjBody.put("idcardno", mIdcardno);
			    }
			    
			    if(!TextUtils.isEmpty(mAccount)){
			    	jobjBody.put("uap_account", mAccount);
			    }
			    
			    if(!TextUtils.isEmpty(mPsw)){
			    	jobjBody.put("password", mPsw);
			    }
			    
			    if(!TextUtils.isEmpty(mBlowfish)){
			    	jobjBody.put("blowfish", mBlowfish);
			    }
				return jobjBody;
			} catch (JSONException e) {
				// On a JSONException the partly built body is returned as it stands.
				e.printStackTrace();
				return jobjBody;
			}
		}
	}
	
	/**
	 * Successful Response
	 */
	public static class RegisterSuccessResponse implements VerifyObject {
        public int mCode;
        public String mMsg;
        /**
         * Session id read from "uap_sid"; validity depends on this field alone.
         */
        public String mSid;

		@Override
		public boolean isObjectValid() {
			return !TextUtils.isEmpty(mSid);
		}
	}
	
	/**
	 * Failed Response
	 */
	public static class RegisterFailedResponse implements VerifyObject {
        public int mCode;
        public String mErrorMsg;

		@Override
		public boolean isObjectValid() {
			// A failure counts as well-formed only when the server sent a message.
			return !TextUtils.isEmpty(mErrorMsg);
		}
	}
}
