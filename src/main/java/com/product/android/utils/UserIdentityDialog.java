/*
 * Shows one non-cancelable dialog telling the user the session is invalid, whose OK button leads
 * to the login screen; both entry points show the same message. A static reference tracks the
 * dialog, so a second request is ignored while one is showing. The reference is cleared on OK or
 * when the dialog's window is detached.
 */
package com.product.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.nd.android.u.allcommon.R;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;

/**
 * Tells the user the session is no longer valid (signed in elsewhere, or the identity expired) and
 * takes them to the login screen. One such dialog is shown at a time.
 */
public class UserIdentityDialog {
	private static AlertDialog sDialog;

	public static void dialogForceOffline(Activity activity) {
		show(activity);
	}

	public static void dialogIdentityExpired(Activity activity) {
		show(activity);
	}

	private static void show(final Activity activity) {
		// Nothing is shown for a null or finishing activity, which has no usable window to attach
		// a dialog to.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (sDialog != null && sDialog.isShowing()) {
			return;
		}
		sDialog = new AlertDialog.Builder(activity)
				.setMessage(R.string.no_login_no_session)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sDialog = null;
						AllCommonCallOtherModel.MainModel.toLoginActivity(activity);
					}
				}).create();
		sDialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Comparing decor views stops the detach of an older dialog from clearing the
				// reference to a newer one.
				if (sDialog != null && sDialog.getWindow().getDecorView() == v) {
					sDialog = null;
				}
			}
		});
		sDialog.show();
	}
}
