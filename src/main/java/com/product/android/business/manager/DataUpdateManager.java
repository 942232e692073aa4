/*
 * Decides whether cached data needs refreshing and records when it was last refreshed, in shared
 * preferences under keys built as an id followed directly by a suffix constant. isNeedUpdate(key)
 * and save(key, time) use one long timestamp per key, while isNeedUpdate(key, fid) and saveJson
 * keep one JSON object per key that maps each fid to its own timestamp. Raw JSON strings are
 * cached in mJsonMap, which save(key, String) also updates and clearJson empties.
 */
package com.product.android.business.manager;

import android.text.TextUtils;

import com.common.android.utils.NetWorkUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.BindUser;
import com.product.android.utils.LogUtils;
import com.product.android.utils.SharedPreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUpdateManager {

	private SharedPreferenceHelper mPreferenceHelper;
	private static DataUpdateManager mInstance;

    /**
     * Key suffixes: for example, uid 123 with KEY_UNIT is stored under 123unit_update.
     */
    public static final String KEY_FRIENDLIST = "friend_list_update";
    public static final String KEY_BLACKLIST = "weibo_blacklist_update";
    public static final String KEY_FOLLOWLIST = "weibo_followlist_update";
    public static final String KEY_FLOWER_MSG = "flower_msg_update";
 
    public static final String KEY_SIGN_INONEDAY = "sign_in_one_day";// 最后签到日期;
    public static final String KEY_USERINFO = "userinfo_update";
    public static final String KEY_HEAD_IMAGE = "head_image_update";
    
    
    public static final String KEY_UNIT = "unit_update";
    public static final String KEY_GROUP = "group_update";
    public static final String KEY_APP_UPDATE = "app_update";
    
    private static final long HOUR_MILLIS = 60 * 60 * 1000;
    /**
     * Cached value per full key, holding whatever loadKey returned, empty values included, so each
     * key is read from preferences once until clearJson.
     */
    private HashMap<String, String> mJsonMap = new HashMap<String, String>();
    
    private DataUpdateManager() {
		mPreferenceHelper = SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext);
    }

    public static DataUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataUpdateManager();
        }
        return mInstance;
    }
    
    /**
     * boolean isNeedUpdate 判断距上次加载是否已超过更新间隔（wifi下1小时，非wifi下24小时）；
     * 
     * @param key
     * @return
     */
    public boolean isNeedUpdate(String key) {
        // Offline, or with no bound user or a uid of 0, this returns false, so nothing refreshes;
        // a missing timestamp (0) forces a refresh, and otherwise checkTime(time) decides.
        boolean result = false;
        if (NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
            BindUser user = ApplicationVariable.INSTANCE.getIUser().getBindUser();
            if (user != null && user.getUid() != 0) {
                String newkey = user.getUid() + key;
                long time = mPreferenceHelper.loadLongKey(newkey, 0);
                if (time == 0) {
                	result = true;
                } else {
                    result = checkTime(time);
                }
            }else {
                LogUtils.e("M_START", "empty current user(binduser)");
            }
        }
        return result;
    }
    
    
    /**
     * The stored value is a JSON object keyed by fid as a string, e.g. {"42":5000}; an empty
     * value, a missing fid, a 0 time or unparsable JSON all return true, so bad data leads to a
     * refresh.
     */
    public boolean isNeedUpdate(String key, long fid) {
        boolean result = false;
        if (NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
            BindUser user = ApplicationVariable.INSTANCE.getIUser().getBindUser();
            if (user != null && user.getUid() != 0) {
                String newkey = user.getUid() + key;
                
                String json = "";
                if (mJsonMap.containsKey(newkey)) {
                    json = mJsonMap.get(newkey);
                }else {
                    json = mPreferenceHelper.loadKey(newkey);
                    mJsonMap.put(newkey, json);
                }
                
                if (TextUtils.isEmpty(json)){
                    LogUtils.d("debug", "empty json:" + fid);
                    result = true;
                }else {
                    try {
                        JSONObject obj = new JSONObject(json);
                        if (obj.has(fid + "")) {
                            long lTime = obj.getLong(fid + "");
                            if (lTime == 0) {
                                result = true;
                            } else {
                                result = checkTime(lTime);
                            }
                        }else {
                            result = true;
                        }
                    } catch (JSONException e) {
                        LogUtils.d("debug", "set jsondata error:" + json);
                        e.printStackTrace();
                        result = true;
                    }
                }
            }else {
                LogUtils.e("M_START", "empty current user(binduser)");
            }
        }
        return result;
    }
    
    
    /**
     * The key is prefixed with fid, not the bound user's uid, and the value is compared with
     * today's date as yyyy-MM-dd in the default time zone: empty returns true, today returns
     * false, and any other date returns true only while the network is available.
     */
    public boolean isNotInOneDay(String key, long fid)
    {
        boolean result = true;
        
        String newkey = fid + key;
        String json = "";
        if (mJsonMap.containsKey(newkey)) {
            json = mJsonMap.get(newkey);
        }else {
            json = mPreferenceHelper.loadKey(newkey);
            mJsonMap.put(newkey, json);
        }
        if (!TextUtils.isEmpty(json)) {
            
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());
            String curDateStr = sDateFormat.format(curDate);
            
            if (json.equalsIgnoreCase(curDateStr)) {
                result = false;
            }else if(!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
                result = false;
            }
        }
        return result;
    }
    
    private boolean checkTime(long time) {
        return checkTime(time, 24, 1);
    }
    
    /**
     * Uses shortTime hours when NetWorkUtils.isWifi() is true and longTime hours otherwise; with
     * checkTime(time)'s 24 and 1, a timestamp 2 hours old is stale under wifi (2 >= 1) but not
     * otherwise (2 < 24).
     */
    public boolean checkTime(long lTime, float longTime, float shortTime)
    {
        long currentTime = System.currentTimeMillis();
        float managerTime = NetWorkUtils.isWifi() ? shortTime : longTime;
        
        if ((currentTime - lTime) >= managerTime * HOUR_MILLIS) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Prefixes with getOapUid(), whereas isNeedUpdate(key) and getKeyTime read with
     * getBindUser().getUid(), so a saved time is found only when both give the same id.
     */
    public void save(String key, long time) {
        String newkey = ApplicationVariable.INSTANCE.getOapUid() +  key;
        mPreferenceHelper.saveLongKey(newkey, time);
    }
    
    /**
     * Returns 0 when nothing was saved for this key.
     */
    public long getKeyTime(String key)
    {
        BindUser user = ApplicationVariable.INSTANCE.getIUser().getBindUser();
        String newkey = user.getUid() +  key;
        return mPreferenceHelper.loadLongKey(newkey, 0);
    }
    
    /**
     * Writes to preferences and to mJsonMap, so the JSON checks see the new value at once.
     */
    public void save(String key, String data) {
        BindUser user = ApplicationVariable.INSTANCE.getIUser().getBindUser();
        String newkey = user.getUid() +  key;
        
        mPreferenceHelper.saveKey(newkey, data);
        mJsonMap.put(newkey, data);
    }
    
    /**
     * void saveJson 记录指定fid的当前更新时间
     * 
     * @param appendkey
     * @param fid
     */
    public void saveJson(String appendkey, long fid)
    {
        BindUser user = ApplicationVariable.INSTANCE.getIUser().getBindUser();
        String key = user.getUid() +  appendkey;
        
        try {
            String json = "";
            // The old object comes only from mJsonMap: if the key is not cached, e.g. right after
            // clearJson, the stored JSON is replaced by one holding just this fid, so calling
            // isNeedUpdate(appendkey, fid) first keeps earlier entries.
            if (mJsonMap.containsKey(key)) {
                json = mJsonMap.get(key);
            }
            JSONObject obj = null;
            if (!TextUtils.isEmpty(json)) {
                obj = new JSONObject(json);
            } else {
                obj = new JSONObject();
            }
            obj.put(fid + "", System.currentTimeMillis());
            json = obj.toString();
            mJsonMap.put(key, json);
            mPreferenceHelper.saveKey(key, json);
        } catch (JSONException e) {
            LogUtils.d("debug", "saveJson error");
            e.printStackTrace();
        }
        
    }
    
    public void clearJson() {
        mJsonMap.clear();
    }
    
}
