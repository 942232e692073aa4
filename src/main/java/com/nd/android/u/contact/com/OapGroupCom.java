/*
 * Turns server replies for departments, classes, member circles, societies and group members into
 * OapGroup and OapGroupRelation objects, and wraps the requests to apply to a group, query an
 * application and handle it. Each reader calls one request method of OapGroupSupportCom, reads
 * "total" and a JSON array, and builds one object per array entry. The paged readers pass a
 * running item count as the offset and stop on a null reply or an empty page. Some list readers
 * return null instead of a short list when the number of parsed entries falls below the server's
 * "total".
 */
package com.nd.android.u.contact.com;

import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.com.base.OapGroupSupportCom;
import com.nd.android.u.contact.dataStructure.ApplySocietyInfo;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OapGroupCom extends OapGroupSupportCom {
	private static final String TAG = "OapGroupCom";

	/**
	 * Reads the department groups in one request. A parse error in an entry stops parsing, and any
	 * difference between the entry count and "total" gives null: total 3 with 2 parsed entries
	 * returns null. A null reply leaves total at 0 and the list empty, so it returns an empty
	 * list, not null.
	 */
	public List<OapGroup> getDeptGroups() throws HttpException {
		List<OapGroup> groupsList = new ArrayList<OapGroup>();
		JSONObject jsonObject = getDeptGroupList();
		int total = 0;
		if (jsonObject != null) {
			total = jsonObject.optInt("total");
			JSONArray jsonArray = jsonObject.optJSONArray("groups");
			if (jsonArray != null) {
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject json;
					try {
						json = jsonArray.getJSONObject(i);
						OapGroup group = new OapGroup(json);
						groupsList.add(group);
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
				}
			}

		}
		if(total!=groupsList.size())
			groupsList=null;
		return groupsList;
	}

	/**
	 * Same steps as getDeptGroups, applied to the class group reply, with the same rule that a
	 * count mismatch gives null.
	 */
	public List<OapGroup> getClassGroups() throws HttpException {
		List<OapGroup> groupsList = new ArrayList<OapGroup>();
		JSONObject jsonObject = getClassGroupList();
		int total = 0;
		if (jsonObject != null) {
			total = jsonObject.optInt("total");
			JSONArray jsonArray = jsonObject.optJSONArray("groups");
			if (jsonArray != null) {
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject json;
					try {
						json = jsonArray.getJSONObject(i);
						OapGroup group = new OapGroup(json);
						groupsList.add(group);
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
				}
			}

		}
		if(total!=groupsList.size())
			groupsList=null;
		return groupsList;
	}

	// 会员圈
	public final List<OapGroup> getGroupList() throws HttpException {
		List<OapGroup> groupsList = new ArrayList<OapGroup>();
		// page is an item offset, not a page index: it grows by the size of each reply, and each
		// request asks for up to 50 items from that offset.
		int page = 0;
		// total starts at 1 so the first request is always sent; each reply then replaces it with
		// the server count.
		int total = 1;
		while(page<total){
			JSONObject json = getSupportGroupList(-1, page, 50);
			if(json==null){
				// A null reply gives null, so callers keep the groups they have stored.
				return null;
			}
			total = JSONUtils.getInt(json, "total");
			JSONArray json_array = JSONUtils.getJSONArray(json, "data");// JSONArray
			if (json_array == null || json_array.length() == 0)	//当查询不到圈子的时候跳出循环
				break;
			int len_array = json_array.length();
			for (int i = 0; i < len_array; i++) {
				JSONObject json_temp = JSONUtils.getJSONObject(json_array, i);
				// A zero membernum is only logged; the group is still added.
				if (JSONUtils.getInt(json_temp, "membernum") == 0) {
					Log.e(TAG, "getGroupList membernum=0,"+json_temp.toString());
				}
				OapGroup group = new OapGroup(json_temp);
				groupsList.add(group);
			}
			page+=json_array.length();
		}
		// Up to four missing groups are tolerated: with total 100, 96 groups returns the list and
		// 95 returns null.
		if(groupsList.size()<=total-5)
			groupsList = null;
		return groupsList;
	}

	public final List<OapGroup> getSocietyList() throws HttpException {
		List<OapGroup> groupsList = new ArrayList<OapGroup>();
		int page = 0;
		int total = 1;
		// As in getGroupList, page counts items received so far. A null reply or a missing or empty
		// "data" array ends the loop.
		while(page<total){
			// The running item count is passed as the first argument.
			JSONObject json = getSupportSocietyList(page, -1);
			if (json != null) {
				total = JSONUtils.getInt(json, "total");
				JSONArray json_array = JSONUtils.getJSONArray(json, "data");// JSONArray
				if (json_array == null || json_array.length() == 0)
					break;
				int len_array = json_array.length();
				for (int i = 0; i < len_array; i++) {
					JSONObject json_temp = JSONUtils.getJSONObject(json_array, i);
					OapGroup group = new OapGroup(json_temp);
					groupsList.add(group);
				}
				page+=json_array.length();
			}
			else {
				break;
			}
		}
		// Unlike getGroupList this never returns null; a failed or short fetch returns whatever
		// was collected.
		return groupsList;
	}

	/**
	 * Returns null when the info request gives no reply.
	 */
	public final OapGroup getGroupInfo(long gid)throws HttpException {
		OapGroup group = null;
		JSONObject json = getSupportGroupInfo(gid);
		if(json!=null){
			group = new OapGroup(json);
		}
		return group;
	}
	
	public final List<OapGroupRelation> getGroupMemberList(long gid,long uid) throws HttpException{
		// list stays null until the first member is read, so an empty result or a null first reply
		// returns null, not an empty list.
		List<OapGroupRelation> list = null;
		int page = 0;
		int total = 1;
		JSONObject json_temp = null;
		while(page<total){
			JSONObject json = getMembers(gid, page, -1);
			if(json==null){
				break;
			}
			total = JSONUtils.getInt(json, "total");
			JSONArray json_array = JSONUtils.getJSONArray(json, "data");// JSONArray
			if (json_array == null || json_array.length() == 0)	//当查询不到圈子的时候跳出循环
				break;
			int len_array = json_array.length();
			for (int i = 0; i < len_array; i++) {
				try {
					json_temp = json_array.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(list==null)
					list = new ArrayList<OapGroupRelation>();
				OapGroupRelation member = new OapGroupRelation();
				// Each relation gets the passed uid before its JSON fields and gid are applied.
				member.setUid(uid);
				member.initValueByJSON(json_temp, gid);
				list.add(member);
			}
			page+=json_array.length();
		}
		return list;
	}
	
	/**
	 * Appends the hits for key within groupid to groups and returns the server "total", which can
	 * exceed the hits on this page. When groups is null the new list is local, so only the total
	 * reaches the caller.
	 */
	public final int searchGroup(List<OapGroup> groups,String groupid,String key,int page,int limit) throws HttpException{
		int total = 0;
		if(key!=null)
			key = key.trim();
		if(groups==null)
			groups = new ArrayList<OapGroup>();
		JSONObject json = super.search(groupid, -1, key, page, limit);
		if(json==null){
			return  total;
		}
		JSONArray json_array = JSONUtils.getJSONArray(json, "groups");// JSONArray
		total = JSONUtils.getInt(json, "total");
		if (json_array == null)
			return total;
		int len_array = json_array.length();
		for (int i = 0; i < len_array; i++) {
			JSONObject json_temp;
			try {
				json_temp = json_array.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				// An entry that fails to parse is skipped and the remaining entries are still
				// read.
				continue;
			}
			if(json_temp!=null){
				OapGroup group = new OapGroup(json_temp);
				groups.add(group);
			}
		}
		return total;
	}
	
	/**
	 * Success means the reply has an "applyid" field; an HttpException is printed and gives false.
	 */
	public final boolean applyGroupEx(String groupid, String noteJson){
		boolean bExec = false;
		try{
			JSONObject json = super.applyGroup(groupid, noteJson);
			if(json.has("applyid"))
				bExec = true;
		}catch(HttpException ex){
			ex.printStackTrace();
		}
		return bExec;
	}
	
	public final boolean queryApplyGroupInfoEx(long applyId, ApplySocietyInfo applySocietyInfo){
		boolean bExec = false;
		try{
			JSONObject json = super.queryApplyGroupInfo(applyId);
			// The new object is local when null is passed, so the parsed data only reaches a
			// caller that supplied the object. A reply counts as success; an HttpException gives false.
			if(null == applySocietyInfo)
				applySocietyInfo = new ApplySocietyInfo();
			applySocietyInfo.LoadFromJson(json);
			bExec = true;
		}catch(HttpException ex){
			ex.printStackTrace();
		}
		return bExec;
	}
	
	/**
	 * Success here is the absence of a "msg" field in the reply; an HttpException gives false.
	 */
	public final boolean applyDoGroupEx(long applyid, int iIsAgree, String strLableInfo){
		boolean bExec = false;
		try{
			JSONObject json = super.applyDoGroup(applyid, iIsAgree, strLableInfo);
			if(!json.has("msg"))
				bExec = true;
		}catch(HttpException ex){
			ex.printStackTrace();
		}
		return bExec;
	}
}
