/*
 * Maps one followed-user JSON object to an Idol and back, handing the nested "user" object to
 * WbUserInfoParser. Missing keys take the opt defaults, and a null input gives a blank Idol or an
 * empty JSONObject.
 */
package com.product.android.commonInterface.weibo.parser;

import com.common.android.utils.parser.AbstractObjParser;
import com.product.android.commonInterface.weibo.Idol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注数据解析
 * 
 */
public class IdolParser extends AbstractObjParser<Idol>
{

  @Override
  public Idol parse(JSONObject json) throws JSONException
  {
    Idol idol = new Idol();
    if (json != null)
    {
      idol.setIsFollowing(json.optInt("is_following"));
      idol.id = json.optInt("id");
      idol.idols = json.optInt("idols");
      idol.fans = json.optInt("fans");
      // A missing "user" passes null to WbUserInfoParser, which still returns a user carrying the
      // default nickname.
      idol.user = new WbUserInfoParser().parse(json.optJSONObject("user"));
      idol.sinaUid = json.optLong("weibo_uid");
      // change_type defaults to 1 when absent, unlike the other numeric fields, which default to
      // 0.
      idol.change_type = json.optInt("change_type", 1);
      idol.ts = json.optLong("ts");
    }
    return idol;
  }

  @Override
  public JSONObject toJSONObject(Idol idol) throws JSONException
  {
    JSONObject json = new JSONObject();
    if (idol != null)
    {
      json.put("is_following", idol.getIsFollowing());
      json.put("id", idol.id);
      json.put("fans", idol.fans);
      json.put("idols", idol.idols);
      json.put("user", new WbUserInfoParser().toJSONObject(idol.user));
      json.put("weibo_uid", idol.sinaUid);
    }
    return json;
  }

}
