/*
 * Caches unread counts per app under the key "appid_code", together with each app's menu type. The
 * first read of a key starts a background GET of the app's bussurl and returns 0. When the reply's
 * "count" arrives it is stored and the optional callback is posted to the main thread. clear
 * empties both maps, so every app is asked again.
 */
package com.nd.android.u.cloud.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.android.utils.concurrent.NdExecutors;
import com.common.android.utils.httpRequest.OapHttpRequest;
import com.nd.android.u.contact.business.SynOapApp;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The corner marks (unread counts) of the app menu, each asked of the app's own service (its
 * bussurl) and kept until cleared.
 */
public class AppCornerMarkCacheManager {
    private static final AppCornerMarkCacheManager INSTANCE = new AppCornerMarkCacheManager();

    private final Map<String, Integer> mCornerMarks = new HashMap<String, Integer>();
    private final Map<String, String> mMenuTypes = new HashMap<String, String>();
    /**
     * One-shot flag: the next getCornerMarkByService call re-requests its key and resets the flag,
     * so other keys keep being served from the cache.
     */
    private boolean mRefresh = false;

    public static AppCornerMarkCacheManager getInstance() {
        return INSTANCE;
    }

    public void setRefresh(boolean refresh) {
        mRefresh = refresh;
    }

    /**
     * The cached mark; with refresh set it is asked for again and the callback told on arrival.
     */
    public int getCornerMarkByService(int appid, String code, ProfileAppMenuCacheCallback callback) {
        String key = getKey(appid, code);
        // The request is asynchronous, so this call still returns the old value, or 0 for a key
        // not yet fetched. The fresh count reaches the caller only through the callback.
        if (mRefresh || !mCornerMarks.containsKey(key)) {
            mRefresh = false;
            requestCornerMark(appid, code, callback);
        }
        Integer count = mCornerMarks.get(key);
        return count == null ? 0 : count;
    }

    /**
     * The sum of the marks of the apps of one menu type.
     */
    public int getAppTypeCornerMarkByService(String menutype, ProfileAppMenuCacheCallback callback) {
        int count = 0;
        synchronized (mCornerMarks) {
            for (Map.Entry<String, String> e : mMenuTypes.entrySet()) {
                // Only counts already stored are summed; for example, marks 3 and 4 of menu type
                // "x" give 7.
                if (TextUtils.equals(menutype, e.getValue()) && mCornerMarks.get(e.getKey()) != null) {
                    count += mCornerMarks.get(e.getKey());
                }
            }
        }
        return count;
    }

    public void updateCornerMarkByService(int appid, String code) {
        requestCornerMark(appid, code, null);
    }

    public void clear() {
        synchronized (mCornerMarks) {
            mCornerMarks.clear();
            mMenuTypes.clear();
        }
    }

    private void requestCornerMark(final int appid, final String code, final ProfileAppMenuCacheCallback callback) {
        final OapApp app = SynOapApp.getOapApp(appid, code);
        // With no app or no bussurl, nothing is fetched or stored, so every later read of that key
        // tries again and returns 0.
        if (app == null || TextUtils.isEmpty(app.getBuss_url())) {
            return;
        }
        NdExecutors.getBackgroundThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder receive = new StringBuilder();
                int status = OapHttpRequest.getInstance(ApplicationVariable.INSTANCE.applicationContext)
                        .doGet(app.getBuss_url(), receive);
                // Any status other than 200 leaves the cached value untouched.
                if (status != 200) {
                    return;
                }
                try {
                    // A reply without "count" is stored as 0. Both maps are written under one
                    // lock, so a sum never sees a count without its menu type.
                    int count = new JSONObject(receive.toString()).optInt("count");
                    synchronized (mCornerMarks) {
                        mCornerMarks.put(getKey(appid, code), count);
                        mMenuTypes.put(getKey(appid, code), app.getMenutype());
                    }
                    if (callback != null) {
                        // Posted to the main looper so the callback runs on the UI thread, not the
                        // pool thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.refresh();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static String getKey(int appid, String code) {
        return appid + "_" + code;
    }
}
