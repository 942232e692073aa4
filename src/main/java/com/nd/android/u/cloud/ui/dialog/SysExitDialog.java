/*
 * Builds the exit-confirmation alert. "Go back" cancels the dialog, and OK passes the stored
 * context to PubFunction.sysExit.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.u.cloud.helper.PubFunction;
import com.nd.android.u.oap.jmedu.R;

/**
 * 系统退出提示对话框
 */
public class SysExitDialog  extends AlertDialog.Builder 
{
	/**
	 * Stored because the OK listener runs long after the constructor returns.
	 */
	private Context context;
	
	public SysExitDialog(Context context) {
		super(context);
		setTitle(R.string.dialog_exit);
		setMessage(R.string.sure_exit_app);
		
		this.context= context;
		setEvent();
	}

	public void setEvent()
	{
		this.setNegativeButton(R.string.goback, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		this.setPositiveButton(com.nd.teamfile.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PubFunction.sysExit(context);
			}
		});
	}
}
