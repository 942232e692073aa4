/*
 * Posts photo comments and reads them back from the album service's "cmmnt" endpoint, using one
 * shared HttpComExt client. Both requests add the current user's session id and unit id when a
 * user is logged in. The body's "code" field selects the operation: "addphotocomment" or
 * "getphotocomment". postComment reports failure as null, while getPhotoComments rethrows HTTP
 * errors after printing them.
 */
package com.nd.album.com;

import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.ResponseException;
import com.nd.album.bean.Comment;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.album.Image;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentCom
{
    private static CommentCom instance = new CommentCom();

    /**
     * Shared by both request methods and returned by the static accessor.
     */
    private static HttpComExt oapApi = new HttpComExt();
    
    /**
     * Recreates the client only if the field has been set to null; otherwise returns the shared
     * instance.
     */
    public static HttpComExt getOapApi() {
        if (oapApi == null) {
            oapApi = new HttpComExt();
        }
        return oapApi;
    }

    public static CommentCom getInstance()
    {
        if (instance == null)
        {
            instance = new CommentCom();
        }
        return instance;
    }

    /**
     * 发表评论
     * 
     * @param pid
     * @param content
     * @return
     */
    public Comment postComment(long pid, String content)
    {
        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("cmmnt");
        url.append("?app=").append(Configuration.ALBUMAPPNAME);
        url.append("&apitype=u");
        url.append("&" + Image.APPCODE);
        // Without a logged-in user, the session and unit parameters are left out and the request
        // is sent anyway.
        if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null)
        {
            url.append("&sid=").append(ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId());
            url.append("&unitid=").append(ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUnitId());
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("code", "addphotocomment");
            json.put("pid", pid);
            json.put("comment", content);
        }
        catch (JSONException e1)
        {
            // A failed put is only printed, and the request still goes out with whatever fields
            // were set.
            e1.printStackTrace();
        }
        Comment comment = null;
        JSONObject retjson = null;
        try
        {
            retjson = oapApi.post(url.toString(), json).asJSONObject();
            comment = new Comment();
            // Only the "result" member of the reply is parsed into the Comment. On a
            // ResponseException or HttpException the method returns null instead.
            comment.parseJson(retjson.optJSONObject("result"));
        }
        catch (ResponseException e)
        {
            e.printStackTrace();
        }
        catch (HttpException e)
        {
            e.printStackTrace();
        }

        return comment;
    }

    /**
     * 获取图片评论
     * 
     * @param pid
     * @param page
     * @param count
     * @param commentList
     * @return total
     */
    public int getPhotoComments(long pid, int page, int count, ArrayList<Comment> commentList) throws HttpException
    {
        StringBuilder url = new StringBuilder();
        url.append(Configuration.getAlbumServiceUrl()).append("cmmnt");
        url.append("?app=").append(Configuration.ALBUMAPPNAME);
        url.append("&apitype=u");
        url.append("&" + Image.APPCODE);
        if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null)
        {
            url.append("&sid=").append(ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId());
            url.append("&unitid=").append(ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUnitId());
        }

        JSONObject json = new JSONObject();
        JSONObject retjson = null;
        try
        {
            json.put("code", "getphotocomment");
            json.put("pid", pid);
            json.put("page", page);
            json.put("count", count);
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        int commentSize = 0;
        try
        {
            retjson = oapApi.post(url.toString(), json).asJSONObject();
            JSONObject result = retjson.optJSONObject("result");
            if (result == null)
            {
                // A reply without "result" returns 0 and leaves commentList unchanged.
                return commentSize;
            }
            int limit = result.optInt("limit");
            JSONObject data = result.optJSONObject("items");
            commentSize = result.optInt("total");
            // "limit" bounds the loop, and entries are read under the keys "0", "1", and so on.
            // Missing entries are skipped, so fewer than limit may be added.
            for (int i = 0; data != null && i < limit; i++)
            {
                Comment comment = new Comment();
                JSONObject commentJson = data.optJSONObject("" + i);
                if (commentJson != null)
                {
                    comment.parseJsonDateline(commentJson);
                    commentList.add(comment);
                }
            }
        }
        catch (ResponseException e)
        {
            e.printStackTrace();
            // Rethrown after printing, so callers must handle the failure; commentList may already
            // hold nothing from this call.
            throw e;
        }
        catch (HttpException e)
        {
            e.printStackTrace();
            throw e;
        }

        return commentSize;
    }
}
