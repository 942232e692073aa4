/*
 * Shows the empty page for when there are no recent contacts, with an image chosen by the
 * configured product.
 */
package com.nd.android.u.ui.activity.recent_contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.android.u.chat.R;
import com.product.android.business.config.Configuration;

public class NoContactRecordFragment extends Fragment{

	/**
	 * Creates the fragment with no arguments.
	 */
	public static NoContactRecordFragment newInstance(){
		NoContactRecordFragment fmMain = new NoContactRecordFragment();
		return fmMain;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.no_contact_record, container, false);

		ImageView iv = (ImageView)v.findViewById(R.id.iv);
		int resId;
		// The "jmu_android" product gets its own drawable; every other product uses the default.
		if (Configuration.MYPRODUCT.equals("jmu_android")) {
			resId = R.drawable.jimei_logo_no_data_bg;
		}else{
			resId = R.drawable.logo_no_data_bg;
		}

		iv.setImageResource(resId);

		return v;
	}

}
