/*
 * Builds and interprets the POST request that sends a student's identity details to the login
 * service's student/appeal endpoint. AppealRequestParams validates and serialises the body, and
 * resolveBusinessResponse turns the JSON reply into a ResolvedBusinessResponse holding an
 * AppealSuccessResponse or an AppealFailedResponse. A "code" of 200 counts as business success and
 * anything else as failure; a failure without a message is marked as content failure.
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
 * 工号登录 ：学生找回密码
 * 
 */
public class ReqAppeal extends AbstractServerInterfaceImpl {
	//请求成功标识代码
	private final int SUCCESS_CODE = 200;
	
	@Override
	public ServerInterface.HttpMethod getHttpMethod() {
		return ServerInterface.HttpMethod.POST;
	}

	@Override
	public String requestUrl() {
		return Configuration.LOGIN_API_SERVICE_URL + "student/appeal";
	}
	
	/**
	 * optInt yields 0 when "code" is missing or not a number, so such replies take the failure
	 * branch. Traces: {"code":200} gives S_BUSINESS_SUCCESS; {"code":403,"msg":"x"} gives
	 * F_BUSINESS_FAIL; {} gives F_BUSINESS_FAIL_CONTENT_FAIL because msg reads as "".
	 */
	@Override
	public ResolvedBusinessResponse resolveBusinessResponse(JSONObject responseJObj) {
		ResolvedBusinessResponse  resolvedResponse = null;
		final int mCode = responseJObj.optInt("code");
		
		if(mCode == SUCCESS_CODE){
			AppealSuccessResponse bsResponse = new AppealSuccessResponse();
			bsResponse.mCode = mCode;
			bsResponse.mMsg = responseJObj.optString("msg");
			
			// AppealSuccessResponse always reports valid, so a 200 reply here never yields
			// F_BUSINESS_SUCCESS_CONTENT_FAIL.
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
			AppealFailedResponse bfResponse = new AppealFailedResponse();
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
	public static class AppealRequestParams implements JsonBodyParamsConvert {
		
        public String mUsername; 			// 姓名
        public String mIdcardno;    		// 证件号
        public String mPhone; 				// 手机号
        public String mEmail;    			// 邮箱
        public String mSpecialty;			// 专业名称
        /**
         * Starts at the configured default unit; doConvert sends it only when isIntValueUsefully
         * accepts it.
         */
        public int mUnitId = Configuration.DEFAULTUNITID;
        /**
         * Always written to the body, so an unset value goes out as 0.
         */
        public int mType;
        
        /**
         * Name, ID number and phone are required; email and specialty are optional and simply left
         * out of the body when empty.
         */
        @Override
		public boolean isObjectValid() {
			List<String> strValues = new ArrayList<String>();
			strValues.add(mUsername);
			strValues.add(mIdcardno);
			strValues.add(mPhone);
			
			return isStrValuesValid(strValues);
    	}

		@Override
		public JSONObject doConvert() {
			// Null or empty strings are skipped rather than sent blank; this endpoint's unit key
			// is "unit_id", whereas the other requests in this package use "unitid".
			JSONObject jobjBody = new JSONObject();
			try {
				if(isIntValueUsefully(mUnitId)){
					jobjBody.put("unit_id", mUnitId);
				}
				
				if(!TextUtils.isEmpty(mUsername)){
					jobjBody.put("username", mUsername);
				}
				
			    if(!TextUtils.isEmpty(mIdcardno)){
			    	jobjBody.put("idcardno", mIdcardno);
			    }
			    
			    if(!TextUtils.isEmpty(mPhone)){
			    	jobjBody.put("mobilephone", mPhone);
			    }
			    
			    if(!TextUtils.isEmpty(mEmail)){
			    	jobjBody.put("email", mEmail);
			    }
			    
			    if(!TextUtils.isEmpty(mSpecialty)){
			    	jobjBody.put("specialty", mSpecialty);
			    }
			    
			    jobjBody.put("type", mType);
			    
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
	public static class AppealSuccessResponse implements VerifyObject {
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
	public static class AppealFailedResponse implements VerifyObject {
        public int mCode;  // 错误代码
        public String mErrorMsg;  // 错误描述

		@Override
		public boolean isObjectValid() {
			// Well-formed only when the server supplied a message; optString turns a missing "msg"
			// into "", which fails this test.
			return !TextUtils.isEmpty(mErrorMsg);
		}
	}
}
