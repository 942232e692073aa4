/*
 * Dialog telling the user the network is down and offering to open the system wireless settings.
 * onCreate lays out dialog_check on a transparent window, fills in the message and gives both
 * buttons the same listener, which tells them apart by id.
 */
package com.nd.android.u.cloud.activity.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.nd.album.R;

/**
 * Two-button dialog built from dialog_check telling that there is no network: the set button opens
 * the system's network settings, cancel only dismisses.
 */
public class DlgNetworkError extends Dialog {

	public DlgNetworkError(Context context) {
		super(context, com.nd.android.u.oap.jmedu.R.style.check_dialog);
	}

	/** 按钮点击 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == com.nd.android.u.oap.jmedu.R.id.button_set) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				// The dialog's context may not be an Activity, and starting an activity from any
				// other context needs a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
			// Runs for both buttons, so the dialog closes whichever is pressed.
			dismiss();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(com.nd.android.u.oap.jmedu.R.layout.dialog_check);

		((TextView) findViewById(com.nd.android.u.oap.jmedu.R.id.dialog_content))
				.setText(com.nd.android.u.oap.jmedu.R.string.network_error_to_set_network);
		findViewById(R.id.button_cancel).setOnClickListener(clickListener);
		findViewById(com.nd.android.u.oap.jmedu.R.id.button_set).setOnClickListener(clickListener);
	}
}
