/*
 * Static helpers through which this module reaches other modules via CommonInterfaceManager. Each
 * one packs its arguments into a fresh BaseCommonStruct and calls CommonInterfaceID with a module
 * id (8 or 9) and a function id. It then either ignores the status or reads obj2 back, and no
 * state is kept between calls.
 */
package com.android.u.weibo.weiboInterfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.task.OapScore;

public class XiaoyouCallOtherModel {

    private static final String TAG = "XiaoyouCallOtherModel";

    /**
     * 运营平台抽奖页面
     */
    public static void doLotMain(Activity conn) {
        // The Activity goes in obj1; the return code is ignored, so a failure to open the page is
        // not reported to the caller.
        BaseCommonStruct para = new BaseCommonStruct();
        para.obj1 = conn;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(8,
                80002, para);
    }

    /**
     * 多种体验页面
     */
    public static void doMoreExperience(Activity conn) {
        BaseCommonStruct para = new BaseCommonStruct();
        para.obj1 = conn;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(8,
                80008, para);
    }

    /**
     * 签到页面
     */
    public static void doSign(Activity conn) {
        BaseCommonStruct para = new BaseCommonStruct();
        para.obj1 = conn;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(8,
                80007, para);
    }

    /**
     * 从网络获取指定用户的校园果币
     * 
     * @param uid
     * @return OapScore 如果从网络上获取成功，返回；反之，返回null
     */
    public static OapScore getOapScoreFromNet(long uid) {
        // The result comes back in obj2; it is returned only when the call reports 0 and obj2 is
        // an OapScore, otherwise null is returned, and a non-zero code is logged.
        BaseCommonStruct para = new BaseCommonStruct();
        para.lPara = uid;
        int iret;
        iret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(8,
                81004, para);
        if (iret != 0) {
            Log.e(TAG, "getOapScoreFromNet ret:" + iret + "  --uid:" + uid + "  --id:81004");
        } else {
            if (para.obj2 != null && para.obj2 instanceof OapScore) {
                return (OapScore) para.obj2;
            }
        }
        return null;
    }

    /**
     * 从本地获取当前登录用户的校园果币
     * 
     * @return OapScore 如果从本地取到，返回；反之，返回null
     */
    public static OapScore getMyOapScoreFromLocal() {
        // Sends an empty struct, so no uid is passed; the reply goes through the same status-0 and
        // OapScore check as getOapScoreFromNet.
        BaseCommonStruct para = new BaseCommonStruct();
        int iret;
        iret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(8,
                80009, para);
        if (iret != 0) {
            Log.e(TAG, "getMyOapScoreFromLocal ret:" + iret + "  --id:81004");
        } else {
            if (para.obj2 != null && para.obj2 instanceof OapScore) {
                return (OapScore) para.obj2;
            }
        }
        return null;
    }

    /**
     * 跳转到诊断页面
     */
    public static void gotoTestInfoActivity(Context conn) {
        BaseCommonStruct para = new BaseCommonStruct();

        para.obj1 = conn;

        CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
                92101, para);

    }

    /**
     * 小友跳转到即时通讯,查看个人信息 gotoJMContactAcitvity
     * 
     * @param Conn
     * @param uid
     */
    public static void gotoJMContactAcitvity(Context Conn, long uid) {
        // Context travels in obj1 and the uid in lPara; as in the other navigation helpers, the
        // return code is dropped.
        BaseCommonStruct para = new BaseCommonStruct();

        para.obj1 = Conn;
        para.lPara = uid;

        CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
                92008, para);

    }
}
