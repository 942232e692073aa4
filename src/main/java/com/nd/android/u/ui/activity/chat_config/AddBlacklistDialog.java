/*
 * Callers still call show() or create() themselves; the builder only sets the title and the two
 * buttons. The handler is stored as given and used only when confirm is pressed. Cancel has a null
 * listener, so it only dismisses the dialog.
 */
package com.nd.android.u.ui.activity.chat_config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.nd.android.u.chat.R;

/**
 * Confirmation dialog builder for putting a user on the blacklist; on confirm it sends message 1
 * (add to blacklist) to the supplied handler, which does the work.
 */
public class AddBlacklistDialog extends AlertDialog.Builder
{
	private static final int BLACKLIST_ADD = 1;

	private Handler mHandler;

	public AddBlacklistDialog( Context context, Handler aHandler )
	{
		super( context );
		this.mHandler = aHandler;
		this.setTitle( R.string.addblacklist );
		this.setPositiveButton( R.string.confirm, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				mHandler.sendEmptyMessage( BLACKLIST_ADD );
			}
		} );
		this.setNegativeButton( R.string.cancel, null );
	}
}
