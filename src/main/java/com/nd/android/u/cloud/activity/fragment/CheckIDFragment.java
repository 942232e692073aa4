/*
 * Collects a real name and mobile number, checks them against the server in a background task, and
 * acts on the reply. It either binds the account to its single unit and logs in again, or opens
 * the next screen with the entered data. onClickNext validates the input and starts
 * CheckIdentityTask with an empty captcha. doInBackground maps the reply code to a
 * CheckIdentityResult whose type decides which payload it carries, and onPostExecute checks that
 * pairing before routing. The Parcelable holder classes carry the name, phone, captcha and unit
 * list to the next activity as Intent extras, each writing and reading its fields in one fixed
 * order.
 */
package com.nd.android.u.cloud.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.cloud.LoginManager;
import com.nd.android.u.cloud.activity.AuthActivity;
import com.nd.android.u.cloud.activity.BindUnitActivity;
import com.nd.android.u.cloud.activity.CheckActivity;
import com.nd.android.u.cloud.activity.FirstSetMyPortrait;
import com.nd.android.u.cloud.com.OapAddOrgCom;
import com.nd.android.u.cloud.com.base.OapPassportSupportCom;
import com.nd.android.u.cloud.data.GlobalVariable;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.cloud.view.widge.Item_Input;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.interfaces.VerifyObject;
import com.nd.rj.common.login.LoginInterfaceManager;
import com.nd.rj.common.login.NdLoginplatform;
import com.nd.rj.common.login.entity.OapUser;
import com.nd.rj.common.login.util.LoginDbUtil;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.UserInfo;
import com.product.android.business.config.Configuration;

import ims.utils.CommUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *       身份验证
 */
public class CheckIDFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Takes no arguments: all input comes from the two fields the user fills in.
	 */
	public static CheckIDFragment newInstance(){
		return new CheckIDFragment();
	}
	
	private Item_Input mNameItem;
	private Item_Input mPhoneItem;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment machinery attaches the returned view to its
		// container.
		return inflater.inflate(R.layout.fragment_identitycheck_inputinfo, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View root = getView();
		// Runs here rather than in onCreateView, so getView() already returns the inflated root
		// that initComponent searches.
		initComponent(root);
		initEvent();
	}
	
	@Override
	protected void initComponent(View root) {
		// The superclass setup runs first, before the header title is set below.
		super.initComponent(root);
		LinearLayout container = (LinearLayout) root.findViewById(R.id.ll_iteminput_container);
		// The name field is created before the phone field, and onClickNext reads them in that
		// order.
		mNameItem = getItemInput(R.string.identitycheck_input_name_hint,container);
		mPhoneItem = getItemInput(R.string.identitycheck_input_phone_hint,container);
		root.findViewById(R.id.btn_identitycheck_nextstep).setOnClickListener(this);
		
		mHeaderTitleTextView.setText(getResources().getString(R.string.identitycheck_check_id));
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		
		mHeaderLeftButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The back button's id comes from the shared library's R class, not this module's, so
			// the two cases cannot share a resource file.
			case com.nd.rj.common.R.id.header_btn_left:
				getActivity().finish();
				break;
			case R.id.btn_identitycheck_nextstep:
				onClickNext();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Stops at the first failing check with its own toast: an empty name, then an empty phone,
	 * then a number CommUtil.isMobile rejects. Only input that passes all three reaches the
	 * server.
	 */
	private void onClickNext(){
		Activity activity = getActivity();
		final String realName = mNameItem.getValue();
		if (TextUtils.isEmpty(realName)) {
			ToastUtils.display(activity,R.string.identitycheck_realname_can_not_be_null);
			return;
		}
		final String phoneNumber = mPhoneItem.getValue();
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.display(activity,R.string.identitycheck_phone_can_not_be_null);
			return;
		}
		if (!CommUtil.isMobile(phoneNumber)) {
			ToastUtils.display(activity,R.string.identitycheck_unsupported_phone_format);
			return;
		}
		// The third argument is the captcha, always empty from this screen; doInBackground reads
		// the parameters by position 0, 1 and 2.
		new CheckIdentityTask(activity).execute(realName,phoneNumber,"");
	}
	
	/**
	 * Static, so onPostExecute can call it without a fragment instance. It uses the application
	 * context and does nothing when no last login user is stored.
	 */
	public static void updateUserInfo(final SingleUnitInfo data) 
	{
		Context context = ApplicationVariable.INSTANCE.applicationContext;
		OapUser user = LoginInterfaceManager.getOapLastLoginUser(context);
		if (user != null)
		{
			// Copies the uid and unit id of the chosen unit onto the stored user before saving, so
			// the saved row carries the new binding.
			user.oapUid = data.getUid();
			user.oapUnitId = data.getUnitId();
			LoginInterfaceManager.saveOapUser(context, user);
			// the bound user is saved as a new row (its uid is part of the key): it becomes the current one
			LoginDbUtil.updateOapLoginStatus(context, user.uapUid, user.oapUid);
			// Reloads the user from storage so the in-memory user matches what was just saved.
			ApplicationVariable.INSTANCE.setIUser(LoginInterfaceManager.getIUser(context));
		}
	}
	
	/**
	 * Holds the Activity rather than the fragment; every successful branch in onPostExecute
	 * finishes that activity after starting the next one.
	 */
	public static class CheckIdentityTask extends NdTinyHttpAsyncTask<String, Void, CheckIdentityResult> {
		
		private ProgressDialog mPD;
		private Activity mActivity;
		public CheckIdentityTask(Activity activity){
			mActivity = activity;
		}
		
		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the user cannot dismiss it while the request
			// runs.
			mPD = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.identitycheck_checking), true, false);
		}
		
		/**
		 * Set in the background step and read in onPostExecute; a non-empty value wins over any
		 * result there.
		 */
		private String mErrorMsg;
		@Override
		protected CheckIdentityResult doInBackground(String... params) {
			// Starts as INVALID and stays so on any path that sets no type, for example a 200
			// reply whose users array holds no usable entries.
			CheckIdentityResult result = new CheckIdentityResult();
			String realName = params[0];
			String phoneNumber = params[1];
			String captcha = params[2];
			JSONObject jsonOutcome = OapAddOrgCom.bindCheck(mActivity, realName, phoneNumber, captcha);
			int code = jsonOutcome.optInt("code");
			if (code == 200) {
				JSONArray users = jsonOutcome.optJSONArray("users");
				if (users != null) {
					List<SingleUnitInfo> list = new ArrayList<SingleUnitInfo>();
					int length = users.length();
					for (int i = 0;i < length;i++) {
						JSONObject jsonObject = null;
						try {
							// An entry that is not an object is skipped rather than failing the
							// whole list.
							jsonObject = users.getJSONObject(i);
						} catch (JSONException e) {
						}
						if (jsonObject != null) {
							SingleUnitInfo unitInfo = new SingleUnitInfo();
							unitInfo.mUnitId = jsonObject.optInt("unit_id");
							unitInfo.mUnitName = jsonObject.optString("unitname");
							unitInfo.mUid = jsonObject.optLong("uid");
							unitInfo.mUserName = jsonObject.optString("username");
							// Keeps only entries with both a unit name and a user name; missing
							// ids default to 0 through optInt and optLong.
							if (unitInfo.isObjectValid()) {
								list.add(unitInfo);
							}
						}
					}
					int unitSize = list.size();
					// Exactly one valid unit binds at once; two or more are handed to the unit
					// picker; zero leaves the result INVALID with no message, which shows the
					// generic failure toast.
					if (unitSize == 1) {
						JSONObject bindJsonObject = OapPassportSupportCom.joinBind(mActivity, list, realName, phoneNumber, captcha);
						code = bindJsonObject.optInt("code");
						if (code == 200 || code == 409) {// 身份验证时，绑定也可能返回409
							StringBuilder errmsg = new StringBuilder();
							UserInfo userInfo = ApplicationVariable.INSTANCE.getCurrentUserInfo();
							// Logs in again after binding so that isNotBinding is checked against
							// fresh user data.
							NdLoginplatform.getInstance(Configuration.LOGIN_TYPE).loginSync(mActivity,userInfo,errmsg);
							// If the account still reads as unbound after login, the result stays
							// INVALID.
							if (!LoginManager.isNotBinding(userInfo)) {//已经绑定成功
								result.mType = CheckIdentityResultType.TYPE_1;
								result.mOtherInfo = list.get(0);
							}
						} else {
							mErrorMsg = bindJsonObject.optString("msg");
						}
					} else if (unitSize > 1) {
						result.mType = CheckIdentityResultType.TYPE_2;
						PersonUnitsInfo info = new PersonUnitsInfo();
						info.mMultiUnit = new MultiUnitInfo();
						info.mMultiUnit.setInfo(list);
						info.mPersonInfo = new PersonInfo();
						info.mPersonInfo.mRealName = realName;
						info.mPersonInfo.mPhoneNumber = phoneNumber;
						// The captcha travels with the unit list, so the next screen can repeat
						// the bind with the same input.
						info.mCaptcha = captcha;
						result.mOtherInfo = info;
					}
				}
			} else if (code == 409) {
				result.mType = CheckIdentityResultType.TYPE_4;
				PersonInfo info = new PersonInfo();
				info.mRealName = realName;
				info.mPhoneNumber = phoneNumber;
				result.mOtherInfo = info;
			} else if (code == 416) {
				String uapAccount = jsonOutcome.optString("uap_account");
				if (!TextUtils.isEmpty(uapAccount)) {
					// An empty uap_account, or one equal to the entered phone, leaves the result
					// INVALID.
					if (!uapAccount.equals(phoneNumber)) {// 验证不通过，说明该手机号已经绑定，跳到认证页面，进行认证
						result.mType = CheckIdentityResultType.TYPE_3;
						PersonInfo info = new PersonInfo();
						info.mRealName = realName;
						info.mPhoneNumber = phoneNumber;
						result.mOtherInfo = info;
					}
				}
			} else {
				// Any other code shows the server's msg; if that is empty too, the generic failure
				// toast appears instead.
				mErrorMsg = jsonOutcome.optString("msg");
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(CheckIdentityResult result) {
			// When the activity is already finishing, nothing below runs, including the dialog
			// dismissal and every toast.
			if (mActivity.isFinishing()) {
				return;
			}
			mPD.dismiss();
			if (!TextUtils.isEmpty(mErrorMsg)) {
				ToastUtils.display(mActivity, mErrorMsg);
				return;
			}
			// Catches both an INVALID type and a payload that fails its own check, for example a
			// TYPE_3 result whose PersonInfo lacks a phone number.
			if (!result.isObjectValid()) {
				ToastUtils.display(mActivity, R.string.identitycheck_failed);
				return;
			}
			switch (result.mType) {
			case TYPE_1:
				SingleUnitInfo info = (SingleUnitInfo)result.mOtherInfo;
				updateUserInfo(info);
				// The flag is reset and IM login started only after updateUserInfo has stored the
				// new uid.
				GlobalVariable.getInstance().setBlockNetAvailreconnetFlag(false);
				ChatEntry.INSTANCE.loginIMS();
				// The check uses the uid just set by updateUserInfo, so it must come after that
				// call.
				if(LoginManager.isGuideBefore(mActivity,ApplicationVariable.INSTANCE.getOapUid())){
					Utils.lunchMainLifeActivity(mActivity);
				}else{
					Intent intent4 = new Intent(mActivity,FirstSetMyPortrait.class);
					mActivity.startActivity(intent4);
				}
				mActivity.finish();
				break;
				
			case TYPE_2:
				PersonUnitsInfo info2 = (PersonUnitsInfo)result.mOtherInfo;
				Intent intent = new Intent(mActivity, BindUnitActivity.class);
				// The extra keys "person_units_info", "is_bind" and "person_info" are what the
				// receiving activities must read.
				intent.putExtra("person_units_info", info2);
				intent.putExtra("is_bind", true);
				mActivity.startActivity(intent);
				mActivity.finish();
				break;
				
			case TYPE_3:
				PersonInfo info3 = (PersonInfo)result.mOtherInfo;
				Intent intent2 = new Intent(mActivity, AuthActivity.class);
				intent2.putExtra("person_info", info3);
				mActivity.startActivity(intent2);
				mActivity.finish();
				break;
				
			case TYPE_4:
				PersonInfo info4 = (PersonInfo)result.mOtherInfo;
				Intent intent3 = new Intent(mActivity, CheckActivity.class);
				intent3.putExtra("person_info", info4);
				mActivity.startActivity(intent3);
				mActivity.finish();
				break;
				
			default:
				break;
			}
		}
		
	}
	
	private static enum CheckIdentityResultType {
		/**
		 * The default type; onPostExecute treats it as a failure.
		 */
		INVALID,
		TYPE_1,//可以绑定，姓名只存在一个单位
		TYPE_2,//可以绑定，姓名在多个单位存在
		TYPE_3,//手机号已经绑定一个用户，需要进行认证
		TYPE_4;//手机号还没有绑定
	}
	
	/**
	 * Pairs a result type with a payload whose class depends on that type.
	 */
	private static class CheckIdentityResult implements VerifyObject{
		CheckIdentityResultType mType;
		Object mOtherInfo;
		CheckIdentityResult(){
			mType = CheckIdentityResultType.INVALID;
		}
		@Override
		public boolean isObjectValid() {
			boolean isValid = false;
			// The payload must be the class its type expects and must also pass its own check; any
			// mismatch or INVALID gives false.
			switch (mType) {
			case TYPE_1:
				if (mOtherInfo instanceof SingleUnitInfo) {
					isValid = isObjectValidHelper();
				}
				break;
			case TYPE_2:
				if (mOtherInfo instanceof PersonUnitsInfo) {
					isValid = isObjectValidHelper();
				}
				break;
			case TYPE_3:
				if (mOtherInfo instanceof PersonInfo) {
					isValid = isObjectValidHelper();
				}
				break;
			case TYPE_4:
				if (mOtherInfo instanceof PersonInfo) {
					isValid = isObjectValidHelper();
				}
				break;

			default:
				break;
			}
			return isValid;
		}
		private boolean isObjectValidHelper() {
			// Reached only after an instanceof check on a class that implements VerifyObject.
			VerifyObject info = (VerifyObject) mOtherInfo;
			return info.isObjectValid();
		}
	}
	
	public static class PersonInfo implements VerifyObject,Parcelable{
		private String mRealName;
		private String mPhoneNumber;
		public PersonInfo() {}
		@Override
		public boolean isObjectValid() {
			// Both the name and the phone must be non-empty; the form checks enforce this before
			// the task runs.
			return !TextUtils.isEmpty(mRealName) && !TextUtils.isEmpty(mPhoneNumber);
		}
		public String getRealName() {
			return mRealName;
		}
		public String getPhoneNumber() {
			return mPhoneNumber;
		}
		public static final Parcelable.Creator<PersonInfo> CREATOR = new Parcelable.Creator<PersonInfo>() {

			@Override
			public PersonInfo createFromParcel(Parcel in) {
				return new PersonInfo(in);
			}

			@Override
			public PersonInfo[] newArray(int size) {
				return new PersonInfo[size];
			}
		};
		/**
		 * Reads the name, then the phone, the same order writeToParcel writes them.
		 */
		private PersonInfo(Parcel in){
			mRealName = in.readString();
			mPhoneNumber = in.readString();
		}
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mRealName);
			dest.writeString(mPhoneNumber);
		}
	}
	
	public static class PersonUnitsInfo implements VerifyObject,Parcelable{
		private PersonInfo mPersonInfo;
		private MultiUnitInfo mMultiUnit;
		private String mCaptcha;
		public PersonUnitsInfo() {
		}
		public PersonInfo getPersonInfo() {
			return mPersonInfo;
		}
		/**
		 * Creates the wrapper on first use so the list can be set on an empty instance.
		 */
		public void setUnitInfoList(List<SingleUnitInfo> list) {
			if (mMultiUnit == null) {
				mMultiUnit = new MultiUnitInfo();
			}
			mMultiUnit.mList = list;
		}
		public List<SingleUnitInfo> getUnitInfoList() {
			// Returns a new empty list when no wrapper exists, but the stored list, possibly null,
			// when one does.
			return mMultiUnit == null ? new ArrayList<SingleUnitInfo>() : mMultiUnit.getUnitInfoList();
		}
		public String getCaptcha() {
			return mCaptcha;
		}
		@Override
		public boolean isObjectValid() {
			// Valid only when both parts exist and each passes its own check.
			return mPersonInfo != null && mPersonInfo.isObjectValid() && 
					mMultiUnit != null && mMultiUnit.isObjectValid();
		}
		public static final Parcelable.Creator<PersonUnitsInfo> CREATOR = new Parcelable.Creator<PersonUnitsInfo>() {

			@Override
			public PersonUnitsInfo createFromParcel(Parcel in) {
				return new PersonUnitsInfo(in);
			}

			@Override
			public PersonUnitsInfo[] newArray(int size) {
				return new PersonUnitsInfo[size];
			}
		};
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Written as nested parcelables in the order person, units, captcha; the private
			// constructor reads them in the same order with each class's loader.
			dest.writeParcelable(mPersonInfo, flags);
			dest.writeParcelable(mMultiUnit, flags);
			dest.writeString(mCaptcha);
		}
		private PersonUnitsInfo(Parcel in) {
			mPersonInfo = (PersonInfo) in.readParcelable(PersonInfo.class.getClassLoader());
			mMultiUnit = (MultiUnitInfo) in.readParcelable(MultiUnitInfo.class.getClassLoader());
			mCaptcha = in.readString();
		}
	}
	
	public static class MultiUnitInfo implements VerifyObject,Parcelable{
		private List<SingleUnitInfo> mList;
		public MultiUnitInfo() {
		}
		public void setInfo(List<SingleUnitInfo> list) {
			mList = list;
		}
		public List<SingleUnitInfo> getUnitInfoList() {
			return mList;
		}
		@Override
		public boolean isObjectValid() {
			// Only requires the list to exist; an empty list counts as valid.
			return mList != null;
		}
		public static final Parcelable.Creator<MultiUnitInfo> CREATOR = new Parcelable.Creator<MultiUnitInfo>() {
			@Override
			public MultiUnitInfo createFromParcel(Parcel in) {
				return new MultiUnitInfo(in);
			}

			@Override
			public MultiUnitInfo[] newArray(int size) {
				return new MultiUnitInfo[size];
			}
		};
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes the count, then each item. A list of two units writes 2 followed by two
			// parcelables; a null or empty list writes only 0.
			int size = mList == null ? 0 : mList.size();
			dest.writeInt(size);
			if (size != 0) {
				for (SingleUnitInfo item : mList) {
					dest.writeParcelable(item, flags);
				}
			}
		}
		
		private MultiUnitInfo(Parcel in) {
			int size = in.readInt();
			// A count of 0 leaves mList null, so an empty list comes back as null and then fails
			// isObjectValid.
			if (size != 0) {
				mList = new ArrayList<SingleUnitInfo>(size);
				ClassLoader cl = SingleUnitInfo.class.getClassLoader();
				for (int i = 0;i < size;i++) {
					mList.add((SingleUnitInfo)in.readParcelable(cl));
				}
			}
		}
	}
	
	public static class SingleUnitInfo implements VerifyObject,Parcelable{
		private int mUnitId;
		private String mUnitName;
		private long mUid;
		private String mUserName;
		public SingleUnitInfo() {
			
		}
		@Override
		public boolean isObjectValid() {
			// Requires the unit name and user name only; the unit id and uid are not checked and
			// may be 0.
			return !TextUtils.isEmpty(mUnitName) && !TextUtils.isEmpty(mUserName);
		}
		public int getUnitId() {
			return mUnitId;
		}
		public String getUnitName() {
			return mUnitName;
		}
		public long getUid() {
			return mUid;
		}
		public String getUserName() {
			return mUserName;
		}
		public static final Parcelable.Creator<SingleUnitInfo> CREATOR = new Parcelable.Creator<SingleUnitInfo>() {
			@Override
			public SingleUnitInfo createFromParcel(Parcel in) {
				return new SingleUnitInfo(in);
			}
			@Override
			public SingleUnitInfo[] newArray(int size) {
				return new SingleUnitInfo[size];
			}
			
		};
		/**
		 * Field order is int, string, long, string and must match writeToParcel exactly, or every
		 * later field is misread.
		 */
		private SingleUnitInfo(Parcel in){
			mUnitId = in.readInt();
			mUnitName = in.readString();
			mUid = in.readLong();
			mUserName = in.readString();
		}
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(mUnitId);
			dest.writeString(mUnitName);
			dest.writeLong(mUid);
			dest.writeString(mUserName);
		}
		
	}
}
