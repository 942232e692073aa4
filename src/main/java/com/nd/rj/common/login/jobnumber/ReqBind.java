/*
 * Builds and interprets the POST request to the login service's student/bind endpoint, carrying a
 * student's name, ID number and unit. BindRequestParams checks and serialises the body, and
 * resolveBusinessResponse maps the reply, with "code" 200 as the success test, into a
 * ResolvedBusinessResponse wrapping BindSuccessResponse or BindFailedResponse.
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
 * 工号登录 ：学生绑定用户信息
 * 
 */
public class ReqBind extends AbstractServerInterfaceImpl {
	//请求成功标识代码
	private final int SUCCESS_CODE = 200;
	
	@Override
	public ServerInterface.HttpMethod getHttpMethod() {
		return ServerInterface.HttpMethod.POST;
	}

	@Override
	public String requestUrl() {
		return   Configuration.LOGIN_API_SERVICE_URL + "student/bind";
	}
	
	/**
	 * A missing or non-numeric "code" reads as 0 and counts as failure, which is F_BUSINESS_FAIL
	 * when "msg" has text and F_BUSINESS_FAIL_CONTENT_FAIL otherwise. Example:
	 * {"code":200,"msg":""} is still S_BUSINESS_SUCCESS, since the success object ignores its
	 * message.
	 */
	@Override
	public ResolvedBusinessResponse resolveBusinessResponse(JSONObject responseJObj) {
		ResolvedBusinessResponse  resolvedResponse = null;
		final int mCode = responseJObj.optInt("code");
		
		if(mCode == SUCCESS_CODE){
			BindSuccessResponse bsResponse = new BindSuccessResponse();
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
			BindFailedResponse bfResponse = new BindFailedResponse();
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
	public static class BindRequestParams implements JsonBodyParamsConvert {
		
        public String mUsername; 			// 用户名
        public String mIdcardno;    		// 身份证号
        /**
         * Starts at the configured default; sent as "unitid" only when isIntValueUsefully accepts
         * it.
         */
        public int mUnitId = Configuration.DEFAULTUNITID;
        
        /**
         * Name and ID number are both required; the isStrValuesValid helper decides what counts as
         * usable.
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
			// Null or empty fields are left out of the body instead of being sent blank.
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
				// Returns whatever was added before the exception, so a partial body is possible.
				e.printStackTrace();
				return jobjBody;
			}
		}
	}
	
	/**
	 * Successful Response
	 */
	public static class BindSuccessResponse implements VerifyObject {
        public int mCode;
        public String mMsg;

		@Override
		public boolean isObjectValid() {
			return true;
		}
	}
	
	/**
	 * Failed Response
	 */
	public static class BindFailedResponse implements VerifyObject {
        public int mCode;  // 错误代码
        public String mErrorMsg;  // 错误描述

		@Override
		public boolean isObjectValid() {
			return !TextUtils.isEmpty(mErrorMsg);
		}
	}
}
