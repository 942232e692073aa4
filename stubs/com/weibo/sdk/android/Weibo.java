// Stand-in for the Sina Weibo SDK's app registration (outside sign-in service code): holds the app key, redirect URL and scope.
package com.weibo.sdk.android;

public class Weibo {
    private static Weibo sInstance;

    String mAppKey;
    String mRedirectUrl;
    String mScope;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
        if (sInstance == null) {
            sInstance = new Weibo();
        }
        sInstance.mAppKey = appKey;
        sInstance.mRedirectUrl = redirectUrl;
        sInstance.mScope = scope;
        return sInstance;
    }
}
