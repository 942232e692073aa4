/*
 * Search form for finding students by gender, hometown, grade, college and high school. Hometown,
 * grade and college come back from other activities through onActivityResult. The high school is
 * typed into an edit box that filters a suggestion list beneath it. The search button checks the
 * network and the entries, then runs GetFriendListTask in the background and opens the result
 * screen with the hits. The isLoading flag, set by the task, blocks clicks and gender changes
 * until the task returns, and the selections survive rotation through the saved instance state.
 */
package com.nd.android.u.cloud.activity.findfriends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.address.ui.AddressSelector;
import com.nd.android.u.cloud.activity.welcome.SelectSchoolListView;
import com.nd.android.u.cloud.bean.friendRcmmnd.FriendSearchResult;
import com.nd.android.u.cloud.bean.friendRcmmnd.GradeInfo;
import com.nd.android.u.cloud.com.OapFriendRecommendCom;
import com.nd.android.u.cloud.data.Const;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.cloud.readschoolinfo.CollegeInfo;
import com.nd.android.u.cloud.readschoolinfo.HighSchoolInfo;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.HeaderActivity;

import ims.utils.CommUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 查找朋友(搜索学生)
 */
public class FindFriendsActivity extends HeaderActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener{

	/**
	 * Set true in the GetFriendListTask constructor and false in onPostExecute; while true,
	 * onClick and onCheckedChanged ignore all input.
	 */
	private boolean isLoading = false;
	
	private CheckBox mCbFemale, mCbMale;
	private TextView mTvHometown, mTvGrade, mTvCollege, mTvToast;
	private EditText mEtHighSchool;
	private ImageView mIvClearHighSchool;
	private SelectSchoolListView mLvHighSchool;
	private ScrollView mScrollView;
	
	/**
	 * An empty or null code means no hometown was chosen; it is passed to the search unchanged.
	 */
	private String mHometownCode = "";
	private GradeInfo mGrade;
	private CollegeInfo mCollege;
	private HighSchoolInfo mHighSchoolInfo;
	
	private Handler mHandler;
	/**
	 * Milliseconds that a message from showAndHide stays on screen before mHandler hides it.
	 */
	private final int DELAY_TIME = 2000;

	private GetFriendListTask mGetFriendTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores selections saved by onSaveInstanceState; this must happen before
		// initComponentValue copies them into the views.
		if(savedInstanceState != null){
			mHometownCode = savedInstanceState.getString("select_hometown");
			mGrade = savedInstanceState.getParcelable("select_grade");
			mCollege = savedInstanceState.getParcelable("select_college");
			mHighSchoolInfo = savedInstanceState.getParcelable("select_highschool");
		}
		setContentView(R.layout.activity_find_friends);
		initComponent();
		initComponentValue();
		initEvent();
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		mCbFemale = (CheckBox) findViewById(R.id.cbFemale);
		mCbMale = (CheckBox) findViewById(R.id.cbMale);
		mTvHometown = (TextView) findViewById(R.id.tvHometownView);
		mTvGrade = (TextView) findViewById(R.id.tvGradeView);
		mTvCollege = (TextView) findViewById(R.id.tvCollegeView);
		mEtHighSchool = (EditText) findViewById(R.id.etHighSchoolView);
		mIvClearHighSchool = (ImageView) findViewById(R.id.ivRightHs);
		mLvHighSchool = (SelectSchoolListView) findViewById(R.id.slHighSchool);
		mTvToast = (TextView) findViewById(R.id.tvToast);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		// Any message hides the toast text; showAndHide is the only sender and puts no data in the
		// message.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (mTvToast.getVisibility() == View.VISIBLE) {
					mTvToast.setVisibility(View.GONE);
				}
			}
		};
	}
	
	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		titleText.setText(R.string.fr_seek);
		if(mHometownCode != null && !TextUtils.isEmpty(mHometownCode)){
			mTvHometown.setText(Utils.getHometownByCode(mHometownCode));
		}
		if(mGrade != null){
			mTvGrade.setText(mGrade.name);
		}
		if(mCollege != null){
			mTvCollege.setText(mCollege.getUnitName());
		}
		if(mHighSchoolInfo != null){
			mEtHighSchool.setText(mHighSchoolInfo.getSchoolName());
			// Puts the cursor after the restored school name.
			mEtHighSchool.setSelection(mHighSchoolInfo.getSchoolName().length());
		}
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		mCbFemale.setOnCheckedChangeListener(this);
		mCbMale.setOnCheckedChangeListener(this);
		findViewById(R.id.llHomeTown).setOnClickListener(this);
		findViewById(R.id.llGrade).setOnClickListener(this);
		findViewById(R.id.llCollege).setOnClickListener(this);
		mIvClearHighSchool.setOnClickListener(this);
		findViewById(R.id.btnSeekFriends).setOnClickListener(this);
		mLvHighSchool.setOnDataSelectedListener(mHighSchoolSelectedListener);
		mEtHighSchool.setOnTouchListener(this);
		// A non-empty text shows the clear icon. Empty text hides the icon and drops the chosen
		// school. Either way the suggestion list is refiltered, and the padding is then set from
		// the list's visibility, which overrides the earlier resumeEditText(true).
		mEtHighSchool.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s)){
					if(mIvClearHighSchool.getVisibility() == View.GONE){
						mIvClearHighSchool.setVisibility(View.VISIBLE);
					}
				}else{
					if(mIvClearHighSchool.getVisibility() == View.VISIBLE){
						mIvClearHighSchool.setVisibility(View.GONE);
					}
					mHighSchoolInfo = null;
					resumeEditText(true);
				}
				mLvHighSchool.updateInfo(s.toString());
				resumeEditText(mLvHighSchool.getVisibility() == View.GONE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
			
		});
		mScrollView.setOnTouchListener(this);
	}
	
	@Override
	public void onClick(View view) {
		if(!isLoading){
			switch (view.getId()) {
			
				case R.id.llHomeTown:
					goToSelectAddress();
					break;
		
				case R.id.llGrade:
					goToSelectGrade();
					break;
		
				case R.id.llCollege:
					goToSelectCollege();
					break;
					
				case R.id.ivRightHs:
					mEtHighSchool.setText("");
					break;
					
				case R.id.btnSeekFriends:
					hideSoftInput(mEtHighSchool);
					// The toast is shown before the checks. Each failure path hides it after
					// DELAY_TIME, while the searching text stays until onPostExecute.
					mTvToast.setVisibility(View.VISIBLE);
					// Checks run in order: network first, then at least one criterion, then the
					// typed school. A school picked as "A School" and then edited to "A Schoo" no
					// longer equals the saved name, so the pick is discarded and the user is told
					// to choose one.
					if(!CommUtil.JudgeNetWorkStatus(FindFriendsActivity.this)){
						showAndHide(R.string.net_warn_no_network);
					}else{
						if(!isSearchAble()){
							showAndHide(R.string.fr_must_one_choice);
						} else if(!TextUtils.isEmpty(mEtHighSchool.getText().toString())
								&& (mHighSchoolInfo == null || !mEtHighSchool.getText().toString().equals(mHighSchoolInfo.getSchoolName()))){
							mHighSchoolInfo = null;
							showAndHide(R.string.fr_must_choic_right_highschool);
						}else{
							mTvToast.setText(R.string.fr_seeking);
							mGetFriendTask = new GetFriendListTask();
							mGetFriendTask.execute();
						}
					}
					break;
			}
		}
	}
	
	private SelectSchoolListView.OnDataSelectedListener mHighSchoolSelectedListener = new SelectSchoolListView.OnDataSelectedListener() {
		
		@Override
		public void dataSelected(String schoolName, String schoolCode) {
			// Setting the text fires the text watcher, which refilters the list and sets the
			// padding from the list's visibility. The resumeEditText(true) after it restores
			// normal padding.
			mHighSchoolInfo = new HighSchoolInfo();
			mHighSchoolInfo.setSchoolCode(schoolCode);
			mHighSchoolInfo.setSchoolName(schoolName);
			mEtHighSchool.setText(schoolName);
			mEtHighSchool.setSelection(schoolName.length());
			resumeEditText(true);
			hideSoftInput(mEtHighSchool);
		}
		
	};
	
	private void goToSelectGrade(){
		Intent intent = new Intent(this, FindFriendsSelectGradeActivity.class);
		intent.putExtra("select_title", getResources().getString(R.string.fr_choice_grade));
		if(mGrade != null){
			// The current code is passed so the selector can start from the existing choice.
			intent.putExtra("select_conditions", mGrade.code);
		}
		startActivityForResult(intent, Const.FIND_FRIENDS_REQUEST_CODE.SELECT_GRADE);
	}
	
	private void goToSelectCollege(){
		Intent intent = new Intent(this, FindFriendsSelectCollegeActivity.class);
		intent.putExtra("select_title", getResources().getString(R.string.fr_choice_colloege));
		if(mCollege != null){
			intent.putExtra("select_conditions", mCollege.getUnitCode());
		}
		startActivityForResult(intent, Const.FIND_FRIENDS_REQUEST_CODE.SELECT_COLLEGE);
	}
	
	private void goToSelectAddress(){
		Intent intent = new Intent(this, AddressSelector.class);
		if(mHometownCode != null){
			intent.putExtra("code", mHometownCode);
		}
		startActivityForResult(intent, Const.FIND_FRIENDS_REQUEST_CODE.SELECT_ADDRESS);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are read. A missing extra clears the label, so isSearchAble no
		// longer counts that field.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
							
				case Const.FIND_FRIENDS_REQUEST_CODE.SELECT_GRADE:
					mGrade = data.getParcelableExtra("select_return_content");
					if(mGrade != null){
						mTvGrade.setText(mGrade.name);
					}else{
						mTvGrade.setText("");
					}
					break;
	
				case Const.FIND_FRIENDS_REQUEST_CODE.SELECT_COLLEGE:
					mCollege = data.getParcelableExtra("select_return_content");
					if(mCollege != null){
						mTvCollege.setText(mCollege.getUnitName());
					}else{
						mTvCollege.setText("");
					}
					break;
					
				case Const.FIND_FRIENDS_REQUEST_CODE.SELECT_ADDRESS:
					mHometownCode = data.getStringExtra("newCode");
					if(mHometownCode == null){
						mTvHometown.setText("");
						break;
					}
					String hometown = Utils.getHometownByCode(mHometownCode);
					if(hometown != null){
						mTvHometown.setText(hometown);
					}
					break;	
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(!isLoading){
			// The two boxes act as a pair. Checking one unchecks the other, and both may be
			// unchecked, which getGender reports as 0.
			if(buttonView == mCbFemale){
				mCbFemale.setChecked(isChecked);
				mCbFemale.setSelected(isChecked);
				if(isChecked){
					mCbMale.setChecked(false);
					mCbMale.setSelected(false);
				}
			}else if(buttonView == mCbMale){
				mCbMale.setChecked(isChecked);
				mCbMale.setSelected(isChecked);
				if(isChecked){
					mCbFemale.setChecked(false);
					mCbFemale.setSelected(false);
				}
			}
		}
	}
	
	
	/**
	 * Reads the labels' text, not the fields, so any shown value counts as a criterion, including
	 * a typed but unchosen school name.
	 */
	private boolean isSearchAble(){
		if(	mCbFemale.isChecked() || mCbMale.isChecked()
				|| !TextUtils.isEmpty(mTvHometown.getText().toString())
				|| !TextUtils.isEmpty(mTvGrade.getText().toString())
				|| !TextUtils.isEmpty(mTvCollege.getText().toString())
				|| !TextUtils.isEmpty(mEtHighSchool.getText().toString())){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns 0 for none, 2 for female and 1 for male; female is tested first.
	 */
	private int getGender(){
		int gender = 0;
		if(mCbFemale.isChecked()){
			gender = 2;
		}else if(mCbMale.isChecked()){
			gender = 1;
		}
		return gender;
	}
	
	private void showAndHide(int resid){
		mTvToast.setText(resid);
		mTvToast.setVisibility(View.VISIBLE);
		// Each call queues its own hide message. With two calls one second apart, the first
		// message fires at two seconds and hides the second text after only one second.
		mHandler.sendMessageDelayed(Message.obtain(), DELAY_TIME);
	}
	
	/**
	 * The right padding stays the same in both cases. While the suggestion list is showing, a
	 * bottom padding of the dp145 dimension is added.
	 */
	private void resumeEditText(boolean isNormal){
		// set padding
		if (isNormal) {
			mEtHighSchool.setPadding(0, 0 , (int) getResources().getDimension(R.dimen.common_edittext_height), 0);
		} else {
			mEtHighSchool.setPadding(0, 0 , (int) getResources().getDimension(R.dimen.common_edittext_height), (int) getResources().getDimension(R.dimen.dp145));
		}
	}
	
	/**
	 * The criteria are read once in the constructor on the UI thread, so the query and the extras
	 * sent to the result screen use the same values. mHometownCode is the exception: it is read
	 * live from the activity field.
	 */
	private class GetFriendListTask extends NdTinyHttpAsyncTask<Void, Void, List<FriendSearchResult>>{

		int gender = 0;
		String grade = "";
		String collegeCode = "";
		String highSchoolCode = "";
		
		public GetFriendListTask(){
			// The check boxes are disabled directly because they still show their checked state on
			// tap, even though onCheckedChanged ignores changes while loading.
			isLoading = true;
			mCbFemale.setClickable(false);
			mCbMale.setClickable(false);
			
			gender = getGender();
			if(mGrade != null){
				grade = mGrade.code;
			}
			if(mCollege != null){
				collegeCode = mCollege.getUnitCode();
			}
			if(mHighSchoolInfo != null){
				highSchoolCode = mHighSchoolInfo.getSchoolCode();
			}
		}
		
		@Override
		protected List<FriendSearchResult> doInBackground(Void... arg0) {
			OapFriendRecommendCom com = new OapFriendRecommendCom();
			List<FriendSearchResult> list = com.searchStudent(gender, mHometownCode, grade, collegeCode, 
					highSchoolCode, 20, 1);
			return list;
		}
		
		@Override
		protected void onPostExecute(List<FriendSearchResult> result) {
			isLoading = false;
			mCbFemale.setClickable(true);
			mCbMale.setClickable(true);
			// A null or empty result shows the no-result message instead of opening the result
			// screen.
			if(result != null && result.size() != 0){
				mTvToast.setVisibility(View.GONE);
				Intent intent = new Intent(FindFriendsActivity.this, FindFriendsSearchResultActivity.class);
				// Sent as a Serializable extra, so the list the search returns must be
				// serializable.
				intent.putExtra("select_result_list", (Serializable)result);
				intent.putExtra("select_gender", gender);
				intent.putExtra("select_hometown", mHometownCode);
				intent.putExtra("select_grade", grade);
				intent.putExtra("select_college", collegeCode);
				intent.putExtra("select_highschool", highSchoolCode);
				startActivity(intent);
			}else{
				mTvToast.setVisibility(View.VISIBLE);
				showAndHide(R.string.fr_seek_no_result);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// A search still running when the activity is destroyed is cancelled.
		if(mGetFriendTask != null && mGetFriendTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING){
			mGetFriendTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * 横竖屏切换保存数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("select_gender", getGender());
		outState.putString("select_hometown", mHometownCode);
		outState.putParcelable("select_grade", mGrade);
		outState.putParcelable("select_college", mCollege);
		outState.putParcelable("select_highschool", mHighSchoolInfo);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Scrolls to the bottom 200 ms after a touch on the school field, so the field and the
		// list below it stay in view. A touch on the scroll view hides the keyboard while the list
		// is showing.
		if(view.getId() == R.id.etHighSchoolView){
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mScrollView.smoothScrollTo(0, mScrollView.getBottom());
				}
			}, 200);
		}else if(view.getId() == R.id.scroll_view){
			if(mLvHighSchool.getVisibility() == View.VISIBLE){
				hideSoftInput(mEtHighSchool);
			}
		}
		// Returning false lets the touched view still handle the event itself, so focus and
		// scrolling work as usual.
		return false;
	}
	
}
