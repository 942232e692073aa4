/*
 * Calls the v2 class and student endpoints. Every URL is Configuration.V2_API_SERVICE_URL + "api/"
 * + a path constant, followed by query parameters built from the arguments, with -1 marking an int
 * to leave out. The read methods go through the inherited oapApiHttps and parse the reply as a
 * JSONObject or a JSONArray depending on the endpoint. The student edit posts through oapApi
 * instead.
 */
package com.nd.android.u.contact.com.base;

import com.common.android.utils.http.HttpException;
import com.product.android.business.config.Configuration;

import org.json.JSONArray;
import org.json.JSONObject;

public class OapJMClassSupportCom  extends OapSupportCom{
	private static final String CLASSINFOSURL = "class/infos";
	private static final String STUDENTLISTURL = "class/studentlist";
	private static final String SYNCCLASSORGURL = "class/sync";
	private static final String SYNCCLASSURL = "class/syncclass";
	private static final String SYNCSTUDENTURL = "class/syncstudent";
	private static final String STUDENTURL = "class/studentinfo";
	private static final String STUDENTEDIT = "student/edit";
	/**
	 * 班快照接口
	 * @param skeleton
	 * @throws HttpException 
	 */
	private static final String SNAPSHOTVERURL = "class/snapshotver";
	public final JSONObject getSupportSnapshotver(int skeleton) throws HttpException{
		StringBuffer strbuf = new StringBuffer(Configuration.V2_API_SERVICE_URL + "api/" + SNAPSHOTVERURL);
		// skeleton is always sent, whatever its value.
		strbuf.append("?skeleton="+skeleton);
		return oapApiHttps.get(strbuf.toString()).asJSONObject();
	}

	String TAG = "OapJMClassSupportCom";
	/**
	 * 获取班级信息
	 * @param classids
	 * @return
	 * @throws HttpException 
	 */
	public final JSONObject getSupportClassInfos(String classids) throws HttpException{

		StringBuffer strbuf = new StringBuffer(Configuration.V2_API_SERVICE_URL + "api/" + CLASSINFOSURL);
		// classids is appended as given, without URL encoding.
		strbuf.append("?classid="+classids);

		return oapApiHttps.get(strbuf.toString()).asJSONObject();
	}

	/**
	 * 获取班级学生列表
	 * @param classid
	 * @param page
	 * @param size
	 * @param uids
	 * @return
	 * @throws HttpException
	 */
	public final JSONObject getSupportStudentlist(int classid, int page, int size,String uids) throws HttpException{
		// The base URL already ends in '?', so each parameter adds '&' only if an earlier one was
		// written. The order is uid, classid, page (skipped for -1 or 0), then size. For example,
		// uids="5", classid=3, page=2, size=-1 gives "?uid=5&classid=3&page=2"; uids=null,
		// classid=-1, page=0, size=20 gives "?size=20". If every argument is omitted, the URL ends
		// with a bare '?'.
		StringBuffer strbuf = new StringBuffer(Configuration.V2_API_SERVICE_URL + "api/" + STUDENTLISTURL+"?");
		
		if(uids!=null){
			strbuf.append("uid="+uids);
		}
		
		if(classid!=-1 && uids!=null){
			strbuf.append("&classid="+classid);
		}else if(classid!=-1 && uids==null){
			strbuf.append("classid="+classid);
		}
		if(page!=-1&&page!=0&&(uids!=null || classid!=-1)){
			strbuf.append("&page="+page);
		}else if(page!=-1&&page!=0 && uids==null && classid==-1){
			strbuf.append("page="+page);
		}
		if(size!=-1 && uids==null && classid==-1 && (page==-1 || page==0)){
			strbuf.append("size="+size);
		}else if(size!=-1 && (uids!=null || classid!=-1||(page!=-1&&page!=0))){
			strbuf.append("&size="+size);
		}

		return oapApiHttps.get(strbuf.toString()).asJSONObject();
	}

	/**
	 * 班级组织机构同步接口
	 * @param startorgver
	 * @param size
	 * @return
	 * @throws HttpException
	 */
	public final JSONArray getSupportClassOrgUpdate(int startorgver, int size) throws HttpException{
		StringBuffer strbuf = new StringBuffer(Configuration.V2_API_SERVICE_URL + "api/" + SYNCCLASSORGURL);

		// The start version is always sent, while size is optional. The reply is parsed as a
		// JSONArray rather than an object.
		strbuf.append("?startorgver="+startorgver);
		if(size!=-1)strbuf.append("&size="+size);

		return oapApiHttps.get(strbuf.toString()).asJSONArray();
	}

	/**
	 * 班同步接口
	 * @param startclassver
	 * @param size
	 * @return
	 * @throws HttpException
	 */
	public final JSONArray getSupportClassesUpdate(int startclassver, int size) throws HttpException{
		StringBuffer strbuf = new StringBuffer(Configuration.V2_API_SERVICE_URL + "api/" + SYNCCLASSURL);

		strbuf.append("?startclassver="+startclassver);
		if(size!=-1)strbuf.append("&size="+size);

		return oapApiHttps.get(strbuf.toString()).asJSONArray();
	}

	/**
	 * 班级学生同步接口
	 * @param startver
	 * @param classid
	 * @param size
	 * @return
	 * @throws HttpException
	 */
	public final JSONArray getSupportStudentsUpdate(int startver,int classid, int size) throws HttpException{
		StringBuffer strbuf = new StringBuffer(Configuration.V2_API_SERVICE_URL + "api/" + SYNCSTUDENTURL);

		// startver is always sent, and classid and size are each dropped when -1; the reply is
		// parsed as a JSONArray.
		strbuf.append("?startver="+startver);
		if(classid!=-1)strbuf.append("&classid="+classid);
		if(size!=-1)strbuf.append("&size="+size);

		return oapApiHttps.get(strbuf.toString()).asJSONArray();
	}
	
	/**
	 * 获取学生详细信息
	 * @param uid
	 * @return
	 * @throws HttpException
	 */
	public final JSONObject getSupportStudentInfo(int uid) throws HttpException{
		StringBuffer strbuf = new StringBuffer(Configuration.V2_API_SERVICE_URL + "api/" + STUDENTURL);

		strbuf.append("?uid="+uid);

		return oapApiHttps.get(strbuf.toString()).asJSONObject();
	}
	
	/**
	 * 编辑修改学生信息
	 * @param json
	 * @return
	 * @throws HttpException
	 */
	public final boolean getSupportStudentInfoEdit(JSONObject json) throws HttpException{
		// The caller supplies the whole request body. This post goes through oapApi, not
		// oapApiHttps, and true is returned once it returns without an HttpException.
		String url = Configuration.V2_API_SERVICE_URL+"api/"+STUDENTEDIT;
		oapApi.post(url, json);
		return true;	
	}
}
