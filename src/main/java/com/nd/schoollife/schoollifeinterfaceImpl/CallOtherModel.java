/*
 * Wraps outbound calls to other modules through the shared CommonInterfaceManager. Each static
 * method fills a new BaseCommonStruct with its inputs (context, ids, request code, strings) and
 * calls CommonInterfaceID with a module number and a command id. A non-zero return is logged, not
 * thrown, and most methods also catch and print any exception, so the caller sees no failure. Only
 * getUidByName and judgeOpenWoflowBag read a value back, from fields the handler writes into the
 * same struct during the call. No state is kept between calls.
 */
package com.nd.schoollife.schoollifeinterfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nd.schoollife.common.utils.ui.LogUtil;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

/**
 * Final with a private constructor, so it only holds static helpers and is never instantiated.
 */
public final class CallOtherModel {

     private CallOtherModel(){

     }

     public static final String TAG = CallOtherModel.class.getSimpleName();

     /**
      * 到用户首页
      *
      * @param mContext
      * @param uid
      */
     public static void gotoUserMainActivity(Context mContext, long uid) {

          // The uid travels in lPara and the context in obj1; these generic slots are the only way
          // to pass arguments through CommonInterfaceID.
          BaseCommonStruct msg = new BaseCommonStruct();
          msg.lPara = uid;
          msg.obj1 = mContext;
          int ret = 0;
          try {
               ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                       3,
                       32101,
                       msg);
               // Failure is only logged; the method returns nothing, so the caller cannot tell
               // whether the page opened.
               if (ret != 0) {
                    Log.e(TAG, "gotoUserMainActivity:" + ret);
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     /**
      * 跳到社区的群聊
      *
      * @param mContext
      */
     public static void gotoCommunityIMGroup(Context mContext, long communityImID) {

          BaseCommonStruct msg = new BaseCommonStruct();
          // iPara is set to 1 alongside the IM group id in lPara; the handler reads both from the
          // struct.
          msg.iPara = 1;
          msg.lPara = communityImID;
          msg.obj1 = mContext;
          int ret = 0;
          try {
               ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                       2,
                       22060,
                       msg);
               if (ret != 0) {
                    LogUtil.e(TAG, "gotoCommunityIMGroup : " + ret);
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     /**
      * 通知IM删除关系
      * @param communityImId
      */
     public static void notifyExitCommunity(long communityImId){

          // No context is passed here, so obj1 stays unset; only the flag in iPara and the id in
          // lPara are sent.
          BaseCommonStruct msg = new BaseCommonStruct();
          msg.iPara = 1;
          msg.lPara = communityImId;

          int ret = 0;
          try {
               ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                       1,
                       10221,
                       msg);
               if (ret != 0) {
                    LogUtil.e(TAG, "gotoCommunityIMGroup : " + ret);
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     /**
      * Hands the request code in iPara and the calling activity in obj1 to the handler; on a
      * non-zero return the log line lists the command id and every argument for tracing.
      */
     public static void gotoWebioActivityToSelectAt(int requestCode,
                                                    Activity activity) {
          int iret = 0;
          BaseCommonStruct param = new BaseCommonStruct();
          param.iPara = requestCode;
          param.obj1 = activity;
          try {
               iret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                       3,
                       32104, param);
               if (iret != 0) {
                    Log.e(TAG, "gotoWebioActivityToSelectAt ret:" + iret
                            + "  --id:32104"
                            + "  --requestCode:" + requestCode + "  --activity:"
                            + activity);
               }
          } catch (Exception e) {
               e.printStackTrace();
          }

     }

     /**
      * Sends the image URI in sPara together with the request code and activity; like the other
      * helpers it returns nothing and only logs a non-zero code.
      */
     public static void gotoCropImageActivity(int requestCode, String fileUri,
                                              Activity activity, int imgWidth, int imgHeight) {
          int iret = 0;
          BaseCommonStruct param = new BaseCommonStruct();
          param.iPara = requestCode;
          param.sPara = fileUri;
          param.obj1 = activity;
          // Width and height are packed into one int array in obj2, width first, because the
          // struct has no dedicated slots for them; 200 by 300 becomes {200, 300}.
          int[] arr = new int[] { imgWidth, imgHeight };
          param.obj2 = arr;

          try {
               iret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                       3,
                       32102, param);

               if (iret != 0) {
                    Log.e(TAG, "gotoCropImageActivity ret:" + iret
                            + "  --id:32102"
                            + "  --requestCode:" + requestCode + "  --fileUri:"
                            + fileUri + "  --activity:" + activity
                            + "  --imgWidth:" + imgWidth + "  --imgHeight:"
                            + imgHeight);
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     public static long getUidByName(String name) {
          // Starts at 0 and stays 0 when the call returns non-zero or throws, so callers get 0 for
          // any name that is not resolved.
          long uid = 0;
          int iret = 0;
          BaseCommonStruct param = new BaseCommonStruct();

          param.sPara = name;

          try {

               iret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                       1,
                       10020, param);
               if (iret == 0) {
                    // The handler returns the uid by writing it into lPara of the same struct; it
                    // is read only when the return code is 0.
                    uid = param.lPara;
               } else {
                    Log.e(TAG, "getUidByName ret:" + iret + "  --name:" + name
                            + "11013");
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
          return uid;
     }

     public static void gotoSeniorSystem(Context context) {

          BaseCommonStruct param = new BaseCommonStruct();

          param.obj1 = context;

          // Called without a try block, so an exception from the manager propagates to the caller,
          // and the return code is ignored.
          CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                  1,
                  12002, param);

     }

     public static boolean judgeOpenWoflowBag(long uid){
          BaseCommonStruct msg = new BaseCommonStruct();
          msg.lPara = uid;
          // bPara is preset to true and returned after the call, so if the handler leaves it
          // untouched the result is true even when ret is non-zero.
          msg.bPara = true;
          int ret = 0;
          ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                  9,
                  91009,
                  msg);
          if (ret!=0 ){
               Log.e("callother","judgeOpenWoflowBag:"+ret);
          }
          return msg.bPara;
     }

     public static void gotoApplyWoflowBagActivity(Context context) {
          BaseCommonStruct msg = new BaseCommonStruct();
          msg.obj1 = context;
          int ret = 0;
          // Also outside a try block: exceptions reach the caller, while a non-zero code is only
          // logged.
          ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                  9,
                  92015, msg);
          if (ret != 0) {
               Log.e("callother", "gotoApplyWoflowBagActivity:" + ret);
          }
     }
}
