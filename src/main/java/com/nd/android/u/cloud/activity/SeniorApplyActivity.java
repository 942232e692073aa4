/*
 * Lets a user apply to become a senior, or edit their existing senior details: avatar, native
 * place, high school and signature. onCreate reads the "apply" and "uid" extras and shows the
 * cached profile. GetInfoTask then loads the server profile into mNetOapUser and redisplays it. In
 * apply mode, IsAlreadyBeanSeniorTask disables the commit button if the user already is a senior.
 * Picker screens return values through onActivityResult, which sets the modified flags that
 * CommitTask reads to decide what to post. A new avatar arrives as a local broadcast carrying
 * image URIs; UpdateImage uploads it and reports back through mHander.
 */
package com.nd.android.u.cloud.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.u.weibo.cropimage.business.UpdateImage;
import com.android.u.weibo.cropimage.ui.activity.ModifyPortraitActivity;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.common.android.utils.ImageUtils;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.common.android.utils.http.HttpException;
import com.nd.address.ui.AddressSelector;
import com.nd.android.u.cloud.com.OapFriendRecommendCom;
import com.nd.android.u.cloud.readschoolinfo.HighSchoolInfo;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.broadcast.PersonInfoBroadHelper;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.utils.SharedPreferenceHelper;

import java.io.File;

import org.json.JSONObject;

/**
 * Description :学长申请
 * 						和
 * 				学长信息修改
 */
public class SeniorApplyActivity extends HeaderActivity implements View.OnClickListener {
	/**
	 * Request code for the signature editor. The other pickers use the literal codes 1000, 28675
	 * and 28676, so this value must stay distinct from them for onActivityResult to route results
	 * correctly.
	 */
	private final static int REQUEST_CODE_EDIT_SIGNTURE = 1;
	/**
	 * Set from the avatar broadcast. After any upload result except what == 0, the handler deletes
	 * the local files these URIs point to.
	 */
	Uri avatarUri = null;
	Uri showAvatarUri = null;
	
	/**
	 * Created by the first onBegin call and reused for later commits; CommitTask.onPostExecute
	 * closes it.
	 */
	private ProgressDialog m_dialog;
	private ImageView mIvAvator;
	private TextView mTvNative;
	private TextView mTvHighschool;
	private TextView mTvSignture;
	private Button mBtnCommit;
	/**
	 * True means apply and false means edit; a missing extra defaults to true. The flag selects
	 * the server call, the button text and whether the seniority check runs.
	 */
	private boolean mIsApply;
	/**
	 * Read from the intent, defaulting to 0 when absent; every cache lookup, fetch and post uses
	 * this uid.
	 */
	private long mUid;
	/**
	 * Code string returned by the address selector; CommitTask parses it to a long.
	 */
	private String mNativePlaceCode;
	
	private GetInfoTask mGetNetOapUerTask;
	private IsAlreadyBeanSeniorTask isAlreadyBeanSeniorTask;
	private CommitTask mCommitTask;
	private HighSchoolInfo mHighSchoolInfo;
	
	private Handler mHander;
	/**
	 * Only mNetOapUser is submitted, so every commit returns -3 until GetInfoTask has filled it
	 * in.
	 */
	private OapUser mLocalOapUser;
	private OapUser mNetOapUser;
	
	/**
	 * Set by onActivityResult and reset by setData. CommitTask clears a flag after its follow-up
	 * post succeeds, and onPostExecute sets it again on failure so a retry resends that part.
	 */
	private boolean mIsSightureModify = false;
	private boolean mIsNativePlaceModify = false;
	private boolean mIsHighschoolModify = false;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senior_apply);
		if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
			ToastUtils.display(R.string.server_request_fail);
		}
		mIsApply = getIntent().getBooleanExtra("apply", true);
		mUid = getIntent().getLongExtra("uid", 0);
		initComponent();
		initComponentValue();
		initEvent();
		
		// Receives UpdateImage results. what == 0 shows a bad-picture toast; what == 1 reloads the
		// circular avatar; a null message shows an upload failure. Any non-zero what also removes
		// the temporary image files.
		mHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg == null)
				{
					ToastUtils.display(R.string.header_pic_upload_fail);
				}
				else
				{
					switch(msg.what) {
					case 0:
						ToastUtils.display(R.string.portrait_error_picture);
						break;
					case 1:
						HeadImageLoader.displayCircleImage(SeniorApplyActivity.this.mUid, (byte)3, mIvAvator, null);
					break;								
					}
					if (msg.what != 0)
					{
						File myAvatarFile = new File(ImageUtils.getImgLocalPathByUri(SeniorApplyActivity.this,avatarUri));
						File myShowAvatarFile = new File(ImageUtils.getImgLocalPathByUri(SeniorApplyActivity.this, showAvatarUri));
						if (myAvatarFile != null && myAvatarFile.exists())
						{
							myAvatarFile.delete();
						}
						if (null != myShowAvatarFile && myShowAvatarFile.exists()) {
							myShowAvatarFile.delete();
						}
					}

				}
				
			}

		};
		// Paired with the unregister call in onDestroy; without it, avatar uploads started from
		// ModifyPortraitActivity would never reach this screen.
		LocalBroadcastManager.getInstance(this).registerReceiver(mUpdatePersonInfoReceiver, new IntentFilter(PersonInfoBroadHelper.ACTION_HOMEPAGE_UPDATE));
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		mIvAvator = (ImageView)findViewById(R.id.ivAvator);
		mTvNative = (TextView)findViewById(R.id.tvNativeValue);
		mTvHighschool = (TextView)findViewById(R.id.tvHighschoolValue);
		mTvSignture = (TextView)findViewById(R.id.tvSigntureValue);
		mBtnCommit = (Button)findViewById(R.id.btnCommit);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		setActivityTitle(com.nd.android.u.contact.R.string.yx_apply);
		// If the uid is not in the cache, the rest is skipped: no view data, no network fetch, no
		// seniority check, and no button text.
		mLocalOapUser = UserCacheManager.getInstance().getUser(mUid);
		if (mLocalOapUser != null) {
			// Cached values appear at once. When GetInfoTask finishes, setData overwrites them
			// with the server copy and clears the flags, so picks made before then are replaced.
			setData(mLocalOapUser);
			mGetNetOapUerTask = new GetInfoTask();
			mGetNetOapUerTask.execute();
			if (mIsApply) {
				isAlreadyBeSenior();
				mBtnCommit.setText(com.nd.android.u.contact.R.string.yx_senior_apply);
			} else {
				mBtnCommit.setText(com.nd.android.u.contact.R.string.yx_senior_modify);
			}
		}
		
	}
	
	/**
	 * Native place is shown as province followed by city, each passed through getFliteStr. All
	 * three flags are reset because the views now match the given user.
	 */
	private void setData(OapUser oapUser) {
		HeadImageLoader.displayCircleImage(mUid, (byte)3, mIvAvator, null);
		mTvNative.setText(StringUtils.getFliteStr(oapUser.getProvince()) + StringUtils.getFliteStr(oapUser.getCity()));
		mTvHighschool.setText(oapUser.getSeniorSchool());
		String signture = oapUser.getSignature();
		mTvSignture.setText(signture);
		mIsSightureModify = false;
		mIsNativePlaceModify = false;
		mIsHighschoolModify = false;
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		findViewById(R.id.rlAvator).setOnClickListener(this);
		findViewById(R.id.rlNative).setOnClickListener(this);
		findViewById(R.id.rlHighschool).setOnClickListener(this);
		findViewById(R.id.rlAvator).setOnClickListener(this);
		findViewById(R.id.rlSignture).setOnClickListener(this);
		mBtnCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row opens a picker for result. The request codes used here must match the branches
		// in onActivityResult.
		int id = v.getId();
		if (id ==R.id.rlAvator) {
			Intent intent = new Intent(this, ModifyPortraitActivity.class);
			intent.putExtra("MINE", true);
			intent.putExtra("uid",mUid);
			startActivityForResult(intent, 1000);
		}else if(id == R.id.rlNative) {
			Intent intent = new Intent(this, AddressSelector.class);
			startActivityForResult(intent, 28675);

		}else if (id == R.id.rlHighschool) {
			Intent intent = new Intent();
			intent.setClass(this, SelectHighSchoolActivity.class);
			intent.putExtra("highschool_name", mTvHighschool.getText().toString());
			startActivityForResult(intent, 28676);
		} else if (id == R.id.rlSignture) {
			 Intent intent = new Intent();
			 intent.setClass(this, EditSeniorSigntureActivity.class);
			 intent.putExtra("signture", mTvSignture.getText().toString());
			 startActivityForResult(intent, REQUEST_CODE_EDIT_SIGNTURE);
		} else if(id == R.id.btnCommit) {
			if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
				ToastUtils.display(R.string.server_request_fail);
			} else {
				if (isEditInfo()) {
					if (!mIsApply) {
						if (!mIsSightureModify 
								&& !mIsHighschoolModify && !mIsNativePlaceModify) {
							ToastUtils.display(com.nd.android.u.contact.R.string.yx_no_modify);
						} else {
							commitToServer();
						}
					} else {
						commitToServer();
					}
				}
			}
			
		}
	}
	
	/**
	 * Checks run in order and only the first failure is toasted: a non-zero system avatar id, then
	 * an empty native place, then an empty signature. The high school is not checked.
	 */
	private boolean isEditInfo() {
		boolean isAllEdit = false;
		if (UserCacheManager.getSysAvatarId(mUid) != 0) {
			ToastUtils.display(com.nd.android.u.contact.R.string.yx_avator_null);
		} else if (StringUtils.isEmpty(mTvNative.getText().toString())) {
			ToastUtils.display(com.nd.android.u.contact.R.string.yx_native_null);
		}  else if (StringUtils.isEmpty(mTvSignture.getText().toString())) {
			ToastUtils.display(com.nd.android.u.contact.R.string.yx_signture_null);
		} else {
			isAllEdit = true;
		}
		return isAllEdit;
	}

	@Override
	protected void leftBtnHandle() {
		finishActivity();
	}

	/**
	 * Starts a check only in apply mode and only when no earlier check is running, so repeated
	 * calls, such as after a 404 commit, don't stack tasks.
	 */
	private void isAlreadyBeSenior() {
		if (mIsApply 
				&& (isAlreadyBeanSeniorTask == null 
						|| isAlreadyBeanSeniorTask.getStatus() != NdTinyHttpAsyncTask.Status.RUNNING)) {
			isAlreadyBeanSeniorTask = new IsAlreadyBeanSeniorTask();
			isAlreadyBeanSeniorTask.execute();
		}
	}
	
	/**
	 * Cancels the fetch and commit tasks if they are running. The seniority check is cancelled in
	 * onDestroy instead.
	 */
	private void finishActivity() {
		if (mGetNetOapUerTask != null && mGetNetOapUerTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
			mGetNetOapUerTask.cancel(true);
		}
		cancelCommitTask();
		hideSoftInput();
		finish();
	}
	
	/**
	 * Only one commit runs at a time; a second tap while saving just shows the saving toast.
	 */
	private void commitToServer() {
		if (mCommitTask != null && mCommitTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
			ToastUtils.display(R.string.saving_user_info);
		} else {
			mCommitTask = new CommitTask();
			mCommitTask.execute();
		}
	}
	
	/**
	 * The first call creates an indeterminate, cancelable dialog. Later calls reshow the same
	 * dialog with its original title and message.
	 */
	protected void onBegin(String title, String msg) {
		if (m_dialog == null )
		{
			m_dialog = ProgressDialog.show(this, title, msg, true);
			m_dialog.setCancelable(true);
		}
		m_dialog.show();
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so backing out of a picker leaves both the
		// text and the flags unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 28675) {
				if (data == null) {
					return;
				}
				// The flag is set even when no code comes back. In that case the text is cleared
				// and CommitTask sends a native code of 0.
				mIsNativePlaceModify = true;

				mNativePlaceCode=data.getStringExtra("newCode");
				if(mNativePlaceCode==null){
					mTvNative.setText("");					
				}else {
					String hometown = data.getStringExtra("newName");
					if (hometown != null) {
						mTvNative.setText(hometown);
					}
				}
			} else if (requestCode == 28676) {
				mIsHighschoolModify = true;
				// CommitTask reads this object's name and code when mIsHighschoolModify is set.
				mHighSchoolInfo = new HighSchoolInfo();
				mHighSchoolInfo.setSchoolCode(data.getStringExtra("highschool_code"));
				mHighSchoolInfo.setSchoolName(data.getStringExtra("highschool_name"));
				mTvHighschool.setText(mHighSchoolInfo.getSchoolName());
			} else if (requestCode == REQUEST_CODE_EDIT_SIGNTURE) {
				String signture = data.getStringExtra("signture");
				mIsSightureModify = true;
				mTvSignture.setText(signture);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void cancelCommitTask() {
		if (mCommitTask != null && mCommitTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
			mCommitTask.cancel(true);
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The fetch task is not cancelled here; finishActivity cancels it when the screen is
		// closed through the header button.
		if (isAlreadyBeanSeniorTask != null && isAlreadyBeanSeniorTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
			isAlreadyBeanSeniorTask.cancel(true);
		}
		
		cancelCommitTask();
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdatePersonInfoReceiver);
	}

	/**
	 * Returns 0 on success, -1 if posting the signature threw, -2 if posting place or school
	 * threw, -3 if the server rejected the apply or edit or no profile was loaded yet, or an HTTP
	 * status code.
	 */
	private class CommitTask extends NdTinyHttpAsyncTask<Void, Void, Integer>{
		String strError;
		@Override
		protected void onPreExecute() {
			SeniorApplyActivity.this.onBegin(SeniorApplyActivity.this.getResources().getString(R.string.operat_prompt), SeniorApplyActivity.this.getResources().getString(R.string.saving_user_info));
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			int result = 0;
			boolean res = false;
			// Stays -1 if the native place was not modified or the code fails to parse. It becomes
			// 0 for an empty code, and "12345" becomes 12345.
			long nativecode=-1;
			if (mNetOapUser == null) {
				return -3;
			}
			// Copies the edited values from the views into mNetOapUser before posting.
			if (mIsSightureModify) {
				String strSign = mTvSignture.getText().toString();
				mNetOapUser.setSignature(strSign);
			}
			if (mIsHighschoolModify || mIsNativePlaceModify) {
				if (mIsNativePlaceModify ) {
					if(mNetOapUser!=null){
						// The province field receives the whole displayed place name, not just the
						// province part.
						mNetOapUser.setProvince(mTvNative.getText().toString());
						if(StringUtils.isEmpty(mNativePlaceCode)){
							nativecode=0;
						} else {
							  try{
							    	nativecode=Long.parseLong(mNativePlaceCode);		    	
							    } catch (NumberFormatException nfe){
							    	nfe.printStackTrace();
					                
					            }
						}
						mNetOapUser.setNativePlaceCode(String.valueOf(nativecode));
					}
					
				}
				if (mIsHighschoolModify) {
					mNetOapUser.setSeniorSchool(mHighSchoolInfo.getSchoolName());
					String highschoolcode=mHighSchoolInfo.getSchoolCode();
					mNetOapUser.setHighschoolCode(highschoolcode);
				}
			}
			// The main apply or edit call sends the native code, high school code and signature. A
			// false reply gives -3; an HttpException gives its status code and keeps its message
			// in strError for the 404 branch.
			try {
				String signture = mNetOapUser.getSignature();
				// unit 55 expects the signature Base64-encoded
				if (Configuration.DEFAULTUNITID == 55) {
					signture = Base64.encodeToString(signture.getBytes(), 0);
				}
				if (mIsApply) {
					res = ContactOapComFactory.getInstance().getSeniorSystemCom().newSeniorApply(mUid, mNetOapUser.getNativePlaceCode(),
							mNetOapUser.getHighschoolCode(), signture,"");
				} else {
					res = ContactOapComFactory.getInstance().getSeniorSystemCom().editSeniorInfo(mUid, mNetOapUser.getNativePlaceCode(),
							mNetOapUser.getHighschoolCode(), signture,"");
				}
				if(!res){
					result = -3;
				}
				
			} catch (HttpException e) {
				 result = e.getStatusCode();
				 strError=e.getMessage();
				e.printStackTrace();
			}
			// Follow-up posts run only after the main call succeeds. Each one clears its flag and
			// saves the user locally only on code 200. If both throw, -2 overwrites -1.
			if (res) {
				if (mIsSightureModify) {
					try {
						JSONObject resultjson = new OapFriendRecommendCom().postSignature(mNetOapUser.getSignature());
						if (resultjson != null && resultjson.optInt("code") == 200) {
							mIsSightureModify = false;
							
							ContactDaoFactory.getImpl(OapUserDao.class).updateUser(mNetOapUser);
						}
					} catch (HttpException e) {
						result = -1;
						e.printStackTrace();
					}
				}
				if (mIsHighschoolModify || mIsNativePlaceModify) {
					try {
						JSONObject json = new OapFriendRecommendCom().postModify(mUid, null, null, nativecode, mNetOapUser.getHighschoolCode());
						if (json != null && json.optInt("code") == 200) {
							mIsHighschoolModify = false;
							mIsNativePlaceModify = false;
							ContactDaoFactory.getImpl(OapUserDao.class).updateUser(mNetOapUser);
						}
					} catch (HttpException e) {
						result = -2;
						e.printStackTrace();
					}
				}
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is closed for every result code, before the result is handled.
			if (m_dialog != null)
			{
				m_dialog.cancel();	
				m_dialog.dismiss();	
			}
			
			// Failed parts get their flags set again, so the next commit reposts them.
			if (result == -1) {
				ToastUtils.display("提交学长宣言失败");
				cancelCommitTask();
				mIsSightureModify = true;
			} else if(result == -2) {
				ToastUtils.display("提交信息失败");
				cancelCommitTask();
				mIsHighschoolModify = true;
				mIsNativePlaceModify = true;
			}else if(result == -3) {
				cancelCommitTask();
				ToastUtils.display("提交申请失败");
			}
			else if(result == 404) {
				isAlreadyBeSenior();
				if(!TextUtils.isEmpty(strError)){
					ToastUtils.display(strError);
				}
			}
			else if(result != 0) {
				ToastUtils.display("提交申请失败");
			}
			else {
				// On success, the user is marked as a senior in memory and in preferences, the
				// updated profile is broadcast, and the screen closes. The success toast appears
				// only in apply mode.
				if (mIsApply) {
					com.nd.android.u.contact.util.ToastUtils.customToast(SeniorApplyActivity.this, getString(com.nd.android.u.contact.R.string.yx_apply_success));
				}							
				ContactGlobalVariable.gHasBeanSenior = true;
				SharedPreferenceHelper.getInstance(SeniorApplyActivity.this).saveHasBeanSenior();
				PersonInfoBroadHelper.INSTANCE.sendModifyMyInfoBroadCast(SeniorApplyActivity.this, new BindUser(mNetOapUser));
				finishActivity();
			}
			super.onPostExecute(result);
		}
	}
	
	private class GetInfoTask extends NdTinyHttpAsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread. The fetched user is pushed to WeiboCallOtherModel here,
			// while onPostExecute refreshes the views on the UI thread.
			mNetOapUser = new OapFriendRecommendCom().getStudentInfo(mUid);
			if (mNetOapUser != null) {
				WeiboCallOtherModel.updateOapUserInfo(mNetOapUser);
            }
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (mNetOapUser != null) {
				setData(mNetOapUser);
			}
			super.onPostExecute(result);
		}
	}
	
	private class IsAlreadyBeanSeniorTask
	extends NdTinyHttpAsyncTask<Void,Void,Integer>{

		@Override
		protected Integer doInBackground(Void... p) {
			// An HttpException leaves the code at 0, which is treated the same as "not yet a
			// senior".
			int code = 0;
			try {
				boolean isBeSenior = ContactOapComFactory.getInstance().getSeniorSystemCom().isAlreadyBeanSenior(mUid);
				if (isBeSenior) {
					code = 1;
				}
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return code;
		}
		
		@Override
		protected void onPostExecute(Integer code) {
			super.onPostExecute(code);
			switch(code) {
			case 1:
				// Records senior status just as a successful commit does, then disables the commit
				// button so the user cannot apply again.
				ContactGlobalVariable.gHasBeanSenior = true;
				SharedPreferenceHelper.getInstance(SeniorApplyActivity.this).saveHasBeanSenior();
				PersonInfoBroadHelper.INSTANCE.sendModifyMyInfoBroadCast(SeniorApplyActivity.this, new BindUser(mNetOapUser));
				mBtnCommit.setEnabled(false);
				break;
			}
		}
	};
	
	private BroadcastReceiver mUpdatePersonInfoReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only code 1000 is handled. A missing URI extra keeps the previous URI in its field.
			int code = intent.getIntExtra("code", 0);
			switch (code) {
			case 1000:
			{
				// upload the newly chosen avatar
				if (intent.hasExtra("headUri")) {
					avatarUri = intent.getParcelableExtra("headUri");
				}
				if (intent.hasExtra("showUriStr")) {
					showAvatarUri = intent.getParcelableExtra("showUriStr");
				}
				
				UpdateImage updateImage = new UpdateImage(SeniorApplyActivity.this, avatarUri, showAvatarUri, mHander);
				updateImage.update();
			}
				break;
			}
		}
	};
}
