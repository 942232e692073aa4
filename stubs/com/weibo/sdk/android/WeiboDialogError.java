// Stand-in for the Sina Weibo SDK's sign-in page error (outside sign-in service code).
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
    public WeiboDialogError(String message) {
        super(message);
    }
}
