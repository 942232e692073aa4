/*
 * Static helpers that reach other modules through
 * CommonInterfaceManager.INSTANCE.CommonInterfaceID. Each helper builds a fresh BaseCommonStruct,
 * fills the fields its target id reads, makes one call, and logs any non-zero result under
 * TASK_CALL_TAG. Results come back through fields of that same struct, so the methods that return
 * a value (department text, avatar id, lottery count) depend on the callee writing sPara or iPara.
 * The class keeps no state of its own.
 */
package com.nd.android.u.tast.taskInterfaceImpl;

import android.content.Context;
import android.util.Log;

import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

/**
 * 其他模块调用
 *
 */
public final class TaskCallOtherModel {

    /**
     * @Fields TASK_CALL_TAG 打印key
     */
    public static final String TASK_CALL_TAG = "TaskCallOtherModel";

    /**
     * The private constructor keeps the class static-only.
     */
    private TaskCallOtherModel() {

    }

    /**
     * getUserDepart（获取Uid的部门信息）
     *
     * @param uid
     * @return
     */
    public static String getUserDepart(long uid) {
        // 模组调用参数类
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.lPara = uid;

        // 接口调用
        int iResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10301, msg);

        // 返回值解析
        if (iResult != 0) {
            // 调用失败
            Log.e(TASK_CALL_TAG, "getUserDepart:" + iResult);
            // An empty string is returned on any non-zero result, so callers cannot tell a failed
            // call from a user whose department text is empty.
            return "";
        }

        // 调用成功
        return msg.sPara;
    }

    /**
     * toTweetProfileActivity(积分系统-基本信息页)
     *
     * @param context  Context
     * @param lUid     uid
     */
    public static void toTweetProfileActivity(Context context, long lUid) {
        // Delegates with requestCode -1, so both overloads reach id 32101 in the same way.
        toTweetProfileActivity(context, lUid, -1);
    }

    /**
     * toTweetProfileActivity(积分系统-基本信息页)
     *
     * @param context     Context
     * @param lUid 		  uid
     * @param requestCode 请求码
     */
    public static void toTweetProfileActivity(Context context, long lUid, int requestCode) {
        // 模组调用参数类
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.obj1 = context;
        // The request code travels in iPara and the uid in lPara, beside the Context in obj1.
        msg.iPara = requestCode;
        msg.lPara = lUid;

        // 接口调用
        int iResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 32101, msg);

        // 返回值解析
        if (iResult != 0) {
            // A failure is only logged; the caller gets no indication of it.
            Log.e(TASK_CALL_TAG, "toTweetProfileActivity:" + iResult);
        }
    }

    /**
     *
     * toAddGoodsActivity(调用商品增添界面)
     *
     * @param context
     * @param prize_name
     * @param imgPath280
     */
    public static void toAddGoodsActivity(Context context, String prize_name, String imgPath280) {
        // 模组调用参数类
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.obj1 = context;
        msg.sPara = prize_name;
        // sPara already carries the prize name, so the image path travels in obj2 as a plain
        // object.
        msg.obj2 = imgPath280;
        // 接口调用
        int iResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(10, 102001, msg);
        // 返回值解析
        if (iResult != 0) {
            Log.e(TASK_CALL_TAG, "toAddGoodsActivity:" + iResult);
        }
    }

    /**
     * 进入对方的聊天界面
     *
     * @param context Context
     * @param uid     uid
     */
    public static void toChatActivity(Context context, long uid) {
        // 模组调用参数类
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.obj1 = context;
        msg.lPara = uid;
        // iPara 0 is the only difference from openConversationByUser, which makes the same 22060
        // call with iPara 1.
        msg.iPara = 0;
        // 接口调用
        int iResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 22060, msg);

        // 返回值解析
        if (iResult != 0) {
            Log.e(TASK_CALL_TAG, "toChatActivity:" + iResult);
        }
    }

    /**
     * 进入对方的聊天界面
     *
     * @param context 		Context
     * @param lUid				uid
     */
    public static void openConversationByUser(Context context, long lUid) {
        // 模组调用参数类
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.obj1 = context;
        msg.lPara = lUid;
        msg.iPara = 1;
        // 接口调用
        int iResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 22060, msg);

        // 返回值解析
        if (iResult != 0) {
            Log.e(TASK_CALL_TAG, "openConversationByUser:" + iResult);
        }
    }

    /**
     * getSysAvatarID 返回人员系统头像id
     *
     * @param uid		用户id
     * @return int		头像图片resId
     */
    public static int toContactGetSysAvatarID(long uid) {

        // 模组调用参数类
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.lPara = uid;

        // 接口调用
        int iResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, msg);

        // 返回值解析
        if (iResult != 0) {
            Log.e(TASK_CALL_TAG, "toContactGetSysAvatarID:" + iResult);
        }

        // iPara is returned even when the call fails, so the caller gets whatever the struct holds
        // rather than an error signal.
        return msg.iPara;
    }

    /**
     * sendFlowers(发送鲜花)
     * @param context	Context
     * @param uid		uid
     */
    public static void sendFlowers(Context context, long uid) {
        // 模组调用参数类
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.obj1 = context;
        msg.lPara = uid;

        // 接口调用
        int iResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 30201, msg);

        // 返回值解析
        if (iResult != 0) {
            Log.e(TASK_CALL_TAG, "sendFlowers:" + iResult);
        }
    }

    /**
     * 消息确认
     * @param appid	应用id
     * @param code	消息标识
     */
    public static void ackMessage(int appid, String code) {
        // 模组调用参数类
        BaseCommonStruct msg = new BaseCommonStruct();
        // The message code goes in obj1 and the app id in iPara.
        msg.obj1 = code;
        msg.iPara = appid;

        // 接口调用
        int iResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20066, msg);

        // 返回值解析
        if (iResult != 0) {
            Log.e(TASK_CALL_TAG, "ackMessage:" + iResult);
        }
    }

    /**
     * Returns the count that the callee writes into iPara. iPara also carries the type on input,
     * so if the callee leaves it unchanged, the caller gets its own type value back.
     */
    public static int getLotteryCount(int type) {
        BaseCommonStruct comStruct = new BaseCommonStruct();
        comStruct.iPara = type;
        int iResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 30004, comStruct);

        // 返回值解析
        if (iResult != 0) {
            Log.e(TASK_CALL_TAG, "ackMessage:" + iResult);
        }
        return comStruct.iPara;
    }
}
