/*
 * A single enum constant acts as the shared instance; getPackageName returns the given context's
 * package name.
 */
package com.common.android.utils;

import android.content.Context;

/**
 * Package name under which the shared resources are looked up by name.
 */
public enum AllComPkgNameUtils {
	INSTANCE;

	public String getPackageName(Context context) {
		return context.getPackageName();
	}
}
