/*
 * Turns JSON responses from the inherited request methods into user objects: bind-user lists, user
 * lists, single profiles, profile update times and search results. Each public method makes its
 * own request through the base class, walks the returned array and skips null elements. A null
 * response or a missing array yields null rather than an empty list, so callers must check for
 * both. Key searches also start a background thread that passes each found uid to the user cache.
 */
package com.nd.android.u.contact.com;

import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.com.base.OapUserSupportCom;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OapUserCom extends OapUserSupportCom {
	private final static String TAG = "OapUserCom";

	/**
	 * 用户的bind信息
	 */
	public final ArrayList<BindUser> getBindUserList(int unitid)
	throws HttpException, JSONException {
		// Stays null unless the response has a "bind_users" array; an empty array gives an empty
		// list, not null.
		ArrayList<BindUser> bindlist = null;
		JSONObject json = getSupportUserList(unitid);
		if (json != null) {
			JSONArray jsonarray = JSONUtils.getJSONArray(json, "bind_users");
			if( jsonarray != null ) {
				bindlist = new ArrayList<BindUser>();
				for (int index = 0; index < jsonarray.length(); index++) {
					JSONObject jsontemp = jsonarray.getJSONObject(index);
					if (jsontemp != null) {
						BindUser bu = new BindUser();
						bu.initUserBybindlistJson(jsontemp);
						bindlist.add(bu);
					}
				}
			}
		}
		return bindlist;
	}

	/**
	 * 修改签名档
	 * 
	 * @param signature
	 * @throws HttpException
	 */
	public final boolean modifyUserSign(String signature) throws HttpException {
		return modifyUserSignatrue(signature);
		 
	}

	/**
	 * 从用户的bind信息中获取单位名称
	 */
	public final String getUnitNameByBindUserList(int unitid)
	throws HttpException, JSONException {
		// Stays the empty string when the response, its "bind_users" array or its first entry is
		// missing; only the first bound entry's unitname is read.
		String unitname = "";
		JSONObject json = getSupportUserList(unitid);
		if (json != null) {
			JSONArray jsonarray = JSONUtils.getJSONArray(json, "bind_users");
			if( jsonarray != null && jsonarray.length() > 0) {
				JSONObject jsontemp = jsonarray.getJSONObject(0);
				if (jsontemp != null) {
					unitname = JSONUtils.getString(jsontemp, "unitname");
				}
			}
		}
		return unitname;
	}

	/**
	 * 用户列表
	 */
	public final List<OapUser> getUserList(int unitid) throws HttpException,
			JSONException {
		// Same null-versus-empty rule as getBindUserList, but each entry becomes an OapUser built
		// from the raw object.
		List<OapUser> userlist = null;
		JSONObject json = getSupportUserList(unitid);
		if (json != null) {
			JSONArray jsonarray = JSONUtils.getJSONArray(json, "bind_users");
			if( jsonarray != null ) {
				userlist = new ArrayList<OapUser>();
				for (int index = 0; index < jsonarray.length(); index++) {
					JSONObject jsontemp = jsonarray.getJSONObject(index);
					if (jsontemp != null) {
						OapUser user = new OapUser(jsontemp);
						userlist.add(user);
					}
				}
			}
		}
		return userlist;
	}

	/**
	 * 获取用户列表中所有用户信息
	 */
	public final List<OapUser> getUserListInfo( String uids) throws HttpException,
			JSONException {
		List<OapUser> userlist = null;
		JSONObject json = getSupportUserListInfo(uids);
		if (json != null) {
			JSONArray jsonarray = JSONUtils.getJSONArray(json,  "users");
			if( jsonarray != null ) {
				userlist = new ArrayList<OapUser>();
				for (int index = 0; index < jsonarray.length(); index++) {
					JSONObject jsontemp = jsonarray.getJSONObject(index);
					if (jsontemp != null) {
						OapUser user = new OapUser(jsontemp);
						// Every returned user is given the unit id held in ApplicationVariable,
						// overriding whatever the OapUser constructor set from the JSON.
						user.setUnitid(ApplicationVariable.INSTANCE.getUnitid());
						userlist.add(user);
					}
				}
			}
		}
		return userlist;
	}
 

	/**
	 * 获取用户的档案信息
	 */
	public final BindUser getBindUserInfo(long uid ) throws HttpException {
		// Returns null when the request yields no object; otherwise BindUser parses the whole
		// response.
		JSONObject json = getSupportUserInfo(uid);
		BindUser user = null;
		if (json != null) {
			user = new BindUser(json);
		}
		return user;
	}

	/**
	 * 获取用户的档案信息ext
	 */
	public final BindUser getUserInfoExt(long uid,BindUser user) throws HttpException, JSONException {
		// Only the first array element is used: it is merged into the passed user if there is one,
		// otherwise a new BindUser is made. An empty or missing array returns the argument
		// unchanged, which may be null.
		JSONArray jsonarray = getSupportUserInfoExt(uid);
		if (jsonarray != null && jsonarray.length() > 0) {
			if(user!=null){
				// The cast assumes the element is an object; any other JSON type throws
				// ClassCastException.
				user.setJsonObject((JSONObject) jsonarray.get(0));
			}else{
				user = new BindUser((JSONObject) jsonarray.get(0));
			}
		}
		return user;
	}

	/**
	 * 获取用户的档案信息
	 */
	public final OapUser getUserInfo(long fid)
	throws HttpException {
		JSONObject json = getSupportUserInfo(fid);
		OapUser user = null;
		if (json != null) {
			user = new OapUser(json);
		}
		return user;
	}

	/**
	 * 获取用户的档案更新时间
	 */
	public final BindUser getUserInfoupdate(BindUser user) throws HttpException {
		// With no response the argument is returned as is, possibly null; with a response a null
		// argument is replaced by a new BindUser so the update time is kept.
		JSONObject json = getUserInfoUpdate();
		if (json != null) {
			if(user!=null){
				user.setJsonUpdatetime(json);
			}else{
				Log.v(TAG, "BindUser is null");
				user = new BindUser();
				user.setJsonUpdatetime(json);
			}
		}
		return user;
	}

	/**
	 * 搜索用户
	 */
	public final List<OapUser> searchUser(String username, String workid,
			String studentid, String mobilephone, String email)
			throws HttpException {
		// Null criteria are passed through to the request method as they are; the overloads below
		// rely on this to search by a subset of fields.
		JSONObject json = searchSupportUser(username, workid, studentid, mobilephone,
				email);
		List<OapUser> list = null;
		JSONObject jsontemp = null;
		if (json != null) {
			JSONArray jsonarray = JSONUtils.getJSONArray(json, "users");
			if( jsonarray != null ) {
				list = new ArrayList<OapUser>();
				for (int index = 0; index < jsonarray.length(); index++) {
					// A bad element is printed and not rethrown, so one malformed entry does not
					// fail the whole search.
					try {
						jsontemp = jsonarray.getJSONObject(index);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (jsontemp != null) {
						OapUser user = new OapUser(jsontemp);
						list.add(user);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 根据工号或者学号 搜索用户
	 * 
	 * @throws JSONException
	 */
	public final List<OapUser> searchUser(String workid, String studentid)
			throws JSONException, HttpException {
		return searchUser(null, workid, studentid, null, null);
	}

	/**
	 * 根据名字搜索用户
	 */
	public final List<OapUser> searchUserByUsername(String username)
			throws HttpException {
		return searchUser(username, null, null, null, null);
	}

	/**
	 * 根据uid或者名字搜索
	 * 
	 * @param key
	 * @throws HttpException
	 */
	public final List<OapUserSimple> searchUserByKey(String key) throws HttpException {

		// Handles two response shapes: a "data" array of matches, or, when that key is absent, a
		// single user described by the top-level fields.
		JSONObject json = searchSupportUserByKey(key);
		List<OapUserSimple> list = null;
		JSONObject jsontemp = null;
		if (json != null) {
			JSONArray jsonarray = JSONUtils.getJSONArray(json, "data");
			// An empty "data" array matches neither branch, so the method returns null in that
			// case.
			if( jsonarray != null && jsonarray.length() > 0 ) {
				list = new ArrayList<OapUserSimple>();
				for (int index = 0; index < jsonarray.length(); index++) {
					try {
						jsontemp = jsonarray.getJSONObject(index);
					} catch (JSONException e) {
						e.printStackTrace();
					}					

					if (jsontemp != null) {
						OapUserSimple user = new OapUserSimple();
						user.fid = JSONUtils.getLong(jsontemp, "uid");
						// Entries whose uid is not positive are dropped without reading their
						// other fields.
						if(user.fid > 0){
							user.workid = JSONUtils.getString(jsontemp, "workid");
							user.gender = JSONUtils.getInt(jsontemp, "gender");
							user.type = JSONUtils.getInt(jsontemp, "type");							
							user.username = JSONUtils.getString(jsontemp, "name");
							user.isfollow = JSONUtils.getInt(jsontemp, "isfollow");
							user.signature = JSONUtils.getString(jsontemp, "signature");
							list.add(user);
						}
					}
				}
			}
			else if( jsonarray == null ) {
				// The single-user shape reads "username" rather than "name", sets no type, follow
				// flag or signature, and does not check the uid.
				list = new ArrayList<OapUserSimple>();
				OapUserSimple user = new OapUserSimple();
				user.fid = JSONUtils.getLong(json, "uid");
				user.workid = JSONUtils.getString(json, "workid");
				user.gender = JSONUtils.getInt(json, "gender");
				user.username = JSONUtils.getString(json, "username");
				list.add(user);
			}
		}
		
		
		//封装
		final List<OapUserSimple>listInsert = new ArrayList<OapUserSimple>();
		if(list!=null)
			listInsert.addAll(list);
		
		// Cache lookups for each found uid run on a new thread so the search returns without
		// waiting on them; their outcome does not affect the returned list.
		Thread thread = new Thread(new Runnable() {			
			@Override
			public void run() {
				if(listInsert != null) {
					for (OapUserSimple oapUser : listInsert) {
						UserCacheManager.getInstance().safeGet(oapUser.fid);					
					}
				}
			}
		});
		thread.start();
		
		return list;
	}
}
