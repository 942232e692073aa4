/*
 * Builds the byte packets for the login handshake through AssemblyIMSCmd and runs the follow-up
 * steps after login succeeds or fails. verifySDK RSA-encrypts an SDK identity string,
 * re_verify_checkcode sends the sid and user id, and re_verify_checkcode_cb sends an online status
 * with a device description. loginSucess records the multipoint id, then requests work time,
 * offline messages, system messages and group logins in that order.
 */
package ims.utils;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import ims.CallPlatformIImpl;
import ims.IMSConfiguration;
import ims.IMSGlobalVariable;
import ims.IMSdkEntry;
import ims.crypto.RSAEncryptUtil;

import java.util.ArrayList;

public class IMSLoginUtilImpl {
    /**
     * Static list shared by the class; it may be null, and loginSucess clears it.
     */
    protected static ArrayList<Bundle> offmsglist;
    public static byte[] verifySDK() {
        StringBuffer sdkinfo = new StringBuffer();
        // The string has the form "seconds|packageName|appKey", where the seconds value is the
        // current time in epoch seconds cast to int.
        sdkinfo.append((int) (System.currentTimeMillis() / 1000));
        sdkinfo.append("|");

        String packageName = PubFunction
                .getPackageName(IMSdkEntry.INSTANCE.context);
        sdkinfo.append(packageName);

        sdkinfo.append("|");

        String appKey = IMSdkEntry.INSTANCE.APPKEY;

        sdkinfo.append(appKey);

        // The string is encrypted with RSAEncryptUtil using the two constant hex arguments, and
        // the ciphertext becomes the payload of command 123.
        byte[] sdkInfo = RSAEncryptUtil
                .RSAEncrypt(
                        sdkinfo.toString(),
                        "CB1A2E829C2D0A79BA486C3519C6633DA3D2DF1F58D6DB7EC740310C8E69BD253CED5A4B57D08300C9C1AF07A0369F75923F7CD2E19D7F44B82DC18012C2B733D9EC68C97DE15D4012E579FDB7DB7BE1E766C36538768E489BE8596C9E37683A0CE7554E1C9EF26C6724699D3DB386093FBDDD8D34E3CF9BA29E138DFECCC401",
                        "10001");

        return AssemblyIMSCmd.U_CMD_123(sdkInfo);

    }

    public static byte[] re_verify_checkcode() {
        // Here getSid is called with true, while loginByUap calls it with false.
        return AssemblyIMSCmd.U_CMD_117(IMSdkEntry.INSTANCE.sdkDataSupplier.getSid(true),
                IMSdkEntry.INSTANCE.sdkDataSupplier.getOapUid());
    }

    public static byte[] re_verify_checkcode_cb() {
        // Reports status id 1 with the text "在线", a keep-alive skip of 6 and the configured
        // multipoint flag.
        int nextStatusId = 1;
        int unitId = IMSdkEntry.INSTANCE.sdkDataSupplier.getUnitId();
        String desc = "在线";
        int multipoint = IMSConfiguration.USEMULTIPOINT;
        int keepaliveskip = 6;

        String multidesc = getMultidesc();
        return AssemblyIMSCmd
                .U_CMD_36864(nextStatusId, desc, multipoint, multidesc,
                        keepaliveskip, unitId, 1);
    }

    private static String getMultidesc() {
        // The result reads "APPID|model|||V" followed by the version, where the model is cut to 19
        // characters and the version to 6, so version "1.2.3.4567" is sent as "1.2.3.".
        StringBuffer mulitdest = new StringBuffer();

        mulitdest.append(IMSdkEntry.INSTANCE.APPID);
        mulitdest.append("|");
        String model = Build.MODEL;
        if (model != null && model.length() > 19)
            model = model.substring(0, 19);
        // A null model is appended as the text "null" by StringBuffer.
        mulitdest.append(model);
        mulitdest.append("|||V");
        String versonname = PubFunction
                .getAppVersionName(IMSdkEntry.INSTANCE.context);
        if (!TextUtils.isEmpty(versonname))
            mulitdest.append(versonname.length() > 6 ? versonname.substring(0, 6) : versonname);
        return mulitdest.toString();
    }

    public static void loginSucess(long my_multpt_id) {
        IMSdkEntry.INSTANCE.commonNotify.setLocalMultiId(my_multpt_id);
        IMSGlobalVariable.getInstance().setGetCwrokTimeErrorCount(0);
        // The work time is fetched only while it is still 0; the error count is reset first,
        // before any fetch.
        if (IMSGlobalVariable.getInstance().getCwrokTime() == 0) {
            CallPlatformIImpl.getInstance().getCworkTime();
        }
        if (offmsglist != null)
            offmsglist.clear();
        // Offline messages are requested from the last stored message id, after the shared list
        // has been emptied.
        long start_msgid = IMSdkEntry.INSTANCE.sdkDataSupplier
                .getLastMessageId();
        CallPlatformIImpl.getInstance().wy_get_offlinemsg(start_msgid);
        if(IMSdkEntry.INSTANCE.sdkDataSupplier.isReceiveSystemMessage()){
            CallPlatformIImpl.getInstance().startReceiveSystemMessage();
        }
        IMSdkEntry.INSTANCE.commonNotify.loginAllGroup();
    }

    public static boolean loginByUap(int logintype) {
        // 登录类型5不需要检查sid
        if (logintype != 5) {

            // Fails, and logs, only when the sid is null or empty.
            String sid = IMSdkEntry.INSTANCE.sdkDataSupplier.getSid(false);
            if (TextUtils.isEmpty(sid)) {
                IMLogUtils.e("LOGIN","GetSid Fail");
                return false;
            }
        }
        return true;
    }

    /**停止消息列表处理，并处理超时的消息列表
     */
    public static void loginFailDealMsglist() {
        // The flag is turned off before the timed-out entries are processed.
        IMSGlobalVariable.getInstance().setDealMsglist(false);
        IMSUtils.dealMsglistOuttime();
    }
}
