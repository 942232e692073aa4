/*
 * Lets the user edit a signature passed in through the "signture" intent extra and returns the
 * edited text. The field shows the text with the cursor at its end, or a hint when the extra is
 * missing or empty. Pressing the left header button hides the keyboard and returns the text as
 * RESULT_OK under the same key.
 */
package com.nd.android.u.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.HeaderActivity;

public class EditSeniorSigntureActivity extends HeaderActivity {

	private String mSignture;
	private EditText mEtSignture;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_senior_signture);
		mSignture = getIntent().getStringExtra("signture");
		initComponent();
		initComponentValue();
		initEvent();
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		mEtSignture = (EditText) findViewById(R.id.etSignture);
		setRightBtnVisiable(View.GONE);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		setActivityTitle(com.nd.android.u.contact.R.string.yx_signture);
		if(TextUtils.isEmpty(mSignture)){
			mEtSignture.setHint(getResources().getString(com.nd.android.u.contact.R.string.yx_senior_signture_hint));
		}else{
			mEtSignture.setText(mSignture);
			mEtSignture.setSelection(mSignture.length());
		}
	}

	@Override
	protected void leftBtnHandle() {
		hideSoftInput();
		Intent intent = new Intent();
		intent.putExtra("signture", mEtSignture.getText().toString());
		// The result is set before super.leftBtnHandle() runs, so it is already in place whatever
		// the base handler does next.
		setResult(RESULT_OK, intent);
		super.leftBtnHandle();
	}
	
}
