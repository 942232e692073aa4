/*
 * Wraps Sina Weibo group and follow endpoints as instance methods that share one SinaHttpRequest
 * and the access token given to the constructor. Each method builds the endpoint URL through
 * getUrl, which adds the token, then appends its arguments as query parameters. For POST calls it
 * also puts the same values into a JSONObject sent as the body. The response text lands in the
 * caller's StringBuilder, and the returned int is SinaHttpRequest's code. The static
 * getTokenByCode and authorize make their own SinaHttpRequest, send no token and discard the
 * returned code.
 */
package com.android.u.weibo.sina.business.comm;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.u.weibo.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博分组、关注等接口的封装
 *
 */
public class LocalSinaSDK {
	/**
	 * Declared as the Content-Type of every POST here, although SinaHttpRequest writes the JSON
	 * text of jsonIn as the body.
	 */
	private static final String   SINA_API_CONTENT_TYPE  = "application/x-www-form-urlencoded";

	private static final String URL_GET_GROUP      		= "https://api.weibo.com/2/friendships/groups.json";
	private static final String URL_CREATE_GROUP   		= "https://api.weibo.com/2/friendships/groups/create.json";
	private static final String URL_ADDTO_GROUP    		= "https://api.weibo.com/2/friendships/groups/members/add.json";
	private static final String URL_ADDTO_GROUP_BATCH   = "https://api.weibo.com/2/friendships/groups/members/add_batch.json";
	private static final String URL_DESTORY       		= "https://api.weibo.com/2/friendships/groups/members/destroy.json";
	private static final String URL_TIMELINE      		= "https://api.weibo.com/2/friendships/groups/timeline.json";
	private static final String URL_MEMBERS_IDS   		= "https://api.weibo.com/2/friendships/groups/members/ids.json";
	private static final String URL_AUTHORIZE     		= "https://open.weibo.cn/oauth2/authorize";
	private static final String URL_FOLLOW  			= "https://api.weibo.com/2/friendships/create.json";
	private static final String URL_UNFOLLOW  			= "https://api.weibo.com/2/friendships/destroy.json";

	private SinaHttpRequest mSinaHttpRequest = null;
	/**
	 * Appended unencoded to each instance request by getUrl, so every instance call carries this
	 * token.
	 */
	private String          mToken           = "";
 
	public LocalSinaSDK(Context context,String token){
		mSinaHttpRequest = new SinaHttpRequest(context);
		mToken = token;
	}
	
	/**
	 * Returns 0 on HTTP 200 or 201, the HTTP status otherwise, or a string resource id for network
	 * failures; receive holds the body or error text.
	 */
	public int getGroup(StringBuilder receive) {
		String url = getUrl(URL_GET_GROUP);		
		return mSinaHttpRequest.doGet(url, receive);
	}
	public int createGroup(String name,StringBuilder receive) {
		// The name goes into the query string URL-encoded, and is also sent in
		// the body.
		String url = getUrl(URL_CREATE_GROUP)+"&name="+Uri.encode(name);
		JSONObject jsonIn = new JSONObject();
		try {
			jsonIn.put("name", name);		
		} catch (JSONException e) {
			e.printStackTrace();
			return R.string.error_json;
		}
		// If a JSON put fails, R.string.error_json is returned and no request is sent.
		return mSinaHttpRequest.doPost(url, jsonIn,SINA_API_CONTENT_TYPE, receive);
	}
		
	/**
	 * Sends the ids as one comma-joined string, e.g. {5, 7, 0, 9} becomes "5,7".
	 */
	public int addToGroupBatch(long list_id,long[] uidsToAdd,StringBuilder receive){
		String url = getUrl(URL_ADDTO_GROUP_BATCH);	
		url+="&list_id="+list_id;
		JSONObject jsonIn = new JSONObject();
		try {
			jsonIn.put("list_id", list_id);
			String uids="";
			for(long id:uidsToAdd){
				// Stops at the first zero, so ids after a zero are never sent.
				if(id==0)break;
				uids+=id+",";				
			}
			// Drops the trailing comma; an empty array or a leading zero leaves uids empty and
			// sends "&uids=".
			if(uids.length()>0)
				uids=uids.substring(0,uids.length()-1);
			url+="&uids="+uids;
			jsonIn.put("uids", uids);
		} catch (JSONException e) {
			e.printStackTrace();
			return R.string.error_json;
		}
		return mSinaHttpRequest.doPost(url, jsonIn,SINA_API_CONTENT_TYPE, receive);
	}
	
	public int addToGroup(long list_id,long uidToAdd,StringBuilder receive){
		String url = getUrl(URL_ADDTO_GROUP);
		url+="&list_id="+list_id;
		JSONObject jsonIn = new JSONObject();
		try {
			jsonIn.put("list_id", list_id);
			jsonIn.put("uid", uidToAdd);
			url+="&uid="+uidToAdd;
		} catch (JSONException e) {
			e.printStackTrace();
			return R.string.error_json;
		}
		return mSinaHttpRequest.doPost(url, jsonIn,SINA_API_CONTENT_TYPE, receive);
	}
	
	@Deprecated
	public int delFromGroup(long list_id,long uidToDel,StringBuilder receive){
		String url = getUrl(URL_DESTORY);
		url+="&list_id="+list_id+"&uid="+uidToDel;
		JSONObject jsonIn = new JSONObject();
		try {
			jsonIn.put("list_id", list_id);
			jsonIn.put("uid", uidToDel);
		} catch (JSONException e) {
			e.printStackTrace();
			return R.string.error_json;
		}
		return mSinaHttpRequest.doPost(url, jsonIn,SINA_API_CONTENT_TYPE, receive);
	}
	
	/**
	 * All four numbers are always sent, zeros included.
	 */
	public int groupFriendsTimeLine(long list_id,long since_id,long max_id,int count,StringBuilder receive){
		String url = getUrl(URL_TIMELINE);
		url+="&list_id="+list_id+"&since_id="+since_id+"&max_id="+max_id+"&count="+count;
		return mSinaHttpRequest.doGet(url, receive);
	}
	
	/**
	 * receive is cleared here and again inside doGet.
	 */
	public int getMemberIds(long list_id,int count,int cursor,StringBuilder receive){
		receive.delete(0, receive.length());
		String url = getUrl(URL_MEMBERS_IDS);
		url+="&list_id="+list_id+"&count="+count+"&cursor="+cursor;
		return mSinaHttpRequest.doGet(url, receive);
	}
	 
	/**
	 * Static and token-free; the doPost code is discarded, so the caller can judge the outcome
	 * only from sb, and code is appended unencoded.
	 */
	public static void getTokenByCode(Context context,String code,StringBuilder sb){
		String url = "https://api.weibo.com/oauth2/access_token?client_id=YOUR_APP_KEY&client_secret=YOUR_APP_SECRET"
			+"&grant_type=authorization_code&redirect_uri=http://www.sina.com&code="+code; 
		SinaHttpRequest sinaHttpRequest=new SinaHttpRequest(context);
		sinaHttpRequest.doPost(url, null, sb);
	}
	
	/**
	 * Starts the query with "?", so every caller adds its further parameters with "&".
	 */
	private String getUrl(String url){
		return url+"?access_token="+mToken;
	}
	
	/**
	 * The doGet result code is dropped; only receive reports the outcome.
	 */
	public static void authorize(Context context, String scope,StringBuilder receive){
		String url = URL_AUTHORIZE+"?client_id=YOUR_APP_KEY&redirect_uri=http://www.sina.com&scope="+scope+"&display=mobile";
		SinaHttpRequest sinaHttpRequest=new SinaHttpRequest(context);
		sinaHttpRequest.doGet(url, receive);
	}
	
	public int sinaFollow(long uid,String name,StringBuilder receive) {
		String url = getUrl(URL_FOLLOW)+"&uid="+uid;
		// The regex replaces the token value up to the next "&", e.g. "?access_token=abc&uid=5"
		// logs as "?access_token=***&uid=5".
		Log.d("debug","LocalSinaSDK sinaFollow:" + url.replaceAll("access_token=[^&]*", "access_token=***"));
		JSONObject jsonIn = new JSONObject();
		try {
			jsonIn.put("uid", uid);		
			jsonIn.put("screen_name", name);
		} catch (JSONException e) {
			e.printStackTrace();
			return R.string.error_json;
		}
		return mSinaHttpRequest.doPost(url, jsonIn,SINA_API_CONTENT_TYPE, receive);
	}
	
	/**
	 * Same shape as sinaFollow, against the unfollow endpoint.
	 */
	public int sinaUnFollow(long uid,String name,StringBuilder receive) {
		String url = getUrl(URL_UNFOLLOW)+"&uid="+uid;
		Log.d("debug", "LocalSinaSDK sinaUnFollow:" + url.replaceAll("access_token=[^&]*", "access_token=***"));
		JSONObject jsonIn = new JSONObject();
		try {
			jsonIn.put("uid", uid);	
			jsonIn.put("screen_name", name);			
		} catch (JSONException e) {
			e.printStackTrace();
			return R.string.error_json;
		}
		return mSinaHttpRequest.doPost(url, jsonIn,SINA_API_CONTENT_TYPE, receive);
	}
	
}
