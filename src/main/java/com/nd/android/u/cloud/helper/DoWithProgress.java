/*
 * Runs a blocking procedure on a background thread while a ProgressDialog is shown, then handles
 * the outcome on the thread that called Execute. Subclasses override doProcedure, which runs on
 * the worker thread and returns 0 for success or a string resource id for failure, and doSuccess
 * or doFail, which run on the handler's thread after the dialog is dismissed. Constructors set the
 * wait text and cancelability before doInit builds the dialog, and Execute must run on a thread
 * with a Looper because it creates the Handler there.
 */
package com.nd.android.u.cloud.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.oap.jmedu.R;

public class DoWithProgress
{
	final public static int MSG_SYNCH_FINISH = 257;
	final public static int MSG_SYNCH_PROGRESS = 258;
	
	/**
	 * Must be set before doInit, which is why the constructors taking it assign it first.
	 */
	protected boolean isCancel = false;
	protected Context mContext;
	/**
	 * Never created here; when a subclass fills it, doFail shows its text instead of the resource
	 * string.
	 */
	protected StringBuffer mErrorMsg;
	protected String mWaitMessage;
	protected ProgressDialog progressDialog;
	protected Handler messageHandler;
	protected Thread thread;
	
	public DoWithProgress(Context context,int resID)
	{
		mContext = context;
		mWaitMessage = context.getString(resID);
		doInit();
	}
	
	public DoWithProgress(Context context,int resID,boolean isCancel)
	{
		this.isCancel = isCancel;
		mContext = context;
		mWaitMessage = context.getString(resID);
		doInit();
	}
	
	public DoWithProgress(Context context,String waitmessage)
	{
		mWaitMessage = waitmessage;
		mContext = context;
		doInit();
	}
	
	public DoWithProgress(Context context,String waitmessage,boolean isCancel)
	{
		this.isCancel = isCancel;
		mWaitMessage = waitmessage;
		mContext = context;
		doInit();
	}
	
	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}
	
	public void doInit()
	{
	    progressDialog = new ProgressDialog(mContext);
	    progressDialog.setCancelable(isCancel);
	    progressDialog.setOnKeyListener( new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The search key is consumed so it cannot act on the dialog; other keys get
				// default handling, so back dismisses only when isCancel is true.
				if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
					return true;
				}

				return false;
			}
		});
	}
	/**
	 * 需要等待的方法
	 * @return 返回值
	 */
	public int doProcedure()
	{
		// The default reports success, so doSuccess runs.
		return 0;
	}
	
	public void doSuccess()
	{
		
	}
	
	/**
	 * The checks run in order: connect_server_error opens the network settings prompt, otherwise
	 * custom error text wins, otherwise the resource text is shown if non-empty; message must be a
	 * valid string id, and anything thrown is caught and printed by the handler.
	 */
	public void doFail(int message)
	{
		if(message == R.string.connect_server_error)
		{
			PubFunction.ShowSettingNetWork(mContext);
		}else if (mErrorMsg != null && mErrorMsg.length() > 0) {
				ToastUtils.display(mContext, mErrorMsg.toString());
		}else if (!StringUtils.isEmpty(mContext.getString(message))){
				ToastUtils.display(mContext, message);
		}
	}
	
	public void Execute()
    {
		progressDialog.setMessage(mWaitMessage);
		progressDialog.show();
		// Created on the calling thread before the worker starts, so messageHandler is already set
		// when run posts to it.
		messageHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch(msg.what)
				{
				case DoWithProgress.MSG_SYNCH_FINISH:
				{
					if ( progressDialog != null && progressDialog.isShowing() ) {
						progressDialog.dismiss();
					}
					
					// arg1 carries doProcedure's result: 0 leads to doSuccess, any other value
					// goes to doFail as a resource id.
					if (msg.arg1 == 0) {
						try {
							doSuccess();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	
					else {
						try {
							doFail(msg.arg1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				// Progress messages carry the text in obj, the maximum in arg1 and the current
				// value in arg2; they are ignored once the dialog is no longer showing.
				case DoWithProgress.MSG_SYNCH_PROGRESS:
				{
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.setMessage(msg.obj.toString());
						progressDialog.setMax(msg.arg1);
						progressDialog.setProgress(msg.arg2);
					}
					break;
				}
				}
			}
		};
		
		
	    thread = new Thread()
		{
			@Override
			public void run()
			{
				// Runs on the worker thread, so doProcedure must not touch views.
				int iReturn = doProcedure();
				
				Message m = new Message();
 	    	    m.what = DoWithProgress.MSG_SYNCH_FINISH;
 	    	    m.arg1 = iReturn;
				messageHandler.sendMessage(m);
			}
		};
        thread.start();
	}
}
