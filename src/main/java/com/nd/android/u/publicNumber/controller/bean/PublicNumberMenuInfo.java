/*
 * Cached menu of one public number. The row fields are persisted through ReflectUtil, and loading
 * from a cursor also parses the JSON in data into a list of PublicNumberMenuButton, one level of
 * children deep. isExpired tells callers to refresh the cache when data is empty or older than two
 * hours.
 */
package com.nd.android.u.publicNumber.controller.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.android.u.chatUtil.ReflectUtil;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共号菜单信息的缓存保存
 */
public class PublicNumberMenuInfo implements IDbDataSupplier {
	public String pspid = "";// 公共号ID
	public long time = 0; // 缓存公共号菜单的时间
	public String data = ""; // 公共号菜单内容
    public long expire = 0;

    /**
     * Measured in seconds: 2 * 60 * 60 = 7200.
     */
    private final static int EXPIRED_TIME = 2 * 60 * 60; // 超时两个小时有效
    private ArrayList<PublicNumberMenuButton> mMenuBottons = new ArrayList<PublicNumberMenuButton>();

    public PublicNumberMenuInfo(String pspid) {
    	this.pspid = pspid;
    }

    @Override
    public ContentValues convertToContentValues() {
        return ReflectUtil.convertToContentValues(this);
    }

    @Override
    public void parseFromCursor(Cursor cursor) {
        ReflectUtil.parseFromCursor(this, cursor);
        parseMenuData();
    }

    @Override
    public ContentValues getUpdateContentValues() {
        return convertToContentValues();
    }

	public boolean isExpired() {

		// time is in milliseconds. A cache written 3 hours ago gives 10800 s, which is at least
		// 7200, so it is expired; one written 90 minutes ago gives 5400 s and is still valid.
		return TextUtils.isEmpty(this.data)
				|| 	(((System.currentTimeMillis() - this.time) / 1000) >= EXPIRED_TIME);
	}

	/**
	 * Returns true once a "button" key is found, even when its value is not an array, which leaves
	 * an empty list. Without that key it returns false and keeps the previous list. Any JSON
	 * error, including one from a sub-button, clears the list.
	 */
	public boolean  parseMenuData() {
		try {
			JSONObject jsonObject = new JSONObject(this.data);
			if(jsonObject.has("button")){
				if (mMenuBottons == null) {
					mMenuBottons = new ArrayList<PublicNumberMenuButton>();
				}else{
					mMenuBottons.clear();
				}
				JSONArray buttons = jsonObject.optJSONArray("button");
				if(buttons != null){
					int size = buttons.length();
					JSONObject button = null;
					JSONArray subButtons = null;
					for (int i = 0; i < size; i++) {
						button = buttons.getJSONObject(i);
						PublicNumberMenuButton memu = new PublicNumberMenuButton();
						// A parent entry takes name, type and url but no key; its actions come
						// from its children.
						if(button.has("sub_button")){
							memu.name = button.optString("name");
							memu.type = button.optString("type");
							memu.url = button.optString("url");
							subButtons = button.optJSONArray("sub_button");
							if(subButtons != null)
								parseMenuSubButton(subButtons,memu);
						}else{
							memu.key = button.optString("key");
							memu.name = button.optString("name");
							memu.type = button.optString("type");
							memu.url = button.optString("url");
						}
						mMenuBottons.add(memu);
					}
				}
				return true;
			}
		} catch (JSONException e) {
			mMenuBottons.clear();
			return false;
		}
		return false;
	}
	
	/**
	 * Reads one level only, so a sub_button inside a child is ignored. A non-object element throws
	 * to parseMenuData, which then clears the whole list.
	 */
	private static void parseMenuSubButton(JSONArray subButtons,PublicNumberMenuButton parent) throws JSONException{
		int size = subButtons.length();
		JSONObject button = null;
		for (int i = 0; i < size; i++) {
			button = subButtons.getJSONObject(i);
			PublicNumberMenuButton menu = new PublicNumberMenuButton();
			menu.key = button.optString("key");
			menu.name = button.optString("name");
			menu.type = button.optString("type");
			menu.url = button.optString("url");
			parent.subButtons.add(menu);
		}
	}

	/**
	 * Returns the live list, so a later parseMenuData that clears it also changes what callers
	 * hold.
	 */
	public ArrayList<PublicNumberMenuButton> getMenuBottons() {
		return mMenuBottons;
	}

	public boolean hasMenu() {
		return !mMenuBottons.isEmpty();
	}

    @Override
    public long getMsgId() {
        return 0;
    }

    @Override
    public Object getTypeId() {
        return pspid;
    }

    @Override
    public String getGenerateId() {
        return null;
    }

    @Override
    public Object getSearchCondition(int conditionType) {
        return null;
    }
}
