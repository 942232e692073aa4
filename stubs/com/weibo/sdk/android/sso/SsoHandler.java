// Stand-in for the Sina Weibo SDK's single sign-on (outside sign-in service, not available here): authorize reports that sign-in cannot be done.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

public class SsoHandler {
    private final Activity mActivity;
    private final Weibo mWeibo;

    public SsoHandler(Activity activity, Weibo weibo) {
        mActivity = activity;
        mWeibo = weibo;
    }

    /** The Sina client and sign-in pages are not reachable: the listener hears at once that sign-in failed. */
    public void authorize(WeiboAuthListener listener) {
        // The failure is reported synchronously, before authorize returns, whereas the SDK answers
        // only after its sign-in screen.
        listener.onWeiboException(new WeiboException("Sina Weibo sign-in is not available"));
    }

    /** No sign-in activity is ever started, so there is no result to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
