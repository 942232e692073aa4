/*
 * Lazily created singleton over one private preferences file. The typed load methods fall back to
 * the caller's default, or to "" for strings, and every save writes synchronously with commit.
 */
package com.product.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.product.android.business.ApplicationVariable;

/**
 * Key/value settings of the app in one preferences file.
 */
public class SharedPreferenceHelper {
	private static final String PREF_NAME = "oap_shared_preference";
	private static final String KEY_HAS_BEAN_SENIOR = "hasBeanSenior";
	private static SharedPreferenceHelper sInstance;
	private final SharedPreferences mSettings;

	protected SharedPreferenceHelper(Context context) {
		// Keeps the application context rather than the caller's, so the singleton does not hold
		// on to an activity.
		mSettings = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferenceHelper getInstance(Context context) {
		if (sInstance == null) {
			// Only the first caller's context is used; contexts passed in later calls are ignored.
			sInstance = new SharedPreferenceHelper(context);
		}
		return sInstance;
	}

	/**
	 * The shared instance, made on the application context when no caller has made it yet.
	 */
	public static synchronized SharedPreferenceHelper getInstance() {
		if (sInstance == null) {
			// ApplicationVariable.INSTANCE.applicationContext must be set before the call that
			// creates the instance.
			sInstance = new SharedPreferenceHelper(ApplicationVariable.INSTANCE.applicationContext);
		}
		return sInstance;
	}

	public String loadKey(String key) {
		// A missing key reads as "", not null, so this cannot tell a missing key from an empty
		// saved value; isContains can.
		return mSettings.getString(key, "");
	}

	public void saveKey(String key, String value) {
		// commit writes to storage before returning, so every save blocks the calling thread.
		mSettings.edit().putString(key, value).commit();
	}

	public boolean loadBooleanKey(String key, boolean defValue) {
		return mSettings.getBoolean(key, defValue);
	}

	public void saveBooleanKey(String key, boolean value) {
		mSettings.edit().putBoolean(key, value).commit();
	}

	public int loadIntKey(String key, int defValue) {
		return mSettings.getInt(key, defValue);
	}

	public void saveIntKey(String key, int value) {
		mSettings.edit().putInt(key, value).commit();
	}

	public long loadLongKey(String key, long defValue) {
		return mSettings.getLong(key, defValue);
	}

	public void saveLongKey(String key, long value) {
		mSettings.edit().putLong(key, value).commit();
	}

	public void removeKey(String key) {
		mSettings.edit().remove(key).commit();
	}

	public boolean isContains(String key) {
		return mSettings.contains(key);
	}

	public void saveHasBeanSenior() {
		saveBooleanKey(KEY_HAS_BEAN_SENIOR, true);
	}
}
