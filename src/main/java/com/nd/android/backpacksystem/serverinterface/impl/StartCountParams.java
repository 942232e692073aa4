/*
 * Paging parameters that are checked and then turned into "start" and "count" URL parameters.
 */
package com.nd.android.backpacksystem.serverinterface.impl;

import com.nd.android.backpacksystem.data.VerifyObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 分页参数：起始位置和条数
 */
public class StartCountParams implements VerifyObject {
    public int mStart = -1;
    /**
     * Both fields start at -1, so an instance nobody filled in is invalid.
     */
    public int mCount = -1;

    @Override
    public boolean isObjectValid() {
        // For example, start 0 with count 20 passes, while count 0 fails.
        return mStart >= 0 && mCount > 0;
    }

    /**
     * @return URL 参数 start、count
     */
    public Map<String, String> doConvert() {
        // No validity check is made here; RecvList calls isObjectValid first.
        Map<String, String> map = new HashMap<String, String>();
        map.put("start", String.valueOf(mStart));
        map.put("count", String.valueOf(mCount));
        return map;
    }
}
