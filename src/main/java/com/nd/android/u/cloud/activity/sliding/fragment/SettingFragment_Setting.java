/*
 * Runs the settings screen: it inflates one layout, routes every clickable row through a single
 * shared click listener, and fills in the user name, app version, update badge and unit or account
 * binding line. Sina Weibo binding is a toggle. If a stored token exists it is removed in a
 * background task; otherwise cookies are cleared and an SSO flow starts that reports back through
 * the handler, where success leads to bindedWeibo saving the new token. While resumed, the
 * fragment listens on EventBus for String events so an upgrade check can refresh the update badge.
 */
package com.nd.android.u.cloud.activity.sliding.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.u.weibo.sina.business.bean.Oauth2AccessTokenEx;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.Manager;
import com.android.u.weibo.weibo.utils.SSOBindWeibo;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.common.android.utils.StackManager;
import com.common.android.utils.StringUtils;
import com.common.android.utils.task.progressTask.ProgressTask;
import com.nd.android.u.cloud.activity.Bind91Account;
import com.nd.android.u.cloud.activity.ChangeWorkerLoginUserPassword;
import com.nd.android.u.cloud.activity.HelpUpdateActivity;
import com.nd.android.u.cloud.activity.MainAppActivity;
import com.nd.android.u.cloud.activity.VersionResumeActivity;
import com.nd.android.u.cloud.activity.guide.VerificationActivity;
import com.nd.android.u.cloud.helper.PubFunction;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.cloud.ui.dialog.SysExitDialog;
import com.nd.android.u.contact.adapter.SearchFriendAdapter;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.oap.jmedu.R;
import com.nd.android.u.ui.activity.background_setting.CommonSettingActivity;
import com.nd.rj.common.incrementalupdates.UpgradeManager;
import com.nd.rj.common.login.jobnumber.JobNumberLoginManager;
import com.nd.rj.common.login.jobnumber.LoginResultProcess;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;
import com.product.android.business.login.IGetUserInfo;
import com.product.android.business.switchUser.SwitchUserReloadManager;

import de.greenrobot.event.EventBus;

//设置 fragment
/**
 * 设置界面
 */
@SuppressLint("ValidFragment")
public class SettingFragment_Setting extends Fragment implements SearchFriendAdapter.ListStatusListener
{
    /**
     * Root of the inflated layout; every findViewById in initComponent and initEvent goes through
     * it, so those methods work only after onCreateView has inflated it.
     */
    private View view;
    private TextView newver_tx = null;
    private TextView newver_image = null;
    private TextView logout = null;
    /**
     * Row containers; switchidentitie_layout is not wired in initEvent because refreshUserBindInfo
     * decides whether it gets the click listener at all.
     */
    private RelativeLayout logoff_layout = null, version_resume_layout = null, helpupdate_layout = null, aboutsoftware_layout = null,
            commonsettings_layout = null, homepage_layout = null, more_soft_layout = null,
    switchidentitie_layout = null, modify_password_layout = null;
    private TextView configmanager_lable_unitname = null;
    private TextView unitnameText = null, usernameText = null;
    private View configmanager_img_unitname = null;

    /**
     * Both fields hold the same host activity, captured once in onCreate; mContext is used for
     * Toasts, dialogs and intents, mActivity where an Activity is required.
     */
    private Activity mActivity;
    private Context mContext;
    /** sina weibo binding */
    private SSOBindWeibo mSSOBindWeibo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mActivity = this.getActivity();
        mContext = mActivity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The three init calls must run in this order: initComponent looks up the views, initEvent
        // attaches listeners to them (null fields would throw), and initComponentValue writes data
        // into them.
        view = inflater.inflate(R.layout.setting_manager, container, false);// 关联布局文件
        // 初始化界面
        this.initComponent();
        // 初始化事件
        this.initEvent();
        // 初始化界面数据
        this.initComponentValue();
        return view;
    }

    /**
     * 初始化界面组件
     */
    protected void initComponent()
    {
        // The unit label, text and arrow are searched inside the switch-identity row rather than
        // the whole view, so those ids resolve to the copies in that row.
        switchidentitie_layout = (RelativeLayout) view.findViewById(R.id.switchidentitie_layout);
        configmanager_lable_unitname = (TextView) switchidentitie_layout.findViewById(R.id.configmanager_lable_unitname);
        unitnameText = (TextView) switchidentitie_layout.findViewById(R.id.configmanager_tx_unitname);
        configmanager_img_unitname = switchidentitie_layout.findViewById(R.id.configmanager_img_unitname);
        version_resume_layout = (RelativeLayout) view.findViewById(R.id.version_resume_layout);
        helpupdate_layout = (RelativeLayout) view.findViewById(R.id.helpupdate_layout);
        aboutsoftware_layout = (RelativeLayout) view.findViewById(R.id.aboutsoftware_layout);
        commonsettings_layout = (RelativeLayout) view.findViewById(R.id.commonsettings_layout);
        logoff_layout = (RelativeLayout) view.findViewById(R.id.logoff_layout);
        homepage_layout = (RelativeLayout) view.findViewById(R.id.homepage_layout);
        more_soft_layout = (RelativeLayout) view.findViewById(R.id.more_soft_layout);
        modify_password_layout = (RelativeLayout) view.findViewById(R.id.modify_password_layout);
        newver_image = (TextView) view.findViewById(R.id.newver_image);
        usernameText = (TextView) view.findViewById(R.id.configmanager_tx_myname);
        logout = (TextView) view.findViewById(R.id.login_out);
        newver_tx = (TextView) view.findViewById(R.id.newver_tx);
        // The password row is made visible only when DEFAULTUNITID is not 55; for 55 it keeps
        // whatever visibility the layout gives it.
        if (Configuration.DEFAULTUNITID != 55)
        {
            modify_password_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化事件
     */
    protected void initEvent()
    {
        helpupdate_layout.setOnClickListener(myOnclicklistener);
        aboutsoftware_layout.setOnClickListener(myOnclicklistener);
        commonsettings_layout.setOnClickListener(myOnclicklistener);
        logoff_layout.setOnClickListener(myOnclicklistener);
        homepage_layout.setOnClickListener(myOnclicklistener);
        // The Weibo row has no field; its id comes from the weibo library's R class, which is why
        // onClick matches that id explicitly.
        view.findViewById(R.id.my_contact_rl_weibo).setOnClickListener(myOnclicklistener);
        more_soft_layout.setOnClickListener(myOnclicklistener);
        version_resume_layout.setOnClickListener(myOnclicklistener);
        modify_password_layout.setOnClickListener(myOnclicklistener);
        logout.setOnClickListener(myOnclicklistener);
        // 应用中心
        view.findViewById(R.id.app_layout).setOnClickListener(myOnclicklistener);
    }

    /**
     * 初始化界面
     */
    protected void initComponentValue()
    {
        // With no bound user nothing here is updated, so the name, badge and version text keep
        // their previous values.
        BindUser user = ApplicationVariable.INSTANCE.getIUser().getBindUser();
        if (user != null)
        {
            usernameText.setText(StringUtils.getFliteStr(user.getUsername()));
            refreshUserBindInfo();

            // 检测有无新版
            if (PubFunction.isNewVersion(mContext))
            {
                newver_image.setVisibility(View.VISIBLE);
            } else
            {
                newver_image.setVisibility(View.GONE);
            }

            String versonname = PubFunction.getAppVersionName(mContext);
            if (!StringUtils.isEmpty(versonname))
            {
                // The text is cleared before appending so a refresh does not double it; a name
                // longer than 16 characters is cut, e.g. a 20-character name shows characters 0 to
                // 15. An empty name leaves the old text in place.
                newver_tx.setText("");
                if (versonname.length() > 16)
                {
                    newver_tx.append(versonname.substring(0, 16));
                } else
                {
                    newver_tx.append(versonname);
                }
            }
        }

    }

    /**
     * 刷新单位信息
     */
    public void refreshUserBindInfo()
    {
        // 显示绑定办公单位信息
        int imgUnitnameVisibility = View.INVISIBLE;
        // Two modes: a 99-account login shows the unit name and makes the row inert; any other
        // login shows the bound UAP account, or, when none is bound, empties the text, shows the
        // arrow and makes the row clickable.
        if (ApplicationVariable.INSTANCE.getLoginType() == ApplicationVariable.LoginType._99_ACCOUNT_LOGIN)
        {
            configmanager_lable_unitname.setText(R.string.switch_identitie);
            BindUser user = ApplicationVariable.INSTANCE.getIUser().getBindUser();
            String unitName = "";
            if (user != null)
            {
                unitName = user.getUnitname();
            }
            unitnameText.setText(unitName);
            switchidentitie_layout.setOnClickListener(null);
        } else
        {
            configmanager_lable_unitname.setText(R.string.bind91account2);
            String bindAccount = ApplicationVariable.INSTANCE.getIUser().getBindUapAccount();
            if (StringUtils.isEmpty(bindAccount))
            {
                switchidentitie_layout.setOnClickListener(myOnclicklistener);
                imgUnitnameVisibility = View.VISIBLE;
                unitnameText.setText("");
            } else
            {
                unitnameText.setText(bindAccount);
                switchidentitie_layout.setOnClickListener(null);
            }
        }

        // The arrow starts INVISIBLE and becomes VISIBLE only in the unbound-account case;
        // INVISIBLE keeps its space so the row layout does not shift.
        configmanager_img_unitname.setVisibility(imgUnitnameVisibility);
    }

    @Override
    public void onResume()
    {
        // Registering for String.class limits delivery to String events, handled by
        // onEventMainThread; the matching unregister in onPause means badge updates arrive only
        // while the screen is resumed.
        EventBus.getDefault().register(this, String.class);
        super.onResume();
        showNewVersion();
        initComponentValue();
        // initComponentValue already calls this when a bound user exists; the extra call covers
        // the case with no bound user, where the binding line would otherwise not refresh.
        refreshUserBindInfo();

    }

    @Override
    public boolean canToLoadHeader()
    {
        // Part of SearchFriendAdapter.ListStatusListener; returning false means no header loading,
        // and selectedUserFid below ignores selections.
        return false;
    }

    @Override
    public void selectedUserFid(long fid, String name)
    {

    }

    /**
     * 绑定中
     */
    private void doBindingWeibo()
    {
    }

    /**
     * 绑定失败
     */
    private void doBindWeiboErr()
    {
        // Shared error path for handler code -1 and for a failed token submission in bindedWeibo.
        Toast.makeText(mContext, getString(R.string.bind_sina_weibo_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPause()
    {
        EventBus.getDefault().unregister(this, String.class);
        super.onPause();
    }

    /***
     * 接收微博SDK绑定回确
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void myOnActivityResult(final int requestCode, final int resultCode, Intent data)
    {
        // mSSOBindWeibo is created only when controlWeibo starts a bind, so results arriving
        // before that are dropped.
        if (mSSOBindWeibo != null)
        {
            mSSOBindWeibo.myOnActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 已绑定微博 接收微博回执完成绑定提交新浪数据
     */
    private void bindedWeibo()
    {
        // Reached from handler code 1; without an SSO session there are no credentials to submit.
        if (mSSOBindWeibo == null)
        {
            return;
        }

        // Per the inline note, doInBackground returns 0 for success and 1 for failure; success
        // does nothing visible and failure shows the bind-error toast.
        ProgressTask task = new ProgressTask(mContext, R.string.binding_sina_weibo) {
            Oauth2AccessTokenEx token = new Oauth2AccessTokenEx();

            @Override
            protected void doSuccess()
            {
            }

            @Override
            protected void doFail(int result)
            {
                doBindWeiboErr();
            }

            @Override
            protected Integer doInBackground(Void... arg0)
            {
                token.setToken(mSSOBindWeibo.getWeiboToken());
                token.setSinaUid(mSSOBindWeibo.getWeiboUID());
                token.setExpiresTime(mSSOBindWeibo.getExpireTime());
                token.setNickName(mSSOBindWeibo.getNickName());
                // The refresh token is copied only when present and non-empty, leaving the token
                // object's default otherwise.
                if (mSSOBindWeibo.getRefreshToken() != null && mSSOBindWeibo.getRefreshToken().length() != 0)
                {
                    token.setRefreshToken(mSSOBindWeibo.getRefreshToken());
                }
                // 0 成功, 1 失败
                Integer resultCode = 1;
                // Short-circuit order matters: setSinaUid is called only for a valid session, and
                // the token is stored locally only if setSinaUid returns true. Long.parseLong
                // throws on a non-numeric UID.
                if (token.isSessionValid() && Manager.getInstance(mContext).setSinaUid(token, Long.parseLong(mSSOBindWeibo.getWeiboUID())))
                {
                    GlobalSetting.setOauth2AccessToken(mContext, token);
                    resultCode = 0;
                }
                return resultCode;
            }

        };
        task.execute();
    }

    /**
     * 显示是否有新版本
     */
    private void showNewVersion()
    {
        // Also called from onEventMainThread when an upgrade check finishes, so the badge follows
        // UpgradeManager state.
        if (UpgradeManager.hasNewVersion())
        {
            newver_image.setVisibility(View.VISIBLE);
        } else
        {
            newver_image.setVisibility(View.GONE);
        }

    }

    /**
     * 退出系统
     */
    protected void eixtSys()
    {
        // Exit is handled entirely by SysExitDialog; this only builds and shows it.
        AlertDialog dialog = new SysExitDialog(mContext).create();
        dialog.show();
    }

    /**
     * 微博 绑定/解除
     */
    private void controlWeibo()
    {
        // The stored token decides the direction of the toggle: present means unbind, absent means
        // start a new bind.
        if (GlobalSetting.getOauth2AccessToken(mContext) != null)
        {
            ProgressTask task = new ProgressTask(mContext, R.string.disbinding_sina_weibo) {
                @Override
                protected Integer doInBackground(Void... arg0)
                {
                    Integer resultCode;
                    // 解除微博
                    if (Manager.getInstance(mContext).setSinaUid(null, 0L))
                    {
                        GlobalSetting.deleteOauth2AccessToken(mContext);
                        resultCode = 0;
                    } else
                    {
                        resultCode = 1;
                    }
                    return resultCode;
                }

                @Override
                protected void doSuccess()
                {
                }

                @Override
                protected void doFail(int result)
                {
                    Toast.makeText(mContext, getString(R.string.disbind_sina_weibo_fail), Toast.LENGTH_LONG).show();
                }
            };
            task.execute();
        } else
        // 绑定微博
        {
            // All WebView cookies are removed before SSO, so a web-based login cannot reuse a
            // session left from an earlier account.
            CookieSyncManager.createInstance(mContext);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();

            // The SSO flow is started from the settings activity, and its results come back through
            // handler; activity results must be forwarded through myOnActivityResult.
            mSSOBindWeibo = new SSOBindWeibo(mActivity, handler);
            mSSOBindWeibo.beginSSOBind();

        }

    }

    /**
     * 绑定微博
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg)
        {
            // Codes from SSOBindWeibo: 1 means authorized and triggers submission, -2 cancelled,
            // -1 error, 0 in progress (no-op), 2 reads the stored token. Any other code is
            // ignored.
            switch (msg.what)
            {
                case 1:

                    // 绑定
                    bindedWeibo();

                    break;
                case -2:

                    // 已经取消
                    Toast.makeText(mContext, getString(R.string.bind_sina_weibo_cancel), Toast.LENGTH_LONG).show();

                    break;
                case -1:
                    doBindWeiboErr();
                    break;
                case 0:
                    doBindingWeibo();
                    break;
                case 2:
                    // The returned token is not used here.
                    GlobalSetting.getOauth2AccessToken(mContext);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 点击事件
    protected View.OnClickListener myOnclicklistener = new View.OnClickListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v)
        {
            // One listener serves every row; the Intent is built for each click but only some
            // branches fill and start it.
            int id = v.getId();
            Intent intent = new Intent();
            switch (id)
            {
                // 检查更新
                case R.id.helpupdate_layout:
                    Utils.checkUpdate(mContext, UpgradeManager.CheckUpgradeType.MANUAL_CHECK);
                    break;
                // 软件帮助
                case R.id.aboutsoftware_layout:
                    intent.setClass(mContext, HelpUpdateActivity.class);
                    mContext.startActivity(intent);
                    break;
                // 更新记录
                case R.id.version_resume_layout:
                    goTo(VersionResumeActivity.class);
                    break;
                // 常用设置
                case R.id.commonsettings_layout:
                    goTo(CommonSettingActivity.class);
                    break;
                case R.id.app_layout:
                    goTo(MainAppActivity.class);
                    break;

                // 注销
                case R.id.logoff_layout:
                    // Logout order: wipe stored account data, finish this activity, close the
                    // remaining stack, clear the cached app list, then open login with no back
                    // button so the user cannot return unauthenticated.
                    Utils.clearAccountInfo(mActivity);
                    mActivity.finish();
                    StackManager.closeActivitys();
                    ContactGlobalVariable.getInstance().clearAppList();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("has_return_btn", false);// 没有返回键
                    JobNumberLoginManager.INSTANCE.callLoginActivity(mActivity, bundle, new LoginResultProcess() {
                        @Override
                        public void returnWithoutLogin(){

                        }
                        @Override
                        public void loginSuccessCalledInMainThread(Activity activity, IGetUserInfo loginSuccessUser) {
                            super.loginSuccessCalledInMainThread(activity, loginSuccessUser);
                            
                            // After a new login, a user with a unit either gets reload flags set
                            // (when hasGuide is true) or is sent to the welcome screen; a user
                            // without a unit goes to VerificationActivity.
                            if(Utils.hasUnit(activity, loginSuccessUser, true))
                            {
                                if(hasGuide())
                                {
                                    SwitchUserReloadManager.INSTANCE.setAllReloadFlag();
                                }
                                else
                                {
                                    lunchWelcomeActivity(mActivity);   
                                }
                            }
                            else
                            {
                                Intent intent = new Intent(mActivity, VerificationActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case R.id.modify_password_layout:
                    // The flag tells the password screen it was opened from settings; the
                    // Bind91Account branch passes the same flag.
                    intent.putExtra("is_from_setting", true);
                    intent.setClass(mContext, ChangeWorkerLoginUserPassword.class);
                    mContext.startActivity(intent);
                    break;
                // 退出
                case R.id.login_out:
                    eixtSys();
                    break;
                // 主页
                case R.id.homepage_layout:
                    WeiboActivityUtils.toTweetProfileActivity(mContext, ApplicationVariable.INSTANCE.getOapUid());
                    break;
                // 微博绑定
                case R.id.my_contact_btn_control:
                // Both ids run the same toggle; the second id comes from the weibo library's
                // resources.
                case com.android.u.weibo.R.id.my_contact_rl_weibo:
                    controlWeibo();
                    break;
                case R.id.switchidentitie_layout:
                    // refreshUserBindInfo attaches this listener only in the unbound,
                    // non-99-account case; this check further limits opening Bind91Account to
                    // job-number logins, passing the current account.
                    if (ApplicationVariable.INSTANCE.getLoginType() == ApplicationVariable.LoginType._JOB_NUMBER_LOGIN)
                    {
                    String account = ApplicationVariable.INSTANCE.getIUser().getAccount();
                    intent.setClass(mContext, Bind91Account.class);
                    intent.putExtra("is_from_setting", true);
                    intent.putExtra("account", account);
                    startActivity(intent);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /***
     * 跳转到其他页面
     * 
     * @param cls
     */
    protected void goTo(Class<?> cls)
    {
        // Starts an activity with no extras; use it only for screens that need none.
        Intent intent = new Intent(mActivity, cls);
        startActivity(intent);

    }

    /**
     * 接收检查更新结果通知
     * 
     * @param msg
     */
    public void onEventMainThread(String msg)
    {
        // Only the exact string notify_check_upgrade_result refreshes the badge; other String
        // events on the bus are ignored, and null or empty messages are filtered first.
        if (!TextUtils.isEmpty(msg) && msg.equals("notify_check_upgrade_result"))
        {
            showNewVersion();
        }
    }
}
