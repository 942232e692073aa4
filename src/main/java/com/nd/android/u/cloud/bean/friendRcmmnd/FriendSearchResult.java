/*
 * Holds one serializable friend search result filled from a JSON object; the hometown is resolved
 * from a native code and the avatar id from the user cache.
 */
package com.nd.android.u.cloud.bean.friendRcmmnd;

import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.contact.cache.UserCacheManager;

import java.io.Serializable;

import org.json.JSONObject;

public class FriendSearchResult implements Serializable {

	
	private static final long serialVersionUID = 7029355552159183592L;
    public long uid;
    public String userName;
	public String className;
	public String homeTown;
	public String specialty;
	public String grade;
	public int isFollow;
	public int gender;
	public int   sysAvatarId;
	
	public void setIsFollow(int follow) {
		
		isFollow = follow;
	}
     public void LoadFromJson(JSONObject data)
     {
         // A null object leaves every field as it was.
         if (data != null)
         {
        	 // optLong and optInt give 0 and optString gives an empty string for missing keys, so
        	 // absent fields never throw.
        	 uid = data.optLong("uid");
             userName = data.optString("name");
             gender = data.optInt("gender");
             className = data.optString("classname");
             specialty = data.optString("specialty");
             grade = data.optString("grade");
             isFollow = data.optInt("isfollow");
             homeTown = Utils.getHometownByCode(data.optString("nativecode"));
             sysAvatarId = UserCacheManager.getSysAvatarId(uid);
         }
         
     }
}
