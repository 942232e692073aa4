/*
 * Base for background tasks that hand one result to the UI thread as a progress value rather than
 * a return value. onProgressUpdate reads it as a forum or school-life result, shows a toast when
 * it did not succeed, and passes it to the callback with the code and call style given at
 * construction.
 */
package com.nd.schoollife.ui.common.task;

import android.content.Context;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;

public abstract class BaseHttpDbAsyncTask extends NdTinyHttpAsyncTask<String, Object, Object>{
	protected AsyncTaskCallback mCallBack;
	public final static String TAG = BaseHttpDbAsyncTask.class.getSimpleName();
	protected Context mCtx;
	
	protected int mCode;
	protected CallStyle mCallStyle;

	public BaseHttpDbAsyncTask(Context ctx, int resultCode,CallStyle style,AsyncTaskCallback callBack){
		mCtx = ctx;
		mCallBack = callBack;
		mCode = resultCode;
		mCallStyle = style;
	}
	
	/**
	 * Does nothing, so results reach the callback only through onProgressUpdate.
	 */
	@Override
	protected void onPostExecute(Object result) {
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		
		// Exactly one published value is expected; anything else shows a toast and the callback is
		// not called.
		if (values == null || values.length !=1) {
			ToastUtil.showLongToast(mCtx, "return ResultBase is null!");
			return;
		}
		
		Object result =  values[0];
		boolean success = false;
		int resultCode = 0;
		String resultMsg = "";
		// A result of neither type keeps success false, so it still gets the failure toast with
		// code 0 and an empty message before reaching the callback.
		if (result instanceof ForumResultBase) {
			success = ((ForumResultBase) result).isSuccess();
			resultCode = ((ForumResultBase) result).getResultCode();
			resultMsg = ((ForumResultBase) result).getResultMsg();
		}else if(result instanceof SchoolLifeResultBase){
			success = ((SchoolLifeResultBase) result).isSuccess();
			resultCode = ((SchoolLifeResultBase) result).getResultCode();
			resultMsg = ((SchoolLifeResultBase) result).getResultMsg();
		}
		
		try{
			if(!success){
				ToastUtil.showLongToast(mCtx, "code:"+resultCode+",msg:"+resultMsg);
			}
			if(mCallBack!=null){
				mCallBack.processOnPostExecute(mCode, mCallStyle, result);
			}
			
		}catch(Exception exception){
			ToastUtil.showLongToast(mCtx, "异常："+exception.getMessage());
			exception.printStackTrace();
		}
		
	}
	
}
