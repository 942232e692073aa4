/*
 * Wraps the secret-love requests of OapSecretLoveSupportCom and parses their replies into
 * HiddenLoveInfo, RankInfo and id lists. Each reply carries a "code", and 200 marks success. The
 * methods report other codes in different ways: getHiddenLoveMeCount, getMyHiddenLoveInfo and
 * delMyHiddenLove throw an HttpException built from "msg" and the code, addMyHiddenLove writes
 * "msg" into a caller buffer, and the rank readers return null. Parsed entries are appended to a
 * caller-supplied list when one is given.
 */
package com.nd.android.u.contact.com;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.ResponseException;
import com.nd.android.u.contact.com.base.OapSecretLoveSupportCom;
import com.nd.android.u.contact.dataStructure.HiddenLoveInfo;
import com.nd.android.u.contact.util.HiddenLoveParser;
import com.product.android.commonInterface.contact.RankInfo;
import com.product.android.commonInterface.contact.parser.RankInfoParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 暗恋模块接口实现类
 * 
 */
public class OapSecretLoveCom extends OapSecretLoveSupportCom {

	/**
	 * Returns "total" from the result object. When resultList is given, the "mutual" entries are
	 * parsed and appended to it.
	 */
	public final int getHiddenLoveMeCount(
			ArrayList<HiddenLoveInfo> resultList) throws HttpException {

		JSONObject jsonRet = getLoveMeInfo();
		int iRet = JSONUtils.getInt(jsonRet, "code");
		if (200 != iRet)
		{
			throw new HttpException(JSONUtils.getString(jsonRet, "msg"), iRet);
		}
		JSONObject jsonInfo = JSONUtils.getJSONObject(jsonRet, "result");
		if(null != resultList)
		{
			JSONArray objs = JSONUtils.getJSONArray(jsonInfo, "mutual");
			HiddenLoveParser parser = new HiddenLoveParser();
			try {
				// A missing "mutual" array adds nothing. A parse error stops the loop, but
				// "total" is still returned.
				int len = (null == objs) ? 0 : objs.length();
				for (int i = 0; i < len; ++i)
				{
					resultList.add(parser.parse(
							JSONUtils.getJSONObject(objs, i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
				
		return JSONUtils.getInt(jsonInfo, "total");
	}

	/**
	 * Returns the raw "result" object, which can be null, and appends its "info" entries to
	 * resultList when both exist. A parse error stops the loop and keeps the entries added so far.
	 */
	public final JSONObject getMyHiddenLoveInfo(
			ArrayList<HiddenLoveInfo> resultList) throws HttpException 
	{
		
		JSONObject jsonRet = getMyLoveInfo();
		int iRet = JSONUtils.getInt(jsonRet, "code");
		if(200 != iRet)
		{
			throw new HttpException(JSONUtils.getString(jsonRet, "msg"), iRet);
		}
		JSONObject obj = JSONUtils.getJSONObject(jsonRet, "result");
		if(null != obj)
		{
			JSONUtils.getInt(obj, "total");
			JSONArray objs = JSONUtils.getJSONArray(obj, "info");
			if(null != resultList && null != objs)
			{
				HiddenLoveParser parser = new HiddenLoveParser();
				try {
					int len = objs.length();
					for (int i = 0; i < len; ++i)
					{
						resultList.add(parser.parse(
								JSONUtils.getJSONObject(objs, i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return obj;
	}

	/**
	 * Does not throw on a failed code: the server "msg" is appended to errorMsg and false is
	 * returned.
	 */
	public final boolean addMyHiddenLove(long lUid, StringBuilder errorMsg) 
	{
		
		JSONObject jsonRet = addMyLove(lUid);
		int iRet = JSONUtils.getInt(jsonRet, "code");
		if(200 != iRet)
		{
			errorMsg.append(JSONUtils.getString(jsonRet, "msg"));
		}
		return (200 == iRet);
	}

	/**
	 * Returns true or throws; it never returns false.
	 */
	public final boolean delMyHiddenLove(long lUid) throws HttpException {
		
		JSONObject jsonRet = delMyLove(lUid);
		int iRet = JSONUtils.getInt(jsonRet, "code");
		if(200 != iRet)
		{
			throw new HttpException(JSONUtils.getString(jsonRet, "msg"), iRet);
		}
		return true;
	}

	/**
	 * Returns null for a non-200 code, a missing "data" array or an HTTP error. The final 0 is
	 * passed to getLoveRank unchanged.
	 */
	public final ArrayList<RankInfo> getHiddenLoveRank(int history, long deptid, int gender,
			int count, int rank_min) {
		
		ArrayList<RankInfo> resultList = null;
		
		try{
			JSONObject jsonRet = getLoveRank(history, deptid, gender, count, rank_min, 0);
			int iRet = JSONUtils.getInt(jsonRet, "code");
			if(200 == iRet)
			{
				// The list is created before parsing, so a JSONException part way through returns
				// the entries parsed so far.
				resultList = new ArrayList<RankInfo>();
				JSONObject obj = JSONUtils.getJSONObject(jsonRet, "result");
				JSONArray array = JSONUtils.getJSONArray(obj, "data");
				if(null == array)
				{
					return null;
				}
				
				RankInfoParser parser = new RankInfoParser();
				int len = array.length();
				for(int i = 0; i < len; ++i)
				{					
					resultList.add(parser.parse(array.getJSONObject(i)));
				}
			}
		} catch(HttpAuthException e){
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpServerException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return resultList;
	}

	/**
	 * Reads "data" from the top level of the reply, not from "result", and wraps all of its ids in
	 * one inner list.
	 */
	public final List<List<Long>> getHiddenLoveRandAd() {
		
		List<List<Long>> dataList = null;
		
		try{
			JSONObject jsonRet = getLoveRankAd();
			int iRet = JSONUtils.getInt(jsonRet, "code");
			if(200 == iRet)
			{
				JSONArray array = JSONUtils.getJSONArray(jsonRet, "data");
				if(null != array)
				{
					// dataList is set before the ids are read, so a JSONException part way through
					// returns an empty outer list; other failures return null.
					dataList = new ArrayList<List<Long>>();
					List<Long> list =new ArrayList<Long>();
					for(int i = 0; i < array.length(); i++) //Data group
					{
						list.add(array.getLong(i));
					}
					dataList.add(list);
				}
			}
		} catch(HttpAuthException e){
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (HttpServerException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return dataList;
	}
}
