/*
 * Confirmation screen for clearing new requests, shown in a window the height of the screen minus
 * the status bar. Tapping Clear returns `RESULT_OK` with the extra "clear" set to true. Tapping
 * Cancel closes without setting a result, so the caller sees Android's default cancelled result.
 */
package com.nd.android.u.contact.activity.senior;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.nd.android.u.contact.R;
import com.product.android.ui.activity.BaseActivity;
import com.product.android.utils.ScreenUtil;

public class ClearNewRequestActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if (super._onCreate(savedInstanceState)) {
			// Android requires window features to be requested before `setContentView`.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.activity_clear_new_request);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this) - ScreenUtil .getStatusBarHeight(this));
			initComponent();
			initComponentValue();
			initEvent();
		}
		// Returns true even when the base creation failed and no view setup ran.
		return true;
	}
    
	@Override
	protected void initEvent() {
		super.initEvent();
		findViewById(R.id.tvClear).setOnClickListener(this);
		findViewById(R.id.tvCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvClear) {
			Intent tData = new Intent();
	        tData.putExtra("clear", true);
	        setResult(RESULT_OK, tData);
			finish();
		} else if (v.getId() == R.id.tvCancel) {
			finish();
		}
		
	}
}
