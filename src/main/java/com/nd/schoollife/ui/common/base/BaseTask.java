/*
 * Base asynchronous HTTP task that wraps a request with loading and error display and hands the
 * result to a callback. onPreExecute shows a loading indicator only for the CALL_STYLE_INIT style.
 * onPostExecute reads success, code and message from a ForumResultBase or SchoolLifeResultBase,
 * switches the reload/error page for init-style calls, and reports failures through toasts and the
 * log. It then passes the raw result to AsyncTaskCallback.processOnPostExecute with the task code
 * and call style. The view helper comes from an explicit argument or, failing that, from a Context
 * that implements IProcessView4Task.
 */
package com.nd.schoollife.ui.common.base;

import android.content.Context;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.CommunityErrorBean;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.SquareErrorBean;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.IProcessView4Task;
import com.nd.schoollife.ui.common.task.CallStyle;

public abstract class BaseTask extends NdTinyHttpAsyncTask<String, Object, Object>{
    /** 日志标识  */
    public static final String TAG = BaseTask.class.getSimpleName();
    /** 记录当前view对应的Context  */
    protected Context mCtx;
    /** 回调处理器  */
    protected AsyncTaskCallback mCallBack;
    /** 任务编码 */
    protected int mCode;
    /** 执行当前任务的同步方式 */
    protected CallStyle mCallStyle;
    /** 处理请求view显示状态的辅助接口 */
    protected IProcessView4Task mProcessView4Task;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only initial-load calls show the indicator; any other style, or a null style, runs
        // without it.
        if (mCallStyle != null && mCallStyle == CallStyle.CALL_STYLE_INIT) {
            if (mProcessView4Task != null) {
                mProcessView4Task.showLoading();
            }
        }
    }
    
    /**
     * Constructor.
     * 
     * @param ctx
     * @param code
     * @param callStyle
     */
    public BaseTask(Context ctx,int code,CallStyle callStyle,AsyncTaskCallback callback) {
        super();
        this.mCtx = ctx;
        this.mCallBack = callback;
        this.mCode = code;
        this.mCallStyle = callStyle;
        // Only a Context that implements IProcessView4Task supplies a view helper here; otherwise
        // mProcessView4Task stays null and every loading and error display step is skipped.
        if(ctx instanceof IProcessView4Task){
            this.mProcessView4Task = (IProcessView4Task)ctx;
        }
    }
    
    /**
     * Constructor.
     * 
     * @param ctx
     * @param code
     * @param callStyle
     */
    public BaseTask(Context ctx, IProcessView4Task view,int code,CallStyle callStyle,AsyncTaskCallback callback) {
        super();
        this.mCtx = ctx;
        this.mCallBack = callback;
        this.mCode = code;
        this.mCallStyle = callStyle;
        // The given view is used as is and the Context is not inspected, so a view separate from
        // the activity can be driven.
        this.mProcessView4Task = view;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            // A null result stops processing early: a toast is shown and loading is dismissed, but
            // the callback is never called for this task.
            if(result == null){
                ToastUtil.showLongToast(mCtx, "resultBean is null!");
                if(mProcessView4Task != null){
                    mProcessView4Task.dismissLoading();
                }
                return;
            }
            // These defaults apply to a result of any other type, which is treated as a failure
            // with code 0 and an empty message but is still passed to the callback.
            boolean isSuccess = false;
            int code = 0;
            String msg = "";
            if(result instanceof ForumResultBase){
                isSuccess        = ((ForumResultBase)result).isSuccess(); 
                code             = ((ForumResultBase)result).getResultCode();
                msg              = ((ForumResultBase)result).getResultMsg();
    
    
            } else if(result instanceof SchoolLifeResultBase){
                isSuccess        = ((SchoolLifeResultBase)result).isSuccess(); 
                code             = ((SchoolLifeResultBase)result).getResultCode();
                msg              = ((SchoolLifeResultBase)result).getResultMsg();
            }
            // For init-style calls the result picks the page, for example isSuccess false hides
            // the content and shows the tap-to-reload error page.
            if(mCallStyle != null && mCallStyle == CallStyle.CALL_STYLE_INIT){
                if(mProcessView4Task != null){
                    mProcessView4Task.processReloadViewDisplay(isSuccess); 
                }
            }
            if(!isSuccess){
                if(result instanceof ForumResultBase){
                    // A code of -100 shows the no-network toast; a business error with an error
                    // bean instead rewrites msg as "businessCode|message", e.g. code 4001 with
                    // message "x" gives "4001|x".
                    if (code == -100) {
                        ToastUtil.showShortToast(mCtx, mCtx.getString(R.string.str_no_network));
                    } else  if (((ForumResultBase) result).isBusinessError() && ((ForumResultBase)result).getErrorBean() != null) {
                        msg = ((ForumResultBase)result).getBusinessCode() + "|" + ((ForumResultBase)result).getErrorBean().getMsg();
                    }
                }else if(result instanceof SchoolLifeResultBase){
                    if (code == -100) {
                        ToastUtil.showShortToast(mCtx, mCtx.getString(R.string.str_no_network));
                    } else if (((SchoolLifeResultBase) result).isBusinessError()) {
                        Object errorBean = ((SchoolLifeResultBase)result).getErrorBean();
                        String errMsg = "";
                        // The error bean may be a SquareErrorBean or a CommunityErrorBean, each
                        // with its own message getter; any other type leaves errMsg empty, so msg
                        // becomes "4001|" for business code 4001.
                        if(errorBean != null && errorBean instanceof SquareErrorBean){
                            errMsg = ((SquareErrorBean)errorBean).getMsg();
                        } else if(errorBean != null && errorBean instanceof CommunityErrorBean){
                            errMsg = ((CommunityErrorBean)errorBean).getErr_msg();
                        }
                        msg = ((SchoolLifeResultBase)result).getBusinessCode() + "|" + errMsg;
                    }
                }
                // Every failure, including the no-network case, ends with a debug toast and an
                // error log in the form "code:-100,msg:...".
                ToastUtil.showLongToast4Debug(mCtx, "code:" + code + ",msg:" + msg);
                LogUtil.e(TAG, "code:" + code + ",msg:" + msg);
            }
            /**回调处理子类的相关逻辑*/
            if(mCallBack != null){
                // The callback runs for success and failure alike, so the subclass must check the
                // result itself.
                mCallBack.processOnPostExecute(mCode, mCallStyle, result);
            }
            // Loading is dismissed only after the callback returns, so the indicator stays up
            // while the callback runs.
            if(mProcessView4Task != null){
                mProcessView4Task.dismissLoading();
            }
        } catch (Exception e) {
            // Any exception in the block, including one thrown by the callback, is caught here;
            // the steps after the throw point, such as dismissing loading, do not run.
            ToastUtil.showLongToast4Debug(mCtx, "异常：" + e.getMessage());
            e.printStackTrace();
        }

    }
}
