package com.nd.android.u.cloud.com.base;

import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.ResponseException;
import com.nd.android.u.contact.com.base.OapSupportCom;
import com.product.android.business.config.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds request bodies for the organization endpoints and posts them on the plain client; errors
 * come back as the HTTP exceptions in each signature.
 */
public class OapOrganizationSpportCom extends OapSupportCom{
	
	private static final String ORGINFOURL="org/info";
	private static final String ORGLISTURL="org/list";
	private static final String USERBINDURL="org/userbind";
	private static final String USERBINDAPPLYURL="org/userbindapply";
	private static final String USERBINDCANCELURL="org/userbindcancel";
	
	
	/**
	 * 查询用户可绑定组织接口
	 * @param authcode	授权码
	 * @param query	搜索信息
	 * @return
	 * @throws JSONException
	 * @throws HttpAuthException
	 * @throws ResponseException
	 * @throws HttpServerException
	 * @throws HttpException
	 */
	public JSONObject doSupportUserBind(String authcode,int query) throws JSONException, HttpAuthException, ResponseException, HttpServerException, HttpException{
		String url=Configuration.getOAPServiceUrl()+USERBINDURL;
		JSONObject para =new JSONObject();
		para.put("authcode", authcode);
		// 0 and -1 both mean no query filter, and the key is then left out.
		if(query!=0&&query!=-1){
			para.put("query", query);
		}
		return oapApi.post(url, para).asJSONObject();
	}
	
	/**
	 * 执行用户绑定组织接口，即用户向绑定的组织进行绑定申请
	 * @param unitid	绑定单位标识
	 * @param classid	绑定年级班级标识
	 * @param username	用户姓名
	 * @param mobilephone	用户手机号码
	 * @param applydesc	申请说明
	 * @return
	 * @throws JSONException
	 * @throws HttpAuthException
	 * @throws ResponseException
	 * @throws HttpServerException
	 * @throws HttpException
	 */
	public boolean doUserBindApply(int unitid,int classid,String username,String mobilephone,String applydesc) 
			throws JSONException, HttpAuthException, ResponseException, HttpServerException, HttpException{
		String url=Configuration.getOAPServiceUrl()+USERBINDAPPLYURL;
		JSONObject para =new JSONObject();
		para.put("unitid", unitid);
		// 0 and -1 both mean no class, so the application is filed at unit level only.
		if(classid!=0&&classid!=-1){
			para.put("classid", classid);
		}
		para.put("username", username);
		para.put("mobilephone", mobilephone);
		// A null or empty description is left out rather than sent as blank.
		if(applydesc!=null&&!"".equals(applydesc)){
			para.put("applydesc", applydesc);
		}
		// Returns true whenever no exception is thrown; the reply body is not read.
		oapApi.post(url, para);
		return true;
	}
	
	/**
	 * 执行用户取消绑定组织接口，即用户向绑定的组织进行取消绑定申请
	 * @param unitid	绑定单位标识
	 * @param uid	用户主ID(UAP或OAP的UID)
	 * @return
	 * @throws JSONException
	 * @throws HttpAuthException
	 * @throws ResponseException
	 * @throws HttpServerException
	 * @throws HttpException
	 */
	public JSONObject  doUserBindCancel(int unitid,long uid) throws JSONException, HttpAuthException, ResponseException, HttpServerException, HttpException{
		String url=Configuration.getOAPServiceUrl()+USERBINDCANCELURL;
		JSONObject para =new JSONObject();
		para.put("unitid", unitid);
		para.put("uid", uid);
		return oapApi.post(url, para).asJSONObject();	
	}
	
	/**
	 * 组织同步接口
	 * @return
	 * @throws HttpAuthException
	 * @throws ResponseException
	 * @throws HttpServerException
	 * @throws HttpException
	 */
	public JSONObject  getSupportOrgList() throws HttpAuthException, ResponseException, HttpServerException, HttpException{
		String url=Configuration.getOAPServiceUrl()+ORGLISTURL;
		return oapApi.get(url).asJSONObject();	
	}
	
	/**
	 * 组织详细信息查询接口，包括组织基本信息和组织结构信息和游客空间信息(新版)。
	 * @param orgid	单位标识
	 * @return
	 * @throws HttpAuthException
	 * @throws ResponseException
	 * @throws HttpServerException
	 * @throws HttpException
	 */
	public JSONObject  getSupportOrgInfo(int orgid) throws HttpAuthException, ResponseException, HttpServerException, HttpException{
		// orgid is put straight into the query string, so the path becomes org/info/?orgid=N, e.g.
		// org/info/?orgid=42.
		String url=Configuration.getOAPServiceUrl()+ORGINFOURL +"/?orgid="+orgid;
		return oapApi.get(url).asJSONObject();	
	}
	
}
