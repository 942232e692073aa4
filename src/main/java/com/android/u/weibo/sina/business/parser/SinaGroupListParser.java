/*
 * Parses Sina group lists. The StringBuilder overload reads a response body, checks total_number
 * and lists, and hands the lists array to the JSONArray overload. That overload converts each
 * element with SinaGroupParser.
 */
package com.android.u.weibo.sina.business.parser;

import android.util.Log;

import com.android.u.weibo.sina.business.bean.SinaGroup;
import com.common.android.utils.parser.AbstractArrayParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaGroupListParser extends AbstractArrayParser<SinaGroup> {
    @Override
    public ArrayList<SinaGroup> parse(JSONArray arr) throws JSONException {
        final ArrayList<SinaGroup> groupList = new ArrayList<SinaGroup>();
        final SinaGroupParser groupParser = new SinaGroupParser();
        final int count = arr.length();
        for (int i = 0; i < count; i++) {
            final JSONObject object = arr.getJSONObject(i);
            groupList.add(groupParser.parse(object));
        }
        return groupList;
    }

    @Override
    public JSONArray toJSONArray(List<SinaGroup> group) throws JSONException {
        return null;
    }

    /**
     * Returns null, not an empty list, in four cases: the body is empty, total_number is missing,
     * total_number is not positive, or lists is missing. The last three cases each log a debug
     * message. Malformed JSON throws JSONException.
     */
    public ArrayList<SinaGroup> parse(StringBuilder data) throws JSONException {
        if (data.length() > 0) {
            JSONObject object = new JSONObject(data.toString());
            if (object.has("total_number")) {
                int count = object.getInt("total_number");
                // For example, a total_number of 0 returns null even when lists holds entries.
                if (count > 0) {
                    if (object.has("lists")) {
                        JSONArray arr = object.getJSONArray("lists");
                        return parse(arr);
                    } else {
                        debug("no lists");
                    }
                } else {
                    debug("count=0");
                }
            } else {
                debug("no total_number");
            }
        }
        return null;
    }

    private void debug(String msg) {
        Log.d("debug", msg);
    }
}
