/*
 * Keeps strings in the private xq_drarara_pay preferences file; getString answers an empty string
 * for an absent key.
 */
package net.drarara.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 支付SDK的本地保存（如当前订单的业务号）
 */
public class PayPreferences {
    private static final String NAME = "xq_drarara_pay";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously before it returns; a null value removes the key, so a later
        // read gives an empty string.
        prefs(context).edit().putString(key, value).commit();
    }
}
