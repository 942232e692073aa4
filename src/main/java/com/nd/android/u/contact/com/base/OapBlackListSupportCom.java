/*
 * Builds blacklist request URLs from the configured blacklist server address and sends them
 * through the inherited oapApi handler. Listing uses GET with pos and size paging; add, remove and
 * check each POST a body of {"fid": uid}. The single-call methods catch their errors, print them
 * and return null, while getAllBlackList lets HTTP and JSON errors propagate to the caller.
 */
package com.nd.android.u.contact.com.base;

import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.Response;
import com.common.android.utils.http.ResponseException;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.contact.BlackListPerson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OapBlackListSupportCom extends OapSupportCom {
	/**
	 * 校验uid是否是自己的黑名单
	 */
	private static final String B_CHECK_BLACK = "v2/friend/api/blacklist/check";

	/**
	 * 加入黑名单
	 */
	private static final String B_ADD_BLACK = "v2/friend/api/blacklist/new";
	
	/**
	 * 移除黑名单
	 */
	private static final String B_REMOVE_BLACK = "v2/friend/api/blacklist/remove";

	/**
	 * 获取黑名单列表
	 */
	private static final String B_GET_BLACKLIST = "v2/friend/api/blacklist/list";

 
	/**
	 * A size of 0 leaves the size parameter out of the URL; request and response errors return
	 * null.
	 */
	public final JSONObject getBlackListFromNet(int pos, int size) {
		StringBuffer strbuf = new StringBuffer(
				Configuration.getOapBlackListServerUrl());
		strbuf.append(B_GET_BLACKLIST);
		strbuf.append("?pos=").append(pos);
		if (size != 0) {
			strbuf.append("&size=").append(size);
		}

		JSONObject json;
		try {
			json = oapApi.get(strbuf.toString()).asJSONObject();
			return json;
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 分页获取全部黑名单，返回总数
	 */
	public final int getAllBlackList(ArrayList<BlackListPerson> blackListPersons)
			throws HttpException, JSONException {
		// The first request is made only to read "total"; a missing total reads as 0, so no pages
		// are fetched and 0 is returned.
		int pos = 0, size = 50;
		StringBuffer strbuf = new StringBuffer(
				Configuration.getOapBlackListServerUrl());
		strbuf.append(B_GET_BLACKLIST);
		strbuf.append("?pos=").append(pos);
		strbuf.append("&size=").append(size);
		Response ret = oapApi.get(strbuf.toString());
		int nTotal = ret.asJSONObject().optInt("total");
		// Pages are requested from pos 0 in steps of 50 until pos reaches the total; for a total
		// of 120 the loop fetches pos 0, 50 and 100 and stops at 150.
		while( pos < nTotal )
		{
			StringBuffer strbuf1 = new StringBuffer(Configuration.getOapBlackListServerUrl());
			strbuf1.append(B_GET_BLACKLIST);
			strbuf1.append("?pos=").append(pos);
			strbuf1.append("&size=").append(size);
			ret = oapApi.get(strbuf1.toString());
			JSONObject json = ret.asJSONObject();
			JSONArray jsonArray = json.optJSONArray("users");
			if ( jsonArray != null )
			{ 
		        for( int i=0; i < jsonArray.length(); i++ )
		        { 
		            BlackListPerson bmf = new BlackListPerson();
		            bmf.LoadFromJson( jsonArray.getJSONObject(i) );
		            // Entries are appended to the caller's list, which is not cleared first.
		            blackListPersons.add( bmf );
		        }
			}
			pos += size;
		}
		return nTotal;
	}
	
	/**
	 * 将用户加入黑名单
	 * 
	 * @param uid
	 * @return 出错返回null
	 */
	public final JSONObject addToBlack(long uid) {
		String url = Configuration.getOapBlackListServerUrl() + B_ADD_BLACK;
		JSONObject jsonPost = new JSONObject();
		JSONObject json = null;
		try {
			jsonPost.put("fid", uid);
			json = oapApi.post(url, jsonPost).asJSONObject();
			return json;
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();

		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 将用户移出黑名单
	 * 
	 * @param uid
	 * @return 404时返回空对象，其他出错返回null
	 */
	public final JSONObject deleteFromBlackList(long uid) {
		String url = Configuration.getOapBlackListServerUrl() + B_REMOVE_BLACK;
		JSONObject jsonPost = new JSONObject();
		JSONObject json = null;
		try {
			jsonPost.put("fid", uid);
			json = oapApi.post(url, jsonPost).asJSONObject();
			return json;
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();

		} catch (HttpException e) {
			// A 404 returns an empty object instead of null, so callers can tell a not-found
			// removal from other failures.
			if (e.getStatusCode() == 404) {
				return new JSONObject();
			}
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * check是自己的黑名单
	 * 
	 * @param uid
	 * @return 出错返回null
	 */
	public final JSONObject checkBlack(long uid) {
		String url = Configuration.getOapBlackListServerUrl() + B_CHECK_BLACK;
		JSONObject jsonPost = new JSONObject();
		JSONObject json = null;
		try {
			jsonPost.put("fid", uid);
			json = oapApi.post(url, jsonPost).asJSONObject();
			return json;
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}
}
