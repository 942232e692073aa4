/*
 * Contract for objects a WebView exposes to page scripts under getBindName; they also receive the
 * host screen's result, resume, pause and finish calls.
 */
package net.drarara.pay.webview;

import android.content.Intent;

/**
 * 绑定到WebView上供H5调用的js方法对象
 */
public interface JsMethodInterface {

    /** js中访问该对象所用的名字 */
    String getBindName();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void finish();
}
