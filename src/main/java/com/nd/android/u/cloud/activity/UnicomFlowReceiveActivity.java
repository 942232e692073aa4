/*
 * Checks on open, and applies on the button, through one AsyncTask that runs OapWoflowBagCom off
 * the main thread and then sets the state text and the button. Both paths end with
 * judgeGotWoflowBag, so after an apply the screen shows the server's answer to that check. An
 * HttpException turns into a toast and a not-got state.
 */
package com.nd.android.u.cloud.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.cloud.com.OapWoflowBagCom;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.ui.activity.HeaderActivity;

/**
 * 申请流量包: tells whether the user already has the unit's Unicom flow package and, if not, applies
 * for it with the phone's IMEI.
 */
public class UnicomFlowReceiveActivity extends HeaderActivity implements View.OnClickListener {
	private TextView mTvState;
	private Button mBtnApply;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.unicom_flow_receive);
		initComponent();
		initEvent();
		setActivityTitle(R.string.str_square_banner_unicom_flow);
		// false: only asks whether the package is already the user's.
		new FlowTask().execute(false);
		return super._onCreate(savedInstanceState);
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		mTvState = (TextView) findViewById(R.id.tv_woflow_state);
		mBtnApply = (Button) findViewById(R.id.btn_woflow_apply);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mBtnApply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Disabled until the task finishes, so a second tap cannot start another apply while one
		// is running.
		mBtnApply.setEnabled(false);
		new FlowTask().execute(true);
	}

	/** With true it applies, then (or with false only) asks whether the package is the user's. */
	private class FlowTask extends AsyncTask<Boolean, Void, Boolean> {
		private String mErrorMsg;

		@Override
		protected Boolean doInBackground(Boolean... params) {
			OapWoflowBagCom com = new OapWoflowBagCom();
			long uapUid = ApplicationVariable.INSTANCE.getUapUid();
			try {
				if (params[0]) {
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					com.applyWoflowBag(uapUid, tm.getDeviceId());
				}
				return com.judgeGotWoflowBag(uapUid);
			} catch (HttpException e) {
				// Each press starts a new task, so no message is left over from an earlier run.
				mErrorMsg = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean got) {
			if (mErrorMsg != null) {
				ToastUtils.display(UnicomFlowReceiveActivity.this, mErrorMsg);
			}
			mTvState.setText(got ? R.string.apply_commit_sucs : R.string.str_square_banner_unicom_flow);
			// Re-enabled only when the package is still not the user's, for example after a failed
			// apply or an HttpException.
			mBtnApply.setEnabled(!got);
		}
	}
}
