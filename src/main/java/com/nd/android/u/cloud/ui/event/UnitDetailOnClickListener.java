/*
 * Click listener that opens OrgDetailActivity for the unit given at construction.
 */
package com.nd.android.u.cloud.ui.event;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nd.android.u.cloud.activity.OrgDetailActivity;
import com.nd.android.u.contact.dataStructure.OapUnit;

/**
 * A tap on a found unit: opens its detail page.
 */
public class UnitDetailOnClickListener implements View.OnClickListener {
	private Context context;
	private OapUnit oapunit;

	public UnitDetailOnClickListener(Context context, OapUnit oapunit) {
		this.context = context;
		this.oapunit = oapunit;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, OrgDetailActivity.class);
		// The unit travels under the key "oapunit", so the detail screen has to read it with that
		// same key.
		intent.putExtra("oapunit", oapunit);
		context.startActivity(intent);
	}
}
