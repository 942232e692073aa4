/*
 * Holds one photo comment and fills itself from a JSON object through one of two parsers. They
 * differ in how "dateline" is read: parseJson reshapes a compact digit string by slicing it, while
 * parseJsonDateline treats it as seconds since the epoch. Only parseJsonDateline falls back to a
 * locally cached user name, and then to the uid, when "nickname" is empty.
 */
package com.nd.album.bean;

import android.text.TextUtils;

import com.nd.android.u.AlbumCallOtherModel;
import com.product.android.commonInterface.contact.OapUser;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Comment {
    
    public long uid;//评论作者的uid
    /**
     * Both parsers fill this from the same "uid" key as uid, so the two fields always end up
     * equal.
     */
    public long uapid;
    public long cid;//评论id
    public long pid;//图像id
    public String content;//评论内容
    public String dateline;//评论时间
    public String userName;//评论作者的用户名
    
    public void parseJson(JSONObject obj){
         cid = obj.optLong("cid");
         uapid = obj.optLong("uid");;
         pid = obj.optLong("pid");
         content = obj.optString("content");
         String tmp_datetime = obj.optString("dateline");
         // Needs at least 12 characters laid out as yyyyMMddHHmm, which become "yyyy-MM-dd HH:mm";
         // a shorter or absent value leaves dateline as it was, possibly null.
         if (tmp_datetime.length() > 11) {
        	 dateline = tmp_datetime.substring(0, 4) +"-"+tmp_datetime.substring(4, 6)+"-"+tmp_datetime.substring(6, 8)+" "+
        	            	 tmp_datetime.substring(8, 10)+":"+tmp_datetime.substring(10, 12);
         }
         
         uid = obj.optLong("uid");
         userName = obj.optString("nickname");
     }
    
    public void parseJsonDateline(JSONObject obj){
        cid = obj.optLong("cid");
        uapid = obj.optLong("uid");;
        pid = obj.optLong("pid");
        content = obj.optString("content");
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // 在此时间戳后面补3个0是为了转化为毫秒
        dateline = sdf.format(new Date(obj.optLong("dateline") * 1000l));
        uid = obj.optLong("uid");
        userName = obj.optString("nickname");
        // Fallback order is local user record, then the uid as text, so userName is never empty
        // after this method.
        if (TextUtils.isEmpty(userName)) {
        	OapUser user = AlbumCallOtherModel.getOapUserLocal(uid);
        	if (user != null) {
				userName = user.getUserName();
			}
        	if (TextUtils.isEmpty(userName)) {
				userName = uid+"";
			}
		}
    }

}
