/*
 * Wraps Android SharedPreferences: each call opens the named preference file in MODE_PRIVATE and
 * either reads one key, or writes or removes one key and commits. Because every write commits
 * before returning, a load made afterwards with the same file name sees the new value. A missing
 * key gives "" from the string loader and false from the boolean loader, while the int, long and
 * float loaders return the caller's default.
 */
package com.common.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	/**
	 * Returns the preference file itself, for callers that need reads beyond the typed loaders
	 * below.
	 */
	public static SharedPreferences getSharedPreferences(Context ctx, String PREF_NAME) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return mSettings;
	}

	/**
	 * get a editor for SharedPreferences
	 * 
	 * @param ctx
	 * @param PREF_NAME
	 * @return
	 */
	@SuppressLint("CommitPrefEdits")
	public static SharedPreferences.Editor getEditor(Context ctx, String PREF_NAME) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// The editor comes back uncommitted; the caller must call commit or apply, or the changes
		// are discarded.
		SharedPreferences.Editor editor = mSettings.edit();
		return editor;
	}

	public static void saveStringKey(Context ctx, String PREF_NAME, String key, String value) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.putString(key, value);
		// commit writes synchronously on the calling thread, which is why a following load sees
		// the value; every save method and removeKey below follow the same pattern.
		mEditor.commit();
	}

	public static String loadStringKey(Context ctx, String PREF_NAME, String key) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// A missing key gives ""; a key stored under another type makes getString throw
		// ClassCastException.
		return mSettings.getString(key, "");
	}

	public static void saveBooleanKey(Context ctx, String PREF_NAME, String key, boolean value) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	public static boolean loadBooleanKey(Context ctx, String PREF_NAME, String key) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// A missing key reads as false, so an unset flag cannot be told apart from one saved as
		// false.
		return mSettings.getBoolean(key, false);
	}

	public static void saveIntKey(Context ctx, String PREF_NAME, String key, int value) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	public static int loadIntKey(Context ctx, String PREF_NAME, String key, int defValue) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Unlike the string and boolean loaders, the fallback value here comes from the caller.
		return mSettings.getInt(key, defValue);
	}

	public static void saveLongKey(Context ctx, String PREF_NAME, String key, long value) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	public static long loadLongKey(Context ctx, String PREF_NAME, String key, long defValue) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return mSettings.getLong(key, defValue);
	}
	
	public static void saveFloatKey(Context ctx, String PREF_NAME, String key, float value) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.putFloat(key, value);
		mEditor.commit();
	}

	public static float loadFloatKey(Context ctx, String PREF_NAME, String key, float defValue) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return mSettings.getFloat(key, defValue);
	}

	public static void removeKey(Context ctx, String PREF_NAME, String key) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		// Removing an absent key is harmless; later loads of that key return their defaults.
		mEditor.remove(key);
		mEditor.commit();
	}
}
