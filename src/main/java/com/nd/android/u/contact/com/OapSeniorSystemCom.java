/*
 * Sends the senior and junior requests of the base class, each of which returns a JSON object, and
 * converts the replies into results. Every method except getStudentCreateTime reads the response
 * code first. Any code other than 200 is thrown as an HttpException that carries the response's
 * msg and that code. The list queries fill a SeniorInfoListResult with one SeniorInfo per element
 * of the list array, and only the senior search then writes the page it fetched to the local
 * MySeniorDao store. The flag queries turn numbers into booleans; getStudentCreateTime returns 0
 * for a null reply and getEnrolTime returns 0 when enrolDate is missing.
 */
package com.nd.android.u.contact.com;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.com.base.OapSeniorSystemSupportCom;
import com.nd.android.u.contact.dao.MySeniorDao;
import com.nd.android.u.contact.dataStructure.SeniorInfo;
import com.nd.android.u.contact.dataStructure.SeniorInfoListResult;
import com.nd.android.u.contact.db.ContactDaoFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class OapSeniorSystemCom extends OapSeniorSystemSupportCom {

    /**
     * 获取新学员申请列表
     */
    public SeniorInfoListResult getNewJuniorApplyList(final long ouid,final int page,final int size)throws HttpException{
    	// The code, total and count values are copied into the result before the status check.
    	// count is set only when the response has that key, so otherwise it keeps whatever default
    	// SeniorInfoListResult gives it.
    	JSONObject json=getNewJuniorApplyListBase(ouid, page, size);
    	SeniorInfoListResult result=new SeniorInfoListResult();
		int iRet=JSONUtils.getInt(json, "code");
		int total=JSONUtils.getInt(json, "total");
		if(json.has("count")) result.count=JSONUtils.getInt(json, "count");
		result.total=total;
		result.errorCode=iRet;
		// A non-200 status ends the call with an exception, so callers never receive a half-filled
		// result from a failed reply.
		if (iRet != 200) {
			result.errorMsg=JSONUtils.getString(json, "msg");
			throw new HttpException(result.errorMsg, iRet);
		}
        JSONArray array = json.optJSONArray("list");
        int sizechild = array.length();
        // Each element of list becomes one SeniorInfo, added in the order the response gives.
        for (int i = 0; i < sizechild; i++) {
            JSONObject childjson = array.optJSONObject(i);
            SeniorInfo data = new SeniorInfo();
            data.loadFromJson(childjson);
            result.add(data);
        }
        return result;
	}
    
    /**
     * 同意学员申请加入系
     */
	public boolean agreeJuniorApply(final long oldUid,final long newUid)throws HttpException{
		JSONObject json=agreeJuniorApplyBase(oldUid, newUid);
		int iRet=JSONUtils.getInt(json, "code");
		if (iRet != 200) {
			throw new HttpException(JSONUtils.getString(json, "msg"), iRet);
		}
		return true;
	}
	
	/**
	 * 不同意学员加入系 
	 */
	public boolean clearApply(final long oldUid)throws HttpException{
		JSONObject json=clearJuniorApplyBase(oldUid);
		int iRet=JSONUtils.getInt(json, "code");
		if (iRet != 200) {
			throw new HttpException(JSONUtils.getString(json, "msg"), iRet);
		}
		return true;
	}
	
	/**
	 * 申请加入系，提交基础资料
	 */
	public boolean newSeniorApply(final long oldUid,final String nativePlace,
			final String highschool,final String signature,final String headIconUrl)throws HttpException {
		JSONObject json=newSeniorApplyBase(oldUid, nativePlace, highschool, signature, headIconUrl);
		int iRet=JSONUtils.getInt(json, "code");
		if (iRet != 200) {
			throw new HttpException(JSONUtils.getString(json, "msg"), iRet);
		}
		return true;
	}
	
	/**
	 * 修改基础资料
	 */
	public boolean editSeniorInfo(final long oldUid,final String nativePlace,
			final String highschool,final String signature,final String headIconUrl)throws HttpException {
		JSONObject json=editSeniorInfoBase(oldUid, nativePlace, highschool, signature, headIconUrl);
		int iRet=JSONUtils.getInt(json, "code");
		if (iRet != 200) {
			throw new HttpException(JSONUtils.getString(json, "msg"), iRet);
		}
		return true;
	}
	
	/**
	 * 获取待审核的学员总数
	 */
	public int getNewJuniorApplyCount(final long Ouid)throws HttpException{
		 JSONObject json=getNewJuniorApplyCountBase(Ouid);
		 int iRet=JSONUtils.getInt(json, "code");
		 if (iRet != 200) {
			 throw new HttpException(JSONUtils.getString(json, "msg"), iRet);
		 }
		 // optInt yields 0 when total is missing, so an absent value reads as zero applications.
		 int total=json.optInt("total");
		 return total;
	}
	
    /**
     * 获取我的学员列表
     */
    public SeniorInfoListResult getMyJuniorList(final long ouid,final int page,final int size)throws HttpException{
    	// Unlike the apply list, this records only the status code; total and count keep their
    	// defaults.
    	JSONObject json=getMyJuniorListBase(ouid, page, size);
    	SeniorInfoListResult result=new SeniorInfoListResult();
		int iRet=JSONUtils.getInt(json, "code");
		result.errorCode=iRet;
		if (iRet != 200) {
			result.errorMsg=JSONUtils.getString(json, "msg");
			throw new HttpException(result.errorMsg, iRet);
		}
        JSONArray array = json.optJSONArray("list");
        int sizechild = array.length();
        for (int i = 0; i < sizechild; i++) {
            JSONObject childjson = array.optJSONObject(i);
            SeniorInfo data = new SeniorInfo();
            data.loadFromJson(childjson);
            result.add(data);
        }
        return result;
	}
    
    /**
     * 获取我的学长列表
     */
    public SeniorInfoListResult getMySeniorList(final long newOid,final int page,final int size)throws HttpException{
    	JSONObject json=getMySeniorListBase(newOid, page, size);
    	SeniorInfoListResult result=new SeniorInfoListResult();
		int iRet=JSONUtils.getInt(json, "code");
		result.errorCode=iRet;
		if (iRet != 200) {
			result.errorMsg=JSONUtils.getString(json, "msg");
			throw new HttpException(result.errorMsg, iRet);
		}
        JSONArray array = json.optJSONArray("list");
        int sizechild = array.length();
        for (int i = 0; i < sizechild; i++) {
            JSONObject childjson = array.optJSONObject(i);
            SeniorInfo data = new SeniorInfo();
            data.loadFromJson(childjson);
            result.add(data);
        }
        return result;
	}
	
    /**
     * 查找学长
     */
	public SeniorInfoListResult getNewSeniorList(final long newOid,final int page,final int size)throws HttpException{
		JSONObject json=getNewSeniorListBase(newOid, page, size);
		// A null response returns null instead of throwing, so callers must handle both a null
		// result and HttpException.
		if(null==json)
			return null;
    	SeniorInfoListResult result=new SeniorInfoListResult();
		int iRet=JSONUtils.getInt(json, "code");
		int total=JSONUtils.getInt(json, "total");
		if(json.has("count")) result.count=JSONUtils.getInt(json, "count");
		result.total=total;
		result.errorCode=iRet;
		if (iRet != 200) {
			result.errorMsg=JSONUtils.getString(json, "msg");
			throw new HttpException(result.errorMsg, iRet);
		}
        // The store write below runs only after every element has been parsed, and it receives the
        // requested page number together with the result.
        JSONArray array = json.optJSONArray("list");
        int sizechild = array.length();
        for (int i = 0; i < sizechild; i++) {
            JSONObject childjson = array.optJSONObject(i);
            SeniorInfo data = new SeniorInfo();
            data.loadFromJson(childjson);
            result.add(data);
        }
        // 用查询结果更新数据库
        ContactDaoFactory.getImpl(MySeniorDao.class).insertFindSeniorList(page, result);
        return result;
	}
    
	/**
	 * 查询当前用户是否为毕业学长
	 */
	public boolean isAlreadyBeanSenior(final long ouid)throws HttpException {
		JSONObject json=isAlreadyBeanSeniorBase(ouid);
		int iRet=JSONUtils.getInt(json, "code");
		if (iRet != 200) {
			throw new HttpException(JSONUtils.getString(json, "msg"), iRet);
		}
		int value=JSONUtils.getInt(json, "isOlder");
		// Only isOlder equal to 1 gives true; 0 or any other number gives false.
		if(value==1) return true;
		else
		 return false;
	}
    
    /**
     * 获取我的学长人数
     */
    public int getMySeniorCount(final long newUid)throws HttpException {
    	JSONObject json=getMySeniorCountBase(newUid);
    	int iRet=JSONUtils.getInt(json, "code");
		if (iRet != 200) {
			throw new HttpException(JSONUtils.getString(json, "msg"), iRet);
		}
		// As in getNewJuniorApplyCount, a missing total yields 0.
		int total=json.optInt("total");
		return total;
    }
	
    /**
     * 申请学长
     */
	public boolean applySenior(final long oldUid,final long newUid)throws HttpException {
		JSONObject json=applySeniorBase(oldUid, newUid);
		int iRet=JSONUtils.getInt(json, "code");
		if (iRet != 200) {
			throw new HttpException(JSONUtils.getString(json, "msg"), iRet);
		}
		return true;
	}
	
	/**
	 * 获取学长信息
	 */
	public SeniorInfo getSeniorDetail(final long oUid)throws HttpException {
		JSONObject json=getSeniorDetailBase(oUid);
		int iRet=JSONUtils.getInt(json, "code");
		if (iRet != 200) {
			throw new HttpException(JSONUtils.getString(json, "msg"), iRet);
		}
		SeniorInfo data = new SeniorInfo();
		// The detail sits under older, and when that lookup yields null the caller still gets an
		// empty SeniorInfo rather than null.
		json=JSONUtils.getJSONObject(json, "older");
		if(null!=json)data.loadFromJson(json);
		return data;
	}
	
	/**
	 * 当前用户是否已经申请过辅导员
	 */
	public boolean alreadyApplyCoach(final long oldUid,final long newUid)throws HttpException {
		boolean isNewCoach=false;
		JSONObject json=alreadyApplyCoachBase(oldUid, newUid);
		int iRet=JSONUtils.getInt(json, "code");
		if (iRet != 200) {
			throw new HttpException(JSONUtils.getString(json, "msg"), iRet);
		}
		// total starts at 0, so a response without it returns false; any positive count, for
		// example 1, returns true.
		int total=0;
		if(json.has("total"))
		 total=JSONUtils.getInt(json, "total");
		if(total>0)
			isNewCoach=true;
		return isNewCoach;
	}
	
	public long getStudentCreateTime(final long uid)throws HttpException{
		// This call skips the status check: a null response gives 0, and otherwise joindate is
		// returned as read.
		JSONObject json=getStudentCreateTimeBase(uid);
		long joinDate=0;
		if(null!=json){
			joinDate=JSONUtils.getLong(json, "joindate");
		}
		return joinDate;
	}
	
	public long getEnrolTime()throws HttpException{
        JSONObject json = getEnrolDate();
        int iRet = JSONUtils.getInt(json, "code");
        if (iRet != 200) {
            throw new HttpException(JSONUtils.getString(json, "msg"), iRet);
        }
        // enrolDate stays 0 when the key is missing, so callers receive 0 in that case.
        long enrolDate = 0;
        if (json.has("enrolDate")) {
            enrolDate = JSONUtils.getLong(json, "enrolDate");
        }
        return enrolDate;
	}
}
