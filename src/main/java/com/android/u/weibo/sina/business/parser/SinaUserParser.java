/*
 * Maps a Sina user JSON object to WbUserInfo and back, filling the id, name and HD avatar. The
 * user_exist string stands in for the nickname when there is no object or no name.
 */
package com.android.u.weibo.sina.business.parser;

import android.text.TextUtils;

import com.android.u.weibo.R;
import com.common.android.utils.parser.AbstractObjParser;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.weibo.WbUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaUserParser extends AbstractObjParser<WbUserInfo> {
    @Override
    public WbUserInfo parse(JSONObject obj) throws JSONException {
        WbUserInfo uInfo = new WbUserInfo();
        
        String tempNick = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.user_exist);
        // A null object still returns a non-null WbUserInfo, so StatusParser and
        // SinaReplyInfoParser can read user fields without checking.
        if(obj == null){
            uInfo.nickname = tempNick;
        }
        else{
            uInfo.uid = obj.optLong("id");
            
            String nick = obj.optString("name");
            uInfo.nickname =  TextUtils.isEmpty(nick)?tempNick:nick;
            
            uInfo.avatar = obj.optString("avatar_hd");
        }
        
        return uInfo;
    }

    @Override
    public JSONObject toJSONObject(WbUserInfo uInfo) throws JSONException {
        final JSONObject json = new JSONObject();
        if (uInfo != null) {
            json.put("id", uInfo.uid);
            json.put("name", uInfo.nickname);
            // toJSONObject writes the keys that parse reads, plus gender.
            json.put("gender", uInfo.gender);
            json.put("avatar_hd", uInfo.avatar);
        }
        return json;
    }

}
