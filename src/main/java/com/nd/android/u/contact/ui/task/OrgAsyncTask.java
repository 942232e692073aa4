/*
 * Runs a caller-supplied background step on an AsyncTask and hands its result to a caller-supplied
 * callback when it finishes. A missing background step yields a null result, and null results
 * never reach the callback.
 */
package com.nd.android.u.contact.ui.task;

import com.nd.android.u.contact.ui.base.ContactCacheAsyncTask;
import com.nd.android.u.contact.ui.bean.CallBackResult;

/**
 * 数据源逻辑事务异步操作
 *
 */
public class OrgAsyncTask extends ContactCacheAsyncTask {
    private CallBackgrounp mDoBackground;
    private CallBack       mCallBack;

    public OrgAsyncTask(CallBackgrounp doBackground, CallBack callBack){
        this.mDoBackground = doBackground;
        this.mCallBack  = callBack;
    }

    @Override
    protected void onPostExecute(CallBackResult result) {
        super.onPostExecute(result);
        if(mCallBack!=null&&result!=null){
            mCallBack.afterDone(result);
        }

    }

    @Override
    protected CallBackResult doInBackground(Void... params) {
        return mDoBackground!=null?mDoBackground.doBackgrounp():null;
    }

    /**
     * Callers store ordinal() of these constants in CallBackResult, so reordering them changes the
     * stored type values.
     */
    public static enum CALLBACK_TYPE{
        GET_NODE_CHILDREN,
        UPDATE_DATA
    }
}
