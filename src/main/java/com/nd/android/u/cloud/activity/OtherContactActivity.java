/*
 * Shows one contact's profile for the user id passed in the "lUid" extra: title, ID photo, gender,
 * signature, birthday, high school and school, college and class names. It first fills the views
 * from the local user cache, then starts GetThirdPersonInfoTask, whose listener repaints the same
 * views from mNetOapUser. Only the signature watcher and the high-school selector result set
 * modification flags; a set flag shows the header's right button, which commits through
 * CommitToServer. Back and the left button ask for confirmation when something changed, and
 * finishActivity stops the fetch and broadcasts whichever user copy is current.
 */
package com.nd.android.u.cloud.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.u.weibo.contact.ui.dialog.DlgTip;
import com.android.u.weibo.contact.ui.dialog.XYDlgTip;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.address.ui.AddressSelector;
import com.nd.android.u.cloud.com.OapFriendRecommendCom;
import com.nd.android.u.cloud.data.Const;
import com.nd.android.u.cloud.manager.PassportPhotoManager;
import com.nd.android.u.cloud.readschoolinfo.HighSchoolInfo;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.broadcast.PersonInfoBroadHelper;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.ui.dialog.DlgModifyText;

import org.json.JSONObject;

/**
 * 联系人资料修改
 */
public class OtherContactActivity extends HeaderActivity implements DlgModifyText.OnDlgModifyTextDismissListener,
		DlgTip.OnDlgTipDismissListener ,View.OnTouchListener{

	protected static final String TAG = "OtherContactActivity";
	private TextView m_tvBirthday,m_tvSex,m_tvHighSchool, m_tvInfoSchool , m_tvInfoCollege, m_tvInfoClass,m_tvInfoClassTitle;
	/**
	 * mLocalOapUser is read from the cache at startup. mNetOapUser is written by the fetch task on
	 * its worker thread; if it is still null at commit time, it becomes the local copy so the
	 * edits are applied to that object.
	 */
	private OapUser mNetOapUser, mLocalOapUser;
	private ProgressDialog m_dialog;
	private long m_lUid;
	private String mNativePlaceCode, mstrErrMsg;
	/**
	 * getIsModified reads only the signature and high-school flags; initEditFlag clears all five
	 * together.
	 */
	boolean m_bModifiedSign = false, m_bModifiedNativePlace = false,
			m_bModifiedMobilePhone = false, m_bModifiedEmail = false,m_bModifiedHighSchool = false;
	private int m_iClickedID ,mRelation;
	protected GenericTask m_CommitTask;
	protected GenericTask m_getInfoTask;
	/**
	 * Built in onActivityResult from the high-school selector's extras and read by CommitToServer
	 * when m_bModifiedHighSchool is set.
	 */
	private HighSchoolInfo mHighSchoolInfo;
	private EditText m_etSignature;
	private ImageView m_ivIDPhoto;

	/**
	 * On FAILED it shows mstrErrMsg, which the task set before returning; otherwise it repaints
	 * the views and resets the edit state through setPersonThirdInfoToView.
	 */
	protected TaskListener mGetInfoTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.FAILED) {
				Toast.makeText(OtherContactActivity.this, mstrErrMsg, Toast.LENGTH_SHORT).show();
			} else {
				setPersonThirdInfoToView();
			}
		}
	};

	/**
	 * Attached only when the screen shows the logged-in student's own profile. Any change sets the
	 * flag and shows the submit button, including programmatic setText calls, which is why every
	 * fill of the signature is followed by clearing m_bModifiedSign.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,int count)
		{
			rightBtn.setVisibility(View.VISIBLE);
			m_bModifiedSign = true ;
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after)
		{ }
		public void afterTextChanged(Editable s) { }
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives uid 0, which then matches no cached user in initComponentValue
		// unless the cache holds id 0.
		m_lUid = this.getIntent().getLongExtra("lUid", 0);

		// The order matters: views must be bound and the watcher attached in initComponent before
		// initComponentValue writes text into them.
		initComponent();
		initComponentValue();
		initEvent();
	}

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// The layout is set only when the base class reports success, but true is returned in
		// either case.
		if (super._onCreate(savedInstanceState)) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.other_contact);
		}
		return true;
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initComponent() {
		super.initComponent();
		// The right button is resized to wrap its submit background; initEditFlag hides it until
		// an edit is made.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightBtn
				.getLayoutParams();
		lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		rightBtn.setLayoutParams(lp);
		rightBtn.setBackgroundResource(R.drawable.btn_submit);

		m_ivIDPhoto = (ImageView) findViewById(R.id.ivIDPhoto);
		m_etSignature = (EditText) findViewById(R.id.my_contact_tv_signature);
		m_tvBirthday = (TextView) findViewById(R.id.my_contact_tv_birthday);
		m_tvSex = (TextView) findViewById(R.id.my_contact_tv_sex);
        m_tvHighSchool = (TextView) findViewById(R.id.my_contact_high_school);
		m_tvInfoSchool=(TextView)findViewById(R.id.userinfo_ext_text_content1);
		m_tvInfoCollege=(TextView)findViewById(R.id.userinfo_ext_text_content2);
		m_tvInfoClass=(TextView)findViewById(R.id.userinfo_ext_text_content3);
		m_tvInfoClassTitle=(TextView)findViewById(R.id.tvInfo3Title);
		// Must run after m_etSignature is bound, because it either attaches the watcher to it or
		// removes its focusability.
		initViewByIndentity();
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		mLocalOapUser = UserCacheManager.getInstance().getUser(m_lUid);
		// When the uid is not cached, nothing is filled, no fetch starts and initEditFlag is never
		// called.
		if(mLocalOapUser!=null){
			String str = String.format(getResources().getString(R.string.personal_onwer),mLocalOapUser.getUserName());
			titleText.setText(str);

			// The ID photo is shown only to a staff viewer looking at a type 2 user.
			if (isStaffAndStudent(mLocalOapUser)){
				m_ivIDPhoto.setVisibility(View.VISIBLE);
				PassportPhotoManager.INSTANCE.showPhoto(mLocalOapUser.getFid(), m_ivIDPhoto);
			}else{
				m_ivIDPhoto.setVisibility(View.GONE);
			}

			setGender(mLocalOapUser.getGender());

			findViewById(R.id.my_contact_rl_native_place).setVisibility(View.GONE);
			findViewById(R.id.xy_contact_association).setVisibility(View.GONE);

			m_etSignature.setText(mLocalOapUser.getSignature());
			// The no-signature hint is set only when viewing someone other than the logged-in
			// user.
			if ( ApplicationVariable.INSTANCE.getOapUid() != m_lUid){
				//别人，显示无签名提示
				m_etSignature.setHint(com.android.u.weibo.R.string.other_no_signature);
			}

			// Clears the flag the watcher raised in reaction to the setText call above.
			m_bModifiedSign = false;

			//生日
			if(!"0000-00-00".equals(mLocalOapUser.getBirthday())
					&& !StringUtils.isEmpty(mLocalOapUser.getBirthday())) {
				m_tvBirthday.setText(StringUtils.getFliteStr(mLocalOapUser.getBirthday()));
			}

			m_tvHighSchool.setText(mLocalOapUser.getSeniorSchool());

			difBetweenStaffAndStudent(mLocalOapUser);
			initDepartsInfo();

			// The fetch is asynchronous, so initEditFlag runs before any network data arrives; the
			// listener calls it again after repainting.
			getPersonThirdInfo();
			initEditFlag();
		}

	}

	private void getPersonThirdInfo() {
		// A new task is created only when none is running, so repeated calls never start two
		// fetches at once.
		if (m_getInfoTask == null
				|| m_getInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			m_getInfoTask = new GetThirdPersonInfoTask();
			m_getInfoTask.setListener(mGetInfoTaskListener);
			TaskParams params = new TaskParams();
			m_getInfoTask.execute(params);
		}
	}

	private void setPersonThirdInfoToView() {
		// When the fetch produced no user, only initEditFlag runs and the cached values stay on
		// screen.
		if (mNetOapUser != null) {
			difBetweenStaffAndStudent(mNetOapUser);
			initDepartsInfo();

			if (isStaffAndStudent(mNetOapUser)){
				// The photo is loaded only if it is not already visible, so a photo started from
				// the cached user is not requested again.
				if (m_ivIDPhoto.getVisibility() != View.VISIBLE){
					m_ivIDPhoto.setVisibility(View.VISIBLE);
					PassportPhotoManager.INSTANCE.showPhoto(mNetOapUser.getFid(), m_ivIDPhoto);
				}
			}else{
				m_ivIDPhoto.setVisibility(View.GONE);
			}

			// 修改后，重新显示
			String str = String.format(getResources().getString(R.string.personal_onwer),mNetOapUser.getUserName());
			titleText.setText(str);

			m_etSignature.setText(mNetOapUser.getSignature());
			m_bModifiedSign = false;

			if(!"0000-00-00".equals(mNetOapUser.getBirthday())
					&& !StringUtils.isEmpty(mNetOapUser.getBirthday())) {
				m_tvBirthday.setText(StringUtils.getFliteStr(mNetOapUser.getBirthday()));
			}

			setGender(mNetOapUser.getGender());


			m_tvHighSchool.setText(mNetOapUser.getSeniorSchool());

		}
		initEditFlag();

	}

	/**
	 * Gender codes map as 1 to male, 2 to female, and 0 or any other value to secret; for example,
	 * 3 shows secret.
	 */
	private  void setGender(int iGender){
		switch (iGender) {
			case 0:
				m_tvSex.setText(getString(R.string.secret));
				break;
			case 1:
				m_tvSex.setText(getString(R.string.male));
				break;
			case 2:
				m_tvSex.setText(getString(R.string.female));
				break;
			default:
				m_tvSex.setText(getString(R.string.secret));
				break;
		}
	}
	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvent() {
		super.initEvent();
	}

	/**
	 * 返回
	 */
	@Override
	protected void leftBtnHandle() {
		checkNeedToSave();
	}

	/**
	 * 提交保存
	 */
	@Override
	protected void rightBtnHandle() {
		commitIfNeed();
	}

	private void modifyText(int iTextType, String strDefaultValue, String strTitle) {
		// The dialog title is personal_modify formatted with strTitle, and the same title text
		// serves as the input hint. This activity receives the dismiss callback.
		String strDlgTitle = getString(R.string.personal_modify, strTitle);
		String strHint = strTitle;
		DlgModifyText dlg = new DlgModifyText(this, iTextType,
				strDlgTitle, strHint, strDefaultValue, com.nd.album.R.style.Style_Self_Info_Dlg);
		dlg.setOnAfterDismissListener(this);
		dlg.show();

		// Clearing focus keeps the signature field from holding focus while the dialog is open.
		m_etSignature.clearFocus();
	}

	/**
	 * 结束Activity
	 */
	private void finishActivity() {
		// A running fetch is cancelled first so it does not go on filling mNetOapUser after the
		// screen closes.
		if (m_getInfoTask != null && m_getInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			m_getInfoTask.cancel(true);
		}
		hideSoftInput();

		// Broadcasts the fetched copy when one exists, else the cached copy.
		PersonInfoBroadHelper.INSTANCE.sendModifyOtherInfoBroadCast(this, m_lUid, mNetOapUser == null ?
				mLocalOapUser : mNetOapUser);

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){
			// Back is routed to checkNeedToSave and consumed; returning true stops the default
			// finish so the unsaved-changes prompt can appear.
			case android.view.KeyEvent.KEYCODE_BACK:
				checkNeedToSave();
				return true;
			default:
				break;
		}
		// Other keys are passed on to super.
		return super.onKeyDown(keyCode, event);
	}

	private boolean isStaffAndStudent(OapUser oapUser){
		//是当前用户是老师，且查询的是学生身份
		return ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType())
				== ApplicationVariable.IDENTITY.STAFF && oapUser.getType() == 2;
	}

	private void difBetweenStaffAndStudent(OapUser oapUser){
		//老师、班级、部门(老师)
		if (oapUser.getType() == 1) {
			m_tvInfoClassTitle.setText(R.string.edittxtnull_departtitle);
		} else if (oapUser.getType() == 2) {//学生（班级）
			m_tvInfoClassTitle.setText(R.string.user_info_class);
		}
	}

	private void initDepartsInfo(){
		// The array is read as index 2 for the school, 1 for the college and 0 for the class, so
		// it must hold at least three entries. An empty college hides the middle row, and a later
		// call does not show it again.
		String[] departs = WeiboCallOtherModel.getParentsDepartName(m_lUid);
		if (departs != null){
			m_tvInfoSchool.setText(StringUtils.getFliteStr(departs[2]));
			String college = StringUtils.getFliteStr(departs[1]);
			if (TextUtils.isEmpty(college)){
				findViewById(R.id.rlayoutMiddle).setVisibility(View.GONE);
			}else {
				m_tvInfoCollege.setText(college);
			}
			m_tvInfoClass.setText(StringUtils.getFliteStr(departs[0]));
		}
	}

	/**
	 * 根据当前身份决定是否绑定按钮
	 */
	private void initViewByIndentity(){
		// Editing is enabled only when the shown uid is the logged-in user and that user is a
		// STUDENT. Otherwise the signature cannot take focus, the arrow icons are hidden and the
		// rows ignore clicks.
		if(ApplicationVariable.INSTANCE.getOapUid()== m_lUid && ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STUDENT){
			m_etSignature.addTextChangedListener(textWatcher);
			findViewById(R.id.my_contact_rl_native_place).setOnClickListener(detailOnClick);
			findViewById(R.id.xy_contact_rl_mobilephone).setOnClickListener(detailOnClick);
			findViewById(R.id.xy_contact_rl_email).setOnClickListener(detailOnClick);
			findViewById(R.id.my_contact_rl_high_school).setOnClickListener(detailOnClick);
		}else{
			m_etSignature.setFocusable(false);
			m_etSignature.setFocusableInTouchMode(false);
			findViewById(R.id.xy_contact_img_address).setVisibility(View.INVISIBLE);
			findViewById(R.id.xy_contact_img_highshcool).setVisibility(View.INVISIBLE);
			findViewById(R.id.my_contact_rl_native_place).setClickable(false);
			findViewById(R.id.xy_contact_rl_mobilephone).setClickable(false);
			findViewById(R.id.xy_contact_rl_email).setClickable(false);
			findViewById(R.id.my_contact_rl_high_school).setClickable(false);
		}
	}
	private void goToSelectAddress(){
		Intent intent =new Intent(this, AddressSelector.class);
		startActivityForResult(intent, Const.FIND_FRIENDS_REQUEST_CODE.SELECT_ADDRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. For the high-school request, the
		// "is_highschool_edit" extra (default false) decides whether the new code and name are
		// taken and the submit button is shown.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case Const.FIND_FRIENDS_REQUEST_CODE.SELECT_ADDRESS:
					if( data == null ) {
						return ;
					}
					break;
				case Const.FIND_FRIENDS_REQUEST_CODE.SELECT_HIGHSCHOOL:{
					m_bModifiedHighSchool =data.getBooleanExtra("is_highschool_edit", false);
					if(m_bModifiedHighSchool){
						rightBtn.setVisibility(View.VISIBLE);
						mHighSchoolInfo = new HighSchoolInfo();
						mHighSchoolInfo.setSchoolCode(data.getStringExtra("highschool_code"));
						mHighSchoolInfo.setSchoolName(data.getStringExtra("highschool_name"));
						m_tvHighSchool.setText(mHighSchoolInfo.getSchoolName());
					}
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called after each programmatic fill so that text written by code does not count as a user
	 * edit.
	 */
	private void initEditFlag(){
		m_bModifiedNativePlace = false;
		m_bModifiedEmail = false;
		m_bModifiedMobilePhone = false;
		m_bModifiedSign = false;
		m_bModifiedHighSchool = false;
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	public void GetTextValue(String strTextValue) {

	}

	private boolean getIsModified(){
		return m_bModifiedSign || getIsOtherModified();
	}

	private boolean getIsOtherModified(){
		return m_bModifiedHighSchool;
	}

	/**
	 * The fetch is cancelled before committing so it does not replace mNetOapUser while
	 * CommitToServer is writing to it.
	 */
	private void commitIfNeed(){
		if (getIsModified()){

			if (m_getInfoTask != null && m_getInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				m_getInfoTask.cancel(true);
			}
			commitDataToServer();
			hideSoftInput();
		}else {
			finishActivity();
		}
	}

	private void checkNeedToSave(){
		// With pending changes, the tip dialog's supplied click listener finishes without
		// committing; with none, the activity finishes at once.
		if (getIsModified()){
			XYDlgTip dlg = new XYDlgTip(
					this,
					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,int which) {
							finishActivity();
						}

					}, null);
			dlg.show();
		}else {
			finishActivity();
		}
	}

	@Override
	public void getTipResult(int iResult) {
		// Result 0 finishes the activity; every other result keeps it open.
		switch(iResult) {
			case 0:
				finishActivity();
				break;
			default:
				break;
		}
	}

	private void commitDataToServer() {
		// The running-status check keeps a second tap from starting a second commit while one is
		// in flight.
		if (m_CommitTask == null
				|| m_CommitTask.getStatus() != AsyncTask.Status.RUNNING) {
			m_CommitTask = new CommitToServer();
			m_CommitTask.setListener(commitTaskListener);
			m_CommitTask.execute();
		}
	}

	protected TaskListener commitTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(getResources().getString(R.string.operat_prompt),
					getResources().getString(R.string.saving_user_info));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// On OK it shows a success toast, broadcasts the user wrapped in BindUser and calls
			// finish directly, so finishActivity's other-info broadcast is not sent. On failure
			// the screen stays open with whatever flags the task left set, so the user can tap
			// submit again.
			if (m_dialog != null)
				m_dialog.cancel();

			if (result == TaskResult.OK) {
				ToastUtils.display(OtherContactActivity.this, R.string.save_user_info_success);
				m_dialog.dismiss();
				PersonInfoBroadHelper.INSTANCE.sendModifyMyInfoBroadCast(OtherContactActivity.this, new BindUser(mNetOapUser));
				finish();

			} else {
				ToastUtils.display(OtherContactActivity.this, R.string.sorry_for_lost_info_try_again);
				m_dialog.dismiss();
			}
		}
	};
	protected void onBegin(String title, String msg) {
		// The dialog is indeterminate and can be cancelled; commitTaskListener keeps the reference
		// in m_dialog to close it after the task.
		m_dialog = ProgressDialog.show(this, title, msg, true);
		m_dialog.setCancelable(true);
		m_dialog.show();
	}
	private class CommitToServer extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// The signature is posted first and the other fields second; each part that succeeds
			// also writes mNetOapUser to the local user DAO.
			OapFriendRecommendCom lCom = null;
			JSONObject resultjson = null;
			boolean bCommit = false;
			if (mNetOapUser == null) {
				mNetOapUser = mLocalOapUser;
			}
			if (m_bModifiedSign){
				String strSign = m_etSignature.getText().toString();
				mNetOapUser.setSignature(strSign);
				try {
					lCom = new OapFriendRecommendCom();
					resultjson = lCom.postSignature(strSign);
					// Success requires a JSON "code" of 200; optInt gives 0 when the key is
					// missing, so a reply without a code counts as failure.
					if (resultjson != null && resultjson.optInt("code") == 200) {
						m_bModifiedSign = false;
						bCommit = true;
						ContactDaoFactory.getImpl(OapUserDao.class).updateUser(mNetOapUser);
					}
				} catch (HttpException e) {
					bCommit = false;
					e.printStackTrace();
				}
			}

			// bCommit is reset here, and the result also fails while the signature flag is still
			// set. A successful signature save followed by a failed modify still reports
			// FAILED, although the signature flag has already been cleared.
			if(getIsOtherModified()){
				bCommit = false;
				// Only the high-school code can carry a value here; mobile and email are sent as
				// null and native place as -1.
				String mobilephone = null, email = null, highschoolcode = null;
				long nativeplacecode = -1;

				if (m_bModifiedHighSchool) {
					mNetOapUser.setSeniorSchool(mHighSchoolInfo.getSchoolName());
					highschoolcode = mHighSchoolInfo.getSchoolCode();
				}
				try {
					lCom = new OapFriendRecommendCom();
					resultjson = lCom.postModify(m_lUid,mobilephone, email, nativeplacecode, highschoolcode);
					if (resultjson != null && resultjson.optInt("code") == 200) {
						bCommit = true;
						m_bModifiedNativePlace = false;
						m_bModifiedEmail = false;
						m_bModifiedMobilePhone = false;
						m_bModifiedHighSchool = false;
						ContactDaoFactory.getImpl(OapUserDao.class).updateUser(mNetOapUser);
					}
				} catch (HttpException e) {
					bCommit = false;
					e.printStackTrace();
				}
			}
			// Example: if only the signature changed and its post returns 200, bCommit is true and
			// the flag is cleared, so the result is OK. If that post returns 500, the flag stays
			// set and the result is FAILED.
			return (bCommit && !m_bModifiedSign) ? TaskResult.OK : TaskResult.FAILED;
		}
	}

	protected View.OnClickListener detailOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the high-school row responds. It opens the selector with the currently shown
			// school name, and the reply arrives in onActivityResult under SELECT_HIGHSCHOOL.
			switch (v.getId()) {
				case R.id.my_contact_rl_high_school:
				{
					Intent intent = new Intent();
					intent.setClass(OtherContactActivity.this, SelectHighSchoolActivity.class);
					intent.putExtra("highschool_name", m_tvHighSchool.getText().toString());
					startActivityForResult(intent, Const.FIND_FRIENDS_REQUEST_CODE.SELECT_HIGHSCHOOL);
				}
				break;
				default:
					break;
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so normal view handling goes on.
		return false;
	}

	protected class GetThirdPersonInfoTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult ret;
			// Relies on mLocalOapUser being non-null, which holds because the task is started only
			// inside initComponentValue's null check. Type 2 users are fetched through
			// getStudentInfo, and all others come from the user cache.
			if (mLocalOapUser.getType() == 2) {
				mNetOapUser = new OapFriendRecommendCom().getStudentInfo(m_lUid);
			}else {
				mNetOapUser = UserCacheManager.getInstance().safeGet(m_lUid);
			}

			if (mNetOapUser != null) {
				WeiboCallOtherModel.updateOapUserInfo(mNetOapUser);
				if (m_lUid != ApplicationVariable.INSTANCE.getOapUid()){
					// A WeiBoException only leaves mRelation at its previous value; the task still
					// returns OK because the user itself was found.
					try {
						mRelation = NdWeiboManager.getInstance(OtherContactActivity.this).getRelationWithOther(m_lUid);
					} catch (WeiBoException e) {
						e.printStackTrace();
					}
				}
				ret = TaskResult.OK;
			} else {
				mstrErrMsg = getString(R.string.get_third_person_info_error);
				ret = TaskResult.FAILED;
			}
			return ret;
		}

	}
}
