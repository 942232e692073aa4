/*
 * Builds and shows a confirm/cancel dialog at once with the given message. Confirm dismisses it
 * and starts LotMainActivity from the passed activity; cancel only closes it. The activity must
 * still be running when this is called.
 */
package com.nd.android.u.tast.experience.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.lottery.activity.LotMainActivity;

/**
 * 任务模块的提示对话框
 */
public class IMDialogHelper {

	/**
	 * 提示是否去抽奖，确定后打开抽奖页面
	 */
	public static void toLotActivityDialog(final Activity activity, String msg) {
		new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.startActivity(new Intent(activity, LotMainActivity.class));
					}
				})
				.setNegativeButton(R.string.cancel, null).show();
	}
}
