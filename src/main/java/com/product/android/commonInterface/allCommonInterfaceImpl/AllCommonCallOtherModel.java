/*
 * Calls into other modules through CommonInterfaceManager instead of calling them directly. Each
 * static method packs its arguments into a new BaseCommonStruct and calls CommonInterfaceID with a
 * fixed pair of numeric codes. It logs any nonzero return under AllCOMMON_CALL_TAG and, where it
 * returns a value, reads that value back out of the same struct. The nested classes only group
 * these calls by area and share no state, so the calls need no particular order. Apart from
 * getUidByName, a nonzero return is only logged, and the result is still read from the struct.
 */
package com.product.android.commonInterface.allCommonInterfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.UserInfo;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapGroup;

/**
 *
 * @说明:在Allcommon内调用其它模块的类，所有allcommon调用其它层代码皆通过CommonInterface来调用。
 *
 */
public class AllCommonCallOtherModel {
	
	/**
	 * Log tag used for every failed call in the nested classes.
	 */
	public static final String AllCOMMON_CALL_TAG = "AllCommonCallOtherModel";

/****************************************************
 * 用户相关信息类
 ****************************************************/
	public static class NdCommonModel {

		/** 保存用户基本信息 */
		public static void saveUserInfo(final UserInfo userInfo) {
			// The user object travels in obj1; nothing is read back, so a nonzero return is only
			// logged.
			BaseCommonStruct param = new BaseCommonStruct();
			param.obj1 = userInfo;
			int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(4, 40001, param);
			if (ret != 0) {
				Log.e(AllCOMMON_CALL_TAG, "saveUserInfo:" + ret);
			}
		}

		/** 获取最后用户基本信息 */
		public static UserInfo getLastUserInfo(final int iPreuserIndex) {
			BaseCommonStruct param = new BaseCommonStruct();
			// The index is the only input and goes in iPara; the result is expected back in obj2.
			param.iPara = iPreuserIndex;
			int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(4, 40002, param);
			if (ret != 0) {
				Log.e(AllCOMMON_CALL_TAG, "getLastUserInfo:" + ret);
			}
			// The instanceof check yields null both when obj2 was never filled and when it holds
			// another type, and it is applied even after a logged failure.
			return (param.obj2 instanceof UserInfo) ? (UserInfo)param.obj2 : null;
		}
	}

/****************************************************
 * 主UI逻辑
 ****************************************************/
	public static class MainModel {
		
		/** 获取登录后当前用户 */
		public static BindUser getCurrentUser(UserInfo tempUserInfo){
			BaseCommonStruct param = new BaseCommonStruct();
			// Same struct layout as getLastUserInfo, but the user goes in as obj1 and a BindUser
			// is expected back in obj2.
			param.obj1 = tempUserInfo;
			int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9, 91001, param);
			if (ret != 0) {
				Log.e(AllCOMMON_CALL_TAG, "getCurrentUser:" + ret);
			}
			return (param.obj2 instanceof BindUser) ? (BindUser)param.obj2 : null;
		}
		
		/**获取初始绑定过的用户*/
		public static BindUser getInitCurrentUser(UserInfo userInfo){
			BaseCommonStruct param = new BaseCommonStruct();
			param.obj1 = userInfo;
			// Same inputs and result check as getCurrentUser, with a different function code.
			int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9, 91005, param);
			if (ret != 0) {
				Log.e(AllCOMMON_CALL_TAG, "getCurrentUser:" + ret);
			}
			return (param.obj2 instanceof BindUser) ? (BindUser)param.obj2 : null;
		}
		public static String getRelginSid() {
			BaseCommonStruct param = new BaseCommonStruct();
			// No input is set; the result is read from obj2.
			int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9, 91002, param);
			if (ret != 0) {
				Log.e(AllCOMMON_CALL_TAG, "getRelginSid:" + ret);
			}
			// Returns the empty string, not null, when obj2 is not a String, so callers can test
			// with isEmpty instead of a null check.
			return (param.obj2 instanceof String) ? (String)param.obj2 : "";
		}

		public static void toLoginActivity(Context context) {
			BaseCommonStruct param = new BaseCommonStruct();
			// The context is passed in obj1 and nothing is read back.
			param.obj1 = context;
			int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9, 92001, param);
			if (ret != 0) {
				Log.e(AllCOMMON_CALL_TAG, "toLoginActivity:" + ret);
			}
		}
		
		public static String loginAndGetSid() {
			BaseCommonStruct param = new BaseCommonStruct();
			// Takes the user from ApplicationVariable rather than from a parameter, so the result
			// follows whoever is current at call time.
			param.obj1 = ApplicationVariable.INSTANCE.getCurrentUserInfo();
			int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9, 91003, param);
			if (ret != 0) {
				Log.e(AllCOMMON_CALL_TAG, "loginAndGetSid:" + ret);
			}
			// Unlike the other getters, the result comes from sPara with no type check or failure
			// mapping, so after a failure the caller receives whatever sPara held when the struct
			// was created.
			return param.sPara;
		}
		
		//跳转至领取红点页面
		public static void toReceivePoint(Context context) {
			BaseCommonStruct param = new BaseCommonStruct();
			param.obj1 = context;
			int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,92003, param);
			if (ret != 0) {
				Log.e(AllCOMMON_CALL_TAG, "toReceivePoint:" + ret);
			}
		}
		
	}

/****************************************************
 * 微博相关
 ****************************************************/
	public static class WeiboModel {

		/**
		 * 跳转到话题搜索列表
		 */
		public static void gotoHashTagsListActivity(final Activity c, final String hashTags) {
			BaseCommonStruct param = new BaseCommonStruct();
			param.obj1 = c;
			// Two inputs: the activity in obj1 and the tag text in sPara.
			param.sPara = hashTags;
			int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 32105, param);
			if (ret != 0) {
				Log.e(AllCOMMON_CALL_TAG, "gotoHashTagsListActivity:" + ret);
			}
		}

		/**
		 * 跳转到非短时间发布消息页面
		 * 
		 * @param uid
		 *            用户uid
		 */
		public static void gotoTweetProfileActivity(final Activity c, final long uid) {
			BaseCommonStruct param = new BaseCommonStruct();
			// The uid travels in lPara alongside the activity in obj1.
			param.lPara = uid;
			param.obj1 = c;
			int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 32101, param);
			if (ret != 0) {
				Log.e(AllCOMMON_CALL_TAG, "gotoTweetProfileActivity:" + ret);
			}
		}
	}

/****************************************************
 * 联系人相关
 ****************************************************/
	public static class ContactModel {

		/** 得到好友头像ID */
		public static int getUserSysAvatarId(final long contactUid) {
			BaseCommonStruct param = new BaseCommonStruct();
			param.lPara = contactUid;
			int iret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, param);
			if (iret != 0) {
				// The uid and function code are logged so that a failed lookup can be traced.
				Log.e(AllCOMMON_CALL_TAG, "getUserSysAvatarId ret:" + iret + "  --uid:" + contactUid + "  --id:10002");
			}
			
			// Returned even when the call failed, in which case it is the struct's initial iPara.
			return param.iPara;
		}

		/**
		 * 获取群组名称
		 */
		public static String getGroupName(final OapGroup grp) {
			BaseCommonStruct param = new BaseCommonStruct();
			param.obj1 = grp;
			int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10317, param);
			if (ret != 0) {
				Log.e(AllCOMMON_CALL_TAG, "ContactModel getGroupName:" + ret);
			}
			// Read from sPara with no failure mapping.
			return param.sPara;
		}
		
		/**
		 * 根据用户名查询该用户uid
		 * @param contactName 用户名
		 * @return 该用户uid，失败时返回0
		 */
		public static long getUidByName(final String contactName) {			
			BaseCommonStruct param = new BaseCommonStruct();
			param.sPara = contactName;
			int iret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10020, param);
			if (iret != 0) {
				Log.e(AllCOMMON_CALL_TAG, "getUidByName ret:" + iret + "  --name:" + contactName + "11013");
				// Only this method maps failure to a value: any nonzero return gives uid 0, as its
				// javadoc states.
				return 0;
			}
			
			// On success the uid is read from lPara, while the name went in through sPara.
			return param.lPara;
		}
	}
}
