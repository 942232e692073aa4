/*
 * Builds GET and POST requests against Configuration.getOAServiceUrl() plus a fixed API path, each
 * through a new HttpComExt, and maps the JSON replies to beans. searchStudent and getRecommend
 * read the reply's "data" array and return null when the reply is null or the request fails.
 * getStudentInfo copies one user's fields into an OapUser with opt getters, so missing fields
 * become defaults. The GET methods attach a session id, while postSignature and postModify let
 * HttpException reach the caller and return the raw reply object.
 */
package com.nd.android.u.cloud.com;

import android.text.TextUtils;

import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.Response;
import com.common.android.utils.http.ResponseException;
import com.nd.android.u.cloud.bean.friendRcmmnd.FriendRecommend;
import com.nd.android.u.cloud.bean.friendRcmmnd.FriendSearchResult;
import com.nd.android.u.cloud.helper.Utils;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新好友推荐的获取与查询
 */
public class OapFriendRecommendCom {
	/**
	 * Each path starts with a slash and is appended directly to the configured OA service URL,
	 * without joinUrl.
	 */
	private static final String STUDENT_SEARCH = "/v2/api/student/search";
	private static final String STUDENT_RECOMMEND = "/v2/api/student/recommended";
	private static final String STUDENT_INFO = "/v2/api/class/studentinfo";
	private static final String MODIFY = "/v2/api/student/modify";
	private static final String SIGNATURE_EDIT = "/v2/api/user/signature_edit";
	
	/**
	 * 查询指定条件的好友列表
	 */
	public List<FriendSearchResult> searchStudent(int gender,String homeTownCode,String grade,String collegeCode,String seniorSchCode,int size,int page){
		StringBuilder url = new StringBuilder();
		// Gender is always sent, and the other filters only when non-empty. Example: gender 1,
		// grade "2012", size 20, page 1 give "?gender=1&grade=2012&size=20&page=1", with values
		// appended as given.
		url.append(Configuration.getOAServiceUrl()).append(STUDENT_SEARCH).append("?gender=").append(gender);
		if(!TextUtils.isEmpty(homeTownCode))
			url.append("&nativecode=").append(homeTownCode);
		if(!TextUtils.isEmpty(grade))
			url.append("&grade=").append(grade);
		if(!TextUtils.isEmpty(collegeCode))
			url.append("&college=").append(collegeCode);
		if(!TextUtils.isEmpty(seniorSchCode))
			url.append("&highschool=").append(seniorSchCode);
		url.append("&size=").append(size).append("&page=").append(page);
		HttpComExt oapApi = new HttpComExt();
		oapApi.setSid(ApplicationVariable.INSTANCE.getSid());
		List<FriendSearchResult> listResult = null;
		try {
			JSONObject retJson = oapApi.get(url.toString()).asJSONObject();
			if (retJson != null){
				// The list is assigned before parsing, so a missing "data" key or a bad element
				// returns the entries parsed so far rather than null.
				listResult = new ArrayList<FriendSearchResult>();
				JSONArray array = retJson.getJSONArray("data");
				int l = array.length();
				for(int i=0;i<l;i++){
					FriendSearchResult result = new FriendSearchResult();
					result.LoadFromJson(array.getJSONObject(i));
					listResult.add(result);
				}
			}
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listResult;
	}
	
	/**
	 * 获取新好友推荐
	 */
	public List<FriendRecommend> getRecommend(int size,int page){
		StringBuilder url = new StringBuilder();
		// Only paging parameters are sent; the recommendations are chosen on the server for the
		// session attached below.
		url.append(Configuration.getOAServiceUrl()).append(STUDENT_RECOMMEND).append("?size=").append(size).append("&page=").append(page);
		HttpComExt oapApi = new HttpComExt();
		oapApi.setSid(ApplicationVariable.INSTANCE.getSid());
		List<FriendRecommend> listRecommend = null;
		try {
			JSONObject retJson = oapApi.get(url.toString()).asJSONObject();
			if (retJson != null){
				// As in searchStudent, a parse error after this point returns a partial or empty
				// list rather than null.
				listRecommend = new ArrayList<FriendRecommend>();
				JSONArray array = retJson.getJSONArray("data");
				int l = array.length();
				for(int i=0;i<l;i++){
					FriendRecommend result = new FriendRecommend();
					result.LoadFromJson(array.getJSONObject(i));
					listRecommend.add(result);
				}
			}
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listRecommend;
	}
	
	/**
	 * Uses the application's current session id.
	 */
	public OapUser getStudentInfo(long uid){
		return getStudentInfo(uid, ApplicationVariable.INSTANCE.getSid());
	}
	
	/**
	 * 获取指定用户的资料
	 */
	public OapUser getStudentInfo(long uid,String sid){
		StringBuilder url = new StringBuilder();
		url.append(Configuration.getOAServiceUrl()).append(STUDENT_INFO).append("?uid=").append(uid);
		HttpComExt oapApi = new HttpComExt();
		oapApi.setSid(sid);
		OapUser oapUser = null;
		try {
			JSONObject retJson = oapApi.get(url.toString()).asJSONObject();
			if(retJson != null){
				oapUser = new OapUser();
				// fid is taken from the requested uid, not from the reply.
				oapUser.setFid(uid);
				oapUser.setClassid(retJson.optInt("class_id"));
				oapUser.setUsername(retJson.optString("username"));
				oapUser.setSpell1(retJson.optString("spell1"));
				oapUser.setSpell2(retJson.optString("spell2"));
				oapUser.setNickname(retJson.optString("nickname"));
				oapUser.setWorkid(retJson.optString("workid"));
				oapUser.setSignature(retJson.optString("signature"));
				oapUser.setNativePlaceCode(retJson.optString("nativecode"));
				// The province and senior-school names are resolved locally through Utils from the
				// returned codes.
				oapUser.setProvince(Utils.getHometownByCode(retJson.optString("nativecode")));
				oapUser.setHighschoolCode(retJson.optString("highschoolcode"));
				oapUser.setSeniorSchool(Utils.getSchoolNameByCode(retJson.optString("highschoolcode")));
				oapUser.setGender(retJson.optInt("gender"));
				oapUser.setMobilehone(retJson.optString("mobilephone"));
				oapUser.setEmail(retJson.optString("email"));
				oapUser.setSysavatar(retJson.optInt("sysavatar"));
				oapUser.setIsactive(retJson.optInt("isactive"));
				oapUser.setBirthday(retJson.optString("birthday"));
				oapUser.setUpdatetime(retJson.optString("updatetime"));
				oapUser.setUserver(retJson.optInt("userver"));
				// The guide flag is true only when "wizard" equals exactly 1.
				oapUser.setGuideFlag(retJson.optInt("wizard")==1);
				oapUser.setType(2);
			}
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		
		return oapUser;
	}

	/**
	 * Posts a new signature; a JSONException while building the body is only printed, and the post
	 * still goes out.
	 */
	public JSONObject postSignature(String signature)throws HttpException{
		HttpComExt oapApi = new HttpComExt();
		StringBuffer buf = new StringBuffer();
		buf.append(Configuration.getOAServiceUrl());
		buf.append(SIGNATURE_EDIT);
		
				JSONObject json = new JSONObject();
				try {
					json.put("signature", signature);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Response oapResponse = oapApi.post(buf.toString(),json);
				return oapResponse.asJSONObject();
	
	}

	/**
	 * Sends only the fields supplied: null strings and a nativecode of -1 are left out, and uid is
	 * always sent. Example: (42, null, "x", -1, null) posts {"uid":42,"email":"x"}.
	 */
	public JSONObject postModify(long uid,String mobilephone,String email,long nativecode,String highschoolcode)throws HttpException{
		HttpComExt oapApi = new HttpComExt();
		StringBuffer buf = new StringBuffer();
		buf.append(Configuration.getOAServiceUrl());
		buf.append(MODIFY);
		
		JSONObject json = new JSONObject();
		
		try {
			json.put("uid", uid);
			if(mobilephone!=null){
				json.put("mobilephone", mobilephone);
			}
			if(email!=null){
				json.put("email", email);
			}
			if (nativecode != -1) {
				json.put("nativecode", nativecode);
			}
			if(highschoolcode!=null){
				json.put("highschoolcode", highschoolcode);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Response oapResponse = oapApi.post(buf.toString(),json);
		return oapResponse.asJSONObject();
		
	}
}
