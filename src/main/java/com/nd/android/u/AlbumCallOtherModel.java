/*
 * Lets the album module request actions and data from other modules without depending on them
 * directly. Each static helper packs its arguments into a new BaseCommonStruct and hands it to
 * CommonInterfaceManager.INSTANCE.CommonInterfaceID with a pair of numeric identifiers. Where a
 * value is expected back, it is read from a field of the same struct after the call returns. The
 * struct therefore serves as both input and output.
 */
package com.nd.android.u;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.album.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;

/**
 * 相册向其他模块请求数据或执行某些操作统一处理中心
 */
public class AlbumCallOtherModel {

	/**
	 * 收取积分
	 * @param currentContext
	 */
	public static void doReceivePoints(Context currentContext){
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.obj1 = currentContext;
		// Only the context is supplied; nothing is read back from the struct.
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				9,
				92003, commonStruct);
	}
	
	
	/**
	 * 获取用户头像
	 * @param uap
	 * @return
	 */
	public static int getUserSysAvatarId(long uap){
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = uap;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				1,
				10002,
				commonStruct);
		// Reads iPara after the dispatch, so the result is whatever the handler wrote into the
		// struct, or the struct's initial value if nothing was written.
		return commonStruct.iPara;
	}

	/**
	 * 获取OapUser对象
	 * @param aUapId
	 * @return
	 */
	public static OapUser getOapUserLocal(long aUapId) {
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = aUapId;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				1,
				10001,
				commonStruct);
		// The instanceof test makes a missing or wrongly typed obj2 come back as null instead of
		// throwing a ClassCastException.
		return commonStruct.obj2 instanceof OapUser ? (OapUser) commonStruct.obj2 : null;
	}
	
	/**
	 * 头像修改成功
	 */
	public static void doModheadSuccess(){

		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = 0;
		// lPara stays 0 for both dispatches below; only iPara changes between them.
		commonStruct.iPara = 1;
		
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				2,
				20059, commonStruct);
		// The same struct is reused, so the handler sees iPara 1 on the first call and 0 on the
		// second, always in that order.
		commonStruct.iPara = 0;
		
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				2,
				20059, commonStruct);
	}
	
	/**
	 * 裁剪图片
	 * @param currentContext
	 * @param aImagePath
	 * @param width
	 * @param height
	 * @param aRequestCode
	 */
	public static void doCropImage(Context currentContext, String aImagePath,
			int width, int height, int aRequestCode) {
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.obj1 = currentContext;
		commonStruct.sPara = aImagePath;
		commonStruct.iPara = aRequestCode;
		// Width and height travel as one int array in obj2, width at index 0 and height at index
		// 1.
		commonStruct.obj2 = new int[] { width, height };
		
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				3,
				32102, commonStruct);

	}

	/**
	 * 判断用户身份是否管理员或群主
	 * 
	 * @param gid
	 * @return
	 */
	public static boolean isManager(long gid) {

		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = gid;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				1,
				10313, commonStruct);
		// The answer is read back from bPara after the dispatch.
		return commonStruct.bPara;
	}
	
	/**
	 * 分享图片 
	 * @param filePaths
	 * @param gid
	 */
	public static void sharePic(ArrayList<String> filePaths,long gid){
		BaseCommonStruct baseCommonStruct=new BaseCommonStruct();
		// The share caption comes from the app resources, so ApplicationVariable's
		// applicationContext must be set before this is called.
		baseCommonStruct.obj1=ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.share_pic);
		baseCommonStruct.obj2=filePaths;
		baseCommonStruct.lPara=gid;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 30001, baseCommonStruct);
	}
	
	/**
	 * 注册apk安装receiver
	 * @param aContext
	 */
	public static void registerInstallReceiver(Context aContext){
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		// Uses the same identifier group as unRegisterInstallReceiver and passes the context the
		// same way, so both calls should be given the same context.
		commonStruct.obj1 = aContext;

		CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				9,
				90009,
				commonStruct);
	}

	/**
	 * 取消注册apk安装receiver
	 * @param aContext
	 */
	public static void unRegisterInstallReceiver(Context aContext){
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.obj1 = aContext;

		CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				9,
				90010,
				commonStruct);
	}
	
	/**
	 * 以平景图浏览
	 * @param activity
	 * @param intent
	 */
	public static void toPanonamaGL(Activity activity,Intent intent) {
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		// The activity and intent are passed in obj1 and obj2 and handed on unchanged.
		commonStruct.obj1 = activity;
		commonStruct.obj2=intent;

		CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				9, 92014,
				commonStruct);
	}
}
