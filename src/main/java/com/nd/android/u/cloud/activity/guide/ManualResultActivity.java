/*
 * Shows the screen reached after an identity-check submission. It underlines the customer-service
 * phone text and turns the header's right button into a finish button that closes the activity. It
 * picks the step texts from the INIT_TYPE int extra: 1 gives the check steps, 2 the appeal steps,
 * and any other value keeps the layout's texts. Tapping the phone text opens the dialer with that
 * text.
 */
package com.nd.android.u.cloud.activity.guide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.HeaderActivity;

/**
 * 人工审核结果页
 * 
 */
public class ManualResultActivity extends HeaderActivity {

	/**
	 * Intent extra key read in initComponent; ManualReviewActivity puts 1 here after a successful
	 * submission.
	 */
	public final static String INIT_TYPE = "type";

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_manual_result);
		initComponent();
		initEvent();
		setActivityTitle(R.string.identitycheck_submit_success);
		return super._onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		initComponentValue();
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		// 客服电话加上下划线
		TextView tvPhone = (TextView) findViewById(R.id.tv_manual_result_phone);
		CharSequence strExist = tvPhone.getText();
		SpannableString spannableString = new SpannableString(strExist);
		// The underline runs from offset 5 to the end, so for a 15-character text, characters 5 to
		// 14 are underlined and the first five stay plain.
		spannableString.setSpan(new UnderlineSpan(), 5, strExist.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPhone.setText(spannableString);
		// 右边完成按钮
		((TextView) findViewById(com.nd.rj.common.R.id.header_btn_right))
				.setText(getResources().getString(R.string.identitycheck_finish));
		findViewById(com.nd.rj.common.R.id.header_btn_right).setVisibility(View.VISIBLE);
		findViewById(com.nd.rj.common.R.id.header_btn_right)
				.setBackgroundResource(R.drawable.bt_header_right_bg_normal_blue);

		findViewById(com.nd.rj.common.R.id.header_btn_left).setVisibility(View.VISIBLE);
		
		// A missing extra reads as 0, which matches neither branch, so the layout's default step
		// texts remain.
		int initType = getIntent().getIntExtra(INIT_TYPE, 0);
		if(initType == 1) {
			((TextView) findViewById(R.id.tv_manual_result_start))
			.setText(getResources().getString(R.string.identitycheck_check_step_one));
			((TextView) findViewById(R.id.tv_manual_result_middle))
			.setText(getResources().getString(R.string.identitycheck_check_step_two));
		} else if(initType == 2) {
			((TextView) findViewById(R.id.tv_manual_result_start))
			.setText(getResources().getString(R.string.identitycheck_appeal_step_one));
			((TextView) findViewById(R.id.tv_manual_result_middle))
			.setText(getResources().getString(R.string.identitycheck_appeal_step_two));
		}

	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}

	@Override
	protected void rightBtnHandle() {
		super.rightBtnHandle();
		// The base header handling runs first, then the screen closes.
		finish();
	}

	/**
	 * 点击客服电话时拨号
	 * @param v
	 */
	public void dealOnClickManual(View v){
		// Only the phone view's id is acted on; clicks from other views fall through with no
		// effect.
		switch (v.getId()) {
			case R.id.tv_manual_result_phone:
				onClickCustomerServicePhone();
			break;
		}
	}
	private void onClickCustomerServicePhone() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_manual_result_phone);
		// The whole text of the view, including the unstyled first five characters, goes into the
		// tel: URI.
		String phoneNumber = tvTitle.getText().toString();
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		startActivity(intent);
	}

}
