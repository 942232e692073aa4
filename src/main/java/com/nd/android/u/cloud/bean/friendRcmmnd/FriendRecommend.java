/*
 * Holds one friend recommendation filled from JSON, with the relationship turned into a localized
 * label and the avatar id looked up from the user cache.
 */
package com.nd.android.u.cloud.bean.friendRcmmnd;

import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;

import org.json.JSONObject;

public class FriendRecommend {
	public final int Natives = 1;
	public final int ClassMates = 2;
	// 数据成员

	public String userName;
	public long uid;
	// /1 为老乡，2为同学
	public String relationShip;
	public int sysAvatarId;


	// / Json转对象
	public void LoadFromJson(JSONObject data) {
		if (data != null) {
			uid = data.optLong("rfid");
			userName = data.optString("username");
			// Only a flag of 1 gives the natives label; any other value, including a missing flag
			// read as 0, gives the classmates label.
			if (data.optInt("flag") == Natives)
				relationShip =  ApplicationVariable.INSTANCE.applicationContext.getString(R.string.fr_natives); 
			else
				relationShip =  ApplicationVariable.INSTANCE.applicationContext.getString(R.string.fr_classmates);
			sysAvatarId = UserCacheManager.getSysAvatarId(uid);
		}
	}

}
