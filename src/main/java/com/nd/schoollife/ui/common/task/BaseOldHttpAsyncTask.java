/*
 * Base for background tasks whose return value is checked on the UI thread once the work ends. A
 * null result only shows a toast. Otherwise the result is read as a forum or school-life result, a
 * failure shows its code and message, and the callback receives it together with the code and call
 * style passed to the constructor.
 */
package com.nd.schoollife.ui.common.task;

import android.content.Context;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.base.BaseHttpAsyncTask;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;

public abstract class BaseOldHttpAsyncTask extends NdTinyHttpAsyncTask<String, Integer, Object> {

    protected AsyncTaskCallback mCallBack;
    public final static String TAG = BaseHttpAsyncTask.class.getSimpleName();
    protected Context mCtx;

    protected int mCode;
    protected CallStyle mCallStyle;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * code and callStyle are stored unchanged and handed back to the callback with each result.
     */
    public BaseOldHttpAsyncTask(Context context, int code, CallStyle callStyle, AsyncTaskCallback callBack) {
        mCtx = context;
        mCallBack = callBack;
        mCode = code;
        mCallStyle = callStyle;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Exceptions thrown in this block, including those from the callback, are caught below and
        // shown as a toast rather than propagating to the UI thread.
        try {
            if (result == null) {
                ToastUtil.showLongToast(mCtx, "return ResultBase is null!");
            } else {
                boolean success = false;
                int resultCode = 0;
                String resultMsg = "";
                // A result of any other type keeps success false, giving a failure toast with code
                // 0 and an empty message, and it still reaches the callback.
                if (result instanceof ForumResultBase) {
                    success = ((ForumResultBase) result).isSuccess();
                    resultCode = ((ForumResultBase) result).getResultCode();
                    resultMsg = ((ForumResultBase) result).getResultMsg();
                } else if (result instanceof SchoolLifeResultBase) {
                    success = ((SchoolLifeResultBase) result).isSuccess();
                    resultCode = ((SchoolLifeResultBase) result).getResultCode();
                    resultMsg = ((SchoolLifeResultBase) result).getResultMsg();
                }
                if (!success) {
                    ToastUtil.showLongToast(mCtx, "code:" + resultCode + ",msg:" + resultMsg);
                }
                if (mCallBack != null) {
                    mCallBack.processOnPostExecute(mCode, mCallStyle, result);
                }
            }
        } catch (Exception exception) {
            ToastUtil.showLongToast(mCtx, "异常：" + exception.getMessage());
            exception.printStackTrace();
        }
    }
}
