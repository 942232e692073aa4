/*
 * Posts a student's area and high-school choices to the guide API and reads back the saved info
 * and a list of related people. UpdateStudentInfoReqParams converts its fields into a map.
 * communicate copies the known keys from that map into a URL-encoded form body and POSTs it with
 * the session id, and resolveBusinessResponse parses the JSON reply. A reply with code 200 becomes
 * an UpdateStudentInfoSuccessResponse, which is also stored in WelcomeInfo when both codes are
 * present. Any other reply becomes an UpdateStudentInfoFailedResponse holding the server msg.
 */
package com.nd.android.u.cloud.activity.welcome.com;

import android.content.Context;
import android.text.TextUtils;

import com.common.android.utils.httpRequest.OapHttpRequest;
import com.nd.android.u.cloud.activity.welcome.FriendInfo;
import com.nd.android.u.cloud.activity.welcome.WelcomeInfo;
import com.nd.rj.common.interfaces.VerifyObject;
import com.nd.rj.common.serverinterfaces.AbstractServerInterfaceImpl;
import com.nd.rj.common.serverinterfaces.JsonBodyParamsConvert;
import com.nd.rj.common.serverinterfaces.OriginalHttpResponse;
import com.nd.rj.common.serverinterfaces.ResolvedBusinessResponse;
import com.nd.rj.common.serverinterfaces.ServerInterface;
import com.nd.rj.common.serverinterfaces.UrlParamsConvert;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStudentInfo extends AbstractServerInterfaceImpl
{
	@Override
	public ServerInterface.HttpMethod getHttpMethod() {
		return ServerInterface.HttpMethod.POST;
	}

	@Override
	public String requestUrl() {
		
		return Configuration.V2_API_SERVICE_URL + "api/guide/setinfo";
	}
	
	@Override
	public OriginalHttpResponse communicate(Context context,
			UrlParamsConvert urlParams, JsonBodyParamsConvert jsonBodyParams) {
		StringBuilder responseBuilder = new StringBuilder();
		int httpStatus = 0;
		// The form body comes entirely from urlParams, so a null one is rejected with
		// InvalidParameterException instead of being sent empty.
		if(urlParams == null ||  getHttpMethod() != ServerInterface.HttpMethod.POST)
		{
			throw new InvalidParameterException("request params is wrong");
		}

		Map<String, String> params =  urlParams.doConvert();
		// Only the four known keys are copied, always in the order areacode, highschoolcode, top,
		// showcount, and other map entries are dropped. E.g. {areacode=a1, top=0, showcount=1}
		// becomes the body areacode=a1&top=0&showcount=1.
		List<NameValuePair> nameValueParams = new ArrayList<NameValuePair>();
		if(params.containsKey(UpdateStudentInfoReqParams.AREACODE))
		{
			nameValueParams.add(new BasicNameValuePair(UpdateStudentInfoReqParams.AREACODE, params.get(UpdateStudentInfoReqParams.AREACODE)));
		}
		
		if(params.containsKey(UpdateStudentInfoReqParams.HIGHSCHOOLCODE))
		{
			nameValueParams.add(new BasicNameValuePair(UpdateStudentInfoReqParams.HIGHSCHOOLCODE, params.get(UpdateStudentInfoReqParams.HIGHSCHOOLCODE)));
		}
		
		if(params.containsKey(UpdateStudentInfoReqParams.TOP))
		{
			nameValueParams.add(new BasicNameValuePair(UpdateStudentInfoReqParams.TOP, params.get(UpdateStudentInfoReqParams.TOP)));
		}
		
		if(params.containsKey(UpdateStudentInfoReqParams.SHOWCOUNT))
		{
			nameValueParams.add(new BasicNameValuePair(UpdateStudentInfoReqParams.SHOWCOUNT, params.get(UpdateStudentInfoReqParams.SHOWCOUNT)));
		}
		try
		{
			OapHttpRequest oapHttpRequest = OapHttpRequest.getInstance(context);
			oapHttpRequest.setSid(ApplicationVariable.INSTANCE.getSid());
			// The status returned by doPost is captured. httpStatus carries it in the returned
			// response.
			httpStatus = oapHttpRequest.doPost(requestUrl(), new UrlEncodedFormEntity(nameValueParams), responseBuilder);
		}
		catch (UnsupportedEncodingException e)
		{
			// If the form entity cannot be built, no request is made and the response carries
			// status 0 with an empty body.
			e.printStackTrace();
		}

		OriginalHttpResponse originalHttpResponse = new OriginalHttpResponse(
				httpStatus, responseBuilder.toString());
		return originalHttpResponse;
	}

	@Override
	public ResolvedBusinessResponse resolveBusinessResponse(
			JSONObject content) {
		ResolvedBusinessResponse myResolvedBusinessResponse = null;
		// The code field in the JSON body must be present and equal 200; this check is separate
		// from the HTTP status.
		if (content.has("code") && content.optInt("code") == 200)
		{
			UpdateStudentInfoSuccessResponse updateStudentInfoSuccessResponse = new UpdateStudentInfoSuccessResponse();
			JSONObject infoJson = content.optJSONObject("info");
			updateStudentInfoSuccessResponse.mAreaCode = infoJson.optString("areacode");
			updateStudentInfoSuccessResponse.mHighSchoolCode = infoJson.optString("highschoolcode");
			// Missing counts fall back to DEFAULT (0), and only positive values are kept, so -3 or
			// 0 leave the field at 0.
			int classmateNum = infoJson.optInt("classmatenum", UpdateStudentInfoSuccessResponse.DEFAULT);
			if(classmateNum > UpdateStudentInfoSuccessResponse.DEFAULT)
			{
				updateStudentInfoSuccessResponse.mClassmateNum = classmateNum;
			}
			int townSmennum = infoJson.optInt("townsmennum", UpdateStudentInfoSuccessResponse.DEFAULT);
			if(townSmennum > UpdateStudentInfoSuccessResponse.DEFAULT)
			{
				updateStudentInfoSuccessResponse.mTownsmennum = townSmennum;
			}
			
			JSONArray Jarray = content.optJSONArray("data");
			List<FriendInfo> friendInfos = new ArrayList<FriendInfo>();
			for (int i = 0; i < Jarray.length(); i++)
			{
				JSONObject item;
				try {
					// An element that is not a JSON object is logged and skipped, so the list may
					// be shorter than the array.
					item = Jarray.getJSONObject(i);
					FriendInfo friendInfo = new FriendInfo();
					// The opt getters turn missing fields into empty text or 0 instead of
					// throwing.
					friendInfo.setName(item.optString("name"));
					friendInfo.setRelationship(item.optInt("relationship"));
					friendInfo.setUid(item.optLong("uid"));
					friendInfos.add(friendInfo);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			updateStudentInfoSuccessResponse.mData = friendInfos;
			// Only a response with both area and high-school codes non-empty is stored in the
			// shared WelcomeInfo instance.
			if(updateStudentInfoSuccessResponse.isObjectValid())
			{
				WelcomeInfo.INSTANCE.setResponse(updateStudentInfoSuccessResponse);
				myResolvedBusinessResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS,
						updateStudentInfoSuccessResponse);
			}
			else
			{
				myResolvedBusinessResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS,
						updateStudentInfoSuccessResponse);
			}
		}
		else
		{
			UpdateStudentInfoFailedResponse updateStudentInfoFailedResponse = new UpdateStudentInfoFailedResponse();
			updateStudentInfoFailedResponse.mErrorMsg = content.optString("msg");
			// An empty or missing msg selects F_BUSINESS_FAIL_CONTENT_FAIL instead of
			// F_BUSINESS_FAIL.
			if(updateStudentInfoFailedResponse.isObjectValid())
			{
				myResolvedBusinessResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL,
						updateStudentInfoFailedResponse);
			}
			else
			{
				myResolvedBusinessResponse = new ResolvedBusinessResponse(
						ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL_CONTENT_FAIL,
						updateStudentInfoFailedResponse);
			}
		}
		return myResolvedBusinessResponse;
	}
	
	public static class UpdateStudentInfoSuccessResponse implements VerifyObject
	{
		/**
		 * 0 means no count was reported; resolveBusinessResponse stores only counts above it.
		 */
		public static final int DEFAULT = 0;
		public String mAreaCode;
		public String mHighSchoolCode;
		public List<FriendInfo> mData;
		public int mClassmateNum = DEFAULT;
		public int mTownsmennum = DEFAULT;

		@Override
		public boolean isObjectValid() {
			return !TextUtils.isEmpty(mAreaCode) && !TextUtils.isEmpty(mHighSchoolCode);
		}
	}

	public static class UpdateStudentInfoFailedResponse implements VerifyObject
	{
		public String mErrorMsg;

		@Override
		public boolean isObjectValid() {
			return !TextUtils.isEmpty(mErrorMsg);
		}
	}
	
	public static class UpdateStudentInfoReqParams implements UrlParamsConvert
	{
		public String mAreacode;
		public String mHighSchoolCode;
		public int mTop = DEFAULT;
		static final int DEFAULT = 0;
		public static final String AREACODE = "areacode";
		public static final String HIGHSCHOOLCODE = "highschoolcode";
		public static final String TOP = "top";
		public static final String SHOWCOUNT = "showcount";
		/**
		 * Private and fixed at 1 with no way to change it in this class, so doConvert puts
		 * showcount 1 in every map.
		 */
		private int mShowCount = 1;
		@Override
		public boolean isObjectValid() {
			// Every combination of fields is accepted, including all of them unset.
			return true;
		}

		@Override
		public Map<String, String> doConvert() {
			Map<String, String> params = new HashMap<String, String>();
			// Null codes are left out of the map rather than sent as text.
			if(mAreacode != null)
			{
				params.put(AREACODE, String.valueOf(mAreacode));
			}
			if(mHighSchoolCode != null)
			{
				params.put(HIGHSCHOOLCODE, mHighSchoolCode);
			}
			// top goes into the map only when mTop equals DEFAULT (0), so a non-zero mTop such as
			// 5 leaves it out of the request.
			if(mTop == DEFAULT)
			{
				params.put(TOP, String.valueOf(mTop));
			}
			params.put(SHOWCOUNT, String.valueOf(mShowCount));
			return params;
		}
		
	}
}
