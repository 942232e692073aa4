/*
 * Gives the chat modules the inherited settings helper under this package's name; the private
 * constructor stops code outside this class from creating an instance.
 */
package com.nd.android.u.allCommonUtils;

import android.content.Context;

/**
 * The chat modules' name of the app's settings helper; the same preferences file.
 */
public class SharedPreferenceHelper extends com.product.android.utils.SharedPreferenceHelper {
	private SharedPreferenceHelper(Context context) {
		super(context);
	}
}
