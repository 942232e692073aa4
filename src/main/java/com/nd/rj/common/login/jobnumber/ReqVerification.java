/*
 * Builds and interprets the POST request to the login service's student/check endpoint, which
 * checks a student's name and ID number against a unit. VerificationRequestParams validates and
 * serialises the body. resolveBusinessResponse maps the reply by its "code", where 200 means
 * success, into a ResolvedBusinessResponse wrapping VerificationSuccessResponse or
 * VerificationFailedResponse.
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
 * 工号登录 ：学生账户验证
 * 
 */
public class ReqVerification extends AbstractServerInterfaceImpl {
	//请求成功标识代码
	private final int SUCCESS_CODE = 200;
	
	@Override
	public ServerInterface.HttpMethod getHttpMethod() {
		return ServerInterface.HttpMethod.POST;
	}

	@Override
	public String requestUrl() {
		return   Configuration.LOGIN_API_SERVICE_URL + "student/check";
	}
	
	/**
	 * optInt turns a missing "code" into 0, which lands in the failure branch. Example:
	 * {"code":400,"msg":"x"} yields F_BUSINESS_FAIL with mCode 400, while {"code":400} yields
	 * F_BUSINESS_FAIL_CONTENT_FAIL because the message reads as "".
	 */
	@Override
	public ResolvedBusinessResponse resolveBusinessResponse(JSONObject responseJObj) {
		ResolvedBusinessResponse  resolvedResponse = null;
		final int mCode = responseJObj.optInt("code");
		
		if(mCode == SUCCESS_CODE){
			VerificationSuccessResponse bsResponse = new VerificationSuccessResponse();
			bsResponse.mCode = mCode;
			bsResponse.mMsg = responseJObj.optString("msg");
			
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
			VerificationFailedResponse bfResponse = new VerificationFailedResponse();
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
	public static class VerificationRequestParams implements JsonBodyParamsConvert {
		
        public String mUsername; 			// 用户名
        public String mIdcardno;    		// 身份证号
        /**
         * Starts at the configured unit and is sent as "unitid" only when isIntValueUsefully
         * accepts it.
         */
        public int mUnitId = Configuration.DEFAULTUNITID;
        
        /**
         * Name and ID number must both pass isStrValuesValid before the request counts as valid.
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
			// Null or empty strings are omitted from the body.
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
			    
				return jobjBody;
			} catch (JSONException e) {
				// On error the partly built body is returned.
				e.printStackTrace();
				return jobjBody;
			}
		}
	}
	
	/**
	 * Successful Response
	 */
	public static class VerificationSuccessResponse implements VerifyObject {
        public int mCode;
        public String mMsg;

		@Override
		public boolean isObjectValid() {
			// A 200 reply is always accepted; its message is stored but not checked.
			return true;
		}
	}
	
	/**
	 * Failed Response
	 */
	public static class VerificationFailedResponse implements VerifyObject {
        public int mCode;  // 错误代码
        public String mErrorMsg;  // 错误描述
        public String uap_account;
		@Override
		public boolean isObjectValid() {
			// Valid only when the server gave a non-empty message.
			return !TextUtils.isEmpty(mErrorMsg);
		}
	}
}
