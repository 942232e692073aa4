/*
 * Wraps calls from this module into other modules through the single dispatcher
 * CommonInterfaceManager.INSTANCE.CommonInterfaceID. Each method builds a fresh BaseCommonStruct,
 * puts its inputs into lPara, iPara, sPara, bPara or obj1, dispatches, and then reads the answer
 * back from the same struct, usually obj2, bPara, iPara or lPara. Query methods log a non-zero
 * return code under TAG and then mostly fall back to null, false, 0 or an empty string. Methods
 * that only open a screen or push data ignore the return code. No state is kept between calls
 * beyond the TAG constant; GlobalSetting and ApplicationVariable are only read.
 */
package com.android.u.weibo.weiboInterfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.album.Image;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.BlackListPerson;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.TagInfo;
import com.product.android.commonInterface.task.BirthBlessResult;
import com.product.android.commonInterface.task.BirthUserData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：U客微博调用其它模块的通用方法
 * CommonInterfaceID 的参数依次为：模块号、接口号、参数结构
 */
public class WeiboCallOtherModel {

	/**
	 * Log tag shared by every error line in this class, so all failed dispatches can be filtered
	 * together.
	 */
	private static final String TAG = "WeiboCallOtherModel";

	/**
	 * 描述：获取用户的系统头像编号
	 * 
	 * @param uid
	 *            用户的唯一uid
	 * @return 系统头像编号
	 */
	public static int getUserSysAvatarId(long uid) {
		// The result comes back in iPara of the same struct. It is returned even when the call
		// reports a non-zero code, so on failure the caller gets whatever iPara holds rather than
		// a sentinel.
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.lPara = uid;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				1, 10002,
				baseCommon);
		if (iRet != 0) {
			Log.e(TAG, "getUserSysAvatarId ret:" + iRet + "  --uid:" + uid
					+ "  --id:" + 10002);
		}
		return baseCommon.iPara;
	}

	/**
	 * 描述：获取uid对应的用户OapUser对象
	 * 
	 * @param uid
	 * @return OapUser对象 or NULL
	 */
	public static OapUser getLocalOapUser(long uid) {
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.lPara = uid;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				1, 10001, baseCommon);
		if (iRet != 0) {
			Log.e(TAG, "getLocalOapUser ret:" + iRet + "  --uid:" + uid
					+ "  --id:" + 10001);
		} else {
			// The instanceof test also rejects null, so a failed call, an empty slot or an object
			// of another type all end in the null below.
			if (baseCommon.obj2 != null && baseCommon.obj2 instanceof OapUser) {
				return (OapUser) baseCommon.obj2;
			}
		}

		return null;
	}

	/**
	 * 功	能： 根据用户uid获取用户名成
	 * 
	 * @param uid
	 *            指定用户的uid
	 * @return 用户名，取不到用户时返回空字符串
	 */
	public static String getUserName(long uid) {
		// Built on getLocalOapUser, so it shares its lookup. A missing user becomes an empty
		// string, never null, which lets callers concatenate or display the result without a null
		// check.
		OapUser tmpUser = getLocalOapUser(uid);
		if (tmpUser != null) {
			return tmpUser.getUserName();
		} else {
			return "";
		}
	}

	/**
	 * 描述：网络拉取用户剩余所有信息，阻塞
	 * 
	 * @param uid
	 * @return OapUser
	 */
	public static OapUser synGetOapUser(long uid) {
		// Same request and result shape as getLocalOapUser, but sent to a different interface
		// number. Null means either a non-zero return code or an obj2 that is not an OapUser.
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.lPara = uid;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				1,
				11003, baseCommon);
		if (iRet != 0) {
			Log.e(TAG, "synGetOapUser ret:" + iRet + "  --uid:" + uid
					+ "  --id:" + 11003);
		} else {
			if (baseCommon.obj2 != null && baseCommon.obj2 instanceof OapUser) {
				return (OapUser) baseCommon.obj2;
			}
		}
		return null;
	}

	/**
	 * 描述：获取当前用户的com.product.android.commonInterface.contact.TagInfo标签信息
	 * 
	 * @param uid
	 * @return List<TagInfo>
	 */
	public static List<TagInfo> getTagInfo(long uid) {
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.lPara = uid;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				1, 11004, baseCommon);
		if (iRet != 0) {
			Log.e(TAG, "getTagInfo ret:" + iRet + "  --uid:" + uid
					+ "  --id:" + 11004);
		} else {
			// instanceof can only check the raw List type, so the cast to List<TagInfo> is
			// unchecked. An element of another type would throw ClassCastException only later,
			// when it is read as a TagInfo.
			if (baseCommon.obj2 != null && baseCommon.obj2 instanceof List) {
				return (List<TagInfo>) baseCommon.obj2;
			}
		}
		return null;
	}

	/**
	 * 描述：获取用户的图像列表
	 * 
	 * @param uapid
	 * @param oapid
	 * @param size
	 * @return ArrayList<Image>
	 */
	public static ArrayList<Image> getImage(long uapid, long oapid, int size) {
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		// Both ids travel together as one long[] in obj1, in the order {uapid, oapid}. The page
		// size goes separately in iPara.
		long[] uapinfos = { uapid, oapid };
		baseCommon.obj1 = uapinfos;
		baseCommon.iPara = size;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				7, 71001, baseCommon);
		if (iRet != 0) {
			Log.e(TAG, "getImage ret:" + iRet + "  --uapid:" + uapid + "  --id:"
					+ 71001);
		} else {
			if (baseCommon.obj2 != null && baseCommon.obj2 instanceof ArrayList) {
				return (ArrayList<Image>) baseCommon.obj2;
			}
		}
		return null;
	}

	// 进入到相册
	public static void doPhoto(Fragment fragment, long uapid, long oapid,
			int requestCode) {
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.iPara = requestCode;
		baseCommon.obj1 = fragment;
		long[] uapInfo = { uapid, oapid };
		baseCommon.obj2 = uapInfo;
		// The global mIsShow3D flag chooses between two interface numbers. Both receive the same
		// struct: requestCode in iPara, the fragment in obj1 and the id pair in obj2.
		if (GlobalSetting.mIsShow3D) {
			CommonInterfaceManager.INSTANCE.CommonInterfaceID(
					7, 72003, baseCommon);
		} else {
			CommonInterfaceManager.INSTANCE.CommonInterfaceID(
					7, 72002, baseCommon);
		}
	}

	// 进入到标签
	public static void doPersonalityTag(Fragment fragment, long uid,
			int requestCode) {
		// The uid goes in lPara next to the fragment and requestCode. Nothing is read back, and a
		// failed dispatch is silently ignored.
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.iPara = requestCode;
		baseCommon.obj1 = fragment;
		baseCommon.lPara = uid;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
				10102, baseCommon);
	}

	// 进入到黑名单
	public static void doBlackList(Fragment fragment, int requestCode) {
		// Same shape as doPersonalityTag but without a uid, so lPara is left at the struct's
		// initial value.
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.iPara = requestCode;
		baseCommon.obj1 = fragment;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
				10103, baseCommon);
	}

	// 去中奖信息列表
	public static void doLotHistory(Activity activity) {
		// Only the activity is passed, in obj1. This wrapper and the ones up to
		// doBirthdayGiftGiver fire and forget, and none of them looks at the return code.
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.obj1 = activity;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(8, 80003,
				baseCommon);
	}

	// 去背包
	public static void doBackpack(Activity activity) {
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.obj1 = activity;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(11,
				112001, baseCommon);
	}

	// 帮人暗恋管理
	public static void doHiddenLoveManage(Activity activity, String jObject,
			boolean isClear) {
		// jObject is a String despite its name and is passed as-is in sPara. The isClear flag
		// rides in bPara next to it.
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.sPara = jObject;
		baseCommon.bPara = isClear;
		baseCommon.obj1 = activity;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10105,
				baseCommon);
	}

	// 生日红包
	public static void doBirthdayGiftGiver(Activity activity) {
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.obj1 = activity;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(8, 80001,
				baseCommon);
	}

	/**
	 * 描述：获取生日用户信息
	 * 
	 * @param uid
	 * 
	 * @return BirthUserData
	 */
	public static BirthUserData getBirthuser(long uid) {
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.lPara = uid;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				8, 81001, baseCommon);
		if (iRet != 0) {
			Log.e(TAG, "getBirthuser ret:" + iRet + "  --uid:" + uid
					+ "  --id:" + 81001);
		} else {
			// Success here needs a zero return code, bPara set to true and obj2 holding a
			// BirthUserData. If bPara stays false, a filled obj2 is still discarded and null is
			// returned.
			if (baseCommon.bPara && baseCommon.obj2 instanceof BirthUserData) {
				return (BirthUserData) baseCommon.obj2;
			}
		}
		return null;
	}

	/**
	 * 描述：拆寿星红包
	 * 
	 * @param uid
	 * 
	 * @return BirthBlessResult
	 */
	public static BirthBlessResult postBless(long uid) {
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.lPara = uid;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				8, 81002, baseCommon);
		if (iRet != 0) {
			Log.e(TAG, "postBless ret:" + iRet + "  --uid:" + uid
					+ "  --id:" + 81002);
		} else {
			// The explicit null test is redundant next to instanceof but harmless. Any other
			// outcome falls through to null.
			if (baseCommon.obj2 != null
					&& baseCommon.obj2 instanceof BirthBlessResult) {
				return (BirthBlessResult) baseCommon.obj2;
			}
		}
		return null;
	}

	/**
	 * 描述：跳转到单聊
	 * 
	 * @param activity
	 * @param user
	 *            跳转到谁的单聊界面
	 * 
	 */
	public static void openChat(Activity activity, long user) {
		// The target user's id goes in lPara and the activity in obj1; no result is read back.
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.obj1 = activity;
		baseCommon.lPara = user;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
				22060, baseCommon);
	}

	/**
	 * 描述：取消好友
	 * 
	 * @param uid
	 *            好友uid
	 * @return 如果错误，返回false,成功则返回true
	 */
	public static boolean relieveFriend(long uid, StringBuilder errorMsg) {
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.lPara = uid;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				1,
				11001, baseCommon);
		if (iRet != 0) {
			Log.e(TAG, "relieveFriend ret:" + iRet + "  --uid:" + uid
					+ "  --id:" + 11001);
			// errorMsg is only overwritten when the call failed, bPara is false and sPara has
			// text. Clearing it first means a reused builder holds only the latest message. For
			// example, with a non-zero code, bPara false and sPara "x", errorMsg ends up as
			// exactly "x".
			if (baseCommon.bPara == false
					&& TextUtils.isEmpty(baseCommon.sPara) == false) {
				errorMsg.delete(0, errorMsg.length());
				errorMsg.append(baseCommon.sPara);
			}
		}
		// The return value always comes from bPara, even when the code was zero. So success
		// depends on the callee setting bPara, not on iRet.
		return baseCommon.bPara;
	}

	/**
	 * 描述：添加好友
	 * 
	 * @param uid
	 *            用户id
	 * @param errorMsg
	 *            错误信息
	 * @return 如果失败，则返回false, 成功返回true
	 */
	public static boolean addFriend(long uid, StringBuilder errorMsg) {
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.lPara = uid;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				1,
				11002, baseCommon);
		if (iRet != 0) {
			Log.e(TAG, "addFriend ret:" + iRet + "  --uid:" + uid
					+ "  --id:" + 11002);
			// Follows the same error-message rule as relieveFriend. errorMsg must be non-null
			// whenever this branch can run, or delete() throws.
			if (baseCommon.bPara == false
					&& TextUtils.isEmpty(baseCommon.sPara) == false) {
				errorMsg.delete(0, errorMsg.length());
				errorMsg.append(baseCommon.sPara);
			}
		}
		return baseCommon.bPara;
	}

	/**
	 * 描述：到主框架的自己的信息详情
	 * 
	 * @param mContext
	 *            上下文
	 */
	public static void toMainFrameMyProfile(Context mContext) {
		BaseCommonStruct oapStruct = new BaseCommonStruct();
		// The application context is stored instead of the caller's context, so the struct never
		// holds the passed-in Activity or other context.
		oapStruct.obj1 = mContext.getApplicationContext();
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
				92011, oapStruct);
	}

	/**
	 * 描述：修改头像成功，通知其它地方更新资料头像 设置为唯一，使用用户书序号都是这个，标志同一时刻是修改
	 * 
	 */
	public static void doModheadSuccess() {
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		// The same struct is sent twice to one interface. Both calls carry lPara 0, and only iPara
		// changes between them.
		baseCommon.lPara = 0l;

		// The first dispatch carries iPara 1.
		baseCommon.iPara = 1;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
				20059, baseCommon);
		// Reusing the struct means only iPara has to be reset, to 0, before the second dispatch;
		// lPara 0 is kept from the first.
		baseCommon.iPara = 0;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
				20059, baseCommon);
	}

	public static void updateBindUserHeadInfo(BindUser bu) {
		// Hands the BindUser over in obj1; the return code is not checked.
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.obj1 = bu;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
				10010, baseCommon);
	}

	// 去排行榜
	public static void doTopRank(Context context) {
		BaseCommonStruct oapStruct = new BaseCommonStruct();
		oapStruct.obj1 = context;
		oapStruct.lPara = 0l;
		// Looks up the current user through the local lookup above, using the uid from
		// ApplicationVariable's current user.
		OapUser user = WeiboCallOtherModel.getLocalOapUser(ApplicationVariable.INSTANCE.getIUser().getOapUid());
		// A gender value of 1 selects iPara 2. Any other gender, and also a missing user, selects
		// iPara 1.
		if (user!=null && user.getGender() == 1) {
			oapStruct.iPara = 2;
		}else{
			oapStruct.iPara = 1;
		}
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				1, 10106, oapStruct);
	}

	/**
	 * 描述：去抽奖列表
	 * 
	 * @param activity
	 */
	public static void doRafflesListPublic(Activity activity) {
		BaseCommonStruct oapStruct = new BaseCommonStruct();
		oapStruct.obj1 = activity;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(8,
				80004, oapStruct);
	}
	
	/**
	 * 描述：聊天@搜索列表
	 * @param oapUid
	 * @param searchContent
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public static List<SearchContract> searchAtList(long oapUid,String searchContent,int pageIndex,int pageSize){
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.lPara = oapUid;
		baseCommon.sPara = searchContent;
		// Page index and page size travel as one int[] in obj1, in that order. For example, page 2
		// with size 20 is sent as {2, 20}.
		int[] intArrays = {pageIndex,pageSize};
		baseCommon.obj1 = intArrays;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
				10011, baseCommon);
        if (iRet != 0) {
        	Log.e(TAG, "searchAtList ret:" + iRet + "  --uid:" + oapUid
					+ "  --id:" + 10011);
        } else {
        	// As in getTagInfo, the cast to List<SearchContract> is unchecked, and any other
        	// outcome returns null.
        	if(baseCommon.obj2!=null&&baseCommon.obj2 instanceof List){
        		return (List<SearchContract>) baseCommon.obj2;
        	}
        }
		return null;
	}
	/**
	 * 描述：获取生日列表数据
	 * @return 生日列表数据
	 */
	public static List<String[]> toTastGetData(){
		// No input is set; the callee fills obj2. Each element is assumed to be a String[] without
		// any check.
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(8,
				81003, baseCommon);
		if (iRet != 0) {
			Log.e(TAG, "toTastGetData ret:" + iRet + "  --id:" + 81003);
		} else {
			if(baseCommon.obj2 != null && baseCommon.obj2 instanceof List){
				return (List<String[]>) baseCommon.obj2;
			}
		}
		return null;
	}
	/**
	 * 描述：获取黑名单ID列表
	 *@return 
	 */
	public static ArrayList<Long> getBlackLists(){
		// Stays null unless a non-empty list comes back, so callers see null for a failure and for
		// an empty blacklist alike, never an empty list.
		ArrayList<Long> mBlackLists = null;
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
				10108, baseCommon);
		if (iRet != 0) {
			Log.e(TAG, "getBlackLists ret:" + iRet + "  --id:" + 10108);
		} else {
			if(baseCommon.obj2 != null && baseCommon.obj2 instanceof ArrayList){
				ArrayList<BlackListPerson> mUsers = (ArrayList<BlackListPerson>) baseCommon.obj2;
				if((mUsers != null) && (mUsers.size() != 0)){
					mBlackLists = new ArrayList<Long>();
					// Only the uid of each BlackListPerson is copied, keeping the callee's order.
					// For example, persons with uids 5 and 9 give [5, 9].
					for(BlackListPerson p : mUsers){
						mBlackLists.add(p.uid);
					}
				}
			}
		}
		return mBlackLists;
	}
	/**
	 * 描述：往黑名单加入指定uid
	 * @param oapUid
	 * @return
	 */
	public static boolean addToBlackList(long oapUid)
	{
		BaseCommonStruct mBase = new BaseCommonStruct();
		mBase.lPara = oapUid;
		// The outcome is read from bPara whatever the return code is; a non-zero code is only
		// logged.
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
			11006, mBase);
		if(0 != iRet)
		{
			Log.e(TAG, "addToBlackList ret:" + iRet + "---uid:" + oapUid + "  --id:" + 11006);
		}
		return mBase.bPara;
	}
	/**
	 * 描述：把指定uid从黑名单移除
	 * @param oapUid
	 * @return
	 */
	public static boolean delFromBlackList(long oapUid)
	{
		BaseCommonStruct mBase = new BaseCommonStruct();
		mBase.lPara = oapUid;
		// Mirror of addToBlackList on a different interface number, with the same bPara-based
		// result.
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
			11007, mBase);
		if(0 != iRet)
		{
			Log.e(TAG, "delFromBlackList ret:" + iRet + "---uid:" + oapUid + "  --id:" + 11007);
		}
		return mBase.bPara;
	}
	/**
	 * 描述：判断用户是否在黑名单
	 * @param oapUid
	 * @return
	 */
	public static boolean isInBlackList(long oapUid)
	{
		BaseCommonStruct mBase = new BaseCommonStruct();
		mBase.lPara = oapUid;
		// The membership answer comes back in bPara. A failed call is logged but still returns
		// bPara as it stands.
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
			10104, mBase);
		if(0 != iRet)
		{
			Log.e(TAG, "isInBlackList ret:" + iRet + "---uid:" + oapUid + "  --id:" + 10104);
		}
		return mBase.bPara;
	}
	/**
	 * 描述：获取Relginsid
	 * @return
	 */
	public static String getRelginSid() {
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
				91002, baseCommon);
		if (iRet != 0) {
			Log.e(TAG, "getRelginSid ret:" + iRet + "  --id:" + 91002);
		} else {
			// An empty string, not null, is returned on any failure, so callers can use the result
			// directly in string operations.
			if(baseCommon.obj2 != null && baseCommon.obj2 instanceof String) {
				return (String) baseCommon.obj2;
			}
		}
		return "";
	}
	
	/**
	 * 描述：获取个人暗恋列表
	 * @return
	 */
	public static JSONObject getMyHiddenLoveInfos(){
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
				11010, baseCommon);
        if (iRet != 0) {
        	Log.e(TAG, "getMyHiddenLoveInfos ret:" + iRet + "  --id:" + 11010);
        } else {
        	// Null covers both a non-zero code and an obj2 that is not a JSONObject.
        	if(baseCommon.obj2 != null && baseCommon.obj2 instanceof JSONObject) {
        		return (JSONObject) baseCommon.obj2;
        	}
        }
        return null;
	}
	/**
	 * 描述：添加一条暗恋
	 * @param loveUid
	 * @param message
	 * @return
	 */
	public static boolean addHiddenLove(long loveUid, StringBuilder message) {
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.lPara = loveUid;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
			11011, baseCommon);
		if (iRet != 0) {
			Log.e(TAG, "addHiddenLove ret:" + iRet + "---uid:" + loveUid + "  --id:" + 11011);
			// Uses the same rule as relieveFriend for replacing message and for taking the result
			// from bPara.
			if (baseCommon.bPara == false && TextUtils.isEmpty(baseCommon.sPara) == false) {
				message.delete(0, message.length());
				message.append(baseCommon.sPara);
			}
		}
		return baseCommon.bPara;
	}
	/**
	 * 描述：显示SmallImage
	 * @param thumbUrl
	 * @param imageView
	 */
	public static void showAlbumSmallImage(String thumbUrl,ImageView imageView){
        BaseCommonStruct oapStruct = new BaseCommonStruct();
        // The thumbnail URL goes in sPara and the target ImageView in obj1; the callee is left to
        // fill the view.
        oapStruct.sPara = thumbUrl;
        oapStruct.obj1 = imageView;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(7,70001, oapStruct);
	}
	/**
	 * 描述：获取科室从大到小的名字数组头1岗2秘3
	 * @param mOapUid
	 * @return
	 */
	public static String[] getParentsDepartName(long mOapUid) {
		String[] resultdep = null;
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.lPara = mOapUid;
        // The return code is not captured. The result depends only on what obj2 holds after the
        // call.
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
        		10018, baseCommon);
        if (baseCommon.obj2 instanceof String[]) {
        	resultdep = (String[]) baseCommon.obj2;
        	// Only an array of exactly three names is accepted. A String[] of any other length
        	// yields null, just like a missing or mistyped obj2.
        	if (resultdep.length != 3) {
        		resultdep = null;
			}
        	
        }
        return resultdep;
	}
	/**
	 * 描述：【通讯录->联系人】更新联系人信息
	 * @param oapUser
	 */
	public static void updateOapUserInfo(OapUser oapUser){
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		// Sends the whole OapUser in obj1; nothing is read back.
		baseCommon.obj1 = oapUser;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
				10019, baseCommon);
	}
	/**
	 * 描述：获取用户详情基础信息和扩展信息
	 * @param uid
	 * @return
	 */
	public static OapUser getOapUserBaseAndExtInfo(long uid) {
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.lPara = uid;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
				11012, baseCommon);
		// On a non-zero code the method still returns obj2 when it holds an OapUser. So a non-null
		// result does not by itself mean the call reported success.
		if(iRet != 0){
			Log.e(TAG, "getOapUserBaseAndExtInfo ret:" + iRet + "  --id:" + 11012);
			if(baseCommon.obj2!=null&&baseCommon.obj2 instanceof OapUser){
				return (OapUser)baseCommon.obj2;
			}
		}else{
			if(baseCommon.obj2!=null&&baseCommon.obj2 instanceof OapUser){
				return (OapUser)baseCommon.obj2;
			}
		}
		return null;
	}
	/**
	 * 描述：修改用户基础信息或扩展信息         
	 * @return
	 */
	public static boolean modifyOapUserBaseAndExtInfo(JSONObject jUserBaseAndExt){
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.obj1 = jUserBaseAndExt;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
				11013, baseCommon);
		// Both a non-zero code and a false bPara make this return false; true needs a zero code
		// and the callee setting bPara.
		if(iRet != 0){
			Log.e(TAG, "modifyOapUserBaseAndExtInfo ret:" + iRet + "11013");
			return false;
		}else{
			return baseCommon.bPara;
		}
	}
	/**
	 * 描述：根据名字获取uid
	 * @return
	 */
	public static long getUidByName(String name){
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.sPara = name;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
				10020, baseCommon);
		// Returns 0 on a non-zero code, so a zero uid is the only failure signal the caller gets.
		if(iRet != 0){
			Log.e(TAG, "getUidByName ret:" + iRet + "  --name:"+ name+"11013");
			return 0l;
		}else{
			// The input went in sPara, and lPara holds the uid the callee wrote back.
			return baseCommon.lPara;
		}
	}
	/**
	 * 描述：注册安装广播
	 * @param activity
	 */
	public static void registerInstallReceiver(Activity activity){
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		// The Activity goes in obj1; unRegisterInstallReceiver below sends a plain Context to a
		// neighbouring interface number.
		baseCommon.obj1 = activity;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
				90009, baseCommon);
	}
	/**
	 * 描述：注销安装广播
	 * @param context
	 */
	public static void unRegisterInstallReceiver(Context context){
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		baseCommon.obj1 = context;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
				90010, baseCommon);
	}
	/**
	 * 描述：打开全景界面
	 * @param activity
	 * @param intent
	 */
	public static void toPanonamaGL(Activity activity, Intent intent, int requestCode){
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		// The caller's Intent is forwarded unchanged in obj2, next to the activity and
		// requestCode.
		baseCommon.obj1 = activity;
		baseCommon.obj2 = intent;
		baseCommon.iPara = requestCode;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
				92014, baseCommon);
	}
	/**
	 * 打开好友分组
	 * @param lPara
	 * @param requestCode
	 * @param context
	 */
	public static void goToManagerFriendGroupActivity(long lPara,int requestCode,Context context){
		BaseCommonStruct oapStruct = new BaseCommonStruct();
		// The caller-supplied lPara is passed straight through without interpretation, together
		// with requestCode in iPara and the context in obj1.
		oapStruct.lPara = lPara;
		oapStruct.iPara = requestCode;
		oapStruct.obj1 = context;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID
			(1, 12001, oapStruct);
	}
	/**
	 * 修改个性签名
	 * @param signature
	 */
	public static boolean modifyStaffSignature(String signature){
		BaseCommonStruct oapStruct = new BaseCommonStruct();
		oapStruct.sPara = signature;
		int iRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
				11017, oapStruct);
		// Failure is reported when the code is non-zero or bPara is false. Either case logs the
		// signature and returns false.
		if(iRet != 0 || !oapStruct.bPara){
			Log.e(TAG, "modifyStaffSignature ret:" + iRet + "  --signature:"
					+ signature+"---id:"+11017);
			return false;
		}else{
			return true;
		}
	}
	/**
	 * 描述：去选择籍贯列表
	 * @param requestCode
	 * @param activity
	 */
	public static void gotoSelectNativePlaceActivity(int requestCode , Activity activity){
		BaseCommonStruct baseCommon = new BaseCommonStruct();
		// requestCode goes in iPara and the activity in obj1; the return code is ignored.
		baseCommon.iPara = requestCode;
		baseCommon.obj1 = activity;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(9, 92102, baseCommon);
	}
}
