/*
 * Optional step for binding a phone number. An empty field, the back key, or confirming the
 * invalid-number dialog all skip the step: they mark the bind-phone flag for the current user,
 * open the main screen and finish. A valid number is handed to CheckPhoneActivity, and this screen
 * finishes only when that activity returns RESULT_OK.
 */
package com.nd.android.u.cloud.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.ui.activity.HeaderActivity;

import ims.utils.CommUtil;

public class BindPhoneActivity extends HeaderActivity implements View.OnTouchListener {
	
	private EditText mEtContent;
	private InputMethodManager mImm;
	private final String PHONE = "phone";
	
	/**
	 * Request code for CheckPhoneActivity, matched in onActivityResult.
	 */
	private static final int CHECK_PHONE_REQUEST_CODE = 650;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_phone);
		mImm = (InputMethodManager) BindPhoneActivity.this.getSystemService(INPUT_METHOD_SERVICE);
		initComponent();
		initEvent();
		setActivityTitle(R.string.identitycheck_bind_phone);
		if ( null != savedInstanceState ) {
			mEtContent.setText(savedInstanceState.getString(PHONE));
		}
		return super._onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		initComponentValue();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		((TextView) findViewById(com.nd.rj.common.R.id.header_btn_right)).setText(getResources().getString(R.string.identitycheck_next_step));
        findViewById(com.nd.rj.common.R.id.header_btn_right).setVisibility(View.VISIBLE);
        findViewById(com.nd.rj.common.R.id.header_btn_right).setBackgroundResource(R.drawable.bt_header_right_bg_normal_blue);
        findViewById(com.nd.rj.common.R.id.header_btn_left).setVisibility(View.VISIBLE);
        // The phone is typed into the view with id et_account_setting_name in this layout.
        mEtContent = (EditText) findViewById(R.id.et_account_setting_name);
        findViewById(R.id.ll_bind_phone_bg).setOnTouchListener(this);
	}
	
	@Override
	protected void rightBtnHandle() {
		super.rightBtnHandle();
		String phone = mEtContent.getText().toString().trim();
		// An empty field is treated as skipping the step.
		if ( TextUtils.isEmpty(phone) ) {
			lunchMainActivity();
			finish();
		} else {
			if ( ! CommUtil.isMobile(phone)) {
				// For an invalid number, onOK skips the step as if the field were empty, while
				// onCancel leaves the screen open so the number can be corrected.
				DlgCheckPhone checkPhone = new DlgCheckPhone(this);
				checkPhone.setOnAfterDismissListener(new DlgCheckPhone.OnDlgBtnListener() {
					
					@Override
					public void onOK() {
						lunchMainActivity();
						finish();
					}
					
					@Override
					public void onCancel() {
					}
				});
				checkPhone.show();
			} else {
				Intent intent = new Intent(this, CheckPhoneActivity.class);
				intent.putExtra("phone_number", phone);
				startActivityForResult(intent, CHECK_PHONE_REQUEST_CODE);
			}
		}
	}
	
	/**
	 * Sets the bind-phone flag to true for the current user's ID and opens the main screen; every
	 * skip path goes through here before finishing.
	 */
	private void lunchMainActivity() {
		Utils.setBindPhoneFlag(this, true, ApplicationVariable.INSTANCE.getOapUid());
		Utils.lunchMainLifeActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result keeps this screen open so the user can try another number.
		if (requestCode == CHECK_PHONE_REQUEST_CODE && resultCode == RESULT_OK) {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back does not return to the previous screen; it skips the step like an empty submit.
		lunchMainActivity();
		finish();
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the trimmed number, which _onCreate restores from the same key.
        outState.putString(PHONE, mEtContent.getText().toString().trim());
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()) {
			case R.id.ll_bind_phone_bg: {
				if ( mImm.isActive() ) {
			        mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			break;
		}
		// Returning false leaves the touch unconsumed after hiding the keyboard.
		return false;
	}
	
}
