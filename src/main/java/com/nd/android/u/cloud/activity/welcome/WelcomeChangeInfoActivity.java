/*
 * Lets the user edit a high school and a home area that start from the values held in WelcomeInfo.
 * Each value is kept as a code, and the on-screen text is only its display. The school code comes
 * from picks in SelectSchoolListView, which the text box filters as the user types. The area code
 * comes back from AddressSelector through onActivityResult. On leaving, changeInfo compares both
 * codes with WelcomeInfo. With no change the screen just closes. With a change, the header's left
 * button asks through WelcomeDialog before discarding, and the right button sends both codes
 * through UpdateInfo and closes on success.
 */
package com.nd.android.u.cloud.activity.welcome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.address.ui.AddressSelector;
import com.nd.android.u.cloud.activity.welcome.com.GetOrUpdateStudentInfo;
import com.nd.android.u.cloud.activity.welcome.com.UpdateStudentInfo;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.cloud.readschoolinfo.SchoolInfoHandle;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.administrativeregions.lib.AdministrativeRegionsHandle;
import com.nd.rj.common.administrativeregions.lib.SQLiteHandle;
import com.product.android.ui.activity.HeaderActivity;

/**欢迎页更改信息
 */
public class WelcomeChangeInfoActivity extends HeaderActivity implements
View.OnClickListener, SelectSchoolListView.OnDataSelectedListener{
	//动画加载时间
	public final static int ANIMATION_DURATION = 200;

	private EditText mSchoolEditText;
	private TextView mHomeTextView;
	private ImageButton mClearButton;
	private SelectSchoolListView mListView;
	/**
	 * Request code used to match the AddressSelector result in onActivityResult.
	 */
	private static final int SELECT_ADDRESS_REQUEST_CODE = 500;
	public static final String AREA_CODE    = "area_code";
	public static final String SCHOOL_CODE  = "school_code";
	private String mHighSchoolCode          = null;
	private String mHomeCode                = null;
	/**
	 * True only while dataSelected sets the box text, so afterTextChanged ignores that change.
	 */
	private boolean mIsSelect               = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_changeinfo);
		initComponent();
		initComponentValue();
		initEvent();
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		final Resources res = getResources();
		
		titleText.setText(res.getString(R.string.guide_welcome_header3));
		rightBtn.setText(res.getString(R.string.guide_welcome_complete));
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.bt_header_right_bg_blue);
		
		mSchoolEditText = (EditText)findViewById(R.id.tv_welcome_school);
		mHomeTextView   = (TextView)findViewById(R.id.tv_welcome_home);
		mClearButton = (ImageButton)findViewById(R.id.image_btn_clear);
		mListView       = (SelectSchoolListView)findViewById(R.id.lv_selectschool);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		
		// The starting codes are also the baseline that changeInfo compares against to detect
		// edits.
		mHighSchoolCode = WelcomeInfo.INSTANCE.getHighSchoolCode();
		mHomeCode = WelcomeInfo.INSTANCE.getAreaCode();
		if(!TextUtils.isEmpty(mHighSchoolCode)) {
			// The school database is opened before the name lookup, and only when there is a code
			// to look up.
			SchoolInfoHandle.INSTANCE.openDatabase(this);
			mSchoolEditText.setText(SchoolInfoHandle.INSTANCE.getSchoolNameByCode(mHighSchoolCode));
			if(!TextUtils.isEmpty(mSchoolEditText.getText().toString()))
				mClearButton.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(mHomeCode)) {
			SQLiteHandle.INSTANCE.openDatabase(this);
			mHomeTextView.setText(AdministrativeRegionsHandle.INSTANCE.getFullName(mHomeCode, true));
		}
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		
		findViewById(R.id.rl_home).setOnClickListener(this);
		mHomeTextView.setOnClickListener(this);
		mListView.setOnDataSelectedListener(this);
		mSchoolEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// setText from dataSelected fires this callback synchronously, so the flag skips
				// refiltering and keeps the picked code.
				if(!mIsSelect) {
					String editName = editable.toString();
					mListView.updateInfo(editName);
					if (!TextUtils.isEmpty(editName)) {
						mClearButton.setVisibility(View.VISIBLE);
					} else {
						mClearButton.setVisibility(View.INVISIBLE);
						// Emptying the box, by typing or by the clear button, drops the chosen
						// school. A later save then sends an empty school code.
						mHighSchoolCode = "";
					}
				}
			}
		});
		mClearButton.setOnClickListener(this);
	}
	
	@Override
	protected void leftBtnHandle() {
		changeInfo(true);
	}
	
	@Override
	protected void rightBtnHandle() {
		changeInfo(false);
	}
	
	/**
	 * Null codes are normalised to "" before comparing with WelcomeInfo. For example, if the area
	 * is unchanged but the school code went from "A1" to "", isChange is true. The left button
	 * then shows the dialog, and the right button saves.
	 */
	private void changeInfo(boolean isShowDialog) {
		boolean isChange = false;
		
		WelcomeInfo info = WelcomeInfo.INSTANCE;
		String areaCode = info.getAreaCode();
		if(TextUtils.isEmpty(mHomeCode))
			mHomeCode = "";
		if(!mHomeCode.equals(areaCode))
			isChange = true;
		
		String highSchoolCode = info.getHighSchoolCode();
		if(TextUtils.isEmpty(mHighSchoolCode))
			mHighSchoolCode = "";
		if(!mHighSchoolCode.equals(highSchoolCode))
			isChange = true;
		
		if(isChange) {
			if(isShowDialog) {
				// Only the positive button closes the screen. The negative listener is null, so
				// that button just dismisses the dialog and the user stays here.
				WelcomeDialog dialog = new WelcomeDialog(WelcomeChangeInfoActivity.this, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WelcomeChangeInfoActivity.this.finish();
					}
				},null);
				dialog.show();
			} else {
				updateInfo();
			}
		} else {
			this.finish();
		}
	}
	
	private void updateInfo() {
		UpdateStudentInfo.UpdateStudentInfoReqParams params = new UpdateStudentInfo.UpdateStudentInfoReqParams();
		params.mAreacode = mHomeCode;
		params.mHighSchoolCode = mHighSchoolCode;
		// The true flag is passed to GetOrUpdateStudentInfo's constructor as isShowDialog.
		UpdateInfo update = new UpdateInfo(WelcomeChangeInfoActivity.this, true);
		update.execute(params);
	}
	
	class UpdateInfo extends GetOrUpdateStudentInfo {

		public UpdateInfo(Activity activity, boolean isShowDialog) {
			super(activity, isShowDialog);
		}
		
		@Override
		public void success() {
			super.success();
			// The screen closes only after super.success() has run, so a failed update leaves the
			// user here.
			WelcomeChangeInfoActivity.this.finish();
		}
	}

	@Override
	public void dataSelected(String schoolName, String schoolCode) {
		// The flag must be set before setText and cleared after it, because the text watcher runs
		// inside setText.
		mIsSelect = true;
		mHighSchoolCode = schoolCode;
		mSchoolEditText.setText(schoolName);
		mIsSelect = false;
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch(id) {
		case R.id.rl_home:
		case R.id.tv_welcome_home:
			Intent intent = new Intent(WelcomeChangeInfoActivity.this, AddressSelector.class);
			// The current area code is sent so the selector can start from it.
			intent.putExtra("code", mHomeCode);
			intent.putExtra("isClick", false);
			startActivityForResult(intent, SELECT_ADDRESS_REQUEST_CODE);
			break;
		case R.id.image_btn_clear:
			// Clearing goes through the text watcher, which hides this button and resets the
			// school code.
			mSchoolEditText.setText("");
			break;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so restored codes replace the ones read from WelcomeInfo. Missing
		// keys leave those values as they are.
		if (savedInstanceState.containsKey(AREA_CODE))
			mHomeCode = savedInstanceState.getString(AREA_CODE);
		if (savedInstanceState.containsKey(SCHOOL_CODE))
			mHighSchoolCode = savedInstanceState.getString(SCHOOL_CODE);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Empty codes are not saved, which is why restore checks containsKey.
		if (!TextUtils.isEmpty(mHomeCode)) {
			outState.putString(AREA_CODE, mHomeCode);
		}
		if (!TextUtils.isEmpty(mHighSchoolCode)) {
			outState.putString(SCHOOL_CODE, mHighSchoolCode);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == SELECT_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK){			
			// The code is taken from the "newCode" extra. The label changes only if Utils resolves
			// it to a non-empty name, but the code is stored either way.
			mHomeCode = data.getStringExtra("newCode");
			String hometown = Utils.getHometownByCode(mHomeCode);
			if(!TextUtils.isEmpty(hometown))
				mHomeTextView.setText(hometown);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
