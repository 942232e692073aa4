/*
 * Fixes NdCacheAsyncTask to no params, no progress and a CallBackResult result, and declares
 * callbacks for producing that result in the background and receiving it afterward.
 */
package com.nd.android.u.contact.ui.base;

import com.common.android.utils.concurrent.NdCacheAsyncTask;
import com.nd.android.u.contact.ui.bean.CallBackResult;

/**
 * 通讯录优化的缓存识别AsyncTask
 * 
 * @see CallBackResult
 */
public abstract class ContactCacheAsyncTask extends NdCacheAsyncTask<Void, Void, CallBackResult> {

    public interface CallBack {
        void afterDone(CallBackResult result);
    }
    
    public interface CallBackgrounp {
        CallBackResult doBackgrounp();
    }
}
