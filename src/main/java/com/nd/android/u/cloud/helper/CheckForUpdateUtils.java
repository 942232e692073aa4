/*
 * Checks on the calling thread whether the installed package is older than the server's record for
 * this app, and reports the result through the caller's Handler. checkUpdate first reads the
 * installed PackageInfo into pinfo, then getVerInfo loads the server record into mOapapp; the
 * nested task class writes the same two fields. A message with what 2 and the OapApp as obj means
 * the installed code is also below coercever; an empty message 1 means a newer version exists but
 * is not required. Nothing is sent when offline, when the lookup fails, or when already current.
 */
package com.nd.android.u.cloud.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.data.GlobalVariable;
import com.nd.android.u.cloud.oapprocess.OapRequestProcessImpl;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.contact.OapApp;

import ims.utils.CommUtil;

public class CheckForUpdateUtils {

    private static final String TAG = "CheckForUpdateUtils";
    private GenericTask mcheckUpdateTask;
    private Handler handler;
    private PackageInfo pinfo;
    private OapApp mOapapp;
    public CheckForUpdateUtils(Handler handler){
        this.handler = handler;
    }

    public void checkUpdate() {
        // With no network connectivity the method returns without sending any message.
        if(CommUtil.JudgeNetWorkStatus(OapApplication.getInstance())){
            try {
                // Only versionCode is read later; if the package is not found the check ends
                // silently.
                pinfo = OapApplication.getInstance ().getPackageManager ( ).getPackageInfo(GlobalVariable.getInstance().getPackagename(), PackageManager.GET_CONFIGURATIONS);
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }
            // A result of 0 means the server record was loaded into mOapapp.
            int ireturn = getVerInfo();
            if (ireturn == 0 && pinfo != null && mOapapp != null) {
                // Thread.interrupted also clears the flag, so a caller that interrupted the worker
                // stops it here before any message is posted.
                if(Thread.interrupted()){
                    return;
                }
                // Example: installed 5, server ver 7, coercever 6 gives message 2; coercever 5
                // gives message 1, since 5 < 5 is false; ver 5 sends nothing.
                if (pinfo.versionCode < mOapapp.getVer()) {
                    if(pinfo.versionCode < mOapapp.coercever){
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = mOapapp;
                        handler.sendMessage(msg);
                    } else{
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

    /**
     * Performs the same two lookups and fills the same fields, but reports only OK or FAILED and
     * never compares versions or posts a message.
     */
    private class CheckUpdateTask extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            try {
                pinfo = OapApplication.getInstance ().getPackageManager ( ).getPackageInfo(GlobalVariable.getInstance().getPackagename(), PackageManager.GET_CONFIGURATIONS);
            } catch (PackageManager.NameNotFoundException e) {
                return TaskResult.FAILED;
            }
            int ireturn = getVerInfo();
            return ireturn == 0 ? TaskResult.OK : TaskResult.FAILED;
        }
    }

    /**
     * Returns 0 on success, else the connect_server_error string id; after an HttpException
     * mOapapp keeps whatever value it held before.
     */
    private  int getVerInfo(){
        int ireturn = R.string.connect_server_error;
        try {
            mOapapp = OapRequestProcessImpl.getInstance().getAppByAppid(Configuration.MYAPPID, Configuration.MYPRODUCT);
            Log.v ( TAG, "versonCode:" + mOapapp.getVer ( ) + ", coercever:" + mOapapp.coercever);
            ireturn = 0;
        } catch (HttpException e) {
        }
        return ireturn;
    }

}
