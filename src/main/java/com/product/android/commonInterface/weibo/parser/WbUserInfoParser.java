/*
 * Maps a user JSON object to WbUserInfo and back, filling gaps with fallbacks: a string resource
 * or the uid as text for the nickname, and a system avatar id looked up by uid when the JSON has
 * none.
 */
package com.product.android.commonInterface.weibo.parser;

import com.common.android.utils.parser.AbstractObjParser;
import com.nd.android.u.allcommon.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;
import com.product.android.commonInterface.weibo.WbUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪帐号信息解析
 * 
 */
public class WbUserInfoParser extends AbstractObjParser<WbUserInfo>
{

  @Override
  public WbUserInfo parse(JSONObject json) throws JSONException
  {
    WbUserInfo userInfo = new WbUserInfo();
    // Read on every call, even when a nickname is present, so the application context in
    // ApplicationVariable must be set before parsing.
    String defaultName = ApplicationVariable.INSTANCE.applicationContext.getString(R.string.user_exist);

    if (json == null)
    {
      userInfo.nickname = defaultName;
    } else
    {
      userInfo.uid = json.optLong("uid");
      String nick = json.optString("nickname");
      // With "nickname" empty and uid 12345 the nickname becomes "12345"; with uid 0 it stays the
      // resource string.
      if (nick == null || nick.equals(""))
      {
        if (userInfo.uid != 0L)
        {
          defaultName = String.valueOf(userInfo.uid);
        }
        nick = defaultName;
      }
      userInfo.nickname = nick;
      userInfo.gender = json.optInt("gender", 0);

      // An explicit "sysavatar" wins; getInt throws JSONException if its value is not numeric.
      if (json.has("sysavatar"))
      {
        userInfo.sysAvatarID = json.getInt("sysavatar");
      } else
      {
        userInfo.sysAvatarID = AllCommonCallOtherModel.ContactModel.getUserSysAvatarId(userInfo.uid);
      }
    }
    return userInfo;
  }

  @Override
  public JSONObject toJSONObject(WbUserInfo userInfo) throws JSONException
  {
    JSONObject json = new JSONObject();
    if (userInfo != null)
    {
      json.put("uid", userInfo.uid);
      json.put("nickname", userInfo.nickname);
      json.put("gender", userInfo.gender);
      json.put("sysavatar", userInfo.sysAvatarID);
    }
    return json;
  }

}
