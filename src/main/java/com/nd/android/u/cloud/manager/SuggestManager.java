/*
 * Keeps a per-user flag in the default shared preferences under "<uid>-suggest" that marks whether
 * a new suggestion message exists. The setter writes it, and the reader returns false until it has
 * been set.
 */
package com.nd.android.u.cloud.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nd.android.u.cloud.OapApplication;
import com.product.android.business.ApplicationVariable;

/**
 *意见建议
 *
 */
public class SuggestManager{

	public static boolean hasNewSugguestMsg() {
		SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(OapApplication.getInstance());
		long uid = ApplicationVariable.INSTANCE.getOapUid();
		return preferences.getBoolean(uid + "-suggest", false);
	}
	
	//有新消息，加红点
	public static void setSugguestPer(boolean bool) {
		Context context = OapApplication.getInstance().getApplicationContext();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(ApplicationVariable.INSTANCE.getOapUid() + "-suggest", bool);
		// commit writes synchronously, so a read right after sees the new value.
		edit.commit();
	}
	
}
