/*
 * Builds requests for the senior–freshman pairing service. Most GET calls put an id in the path,
 * then the "/unitID/" segment, and list calls add paging after that. The apply, agree, clear,
 * register and edit calls POST a JSON body that carries the ids as strings plus the unit id. Every
 * call but the creation-time lookup goes through the inherited oapApi client against the
 * senior-system base URL. Each method catches the HTTP failure (and, for POSTs, the JSON failure),
 * prints it and returns null, so callers must treat null as a failed call.
 */
package com.nd.android.u.contact.com.base;

import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大牛（学长学姐）与新生结对相关接口
 */
public class OapSeniorSystemSupportCom extends NewOapSupportCom{
	// 获取用户的创建时间和入学时间
	private static final String GET_CREATE_TIME_URL = "/v2/api/org/userinfo";
	
	// 查看我带的学弟学妹列表   /gxtyx/older/viewCoachedNewerStudents/{me}
	private static final String GET_MY_JUNIOR_LIST_URL = "gxtyx/older/viewCoachedNewerStudents";
	
	// 我申请的大牛列表   /gxtyx/newer/viewCoachedOlders/{me}
	private static final String GET_MY_SENIOR_LIST_URL = "gxtyx/newer/viewCoachedOlders";
	
	// 已申请我的新生列表/gxtyx/older/viewApplyNewerStudents/{me}
	private static final String GET_NEW_JUNIOR_APPLY_LIST_URL = "gxtyx/older/viewApplyNewerStudents";
	
	// 系统推荐大牛列表/gxtyx/newer/viewCanApplyOlders/{me}
	private static final String GET_NEW_SENIOR_LIST_URL = "gxtyx/newer/viewCanApplyOlders";
	
	// 判断是否已申请过该大牛/gxtyx/newer/judgeApplyCoach/newer_uuid/{me}/older_uuid/{uuid}
	private static final String ALREADY_APPLY_COACH_URL = "gxtyx/newer/judgeApplyCoach";
	
	// 查看大牛详情/gxtyx/older/viewOlderDetail/{uuid}
	private static final String GET_SENIOR_DETAIL_URL = "gxtyx/older/viewOlderDetail";
	//查询参加入学自助查询系统时间   /gxtyx/newer/getEnrolDate/{unitID}
		private static final String GET_ENROL_DATE = "gxtyx/newer/getEnrolDate";
	
	// 新生成为大牛/gxtyx/older/addOlderStudent
	private static final String NEW_SENIOR_APPLY_URL = "gxtyx/older/addOlderStudent";
	
	/**
	 * 编辑家乡、书院和签名
	 */
	private static final String EDIT_SENIOR_INFO_URL = "gxtyx/older/updateOlderStudent";
	
	// 判断是否是大牛  GET/gxtyx/older/judgeOlder/{uuid}
	private static final String ALREADY_BEAN_SENIOR_URL = "gxtyx/older/judgeOlder";
	
	// 新生申请大牛  POST /gxtyx/newer/applyCoach
	// 申请参数：newer_uuid //我的UID，older_uuid //大牛UID
	private static final String APPLY_SENIOR_URL = "gxtyx/newer/applyCoach";
	
	// 新生申请大牛新生数量接口   /gxtyx/older/applyCount/{uuid}
	private static final String NEW_JUNIOR_APPLY_COUNT_URL = "gxtyx/older/applyCount";
	
	// 同意成为新生的大牛      /gxtyx/older/agreeApplyCoach
	private static final String AGREE_JUNIOR_APPLY_URL = "gxtyx/older/agreeApplyCoach";
	
	// 清除申请列表    /gxtyx/older/clearApplyCoach
	private static final String CLEAR_JUNIOR_APPLY_URL = "gxtyx/older/clearApplyCoach";
	
	/**
	 * 同意成为新生的大牛
	 * 
	 *     POST gxtyx/older/agreeApplyCoach
			older_uuid  //大牛UID
			newer_uuid  //新生UID
			unitID      //必须参数	
	 * @return
	 */
	public final JSONObject agreeJuniorApplyBase(long oldUid ,long newUid){
	    String url = Configuration.getSeniorSystemServerURL() + AGREE_JUNIOR_APPLY_URL;
		
		// Both ids are put as strings ("" + uid), so uid 1001 is sent as "1001", not as a JSON
		// number; the unit id is read from the app-wide current unit at the moment of the call.
		JSONObject json = new JSONObject();
		try {
			json.put("older_uuid", "" + oldUid);
			json.put("newer_uuid", "" + newUid);
			json.put("unitID", ApplicationVariable.INSTANCE.getUnitid());
			// A JSONException from put or an HttpException from the POST falls through to the
			// catches below and the method returns null; otherwise the server reply comes back
			// unchanged.
			return this.oapApi.postRetJson(url, json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * 清除申请列表接口   只需要older_uuid
	 * 
	 *     POST gxtyx/older/clearApplyCoach
	   
	      必须字段  
		  older_uuid  非过滤参数  //大牛uid
		  unitID      //必须参数	
	 * @return
	 */
	public final JSONObject clearJuniorApplyBase(long oldUid ){
	    String url = Configuration.getSeniorSystemServerURL() + CLEAR_JUNIOR_APPLY_URL;
		
		JSONObject json = new JSONObject();
		try {
			// Only the senior id and the unit id are sent; clearing needs no freshman id.
			json.put("older_uuid", "" + oldUid);
			json.put("unitID", ApplicationVariable.INSTANCE.getUnitid());
			return this.oapApi.postRetJson(url, json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * 申请成为大牛
	 * 
	 *    POST gxtyx/older/addOlderStudent
			uuid   //自己UID
			headIcon   //头像
			birthPlace   //家乡
			grade   //书院
			declares   //宣言
			unitID  //必须参数	
	 * @return
	 */
	public final JSONObject newSeniorApplyBase(long oldUid ,String nativePlace,String highschool,String signture  , String headIconUrl){
	    String url = Configuration.getSeniorSystemServerURL() + NEW_SENIOR_APPLY_URL;
		
		JSONObject json = new JSONObject();
		try {
			// Unlike editSeniorInfoBase, the four profile fields are put with no null checks. Note
			// the key mapping: highschool goes to grade and signture goes to declares.
			json.put("uuid", "" + oldUid);
			json.put("headIcon", headIconUrl);
			json.put("birthPlace", nativePlace);
			json.put("grade", highschool);
			json.put("declares", signture);
			json.put("unitID", ApplicationVariable.INSTANCE.getUnitid());
			return this.oapApi.postRetJson(url, json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * 编辑家乡、书院和签名
	 * 
	 * @param oldUid
	 * @param nativePlace 可为空
	 * @param highschool 可为空
	 * @param signture 可为空
	 * @param headIconUrl 可为空
	 * @return
	 */
	public final JSONObject editSeniorInfoBase(long oldUid ,String nativePlace,String highschool,String signture  , String headIconUrl){
	    String url = Configuration.getSeniorSystemServerURL() + EDIT_SENIOR_INFO_URL;
		
		JSONObject json = new JSONObject();
		try {
			json.put("uuid", "" + oldUid);
			// Each null field is left out of the body, so only the values the caller supplies are
			// sent; an empty string passes the check and is sent as an empty value.
			if(headIconUrl != null){
				json.put("headIcon", headIconUrl);
			}
			
			if(nativePlace != null){
				json.put("birthPlace", nativePlace);
			}
			
			if(highschool != null){
				json.put("grade", highschool);
			}
			
			if(signture != null){
				json.put("declares", signture);
			}
			
			// uuid and unitID are always present, so a call with all four fields null still posts
			// a body holding just those two keys.
			json.put("unitID", ApplicationVariable.INSTANCE.getUnitid());
			return this.oapApi.postRetJson(url, json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * 新申请大牛新生数量接口
	 * 
	 *     GET gxtyx/older/applyCount/{uuid}
		返回：{ "iCode": 0, "num": 1}   iCode的值：0----调用成功，非0----调用失败或者出错
	 * @return
	 */
	public final JSONObject getNewJuniorApplyCountBase(long oUid ){
	    StringBuffer url = new StringBuffer(Configuration.getSeniorSystemServerURL());
	    // For senior 42 in unit 7 the path ends in applyCount/42/unitID/7.
	    url.append(NEW_JUNIOR_APPLY_COUNT_URL).append("/").append(oUid);
	    addUnitIdParam(url);
		try {
			return this.oapApi.getRetJson(url.toString());
		} catch (HttpException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * 查看我带的学弟学妹列表  /gxtyx/older/viewCoachedNewerStudents/{me}
	 * 
		iCode的值：0----调用成功，非0----调用失败或者出错
		arrData的值：[]----没有新生
	 * 
	 * @param oUid
	 * @return
	 */
	public final JSONObject getMyJuniorListBase(long oUid ,int page ,int pagesize){
	    StringBuffer url = new StringBuffer(Configuration.getSeniorSystemServerURL());
	    url.append(GET_MY_JUNIOR_LIST_URL).append("/").append(oUid);
	    addUnitIdParam(url);
	    // The appends run in this order, so uid 42, unit 7, page 1 and size 20 give a path ending
	    // in /42/unitID/7/page_no/1/page_size/20. Page and size are passed on unchecked, so 0 or
	    // negative values reach the server as they are.
	    addPageParam(page ,pagesize,url);
		try {
			return this.oapApi.getRetJson(url.toString());
		} catch (HttpException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * 我申请的大牛列表  /gxtyx/newer/viewCoachedOlders/{me}
	 * 
		iCode的值：0----调用成功，非0----调用失败或者出错
		arrData的值：[]----没有大牛
	 * 
	 * @param newUid
	 * @return
	 */
	public final JSONObject getMySeniorListBase(long newUid ,int page ,int pagesize){
	    StringBuffer url = new StringBuffer(Configuration.getSeniorSystemServerURL());
	    url.append(GET_MY_SENIOR_LIST_URL).append("/").append(newUid);
	    addUnitIdParam(url);
	    // Same path layout as getMyJuniorListBase, but the id here is the freshman's own.
	    addPageParam(page , pagesize,url);
		try {
			return this.oapApi.getRetJson(url.toString());
		} catch (HttpException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * 已申请我的新生列表  /gxtyx/older/viewApplyNewerStudents/{me}
	 * 
		iCode的值：0----调用成功，非0----调用失败或者出错
		arrData的值：[]----没有新生
	 * 
	 * @param oUid
	 * @return
	 */
	public final JSONObject getNewJuniorApplyListBase(long oUid ,int page ,int pagesize){
		
		
	    StringBuffer url = new StringBuffer(Configuration.getSeniorSystemServerURL());
	    // The id is the senior's, and the list holds the freshmen whose applications to that
	    // senior are pending.
	    url.append(GET_NEW_JUNIOR_APPLY_LIST_URL).append("/").append(oUid);
	    addUnitIdParam(url);
	    addPageParam(page ,pagesize,url);
		try {
			return this.oapApi.getRetJson(url.toString());
		} catch (HttpException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	// 追加分页参数
	private void addPageParam(int page, int pagesize, StringBuffer url) {
		if (url != null) {
			url.append("/page_no/").append(page).append("/page_size/").append(pagesize);
		}
	}
	
	// 追加当前机构id参数
	private void addUnitIdParam(StringBuffer url) {
		if (url != null) {
			url.append("/unitID/").append(ApplicationVariable.INSTANCE.getUnitid());
		}
	}
	
	/**
	 *  系统推荐大牛列表  /gxtyx/newer/viewCanApplyOlders/{me}
	 * 
		iCode的值：0----调用成功，非0----调用失败或者出错
		arrData的值：[]----没有大牛
	 * 
	 * @param newUid
	 * @return
	 */
	public final JSONObject getNewSeniorListBase(long newUid ,int page ,int pagesize){
	    StringBuffer url = new StringBuffer(Configuration.getSeniorSystemServerURL());
	    // The id is the freshman's; same path and paging layout as the other list calls.
	    url.append(GET_NEW_SENIOR_LIST_URL).append("/").append(newUid);
	    addUnitIdParam(url);
	    addPageParam(page , pagesize,url);
		try {
			return this.oapApi.getRetJson(url.toString());
		} catch (HttpException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * 我申请的大牛列表（只取第一页，每页2条）
	 * 
	 *     GET /gxtyx/newer/viewCoachedOlders/{me}
	    iCode的值：0----调用成功，非0----调用失败或者出错
	    arrData的值：[]----没有大牛
	 * 
	 * @param newUid
	 * @return
	 */
	public final JSONObject getMySeniorCountBase(long newUid ){
	    StringBuffer url = new StringBuffer(Configuration.getSeniorSystemServerURL());
	    url.append(GET_MY_SENIOR_LIST_URL).append("/").append(newUid);
	    addUnitIdParam(url);
	    // Same endpoint and path layout as getMySeniorListBase, so the reply has the same shape;
	    // only the paging is fixed.
	    addPageParam(1,2,url);
		try {
			return this.oapApi.getRetJson(url.toString());
		} catch (HttpException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * 新生申请大牛
	 * 
	 *      POST /gxtyx/newer/applyCoach
	       申请参数：
 		   newer_uuid (v) //我的UID
		   older_uuid (v) //大牛UID
	 * 
	 * @return
	 */
	public final JSONObject applySeniorBase(long oldUid ,long newUid){
	    StringBuffer url = new StringBuffer(Configuration.getSeniorSystemServerURL());
	    // No id goes in the path here; both ids travel in the JSON body instead.
	    url.append(APPLY_SENIOR_URL);
		JSONObject json = new JSONObject();
		try {
			json.put("newer_uuid", "" + newUid);
			json.put("older_uuid", "" + oldUid);
			json.put("unitID", ApplicationVariable.INSTANCE.getUnitid());
			
			return this.oapApi.postRetJson(url.toString(), json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * 查看大牛详情
	 * 
	 *  GET /gxtyx/older/viewOlderDetail/{uuid}
	    【注意，后面最后的参数是用户的ID】
	 */
	public final JSONObject getSeniorDetailBase(long oUid){
	    StringBuffer url = new StringBuffer(Configuration.getSeniorSystemServerURL());
	    // The unit id follows the senior id in the path, so senior 42 in unit 7 gives
	    // viewOlderDetail/42/unitID/7.
	    url.append(GET_SENIOR_DETAIL_URL).append("/").append(oUid);
	    addUnitIdParam(url);
		try {
			return this.oapApi.getRetJson(url.toString());
		} catch (HttpException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**                              
	 * 判断自己有没有申请过该大牛
	 * 
	 */
	public final JSONObject alreadyApplyCoachBase(long oldUid ,long newUid){
	    StringBuffer url = new StringBuffer(Configuration.getSeniorSystemServerURL());
	    // The path puts the freshman id before the senior id, the reverse of the parameter order:
	    // oldUid 5 and newUid 9 give judgeApplyCoach/newer_uuid/9/older_uuid/5/unitID/<unit>.
	    url.append(ALREADY_APPLY_COACH_URL).append("/").append("newer_uuid/").append(newUid).append("/")
	    		.append("older_uuid/").append(oldUid);
	    addUnitIdParam(url);
		try {
			return this.oapApi.getRetJson(url.toString());
		} catch (HttpException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	
	/**
	 * 判断是否是大牛
	 *    GET/gxtyx/older/judgeOlder/{uuid}
	    【注意，后面最后的参数是用户的ID】
	 */
	public final JSONObject isAlreadyBeanSeniorBase(long ouid ){
	    StringBuffer url = new StringBuffer(Configuration.getSeniorSystemServerURL());
	    // The unit id follows the user id, so user 42 in unit 7 gives judgeOlder/42/unitID/7.
	    url.append(ALREADY_BEAN_SENIOR_URL).append("/").append(ouid);
	    addUnitIdParam(url);
		try {
			return this.oapApi.getRetJson(url.toString());
		} catch (HttpException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * 得到学生的创建和入学时间
	 * @return
	 */
	public final JSONObject getStudentCreateTimeBase(long uid){
		// Uses the OA service base rather than the senior-system base, with query parameters
		// instead of path segments: uid 42 in unit 7 gives
		// ?uid=42&columns=createtime,joindate&unit_id=7.
		StringBuffer url = new StringBuffer(Configuration.getOAServiceUrl());
		url.append(GET_CREATE_TIME_URL).append("?uid=").append(uid)
			.append("&columns=createtime,joindate&unit_id=").append(ApplicationVariable.INSTANCE.getUnitid());
		
		// This local client shadows the inherited oapApi. It is created for each call and given
		// the current session id, and its raw get reply is parsed with asJSONObject instead of
		// getRetJson.
		HttpComExt oapApi =  new HttpComExt();
		oapApi.setSid(ApplicationVariable.INSTANCE.getSid());
		
		try {
			return oapApi.get(url.toString()).asJSONObject();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Appends the unit id straight after the path, with no "/unitID/" label as addUnitIdParam
	 * would add, so unit 7 gives getEnrolDate/7; no user id is involved.
	 */
	public final JSONObject getEnrolDate() {
		StringBuffer url = new StringBuffer(Configuration.getSeniorSystemServerURL());
		 url.append(GET_ENROL_DATE).append("/").append( ApplicationVariable.INSTANCE.getUnitid());
		 
		 try {
				return this.oapApi.getRetJson(url.toString());
			} catch (HttpException e) {
				e.printStackTrace();
			}
		
			return null;
    }

}
