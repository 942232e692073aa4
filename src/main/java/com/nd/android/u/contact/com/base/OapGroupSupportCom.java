/*
 * Builds requests for the group endpoints of the OAP service and hands back the server's replies.
 * Each method appends a relative path constant to Configuration.getOAPServiceUrl(). Reads add
 * query parameters and call the inherited oapApi.get. Writes put fields into a JSONObject and call
 * oapApi.post. Optional int arguments use -1, and optional strings use null, to mean "leave this
 * field or parameter out". Nothing is kept between calls except the constants and the inherited
 * API object, so the methods can be called in any order.
 */
package com.nd.android.u.contact.com.base;

import android.util.Log;

import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.Response;
import com.product.android.business.config.Configuration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组通信接口实现类
 */
public class OapGroupSupportCom extends OapSupportCom
{
	/**
	 * Relative endpoint paths with no leading slash; each method concatenates one directly after
	 * the base URL from Configuration.getOAPServiceUrl().
	 */
	private static final String CLASSLISTURL        = "group/classgroups";
	private static final String DEPTLISTURL         = "group/deptgroups";
	private static final String CREATEURL           = "group/create";
	private static final String QUITGROUP           = "group/quit";
	private static final String MODIFYURL           = "group/modi";
	private static final String DELURL              = "group/del";
	private static final String LISTURL             = "group/list";
	private static final String MEMBERADDURL        = "group/memberadd";
	private static final String MEMBERBERMODIURL    = "group/membermodi";
	private static final String MEMBERREMOVEURL     = "group/memberremove";
	private static final String MEMBERREQUESTURL    = "group/memberquest";
	private static final String MEMBERCONFIRMURL    = "group/memberconfirm";
	private static final String TRANSFERURL         = "group/transfer";
	private static final String SETADMINURL         = "group/setadmin";
	
	private static final String MEMBERSURL          = "group/members";
	private static final String CATESURL            = "group/cates";
	private static final String SEARCHURL           = "group/search";
	private static final String NOTICESURL          = "group/notices";
	private static final String GIMGURL             = "group/gimg";

	private static final String GROUPINFOURL        = "group/info";

	private static final String APPLYURL            = "group/apply";
	private static final String APPLYINFOURL        = "group/applyinfo";
	private static final String APPLYDOURL          = "group/applydo";

	/**
	 * 获取部门群列表
	 * @return
	 * @throws HttpException 
	 */
	public JSONObject getDeptGroupList() throws HttpException{

		StringBuffer strbuf = new StringBuffer();		
		// The path is written inline here and has the same value as DEPTLISTURL; no query
		// parameters are sent.
		strbuf.append(Configuration.getOAPServiceUrl()).append("group/deptgroups");

		// An HttpException from the GET propagates to the caller unchanged; the reply body is
		// parsed with asJSONObject.
		Response response = oapApi.get(strbuf.toString());

		return response.asJSONObject();
	}

	/**
	 * 获取班级群列表
	 * @return
	 * @throws HttpException
	 */
	public JSONObject getClassGroupList() throws HttpException{
		StringBuffer strbuf = new StringBuffer();		
		strbuf.append(Configuration.getOAPServiceUrl()).append("group/classgroups");
		Response response = oapApi.get(strbuf.toString());
		return response.asJSONObject();
	}


	/**
	 * 创建班群
	 * @param ganme 群昵称
	 * @param category 群的分类id
	 * @param avatar 群头像
	 * @param introduction 群简介
	 * @param joinperm 加群的验证方式
	 * @param viewperm 历史消息是否可查看
	 * @return
	 * @throws HttpException 
	 */
	public final JSONObject createGroup(String ganme, int category, int avatar, String introduction, int joinperm, int viewperm) throws HttpException{
		// gname and category are always sent; avatar, joinperm and viewperm are left out when -1,
		// and introduction when null. For example, createGroup("A", 3, -1, null, 1, -1) posts
		// {"gname":"A","category":3,"joinperm":1}.
		JSONObject json = new JSONObject(); 
		try {
			json.put("gname", ganme);
			json.put("category", category);
			if(avatar!=-1)json.put("avatar", avatar);
			if(introduction!=null)json.put("introduction", introduction);
			if(joinperm!=-1)json.put("joinperm", joinperm);
			if(viewperm!=-1)json.put("viewperm", viewperm);

		} catch (JSONException e) {
			// A JSONException is only printed, so the request is still posted with whatever fields
			// were added before the failure.
			e.printStackTrace();
		}
		// Logs the exact request body before it is posted.
		Log.d("创建群", json.toString());
		String url = Configuration.getOAPServiceUrl()+CREATEURL;
		return oapApi.post(url, json).asJSONObject();
	}	

	/**
	 * 退群
	 * @param gid
	 * @throws HttpException
	 */
	public final void quitGroup(long gid) throws HttpException{
		JSONObject json = new JSONObject(); 
		try {
			json.put("gid", gid);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Configuration.getOAPServiceUrl()+QUITGROUP;
		// The parsed reply is discarded, so the only failure the caller sees is an HttpException.
		oapApi.post(url, json).asJSONObject();
	}	

	/**
	 * 修改班群
	 * @param gnmae 群昵称
	 * @param gid 群Id
	 * @param img 智图Id
	 * @param introduction 群简介
	 * @param joinperm 加群的验证方式
	 * @param viewperm 历史消息是否可查看
	 * @return
	 * @throws JSONException
	 */
	public final JSONObject modiGroup(String gnmae, int gid, int img, String introduction, int joinperm, int viewperm) throws JSONException, HttpException{
		// Unlike createGroup, this method does not catch JSONException; it reaches the caller and
		// nothing is posted. gid and img are left out when -1.
		JSONObject json = new JSONObject(); 
		json.put("gname", gnmae);
		if(gid !=-1)json.put("gid", gid);
		if(img !=-1)json.put("img", img);
		if(introduction != null)json.put("introduction", introduction);
		if(joinperm != -1)json.put("joinperm", joinperm);
		if(viewperm != -1)json.put("viewperm", viewperm);
		String url = Configuration.getOAPServiceUrl()+MODIFYURL;
		return oapApi.post(url, json).asJSONObject();
	}	

	/**
	 * 修改班群
	 * @param gid  群Id
	 * @param notice 修改的公告内容
	 * @return
	 * @throws HttpException
	 */
	public final JSONObject modiGroupByNotices(long gid, String notice) throws HttpException{
		// Posts to the same modify endpoint as modiGroup but sends only gid and notice. A null
		// notice is sent as "" instead of being left out, so the field is always present.
		JSONObject json = new JSONObject(); 
		try {
			json.put("gid", gid);
			if(notice != null)json.put("notice", notice);
			else json.put("notice", "");						
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Configuration.getOAPServiceUrl()+MODIFYURL;
		return oapApi.post(url, json).asJSONObject();
	}	

	/**
	 * 修改班群
	 * @param gid  群Id
	 * @param introduction 修改的简介内容
	 * @return
	 * @throws HttpException
	 */
	public final JSONObject modiGroupByIntroduction(long gid,String introduction) throws HttpException{
		// Same pattern as modiGroupByNotices: only gid and introduction go to the modify endpoint,
		// and null becomes "" so the field is always sent.
		JSONObject json = new JSONObject(); 
		try {
			json.put("gid", gid);
			if(introduction != null)json.put("introduction", introduction);
			else json.put("introduction", "");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Configuration.getOAPServiceUrl()+MODIFYURL;
		return oapApi.post(url, json).asJSONObject();
	}	

	/**
	 * 删除班群
	 * @param gid 群Id
	 * @return
	 * @throws HttpException 
	 */
	public final boolean delGroup(long gid) throws HttpException{
		JSONObject json = new JSONObject(); 
		try {
			json.put("gid", gid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = Configuration.getOAPServiceUrl()+DELURL;
		// The reply is not inspected, so true means only that the post returned without throwing
		// HttpException.
		oapApi.post(url, json);
		return true;
	}

	/**
	 * 获去一个支持队列信息
	 * @param gid
	 * @param start
	 * @param size
	 * @return
	 * @throws HttpException 
	 */
	public final JSONObject getSupportGroupList(int gid, int start, int size) throws HttpException{
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()+LISTURL);
		// count records whether a parameter has been appended yet: the first present parameter
		// gets '?' and later ones get '&'. For example, gid=-1, start=0, size=20 gives
		// ".../group/list?start=0&size=20", and all three at -1 gives the bare path.
		int count = 0;
		if(gid!=-1){
			if(count == 0){
				strbuf.append("?gid="+gid);
				count++;
			}else{
				strbuf.append("&gid="+gid);
			}
		}		
		if(start!=-1){
			if(count == 0){
				strbuf.append("?start="+start);
				count++;
			}else{
				strbuf.append("&start="+start);
			}
		}
		if(size!=-1){
			if(count == 0){
				strbuf.append("?size="+size);
				count++;
			}else{
				strbuf.append("&size="+size);
			}
		}
		Response response = oapApi.get(strbuf.toString());		

		return response.asJSONObject();
	}
	/**
	 * 获得社群列表
	 * @param start
	 * @param size
	 * @return
	 * @throws HttpException
	 */
	public final JSONObject getSupportSocietyList(int start,int size) throws HttpException{
		// isclub=1 always opens the query string, so start and size can always be appended with
		// '&'.
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()+LISTURL+"?isclub=1");
		if(start!=-1){
			strbuf.append("&start="+start);
		}
		if(size!=-1){
			strbuf.append("&size="+size);
		}
		Response response = oapApi.get(strbuf.toString());		
		return response.asJSONObject();
	}

	/**
	 * 批量增加群成员(第一种方式)
	 * @param gid 群id
	 * @param uids 被添加的群成员的uid
	 * @return
	 * @throws HttpException 
	 */
	public final boolean memberAddGroup(String gid, long[] uids) throws JSONException, HttpException{
		// gid is sent as a string here. When uids is null the "uids" key is left out entirely; an
		// empty array is sent as "uids":[]. JSONException is not caught.
		JSONObject json = new JSONObject(); 
		json.put("gid", gid);
		if(uids != null){
			JSONArray receive = new JSONArray();
			for (int i = 0; i < uids.length; i++) {
				receive.put(uids[i]);
			}
			json.put("uids", receive);
		}
		String url = Configuration.getOAPServiceUrl()+MEMBERADDURL;
		oapApi.post(url, json);
		return true;	
	}	

	/**
	 * 申请加群
	 * @param gid 群id
	 * @return 响应状态码，无响应时为401
	 * @throws HttpException 
	 */

	public final int memberRequestAddGroup(long gid)  throws HttpException{
		// Returns the HTTP status code of the reply instead of its body.
		JSONObject json = new JSONObject(); 
		try {
			json.put("gid", gid);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("请求加入群", ""+gid);
		String url = Configuration.getOAPServiceUrl()+MEMBERREQUESTURL;
		Response response = oapApi.post(url, json);
		HttpResponse httpResponse = response.getHttpResponse();
		// If the Response carries no HttpResponse, 401 is returned in place of a real status code;
		// a normal 200 reply returns 200.
		return httpResponse != null ? httpResponse.getStatusLine().getStatusCode() : 401;
	}	

	/**
	 * 答复申请加群
	 * @param gid 群id
	 * @param uid 被答复申请的uid
	 * @return
	 * @throws JSONException
	 * @throws HttpException 
	 */
	public final boolean memberConfirm(int gid, long uid, int reqtype, int agree) throws JSONException, HttpException{
		// All four fields are always sent, and reqtype and agree are passed through unchanged.
		// JSONException reaches the caller.
		JSONObject json = new JSONObject(); 
		json.put("gid", gid);
		json.put("uid", uid);	
		json.put("reqtype", reqtype);	
		json.put("agree", agree);	
		String url = Configuration.getOAPServiceUrl()+MEMBERCONFIRMURL;
		oapApi.post(url, json);
		return true;
	}		

	/**
	 * Field holder consumed only by membermodi. A freshly built instance has ints at 0 and strings
	 * at null. As a result, sex and allowadmin are sent as 0 unless the caller sets them to -1,
	 * while unset strings are left out.
	 */
	class GroupList{
		int gid; //群id
		long uid; //成员uid 
		int sex; //性别
		String  gnickname; //群昵称
		String phone; //电话
		String email; //办公邮箱 
		String notes; //备注	
		int allowadmin;// 是否允许该成员设置管理员

		public GroupList() {}
	}
	/**
	 * 修改本人群信息 
	 * @param groupList 成员的群信息
	 * @return
	 * @throws JSONException
	 * @throws HttpException 
	 */
	public final boolean membermodi(GroupList groupList) throws JSONException, HttpException{
		// gid and uid are always sent. The other fields are filtered by the -1 and null sentinels
		// before the post, and true is returned once the post returns.
		JSONObject json = new JSONObject(); 
		json.put("gid", groupList.gid);
		json.put("uid", groupList.uid);
		if(groupList.sex!=-1)json.put("sex", groupList.sex);
		if(groupList.allowadmin!=-1)json.put("allowadmin", groupList.allowadmin);
		if(groupList.gnickname!=null)json.put("gnickname", groupList.gnickname);
		if(groupList.phone!=null)json.put("phone", groupList.phone);
		if(groupList.email!=null)json.put("email", groupList.email);
		if(groupList.notes!=null)json.put("notes", groupList.notes);
		String url = Configuration.getOAPServiceUrl()+MEMBERBERMODIURL;
		oapApi.post(url, json);
		return true;	
	}		

	/**
	 * 移除群成员
	 * @param gid 群id
	 * @param uid 被移除的群成员的uid
	 * @return
	 * @throws HttpException 
	 */
	public final boolean memberremove(long gid, long uid) throws JSONException, HttpException{
		// A uid of 0 means no "uids" key is sent. Any other value is wrapped in a one-element
		// array, so the server receives the same shape that memberAddGroup uses.
		JSONObject json = new JSONObject(); 
		json.put("gid", gid);
		if(uid != 0){
			JSONArray receive = new JSONArray();
			receive.put(uid);				
			json.put("uids", receive);
		}
		String url = Configuration.getOAPServiceUrl()+MEMBERREMOVEURL;
		oapApi.post(url, json);
		return true;	
	}

	/**
	 * 获去群成员列表
	 * @param gid 群id
	 * @param start
	 * @param size
	 * @return
	 * @throws HttpException 
	 */
	public final JSONObject getMembers(long gid, int start, int size) throws HttpException{
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()+MEMBERSURL);
		// gid is always the first query parameter, so start and size are appended with '&' when
		// they are not -1.
		strbuf.append("?gid="+gid);
		if(start!=-1){
			strbuf.append("&start="+start);
		}
		if(size!=-1){
			strbuf.append("&size="+size);
		}
		Response response = oapApi.get(strbuf.toString());		

		return response.asJSONObject();
	}

	/**
	 * 设置管理员
	 * @param gid 群id
	 * @param uid 管理员uid
	 * @return
	 * @throws JSONException
	 * @throws HttpException 
	 */
	public final boolean setAdmin(int gid, long uid) throws JSONException, HttpException{
		// Both fields are always sent, and JSONException is not caught.
		JSONObject json = new JSONObject(); 
		json.put("gid", gid);
		json.put("uid", uid);		
		String url = Configuration.getOAPServiceUrl()+SETADMINURL;
		oapApi.post(url, json);
		return true;
	}	

	/**
	 * 群转让
	 * @param gid 群id
	 * @param uid 受让人uid
	 * @return
	 * @throws HttpException 
	 */
	public final boolean transferGroup(long gid, long uid) throws HttpException{
		JSONObject json = new JSONObject(); 
		try {
			// JSONException here is only printed. The transfer is still posted and true is
			// returned.
			json.put("gid", gid);
			json.put("uid", uid);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Configuration.getOAPServiceUrl()+TRANSFERURL;
		oapApi.post(url, json);
		return true;
	}

	/**
	 * 获取分类列表
	 * @return
	 * @throws HttpException 
	 */
	public final JSONObject cates() throws HttpException{
		// Plain GET with no parameters; the reply is parsed as a JSONObject.
		String url = Configuration.getOAPServiceUrl()+CATESURL;
		return oapApi.get(url).asJSONObject();
	}

	/**
	 * 获取群信息
	 * @param gid 
	 * @return
	 * @throws HttpException 
	 */
	public final JSONObject getSupportGroupInfo(long gid) throws HttpException{
		// gid is appended straight into the query string of the info endpoint.
		String url = Configuration.getOAPServiceUrl()+GROUPINFOURL+"?gid="+gid;
		Response response = oapApi.get(url);
		return response.asJSONObject();
	}

	/**
	 * 搜索群
	 * @param gid
	 * @param cateid
	 * @param key
	 * @param start
	 * @param size
	 * @return
	 * @throws HttpException 
	 */
	public final JSONObject search(String gid, int cateid, String key, int start, int size) throws HttpException{
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()+SEARCHURL);
		// Uses the same '?'/'&' scheme as getSupportGroupList. gid is skipped when it is null or
		// empty, and cateid, start and size are skipped when -1.
		int count = 0;
		if(gid!=null && !"".equals(gid)){
			if(count == 0){
				strbuf.append("?gid="+gid);
				count++;
			}else{
				strbuf.append("&gid="+gid);
			}
		}		
		if(cateid!=-1){
			if(count == 0){
				strbuf.append("?cateid="+cateid);
				count++;
			}else{
				strbuf.append("&cateid="+cateid);
			}
		}

		// Only key is URL-encoded in UTF-8; for example, "a b" becomes "a+b". search(null, 2, "a
		// b", -1, 10) builds "?cateid=2&key=a+b&size=10".
		if(key!=null){
			String urlEncode;
			if(count == 0){
				strbuf.append("?key=");

				try {
					urlEncode = URLEncoder.encode(key, "UTF-8");
					strbuf.append(urlEncode);
				} catch (UnsupportedEncodingException e) {
					// Every Java platform must support UTF-8, so this catch is not expected to
					// run. If it did, "key=" would stay in the URL with an empty value.
					e.printStackTrace();
				}
				count++;
			}else{
				strbuf.append("&key=");

				try {
					urlEncode = URLEncoder.encode(key, "UTF-8");
					strbuf.append(urlEncode);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		if(start!=-1){
			if(count == 0){
				strbuf.append("?start="+start);
				count++;
			}else{
				strbuf.append("&start="+start);
			}
		}
		if(size!=-1){
			if(count == 0){
				strbuf.append("?size="+size);
				count++;
			}else{
				strbuf.append("&size="+size);
			}
		}
		Response response = oapApi.get(strbuf.toString());		

		return response.asJSONObject();
	}
	/**
	 * 获去通知列表
	 * @param gid 群id
	 * @param start
	 * @param size
	 * @return
	 * @throws HttpException 
	 */
	public final JSONObject getNotices(int gid, int start, int size) throws HttpException{
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()+NOTICESURL);
		// gid always comes first in the query string, with start and size added after it when they
		// are not -1.
		strbuf.append("?gid="+gid);
		if(start!=-1){
			strbuf.append("&start="+start);
		}
		if(size!=-1){
			strbuf.append("&size="+size);
		}
		Response response = oapApi.get(strbuf.toString());		

		return response.asJSONObject();
	}
	/**
	 * 获取群头像
	 * @param gid  群ID
	 * @param size 大小
	 * @return
	 */
	public static String getGroupImg(int gid, String size)
	{
		// Static, and sends no request: it only returns the image URL. size is concatenated as
		// given, so a null size yields "size=null".
		StringBuffer strurl = new StringBuffer(Configuration.getOAPServiceUrl()+GIMGURL);
		strurl.append("?gid="+gid);
		strurl.append("&size="+size);
		return strurl.toString();
	}

	/**
	 * 申请对话群
	 * @param gname
	 * @param comment 评论
	 * @return
	 * @throws HttpException 
	 */
	public final JSONObject applyGroup( String gname, String comment ) throws HttpException{
		// The buffer holds only the URL; gname and comment go in the POST body.
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()+APPLYURL);
		JSONObject json = new JSONObject(); 
		try {
			json.put("gname", gname);
			json.put("comment", comment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Response response = oapApi.post(strbuf.toString(), json);
		return response.asJSONObject();
	}	

	/**
	 * 查询申请对话群
	 * @param applyid 申请对话群id
	 * @return
	 * @throws HttpException 
	 */
	public final JSONObject queryApplyGroupInfo(long applyid) throws HttpException{
		// applyid is sent as a query parameter on a GET.
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()+APPLYINFOURL+"?applyid="+applyid);
		return oapApi.get(strbuf.toString()).asJSONObject();
	}
	/**
	 * 批复申请对话群
	 * @param applyid 申请id
	 * @param agree 是否同意
	 * @param comment 评论
	 * @return
	 */
	public final JSONObject applyDoGroup(long applyid, int agree, String comment) throws HttpException
	{
		StringBuffer strbuf = new StringBuffer(Configuration.getOAPServiceUrl()+APPLYDOURL);
		JSONObject json = new JSONObject(); 
		try {
			// All three fields are put on every call; a JSONException is printed and the request
			// is still posted.
			json.put("applyid", applyid);
			json.put("agree", agree);
			json.put("comment", comment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Response response = oapApi.post(strbuf.toString(), json);
		return response.asJSONObject();
	}
}
