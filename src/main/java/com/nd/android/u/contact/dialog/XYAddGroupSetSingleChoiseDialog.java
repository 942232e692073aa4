/*
 * Wraps an AlertDialog that shows itself on construction with a custom single-choice layout: a
 * title, a radio group preselected from defaultChoice, and two clickable text views that act as
 * the left (negative) and right (positive) buttons. Callers set the title, button texts and
 * listeners afterwards and close it with dismiss.
 */
package com.nd.android.u.contact.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.android.u.contact.R;

public class XYAddGroupSetSingleChoiseDialog {
	final String  TAG = "AddFriendDialog";
	protected Context mContext;
	
	private AlertDialog ad;
	private TextView mTitle;
	private TextView clickableLeft;
	private TextView clickabRight;
	private RadioGroup mRadioGroup;
	
	
	/**
	 * @param context
	 * @param defaultChoice 默认选择项
	 */
	public XYAddGroupSetSingleChoiseDialog(Context context,int defaultChoice) {
		mContext = context;
		ad = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView so the custom layout replaces the content the
		// AlertDialog installs when it is first shown. Every findViewById lookup below depends on
		// that layout.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.single_choies_dialog_layout);
		mTitle = (TextView) window.findViewById(R.id.tv_title);
		mRadioGroup = (RadioGroup) window.findViewById(R.id.create_group_radiogroup);
		mRadioGroup.check(defaultChoice);
		clickableLeft = (TextView) window.findViewById(R.id.tv_clickable_left);
		clickabRight = (TextView) window.findViewById(R.id.tv_clickable_right);	
		// defaultChoice is also used as a child position: the child at that index is checked when
		// it is a RadioButton. An index past the last child gives null, which the instanceof test
		// skips.
		View childAt = mRadioGroup.getChildAt(defaultChoice);
		if(childAt instanceof RadioButton)
		{
			RadioButton rb = (RadioButton)childAt;
			rb.setChecked(true);
		}
		
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setLisener(android.view.View.OnClickListener lisener) {
		// One listener serves both sides, so it has to tell them apart by view id. A later
		// setPositiveButton or setNegativeButton replaces it for that side only.
		clickableLeft.setOnClickListener(lisener);
		clickabRight.setOnClickListener(lisener);
	}
	/**
	 * such as  dialog.setPositiveButton("yes",lisener);
	 */
	public void setPositiveButton(String positive ,android.view.View.OnClickListener lisener) {
		clickabRight.setText(positive);
		clickabRight.setOnClickListener(lisener);
	}
	public void setRadioGroupLisener(RadioGroup.OnCheckedChangeListener lisener) {
		mRadioGroup.setOnCheckedChangeListener(lisener);
	}
	public void setNegativeButton(String negative, android.view.View.OnClickListener lisener) {
		clickableLeft.setText(negative);
		clickableLeft.setOnClickListener(lisener);
	}

	public void dismiss() {
		ad.dismiss();
	}

	
}
