/*
 * Maps one group JSON object onto a SinaGroup field by field, and parses the embedded owner with
 * WbUserInfoParser.
 */
package com.android.u.weibo.sina.business.parser;

import android.text.TextUtils;

import com.android.u.weibo.sina.business.bean.SinaGroup;
import com.common.android.utils.parser.AbstractObjParser;
import com.product.android.commonInterface.weibo.WbUserInfo;
import com.product.android.commonInterface.weibo.parser.WbUserInfoParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaGroupParser extends AbstractObjParser<SinaGroup> {
    @Override
    public SinaGroup parse(JSONObject obj) throws JSONException {
        SinaGroup group = new SinaGroup();
        // Every key is read with a get method, so a missing field throws JSONException instead of
        // leaving a default value.
        group.setId(obj.getLong("id"));
        group.setIdString(obj.getString("idstr"));
        group.setName(obj.getString("name"));
        group.setMode(obj.getString("mode"));
        group.setProfileImgUrl(obj.getString("profile_image_url"));
        group.setDescription(obj.getString("description"));
        group.setCreateString(obj.getString("created_at"));
        group.setVisible(obj.getInt("visible"));
        group.setLikeCount(obj.getInt("like_count"));
        group.setMemberCount(obj.getInt("member_count"));
        // The user value is taken as text and parsed into a JSONObject. An empty string is passed
        // to WbUserInfoParser as null instead.
        String userStr = obj.getString("user");
        WbUserInfo user = new WbUserInfoParser().parse(TextUtils.isEmpty(userStr) ? null : new JSONObject(userStr));
        group.setUser(user);
        return group;
    }

    @Override
    public JSONObject toJSONObject(SinaGroup t) throws JSONException {
        return null;
    }
}
