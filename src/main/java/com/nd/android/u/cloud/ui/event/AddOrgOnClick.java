/*
 * Click listener that opens a join-request dialog for the unit given at construction.
 */
package com.nd.android.u.cloud.ui.event;

import android.content.Context;
import android.view.View;

import com.nd.android.u.cloud.ui.dialog.AddOrgRequestDialog;
import com.nd.android.u.contact.dataStructure.OapUnit;

/**
 * A tap on "join": asks for the join request details of the unit and sends them.
 */
public class AddOrgOnClick implements View.OnClickListener {
	private Context context;
	private OapUnit oapunit;

	public AddOrgOnClick(Context context, OapUnit oapunit) {
		this.context = context;
		this.oapunit = oapunit;
	}

	@Override
	public void onClick(View v) {
		// A new dialog is built and shown on every tap, so repeated taps can stack dialogs.
		new AddOrgRequestDialog(context, oapunit).create().show();
	}
}
