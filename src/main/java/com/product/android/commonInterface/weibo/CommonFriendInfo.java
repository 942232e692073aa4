/*
 * Holds a mutual friend's uid, nickname and an int data value, filled by LoadFromJson.
 */
package com.product.android.commonInterface.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共同好友
 */
public class CommonFriendInfo {
    public long uid = 0;
    public String nickName = "";
    public int data = 0;
    
    public void LoadFromJson( JSONObject commomItem ) {
        // uid, data and nickname are read in that order with throwing getters. A missing key stops
        // the reads there, leaves the earlier fields set, and only prints the error.
        try {
            uid = commomItem.getLong("uid");
            data = commomItem.getInt("data");
            nickName = commomItem.getString("nickname");;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
