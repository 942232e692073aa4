// Stand-in for the Sina Weibo SDK's error (outside sign-in service code): the message is the server's error text.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
