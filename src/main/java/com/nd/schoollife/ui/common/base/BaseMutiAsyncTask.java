/*
 * Base async HTTP task that links a request to an IProcessView4Task screen and an
 * AsyncTaskCallback. onPreExecute shows the loading dialog for initial calls, and onProgressUpdate
 * forwards each sub-task result to an AsyncMutilTaskCallback. onPostExecute hands the final result
 * to the callback, dismisses the loading dialog and, for a Boolean result on an initial call,
 * switches the reload view. The code and call style given at construction are passed back with
 * every callback, so one callback can tell several tasks apart.
 */
package com.nd.schoollife.ui.common.base;

import android.content.Context;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.base.interfaces.AsyncMutilTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.IProcessView4Task;
import com.nd.schoollife.ui.common.base.interfaces.MutiTaskStatusController;
import com.nd.schoollife.ui.common.task.CallStyle;

abstract public class BaseMutiAsyncTask  extends  NdTinyHttpAsyncTask<String, Object, Object> implements MutiTaskStatusController{

    public final static String TAG                    = BaseTask.class.getSimpleName();
    
    protected AsyncTaskCallback         mCallBack;
    protected IProcessView4Task         mProcessView4Task;
    protected int                       mCode;
    protected CallStyle                 mCallStyle;
    protected Context                   mCtx;
    
    /**
     * Uses the context as the process view when it implements IProcessView4Task, as
     * BaseFragmentActivity does; otherwise no loading dialog or reload view is driven.
     */
    public BaseMutiAsyncTask(Context ctx, int code, CallStyle cs, AsyncTaskCallback cb) {
        this.mCtx = ctx;
        this.mCallBack = cb;
        this.mCode = code;
        this.mCallStyle = cs;
        if (ctx instanceof IProcessView4Task){
            mProcessView4Task = (IProcessView4Task)ctx;
        }
    }
    
    /**
     * Takes the process view explicitly, for when it is not the context itself.
     */
    public BaseMutiAsyncTask(Context ctx, IProcessView4Task pv4t, int code, CallStyle cs, AsyncTaskCallback cb) {
        this.mCtx = ctx;
        this.mCallBack = cb;
        this.mCode = code;
        this.mCallStyle = cs;
        this.mProcessView4Task = pv4t;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Other call styles run without the loading dialog, though onPostExecute still asks for it
        // to be dismissed.
        if ((null != mCallStyle && mCallStyle == CallStyle.CALL_STYLE_INIT) && mProcessView4Task != null) { // first invoke
            mProcessView4Task.showLoading();
        }
    }
    
    @Override
    protected void onProgressUpdate(Object... values) {   
        super.onProgressUpdate(values);
        // Progress values are read as [subTaskCode, result]; a non-Integer code becomes -1, and
        // fewer than two values trigger an error toast instead of a callback.
        if(values != null && values.length > 1){
            Object stc = values[0];
            int subTaskCode = -1;
            if(stc instanceof Integer){
                subTaskCode = (Integer)stc;
            }
            Object result = values[1];
            if(result instanceof SchoolLifeResultBase){
                SchoolLifeResultBase sr = (SchoolLifeResultBase)result;
                try {
                    // -100: no network
                    if(sr.getResultCode() == -100) {
                        ToastUtil.showShortToast(mCtx, mCtx.getString(R.string.str_no_network));
                    } 
                // Sub-task results reach only callbacks that implement AsyncMutilTaskCallback;
                // plain callbacks see only the final result.
                if(mCallBack != null && mCallBack instanceof AsyncMutilTaskCallback){
                    ((AsyncMutilTaskCallback)mCallBack).processOnProgressUpdate(subTaskCode, mCallStyle, sr, this);
                }
                } catch (Exception e){
                	// Exceptions from the toast or the callback are caught, printed and passed to
                	// showLongToast4Debug, so the task keeps running.
                	ToastUtil.showLongToast4Debug(mCtx, "异常：" + e.getMessage());
                    e.printStackTrace();
                }

            } else if(result instanceof ForumResultBase) {
                // Forum results get the same no-network toast and forwarding as school-life
                // results, but without the exception guard.
                ForumResultBase fr = (ForumResultBase)result;
                if(fr.getResultCode() == -100) {
                    ToastUtil.showShortToast(mCtx, mCtx.getString(R.string.str_no_network));
                } 
                    if(mCallBack != null && mCallBack instanceof AsyncMutilTaskCallback){
                        ((AsyncMutilTaskCallback)mCallBack).processOnProgressUpdate(subTaskCode, mCallStyle, fr, this);
                    }
                }
        } else {
            ToastUtil.showLongToast(mCtx, "return ResultBase is null!");
        }
        
    }

    @Override
    protected void onPostExecute(Object result) {
        // The order is fixed: the callback runs first, then the loading dialog is dismissed, then
        // the reload view is updated.
        if (mCallBack != null ){
            mCallBack.processOnPostExecute(mCode, mCallStyle, result);
        }
        invokeDefaultInitLoadingFinishProcess();
        // Only a Boolean result drives the reload view; e.g. false on an initial call shows the
        // error view if the screen has a reload listener.
        if (result instanceof Boolean) {
            invokeDefaultInitReloadViewProcess((Boolean) result);
        }
        
    }
    
    @Override
    public boolean invokeDefaultInitLoadingFinishProcess() {
        
        // Returns false only when dismissing throws; a missing process view still counts as
        // success.
        boolean flag = true;
        try {
            if (mProcessView4Task != null) {
                mProcessView4Task.dismissLoading();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "error=" + e.getMessage());
            flag = false;
        }
        
        return flag;
    }

    @Override
    public boolean invokeDefaultInitReloadViewProcess(boolean isSuccess) {
        boolean flag = true;
        try {
            // Non-initial calls leave the current normal or error view as it is.
            if ((null != mCallStyle && mCallStyle == CallStyle.CALL_STYLE_INIT) && mProcessView4Task != null) { // first invoke
                mProcessView4Task.processReloadViewDisplay(isSuccess);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, e.getMessage());
            flag = false;
        }
        
        return flag;
    }
}
