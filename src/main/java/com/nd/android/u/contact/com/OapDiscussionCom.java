/*
 * Wraps the discussion-group endpoints of the OAP service; each URL is the configured service base
 * URL followed by a fixed path. Reads issue a GET through the HttpComExt held by the instance.
 * They either return the raw JSONObject (the getSupport* methods) or turn it into OapGroup or
 * OapGroupRelation objects. Writes build a JSON body with org.json and POST it. No method catches
 * HttpException, so every request failure reaches the caller.
 */
package com.nd.android.u.contact.com;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OapDiscussionCom{

	/**
	 * These relative paths are appended straight after Configuration.getOAPServiceUrl(), with no
	 * separator added between the two.
	 */
	private static final String DISCUSSIONLIST = "discussion/list";
	private static final String DISCUSSIONINFO = "discussion/info"; 
	private static final String DISCUSSIONMEMBERLIST = "discussion/memberlist";
	private static final String DISCUSSIONCREATE = "discussion/create";
	private static final String DISCUSSIONADD = "discussion/add";
	private static final String DISCUSSIONQUIT = "discussion/quit";
	private static final String DISCUSSIONNOTICEMODI = "discussion/noticemodi";

	
	private HttpComExt oapApi = null;
	

	public OapDiscussionCom(){
		// One HttpComExt per instance, reused by every request this class makes.
		oapApi = new HttpComExt();
		
	}
	
	/*
	 * 获取讨论组列表
	 * return jsonobject object
	 */
	public final JSONObject getSupportDiscussionList() throws HttpException{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Configuration.getOAPServiceUrl());
		strBuf.append(DISCUSSIONLIST);
		
		return oapApi.get(strBuf.toString()).asJSONObject();
	}
	
	/**
	 * 获取讨论组列表
	 * 
	 * @return
	 * @throws HttpException
	 */
	public final ArrayList<OapGroup> getDiscussionList() throws HttpException {
		// The list is created up front, so a null response or a missing "groups" array returns an
		// empty list, not null.
		ArrayList<OapGroup> discussionlist = new ArrayList<OapGroup>();
		JSONObject json = getSupportDiscussionList();
		if (json != null) {
			JSONArray jsonarray = JSONUtils.getJSONArray(json, "groups");
				if (jsonarray != null) {
					int length = jsonarray.length();
					for (int i = 0; i < length; i++) {
						JSONObject jsontemp = JSONUtils.getJSONObject(jsonarray, i);
						OapGroup group=new OapGroup();
						group.initDiscussionGroup(jsontemp);
						discussionlist.add(group);
					}
				}
		}
		return discussionlist;
	}
	
	/*
	 * 获取讨论组信息 
	 */
	public final JSONObject getSupportDiscussionInfo(long gid) throws HttpException{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Configuration.getOAPServiceUrl());
		strBuf.append(DISCUSSIONINFO);
		// gid is the only query parameter; for example, gid 1001 gives a URL ending in
		// "discussion/info?gid=1001".
		strBuf.append("?gid=" + gid);
		return oapApi.get(strBuf.toString()).asJSONObject();
	}
	
	/*
	 * 获取讨论组信息
	 * @return
	 *	@throws HttpException
	 */
	public final OapGroup getDiscussionInfo(long gid) throws HttpException{
		// Returns null when the response is null; otherwise returns a group filled in by
		// initDiscussionGroup.
		OapGroup group =null;
		JSONObject json=getSupportDiscussionInfo(gid);
		if(json!=null){
			group=new OapGroup();
			group.initDiscussionGroup(json);
		}
		return group;
	}
	
	
	/*
	 * 获取讨论组成员信息
	 * return jsonobject 
	 */
	public final JSONObject getSupportDiscussionMemberList(long gid) throws HttpException{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Configuration.getOAPServiceUrl());
		strBuf.append(DISCUSSIONMEMBERLIST);
		
		strBuf.append("?gid="+gid);
		return oapApi.get(strBuf.toString()).asJSONObject();		
	}
	
	/**
	 * 获取讨论组成员
	 * @param gid
	 * @return
	 * @throws HttpException 
	 */
	
	public final ArrayList<OapGroupRelation> getDiscussionMemberList(long gid) throws HttpException {
		JSONObject json =getSupportDiscussionMemberList(gid);
		// Never null. Members are read from "members", and the requested gid is passed to each
		// relation as it is parsed.
		ArrayList<OapGroupRelation> grouprelationlist = new ArrayList<OapGroupRelation>();
		if(json!=null){
			   JSONArray jsonarray = JSONUtils.getJSONArray(json, "members");			
				if (jsonarray != null) {
					int length = jsonarray.length();
					for (int i = 0; i < length; i++) {
						JSONObject jsontemp = JSONUtils.getJSONObject(jsonarray, i);
					    OapGroupRelation ogr=new OapGroupRelation();
					    ogr.initDiscussionByJSON(jsontemp, gid);
					    grouprelationlist.add(ogr);
					}
				}
		}
		return grouprelationlist;
	}
	
	 /*
	  * 创建讨论组
	  * return 讨论组id，失败返回-1
	 * @throws HttpException 
	  */
	public final long createDiscussion(String gname,ArrayList<Long> uid) throws HttpException {
		// -1 is also returned when uid is null or empty, and in that case no request is sent.
		long ret = -1;
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Configuration.getOAPServiceUrl());
		strBuf.append(DISCUSSIONCREATE);
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		if(uid != null && uid.size() != 0) {
			try {

				int i = 0;
				for(long u : uid) {
					// put(index, value) with a running index keeps the list's order, giving a body
					// like {"gname":"team","uid":[11,12]}.
					jsonArray.put(i++, u);
				}
				json.put("gname", gname);
				json.put("uid", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A JSONException while building the body is only logged, and the post still runs with
			// whatever was put so far.
			JSONObject object = oapApi.post(strBuf.toString(), json)
					.asJSONObject();
			if (object != null) {
				// The new group id is read from the "gid" field of the response.
				ret = JSONUtils.getLong(object, "gid");
			}

		}
		return ret;
	}
	    
	public final boolean addDisscussion(long gid, List<Long> uid) throws HttpException {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Configuration.getOAPServiceUrl());
		strBuf.append(DISCUSSIONADD);
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// A null or empty member list returns false before any request is built or sent.
			if(uid == null || uid.size() == 0) {
				return false;
			}
			int i = 0;
			for(long u : uid) {
				jsonArray.put(i++, u);
			}
			json.put("gid", gid);
			json.put("uid", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jsonresult = oapApi.post(strBuf.toString(), json)
				.asJSONObject();
		// true only means the post finished without an HttpException; the response body is not
		// examined.
		return true;
	}
    
	/*
	 * 退出讨论组
	 * return bool
	 * 
	 * @throws HttpException 
	 */
	
	public final boolean quitDisscusion(long gid, long[] uid) throws HttpException  {
		boolean isQuitSucceed = false;
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Configuration.getOAPServiceUrl());
		strBuf.append(DISCUSSIONQUIT);
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		// With a null or empty uid array nothing is posted and false is returned. Otherwise the
		// body is {"gid":...,"uid":[...]}, and success is assumed once the post returns.
		if(uid != null && uid.length != 0) {
			try {
				int i = 0;
				for(long u : uid) {
					jsonArray.put(i++, u);
				}
				json.put("gid", gid);
				json.put("uid", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject jsonresult = oapApi.post(strBuf.toString(), json)
					.asJSONObject();
			isQuitSucceed = true;
		}
		return isQuitSucceed;
	}

	public final boolean modiDiscussionNotice(long gid, String notice) throws HttpException{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Configuration.getOAPServiceUrl());
		strBuf.append(DISCUSSIONNOTICEMODI);
		JSONObject json = new JSONObject();
		try{
			json.put("gid", gid);
			json.put("notice", notice);
		}catch(JSONException e){
			e.printStackTrace();
		}
		// The notice is posted exactly as given, with no check for empty text; the result is true
		// whenever no HttpException is thrown.
		JSONObject jsonresult = oapApi.post(strBuf.toString(), json).asJSONObject();
		return true;
	}

	
}
