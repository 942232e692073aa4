/*
 * Static helpers around the signed-in user's session: filling in a bound user's unit details,
 * logging in again with a stored ticket when there is no local session id, reading and saving
 * per-id one-time flags, and clearing state on logout. getBusinessInfo and loginauthentication are
 * synchronized on the class, so they never run at the same time. Remote lookup failures are
 * logged, not thrown; in getBusinessInfo they are marked by setting the update time to -1.
 */
package com.nd.android.u.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.common.android.utils.ConfigHelper;
import com.common.android.utils.StringUtils;
import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.cloud.business.OapComFactory;
import com.nd.android.u.cloud.data.GlobalVariable;
import com.nd.android.u.cloud.oapprocess.OapRequestProcessImpl;
import com.nd.android.u.contact.business.ContactOapRequestProces;
import com.nd.android.u.contact.business.GroupVariable;
import com.nd.android.u.contact.business.alarm.BirthdayRemindAlarm;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.rj.common.login.LoginInterfaceManager;
import com.nd.rj.common.login.util.LoginCommonUtil;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.UserInfo;
import com.product.android.business.login.BindUser;

import java.util.List;

public class LoginManager {
    /**
     * Returned by loginauthentication when the identity has expired or a ticket login fails with a
     * code other than 403, 404 or 409.
     */
    public static final int IDENTITYEXPIREDCODE = 402;
    private static final String TAG="LoginManager";

    private LoginManager() {
    }

    public static synchronized void getBusinessInfo(BindUser bu){
        // Parent users only get a unit name, and only when none is set; other users get the admin
        // flag and unit code and type.
        if(bu.getType()==BindUser.PARENT){
            if(StringUtils.isEmpty(bu.getUnitname())){
                try {
                    String unitname= ContactOapRequestProces.getInstance().getUnitNameByBindUserList(ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUnitId());
                    bu.setUnitname(unitname);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG,"get unitname  fail");
                    // An update time of -1 marks that some lookup failed; each lookup has its own
                    // try, so one failure does not stop the next.
                    bu.setUpdatetime(-1);
                }
            }
        }else{
            try {
                OapRequestProcessImpl.getInstance().queryCurrentUserIsAdmin(bu);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,"get admin type fail");
                bu.setUpdatetime(-1);
            }

            try {
                List<OapUnit> listu = ContactOapRequestProces.getInstance()
                        .searchDetail(bu.getUnitid());
                // Only the first unit of the search result is copied.
                if (listu != null && listu.size() > 0) {
                    OapUnit ou = listu.get(0);
                    bu.setUnitcode(ou.getUnitcode());
                    bu.setUnittype(ou.getUnittype());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,"get unittype fail");
                bu.setUpdatetime(-1);
            }
        }
    }

    /**
     * Returns 0 when a local session id exists or a ticket login succeeds, 402 for an expired
     * identity or other failures, -1 when relogin is not allowed, or 403, 404 or 409 as the login
     * returned them.
     */
    public synchronized static int loginauthentication() {
        int returncode = 0;
        String sid = ApplicationVariable.INSTANCE.getLocalSid();
        if (TextUtils.isEmpty(sid)) {
            if (ApplicationVariable.INSTANCE.isIdentityExpired) {
                Log.e("LOGIN", "IdentityExpired");
                returncode=IDENTITYEXPIREDCODE;
            } else {
                returncode = -1;
                if (GlobalVariable.getInstance().checkCanRelogin()) {
                    // At most two attempts, stopping at the first 0; if both return 500,
                    // returncode ends as 402.
                    for (int i = 0; i < 2; i++) {
                        returncode = LoginInterfaceManager
                                .ticketLogin(ApplicationVariable.INSTANCE.applicationContext);
                        if (returncode == 0) {
                            // On success the user is refreshed, the expired flag cleared, and the
                            // stored OAuth2 token reset.
                            ApplicationVariable.INSTANCE
                                    .setIUser(LoginInterfaceManager
                                            .getIUser(ApplicationVariable.INSTANCE.applicationContext));
                            ApplicationVariable.INSTANCE.isIdentityExpired = false;
                            doAfterChangeIdentity(OapApplication.getInstance());
                            break;
                        }
                    }
                    // 登录失败
                    if (returncode != 0) {

                        // 用户密码错误
                        if (returncode == 403 || returncode == 404
                                || returncode == 409) {
                            // These codes are passed back unchanged after sending the
                            // identity-expired notice.
                            LoginCommonUtil.toSendNotifyIdentityExpired();
                        } else {
                            // 认证失败
                            returncode=IDENTITYEXPIREDCODE;
                        }
                    }
                }
            }
        }
        return returncode;
    }

    /**
     * 是否绑定业务
     * 
     * @param userinfo
     * @return
     */
    public static boolean isBinding(UserInfo userinfo) {
        // Bound needs both ids non-zero; a null user counts as not bound.
        if (userinfo != null && userinfo.getOapUid() != 0
                && userinfo.getOapUnitId() != 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotBinding(UserInfo userinfo) {
        // Unlike isBinding, expects a non-null user; a user with only one id set is neither bound
        // nor unbound.
        if (userinfo.getOapUid() == 0 && userinfo.getOapUnitId() == 0) {
            return true;
        } else {
            return false;
        }
    }

    // 判断是否进入过引导页
    public static boolean isGuideBefore(Context context, long key) {
        // The id is turned into a string so each id keeps its own flag.
        return ConfigHelper.loadBooleanKey(context, key + "", "guidebefore");
    }

    // 保存是否进入过引导页
    public static void saveGuideBefore(Context context, long key,
            boolean isGuideBefore) {
        ConfigHelper.saveBooleanKey(context, key + "", "guidebefore",
                isGuideBefore);
    }

    // 判断测评提示框是否弹出过
    public static boolean ReadTestDetailAlready(Context context, long key) {
        return ConfigHelper.loadBooleanKey(context, key + "", "ReadTestDetail");
    }

    // 保存测评提示框是否弹出过
    public static void saveReadTestDetail(Context context, long key,
            boolean isReadTestDetail) {
        ConfigHelper.saveBooleanKey(context, key + "", "ReadTestDetail",
                isReadTestDetail);
    }

    /**
     * doLoginOut only starts a thread, so the server logout may finish after the local groups,
     * session id, token and birthday alarm have been cleared.
     */
    public static void doAfterLogout(Context context) {
        ChatEntry.INSTANCE.logoutIMS();
        doLoginOut();

        GroupVariable.getInstance().clearGroupsList();
        
        GlobalVariable.getInstance().setWlSid("");
        
        GlobalSetting.setOauth2AccessToken(context,null);

        BirthdayRemindAlarm.stopAlarm();
    }
    public static void doSysExit() {
    }

    public static void doAfterChangeIdentity(Context context) {
        GlobalSetting.setOauth2AccessToken(context,null);
    }

    public static void doLoginOut() {
        // The server logout runs off the caller's thread; its errors are only printed and no
        // result is returned.
        Thread dologoutThread = new Thread() {
            public void run() {
                try {
                    OapComFactory.getInstance().getOapPassportCom()
                            .doLogout();
                } catch (HttpAuthException e) {
                    e.printStackTrace();
                } catch (HttpServerException e) {
                    e.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            };
        };
        dologoutThread.start();
    }
}
