/*
 * Builder for an alert with a title and one OK button that dismisses it. Callers still call
 * create() and show().
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.u.oap.jmedu.R;

/**
 * Tells that the 91 account just bound came without a password of its own: the account and the
 * password it got are on the bind screen. Only closes.
 */
public class Bind91AccountNoPwdDialog extends AlertDialog.Builder
{
	public Bind91AccountNoPwdDialog(Context context) {
		super(context);
		setTitle(R.string.bind91account2);
		// The OK label comes from the teamfile module's resources.
		setPositiveButton(com.nd.teamfile.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
}
