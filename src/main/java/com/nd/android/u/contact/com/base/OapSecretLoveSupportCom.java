/*
 * Calls the secret-love endpoints on the server from Configuration.getOapLoveAndTagServerUrl().
 * The methods returning JSONObject send the request through the inherited oapApi.postRetJson. Of
 * these, getLoveMeInfo, getMyLoveInfo, delMyLove and addMyLove catch and print every listed
 * exception and return null on failure. delSecretLove and addSecretLove instead post through
 * oapApi.post, put a '/' between base URL and path, and return the raw Response. getLoveRank and
 * getLoveRankAd let HttpException reach the caller.
 */
package com.nd.android.u.contact.com.base;

import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.Response;
import com.common.android.utils.http.ResponseException;
import com.product.android.business.config.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

public class OapSecretLoveSupportCom extends NewOapSupportCom {

    /**
     * 我喜欢的人信息
     */
    private final static String L_MYLOVE_INFO = "v2/api/secretlove/myloverinfo";

    /**
     * 喜欢我的人信息
     */
    private final static String L_LOVEME_INFO = "v2/api/secretlove/lovemeinfo";

    /**
     * 删除我的暗恋
     */
    private final static String L_DEL_MYLOVE = "v2/api/secretlove/dellover";

    /**
     * 增加我的暗恋
     */
    private final static String L_ADD_LOVER = "v2/api/secretlove/addlover";

    /**
     * 暗恋榜 排行
     */
    private final static String L_LOVE_RANK = "v2/api/secretlove/rank";

    /**
     * 暗恋榜 广告
     */
    private final static String L_LOVE_RANK_AD = "v2/api/secretlove/rankad";

    /**
     * 获取喜欢我的人信息
     * @return
     */
	public final JSONObject getLoveMeInfo(){
        String url = Configuration.getOapLoveAndTagServerUrl() + L_LOVEME_INFO;
        JSONObject retJson = null;
        try
        {
            // Sends no body. ResponseException and HttpException are printed, so the caller gets
            // null instead of an exception.
            retJson = oapApi.postRetJson(url,null);
        }
        catch (ResponseException e)
        {
            e.printStackTrace();
        }
        catch (HttpException e)
        {
            e.printStackTrace();
        }
        
        return retJson;
	}

    /**
     * 获取我喜欢的人详细信息
     * @return
     */
	public final JSONObject getMyLoveInfo()
	{
	    // Same pattern as getLoveMeInfo: no body, and null is returned on any caught failure.
	    String url = Configuration.getOapLoveAndTagServerUrl() + L_MYLOVE_INFO;
        JSONObject retJson = null;
        try
        {
            retJson = oapApi.postRetJson(url,null);
        }
        catch (ResponseException e)
        {
            e.printStackTrace();
        }
        catch (HttpException e)
        {
            e.printStackTrace();
        }
        
        return retJson;
	}
	
    /**
     * 删除我的暗恋
     *  @param lUid
     * @return
     */
    public final JSONObject delMyLove(long lUid)
	{
	    String url = Configuration.getOapLoveAndTagServerUrl() + L_DEL_MYLOVE;
        JSONObject retJson = null;
        try
        {
            // The target user goes in the body as "loveruid". A JSONException, ResponseException
            // or HttpException leaves retJson null.
            JSONObject jsonPost = new JSONObject();
            jsonPost.put("loveruid", lUid);
            retJson = oapApi.postRetJson(url,jsonPost); 
        }
        catch (ResponseException e)
        {
            e.printStackTrace();
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        catch (HttpException e)
        {
            e.printStackTrace();
        }
        
        return retJson;
	}
    /**
     * 删除我的秘密情人
     *  @param uid
     * @return
     */
    public final Response delSecretLove(long uid) throws HttpException{
        // Posts the same "loveruid" body to the same path as delMyLove, but inserts '/' after the
        // base URL. It returns the Response and lets HttpException propagate.
        String url = Configuration.getOapLoveAndTagServerUrl()+"/"+L_DEL_MYLOVE;
        JSONObject json = new JSONObject();
        try {
            json.put("loveruid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response response =  oapApi.post(url, json);
        return response;
    }
    
    /**
     * 增加我的暗恋
     *  @param lUid
     * @return
     */
    public final JSONObject addMyLove(long lUid)
    {
        String url = Configuration.getOapLoveAndTagServerUrl() + L_ADD_LOVER;
        
        JSONObject jsonPost = new JSONObject();
        JSONObject retJson = null;
        try
        {
            // Same body and error handling as delMyLove; the caller gets null if any caught
            // exception occurs.
            jsonPost.put("loveruid", lUid);
            retJson = oapApi.postRetJson(url,jsonPost);
        }
        catch (ResponseException e)
        {
            e.printStackTrace();
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        catch (HttpException e)
        {
            e.printStackTrace();
        }
        
        return retJson;
    }
    
    /**
     * 增加我的秘密情人
     *  @param uid
     * @return
     */
    public final Response addSecretLove(long uid) throws HttpException
    {
    	// Counterpart of delSecretLove for the add path: the URL also gets an inserted '/', and
    	// the unparsed Response is returned.
    	String url = Configuration.getOapLoveAndTagServerUrl()+"/"+L_ADD_LOVER;
    	 
    	JSONObject json = new JSONObject();
        try {
            json.put("loveruid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response response =  oapApi.post(url, json);
        return response;
    }
    
    
    /**
     * 查询暗恋排行榜排行
     * @param history
     * @param deptid
     * @param gender
     * @param count
     * @param rank_min
     * @param rank_max
     * @return
     */
    public final JSONObject getLoveRank(int history, long deptid, int gender, int count, int rank_min, int rank_max) throws HttpException
    {
        // history and gender are always sent; deptid, count, rank_min and rank_max are left out
        // when 0. For example, getLoveRank(0, 0, 1, 20, 0, 0) posts
        // {"history":0,"gender":1,"count":20}. Only JSONException is caught, and it makes the
        // method return null.
        String url = Configuration.getOapLoveAndTagServerUrl() + L_LOVE_RANK;
        
        JSONObject jsonPost = new JSONObject();
        JSONObject retJson = null;
        try
        {
        	jsonPost.put("history", history);
            jsonPost.put("gender", gender);
            if(deptid != 0){
                jsonPost.put("deptid", deptid);
            }
            if(count != 0) {
                jsonPost.put("count", count);
            }
            if(rank_min != 0) { //返回rank_min后面数据
                jsonPost.put("rank_min", rank_min);
            }
            if(rank_max != 0) { //返回rank_max之前数据
                jsonPost.put("rank_max", rank_max);
            } 
            retJson = oapApi.postRetJson(url,jsonPost);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return retJson;
    }

    /**
     * 查询暗恋排行榜广告
     * @return
     */
    public final JSONObject getLoveRankAd() throws HttpException
    {
        String url = Configuration.getOapLoveAndTagServerUrl() + L_LOVE_RANK_AD;
        JSONObject retJson = null;
        // Sends no body, and any HttpException reaches the caller.
        retJson = oapApi.postRetJson(url,null);
        return retJson;
    }
}
