/*
 * Builds OapApp, OapAppType and BirthdayRemindUser objects from app menu, version, permission,
 * message-count and birthday replies, using request helpers and the oapApi client inherited from
 * OapBussSupportCom. getApplist turns the unit menu into app objects. getAppVerInfo then adds
 * version data to those objects and writes each updated app to storage through OapAppDao, so it
 * expects apps that have already been built. Most methods turn a missing reply into an empty, zero
 * or default result instead of an exception.
 */
package com.nd.android.u.contact.com;

import android.text.TextUtils;
import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.com.base.OapBussSupportCom;
import com.nd.android.u.contact.dao.OapAppDao;
import com.nd.android.u.contact.dataStructure.BirthdayRemindUser;
import com.nd.android.u.contact.dataStructure.OapAppType;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.contact.OapApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OapAppCom extends OapBussSupportCom {

    /**
     * Builds one OapApp per menu entry, each stamped with uid; an entry that is not a JSON object
     * is logged and skipped, and a null menu gives an empty vector.
     */
    public final Vector<OapApp> getApplist(long uid) throws HttpException {
		Vector<OapApp> appList = new Vector<OapApp>();
		JSONObject jsontemp = new JSONObject();
		JSONArray jsonarray = getUnitmenu();
		if (jsonarray != null) {
			for (int i = 0; i < jsonarray.length(); i++) {
				try {
					// If this throws, jsontemp still holds the previous entry (or the initial
					// empty object when i is 0), so that is what the log line prints.
					jsontemp = jsonarray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("getApplist", "i:" + i + "   jsontemp:"
							+ jsontemp.toString());
					continue;
				}
				OapApp app = new OapApp();
				app.setUid(uid);
				app.initValueByMenuJson(jsontemp);
				if (app.appid == 9072) {
					appList.add(app);
				} else {
					appList.add(app);
				}
			}
		}
       return appList;
    }

    /*
     * 获取每一个APP应用的最新版本等信息
     */
    public final void getAppVerInfo(Vector<OapApp> list) {
		if (list.isEmpty()) {
			return;
		}

		JSONObject jsonver = null;
		for (OapApp app : list) {
			// Apps without a product code cannot be looked up, so they keep their old data and are
			// not written back.
			if (TextUtils.isEmpty(app.getProduct_code())) {
				continue;
			}
			try {
         jsonver = getAppVer(app.getAppid(), app
								.getProduct_code());
         if (jsonver == null) {
					continue;
				}
			} catch (HttpException e) {
				e.printStackTrace();
				Log.e("getAppVerInfo", "appid:" + app.getAppid()
						+ "   Product_code:" + app.getProduct_code());
				continue;
			}
         app.initValueByVerJson(jsonver);
			ContactDaoFactory.getImpl(OapAppDao.class).updateOapApp(app);
		}

	}

	/*
	 * 获取所有应用类型列表
	 */
	public final List<OapAppType> getMenuTypeList() {
		// Returns null when there is no menu-type array, otherwise a list that may be empty;
		// entries that fail to parse are left out.
		JSONArray menuArray = getMenuType();
		List<OapAppType> list = null;
		if (menuArray != null) {
			list = new ArrayList<OapAppType>();
			for (int i = 0; i < menuArray.length(); i++) {
				JSONObject temp;
				try {
					temp = menuArray.getJSONObject(i);
					if (temp != null) {
						OapAppType oat = new OapAppType(temp);
						list.add(oat);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	public final String getAppUrl(int appid, String product_id) {
		// The empty string is the result for a network error, no reply, or a reply without a url
		// field.
		String url = "";
		JSONObject jsonver;
		try {
			jsonver = getAppVer(appid, product_id);
			if (jsonver != null) {
				try {
					url = jsonver.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return url;
	}

	public final int getAppIsPerm(int appid, String code) throws HttpException {
		JSONObject json = getSupportAppIsPerm(appid, code);
		if (json == null)
			return 0;

		return JSONUtils.getInt(json, "perm");
	}

	public final int getAppMsgCount(String url, int appid, String code) {
		JSONObject json = getSupportAppMsgCount(url, appid, code);
		if (json == null)
			return 0;
		// The count is read from the field named by code itself; no reply gives 0.
		return JSONUtils.getInt(json, code + "");
	}

	public final OapApp getOapApp(int appid, String product_id)
			throws HttpException {
		// A new OapApp is returned even without version data, so callers get an object with
		// default fields rather than null.
		OapApp app = new OapApp();
		JSONObject jsonver = getAppVer(appid, product_id);
		if (jsonver != null) {
			app.initValueByVerJson(jsonver);
		}
		return app;
	}
    /*
     * 获取生日提醒的标注用户列表
     */
    private static final String BIRTHDAY_BIRTHREMINDLIST = "birthday/birthremindlist";
    private static final String XYBIRTHDAY_BIRTHREMINDLIST = "/ajax/birthday/birthremindlist";
    public final List<BirthdayRemindUser> getBirthRemindList() throws HttpException {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Configuration.getOAPServiceUrl());
		strBuf.append(BIRTHDAY_BIRTHREMINDLIST);
		JSONObject json = oapApi.get(strBuf.toString())
				.asJSONObject();
		JSONArray array;
		BirthdayRemindUser user;
		List<BirthdayRemindUser> list = new ArrayList<BirthdayRemindUser>();
		// Any code other than 200 gives an empty list here, while getXYBirthRemindList returns
		// null in that case.
		if (JSONUtils.getInt(json, "code") != 200) {
			return list;
		}
		array = JSONUtils.getJSONArray(json, "remind_users");
		if (array == null) {
			return list;
		}
		long uid = ApplicationVariable.INSTANCE.getOapUid();

		for (int i = 0, l = array.length(); i < l; i++) {
			user = new BirthdayRemindUser();
			try {
				user.setUid(uid);
				// Every entry adds one user even if parsing throws, so the list size always equals
				// the array length; uid is set first so it is present either way.
				user.parseJson(array.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			list.add(user);
		}
		return list;
	}
	
	
	public final List<BirthdayRemindUser> getXYBirthRemindList() throws HttpException {
	    StringBuffer strBuf = new StringBuffer();
	    // Same parsing as getBirthRemindList, but the request goes to the OA service URL plus
	    // XYBIRTHDAY_BIRTHREMINDLIST.
	    strBuf.append(Configuration.getOAServiceUrl());
	    strBuf.append(XYBIRTHDAY_BIRTHREMINDLIST);
	    JSONObject json = oapApi.get(strBuf.toString())
	            .asJSONObject();
	    JSONArray array;
	    BirthdayRemindUser user;
	    List<BirthdayRemindUser> list = null;
	    if (JSONUtils.getInt(json, "code") != 200) {
	        return list;
	    }
	    list = new ArrayList<BirthdayRemindUser>();
	    array = JSONUtils.getJSONArray(json, "remind_users");
	    if (array == null) {
	        return list;
	    }
	    long uid = ApplicationVariable.INSTANCE.getOapUid();

	    for (int i = 0, l = array.length(); i < l; i++) {
	        user = new BirthdayRemindUser();
	        try {
	            user.setUid(uid);
	            user.parseJson(array.getJSONObject(i));
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        list.add(user);
	    }
	    return list;
	}
}
