/*
 * Wraps Android SharedPreferences: each call opens the named preference file in private mode, then
 * reads a typed value with a default, or writes one and commits it. The group-setting methods name
 * the file after the current user's id from ApplicationVariable, so each user's group settings are
 * stored apart.
 */
package com.common.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.product.android.business.ApplicationVariable;

public class ConfigHelper {

	/**
	 * Opens the file without reading or writing anything; MODE_PRIVATE limits access to this app.
	 */
	public static SharedPreferences getSharedPreferences(Context ctx,
			String PREF_NAME) {
		// Restore preferences
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return mSettings;
	}

	/**
	 * Changes made through the returned editor are not saved until the caller commits or applies
	 * them.
	 */
	public static Editor getEditor(Context ctx, String PREF_NAME) {
		// Restore preferences
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		Editor editor = mSettings.edit();
		return editor;
	}

	public static void saveKey(Context ctx, String PREF_NAME,
			String key, String value) {
		// Restore preferences
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		Editor mEditor = mSettings.edit();
		mEditor.putString(key, value);
		// commit writes to storage synchronously before it returns.
		mEditor.commit();
	}

	public static void saveBooleanKey(Context ctx, String PREF_NAME,
			String key, boolean value) {
		// Restore preferences
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		Editor mEditor = mSettings.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}
	
	public static void saveIntKey(Context ctx, String PREF_NAME,
			String key, int value) {
		// Restore preferences
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		Editor mEditor = mSettings.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}
	
	public static int loadIntKey(Context ctx, String PREF_NAME,
			String key, int defValue) {
		// Restore preferences
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return mSettings.getInt(key, defValue);
	}
	
	//保存Long型数据
	public static void saveLongKey(Context ctx, String PREF_NAME,
			String key, long value) {
		// Restore preferences
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		Editor mEditor = mSettings.edit();
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	//读取Long型数据
	public static long loadLongKey(Context ctx, String PREF_NAME,
			String key, long defValue) {
		// Restore preferences
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return mSettings.getLong(key,defValue);
	}	
	
	public static String loadKey(Context ctx, String PREF_NAME, String key) {
		// Restore preferences
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// A missing key reads back as an empty string rather than null.
		return mSettings.getString(key, "");
	}
	
	public static boolean loadBooleanKey(Context ctx, String PREF_NAME, String key) {
		// Restore preferences
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// A missing key reads as false.
		return mSettings.getBoolean(key, false);
	}

	public static void removeKey(Context ctx, String PREF_NAME,
			String key) {
		// Restore preferences
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		Editor mEditor = mSettings.edit();
		// Removing a key that is not present leaves the file unchanged.
		mEditor.remove(key);
		mEditor.commit();
	}

	public static final String ReadTestDetail = "ReadTestDetail";

	/***************************************************
	 * 保存群组消息设置
	 ***************************************************/
	public static void saveGroupSetType(String groupkey, int value) {
		// The file name is the user id turned into a string by concatenation, so the settings of
		// different users go to different files.
		saveIntKey(ApplicationVariable.INSTANCE.applicationContext,
				ApplicationVariable.INSTANCE.getIUser().getOapUid()+"", groupkey, value);
	}

	public static int getGroupSetType(String groupkey, int defValue) {
		// Reads from the same per-user file that saveGroupSetType writes, returning defValue for
		// an unknown group key.
		return loadIntKey(ApplicationVariable.INSTANCE.applicationContext,
				ApplicationVariable.INSTANCE.getIUser().getOapUid()+"", groupkey, defValue);
	}

	/**
	 * Uses the same per-user file as saveGroupSetType but opens it directly instead of going
	 * through removeKey.
	 */
	public static void removeGroupSetKey(String key) {
		// Restore preferences
		SharedPreferences mSettings = ApplicationVariable.INSTANCE.applicationContext
				.getSharedPreferences(ApplicationVariable.INSTANCE.getIUser().getOapUid()+"",
						Context.MODE_PRIVATE);
		Editor mEditor = mSettings.edit();
		mEditor.remove(key);
		mEditor.commit();
	}
	public static final String GuideBefore = "guidebefore";

}
