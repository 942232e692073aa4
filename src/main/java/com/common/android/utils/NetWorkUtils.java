/*
 * Asks the platform ConnectivityManager about the active network: whether a usable network exists,
 * whether it is Wi-Fi, and which mobile carrier code its APN name maps to. isWifi takes no
 * argument and instead uses the application context held in ApplicationVariable.INSTANCE, so that
 * field must be set before it is called. The other methods use the Context passed in.
 */
package com.common.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.product.android.business.ApplicationVariable;

public class NetWorkUtils {
	
    /**
     * APN type
     */
    private static final int CMCC = 1;// 中国移动
    private static final int CUCC = 2;// 中国联通
    private static final int CTCC = 3;// 中国电信

    public static int getAPNType(Context context) {
        // -1 is returned when there is no active network, the network is not mobile, or the APN
        // name is missing or unrecognized; otherwise the result is 1, 2 or 3 from the constants
        // above.
        int netType = -1;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (extraInfo == null) {
                return netType;
            }
            // The APN name is lower-cased before matching, so "CMNET" and "cmnet" both give 1.
            String info = extraInfo.toLowerCase();
            if (info.equals("cmnet") || info.equals("cmwap")) {
                netType = CMCC;
            } else if (info.equals("3gnet") || info.equals("3gwap") || info.equals("uninet") || info.equals("uniwap")) {
                netType = CUCC;
            } else if (info.equals("ctnet") || info.equals("ctwap")) {
                netType = CTCC;
            }
        }
        return netType;
    }
	
	// 判断是否能上网
	public static boolean JudgeNetWorkStatus(Context context) {
		if (context == null)
			return false;

		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conManager.getActiveNetworkInfo();
		// No active network gives false; otherwise the result rests on isAvailable alone.
		return info != null && info.isAvailable();
	}
	
	public static boolean isWifi() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationVariable.INSTANCE.applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
}
