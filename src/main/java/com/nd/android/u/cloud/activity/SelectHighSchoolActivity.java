/*
 * Lets the user pick a high school by typing: each text change filters SelectSchoolListView, and
 * tapping an entry stores its name and code in mHighSchoolInfo. The save button checks that the
 * text either matches the picked school or is empty, then returns code, name and an edit flag
 * through setResult. mIsModifiedHighSchool is set by any edit or selection. It decides whether
 * back asks for confirmation in WelcomeDialog and whether save returns anything at all.
 */
package com.nd.android.u.cloud.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.cloud.activity.welcome.SelectSchoolListView;
import com.nd.android.u.cloud.activity.welcome.WelcomeDialog;
import com.nd.android.u.cloud.readschoolinfo.HighSchoolInfo;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.HeaderActivity;

public class SelectHighSchoolActivity extends HeaderActivity implements View.OnClickListener {
	private EditText mEtHighSchool;
	private ImageView mIvClearHighSchool;
	private SelectSchoolListView mLvHighSchool;
	private ImageView mIvSave;

	private boolean mIsModifiedHighSchool;

	private HighSchoolInfo mHighSchoolInfo;
	private String mHighschoolName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_highschool);
		// The current name comes from the caller. initComponentValue runs before initEvent, so
		// putting this name in the field happens before the text watcher exists and does not count
		// as a change.
		mHighschoolName = getIntent().getStringExtra("highschool_name");
		initComponent();
		initComponentValue();
		initEvent();
	}
	
	@SuppressLint("ResourceAsColor") 
	@Override
	protected void initComponent() {
		super.initComponent();
		mEtHighSchool = (EditText) findViewById(R.id.et_contact_high_school);
		mIvClearHighSchool = (ImageView) findViewById(R.id.ivRightHs);
		mLvHighSchool = (SelectSchoolListView) findViewById(R.id.slHighSchool);
		// The header's refresh button is reused as the save button, with its background removed
		// and a submit icon centred.
		mIvSave = (ImageView) findViewById(com.nd.album.R.id.identity_bt_refresh);
		mIvSave.setBackgroundDrawable(null);
		mIvSave.setScaleType(ImageView.ScaleType.CENTER);
		mIvSave.setImageDrawable(getResources().getDrawable(R.drawable.btn_submit));
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		titleText.setText(R.string.user_info_high_school);
		if (!StringUtils.isEmpty(mHighschoolName)) {
			mEtHighSchool.setText(mHighschoolName);
		}
	}

	@Override
	protected void initEvent() {

		leftBtn.setOnClickListener(this);
		mIvSave.setOnClickListener(this);
		mLvHighSchool.setOnDataSelectedListener(new SelectSchoolListView.OnDataSelectedListener() {

			@Override
			public void dataSelected(String schoolName, String schoolCode) {
				mIsModifiedHighSchool = true;
				mHighSchoolInfo = new HighSchoolInfo();
				mHighSchoolInfo.setSchoolCode(schoolCode);
				mHighSchoolInfo.setSchoolName(schoolName);
				// This setText also fires onTextChanged, which filters the list by the chosen
				// name; mHighSchoolInfo survives that because the text is not empty.
				mEtHighSchool.setText(schoolName);
				mEtHighSchool.setSelection(schoolName.length());
				hideSoftInput(mEtHighSchool);
			}
		});

		mLvHighSchool.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput();
				// Returning false lets the list still handle the touch for scrolling and
				// selection, after the keyboard is hidden.
				return false;
			}
		});
		
		mIvClearHighSchool.setOnClickListener(this);

		mEtHighSchool.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				mIsModifiedHighSchool = true;
				mIvSave.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(arg0)) {
					if (mIvClearHighSchool.getVisibility() == View.GONE)
						mIvClearHighSchool.setVisibility(View.VISIBLE);
				} else {
					if (mIvClearHighSchool.getVisibility() == View.VISIBLE)
						mIvClearHighSchool.setVisibility(View.GONE);
					// Emptying the field drops the earlier selection, so a save then returns empty
					// code and name.
					mHighSchoolInfo = null;
				}
				mLvHighSchool.updateInfo(arg0.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if (viewID == R.id.ivRightHs) {
			// Going through setText runs the watcher, which also clears mHighSchoolInfo.
			mEtHighSchool.setText("");
			mIvClearHighSchool.setVisibility(View.GONE);
		} else if (viewID == com.nd.rj.common.R.id.header_btn_left) {
			doBack();
		} else if (viewID == com.nd.album.R.id.identity_bt_refresh) {
			if(checkHighSchool()){
				Intent data = new Intent();
				if (mHighSchoolInfo != null) {
					data.putExtra("highschool_code", mHighSchoolInfo.getSchoolCode());
					data.putExtra("highschool_name", mHighSchoolInfo.getSchoolName());
				}else{
					// A validated save with no selection means the field was cleared, so empty
					// strings are returned to remove the school.
					data.putExtra("highschool_code", "");
					data.putExtra("highschool_name", "");
				}
				data.putExtra("is_highschool_edit", true);
				setResult(RESULT_OK, data);
				finish();
			}
		}

	}

	@Override
	public void onBackPressed() {
		doBack();
	}

	private void doBack() {
		hideSoftInput();
		if (mIsModifiedHighSchool) {
			// Unsaved changes ask for confirmation, and only the dialog's confirm listener closes
			// the screen.
			WelcomeDialog dialog = new WelcomeDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}, null);
			dialog.show();
		} else {
			finish();
		}
	}

	/**
	 * Outcomes: with nothing modified, it returns false and save does nothing. With a selection
	 * whose name still matches the text, it returns true. If the text was edited after selecting,
	 * it shows a toast and returns false. With no selection and an empty field, it returns true.
	 * With no selection and typed text, it shows a toast and returns false.
	 */
	private boolean checkHighSchool() {
		hideSoftInput();
		if (mIsModifiedHighSchool) {
			if (mHighSchoolInfo != null) {
				if (!mEtHighSchool.getText().toString().equals(mHighSchoolInfo.getSchoolName())) {
					ToastUtils.display(R.string.fr_must_choic_right_highschool);
					return false;
				} else {
					return true;
				}
			} else {
				if (StringUtils.isEmpty(mEtHighSchool.getText().toString())) {
					return true;
				} else {
					ToastUtils.display(R.string.fr_must_choic_right_highschool);
					return false;
				}
			}
		}
		return false;
	}
}
