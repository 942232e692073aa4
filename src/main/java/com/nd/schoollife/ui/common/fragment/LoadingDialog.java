/*
 * Shows a frameless, centered loading dialog whose content view is inflated once and reused each
 * time the fragment builds its view.
 */
package com.nd.schoollife.ui.common.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.schoollife.R;

public class LoadingDialog extends DialogFragment {
	private View mLayout = null;
	
	public LoadingDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_FRAME drops the dialog frame and title so only the inflated layout shows.
		setStyle(STYLE_NO_FRAME, 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mLayout == null) {
			this.mLayout = inflater.inflate(R.layout.common_dialog_loading,
					container, false);
			// Gravity is set on the dialog's window, and only on first inflation.
			getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;
		}

		// A cached view may still be attached to the container of an earlier view creation; it is
		// detached first because Android rejects adding a view that already has a parent.
		ViewGroup parent = (ViewGroup) mLayout.getParent();
		if (parent != null) {
			parent.removeView(mLayout);
		}

		return mLayout;
	}
}
