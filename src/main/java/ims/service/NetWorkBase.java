/*
 * Two relogin entry points that differ only in the flag passed to initResByLogin and in logging.
 * Each picks login type 1 or 5 from whether a sid exists, marks the state as logging in, and runs
 * loginByUap followed by LoginByIMS.
 */
package ims.service;

import android.text.TextUtils;

import ims.IMSdkEntry;
import ims.manager.IMSStateManager;
import ims.utils.IMLogUtils;
import ims.utils.IMSLoginUtilImpl;

/**
 * 网络相关的重新登录逻辑
 */
public class NetWorkBase extends MessageSendClientSupport {

    /**
     * 掉线定时器触发时的重新登录
     */

    protected boolean reLoginByLoseLineTimer() {

        initResByLogin(true);
        int logintype = getlogintype();
        return doOapAndImsLogin(logintype);
    }

    /**
     * 网络状态可用时重新连接IMS
     */
    protected boolean netAvailablereLogin() {

        IMLogUtils.e("IM", "Networks available is connectting");
        initResByLogin(false);
        int logintype = getlogintype();
        return doOapAndImsLogin(logintype);

    }

    private boolean doOapAndImsLogin(int logintype) {
        IMSStateManager.getInstance().setConnectState(IMSStateManager.CONNECT_STATE_LOGINING);
        boolean isLoginSuccess = IMSLoginUtilImpl.loginByUap(logintype);
        // LoginByIMS runs only when loginByUap succeeds; unlike in loginSystem, a RuntimeException
        // from loginByUap is not caught here.
        return isLoginSuccess && LoginByIMS();
    }

    // 没有sid时返回1，否则返回5
    private int getlogintype() {
        int logintype = 1;
        String sid = IMSdkEntry.INSTANCE.sdkDataSupplier.getSid(false);
        if (!TextUtils.isEmpty(sid))
            logintype = 5;
        return logintype;
    }

}
