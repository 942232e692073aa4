/*
 * Lets a user who logged in with a work ID bind a 91 account. There are two paths to a binding.
 * Commit validates the fields through checkInput, and progressBind then logs in to the 91
 * assistant and calls WorkIdLoginCom.doAccountBind. Register stores the work-ID password in
 * GlobalVariable.bind91CurrUserPwd and opens the register screen; a non-empty value there makes
 * the two login listeners bind the account and open the main screen. Both paths, and the header's
 * right button, end in lunchMainActivity.
 */
package com.nd.android.u.cloud.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.progressTask.ProgressTask;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.cloud.LoginManager;
import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.cloud.activity.login.NdCommonRegist;
import com.nd.android.u.cloud.activity.login.NdLogin;
import com.nd.android.u.cloud.activity.login.NdLogin91Platform;
import com.nd.android.u.cloud.activity.login.NdRegist;
import com.nd.android.u.cloud.activity.login.NdRegistMobile;
import com.nd.android.u.cloud.com.WorkIdLoginCom;
import com.nd.android.u.cloud.data.GlobalVariable;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.cloud.ui.dialog.Bind91AccountNoPwdDialog;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.NdLogin91Assistant;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.NdMiscCallbackListener;
import com.nd.rj.common.util.EncryptTool;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.UserInfo;
import com.product.android.business.login.LoginFlag;
import com.product.android.ui.activity.HeaderActivity;

public class Bind91Account extends HeaderActivity implements View.OnClickListener {

    /**
     * Boolean extra. When true, only the left header button shows. When false or absent, only the
     * right one shows, labelled jump_bind_91account, and its handler goes straight to the main
     * screen.
     */
    public static final String IS_FROM_SETTING = "is_from_setting"; //是否是从设置界面跳过来
    /**
     * String extra that is only displayed read-only in tvWorkerAccount; the binding calls take
     * their account names from other sources.
     */
    public static final String ACCOUNT = "account";
    private boolean mIsFromSetting;//是否是从设置界面跳过来
    private LinearLayout mLlCheckcodeFor91;
    private EditText mEtCheckcodeFor91;
    private EditText mTvJobNumberPwd;
    private EditText mTv91Account;
    private EditText mTv91Pwd;
    private ImageView mIvCheckcodeFor91;
    /**
     * Shared instance from getInstance. It is initialised on a worker thread in _onCreate, and
     * progressBind calls doInit itself when isInitSuccessful is still false.
     */
    private NdLogin91Assistant mLogin91Assitant;
    private Context mCtx;
    /** 验证码返回监听器 */
    private NdMiscCallbackListener.IGetCheckcodeListener getCheckcodeListener = new NdMiscCallbackListener.IGetCheckcodeListener() {

        @Override
        public void onGetCheckcodeFinish(Drawable checkcode) {
            //更换验证码
            mLlCheckcodeFor91.setVisibility(View.VISIBLE);
            mEtCheckcodeFor91.setText("");
            mIvCheckcodeFor91.setBackgroundDrawable(checkcode);
        }
    };

    /**
     *登录结束监听器
     *doLogin后续处理
     */
    protected NdMiscCallbackListener.ILoginProcessListener myloginprocesslistener = new NdMiscCallbackListener.ILoginProcessListener() {
        @SuppressWarnings("deprecation")
        @Override
        public boolean onLoginProcess(UserInfo user) {
            //返回false表示失败
            boolean ret=true;
            //此flag用来判断是否由工号登录界面进入
            String flag = GlobalVariable.getInstance().bind91CurrUserPwd;
            //工号登录后进行绑定
            if (!TextUtils.isEmpty(flag)) {
                //帐号绑定
                UserInfo olduser = ApplicationVariable.INSTANCE.getCurrentUserInfo();
                String logincookie = NdLogin91Platform.getCookie();
                StringBuilder errmsg = new StringBuilder();
                WorkIdLoginCom ic =  WorkIdLoginCom.getInstance();
                // Binds the current work-ID user's name, using the cookie from NdLogin91Platform
                // and the work-ID password stored by the register click.
                int errorCode = ic.doAccountBind(olduser.getUserName(), logincookie, GlobalVariable.getInstance().bind91CurrUserPwd, errmsg);
                if (errorCode==200) {
                    ret=true;
                    if(user != null)
                    {
                        //系统发送解绑、重新绑定广播消息
                        //退出chatEngine等,由于未工作帐号登录,所以需要先退出
                        LoginManager.doAfterLogout(Bind91Account.this);
                        //重新初始化聊天等环境
                        //使用Local广播,保证调用者在本进程
                        LocalBroadcastManager.getInstance(Bind91Account.this).sendBroadcast(new Intent("com.nd.android.teamlab.ACTION_CHANGE_IDENTIFY"));
                        try {
                            //此处延时1秒
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                        }
                        // Saved only after the logout, the broadcast and the pause have all run.
                        ApplicationVariable.INSTANCE.saveLoginType(ApplicationVariable.LoginType._99_ACCOUNT_LOGIN);
                    }
                }
                else
                    ret=false;
            }

            return ret;
        }

        @Override
        public void onDeleteUser(UserInfo user) {
        }
    };


    /**
     * 登录完成监听器
     */
    protected NdMiscCallbackListener.IProcessListener myprocesslistener = new NdMiscCallbackListener.IProcessListener() {
        @Override
        public void onFinishLoginProcess(UserInfo user) {
        }

        // Keyed on the same flag as onLoginProcess, so the main screen opens only on the register
        // path and only for a non-null user.
        @Override
        public void onBeforeFinishLoginProcess(UserInfo user) {
            //此函数在登录结束前调用，仅供处理后续在主线程里的业务逻辑
            //此flag用来判断是否由绑定页面进入
            String flag = GlobalVariable.getInstance().bind91CurrUserPwd;
            //工号登录后进行绑定
            if (!TextUtils.isEmpty(flag)) {
                if(user != null)
                {
                    lunchMainActivity();
                }
            }
        }
    };
    /**
     * Handed to NdRegist, NdLogin and NdRegistMobile on the register click. Both handled codes
     * carry a UserInfo in obj and copy its name and password into the 91 fields. 989802 then shows
     * Bind91AccountNoPwdDialog, and 989804 shows the bind_fail2 toast. Any other code is ignored.
     */
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 989802:
                    UserInfo user = (UserInfo)msg.obj;
                    mTv91Account.setText(user.getUserName());
                    mTv91Pwd.setText(user.getUserPass());

                    AlertDialog dialog = new Bind91AccountNoPwdDialog(Bind91Account.this).create();
                    dialog.show();
                    break;
                case 989804:
                    //显示绑定起来的帐号，并且给出重新帐号绑定Activity
                    UserInfo userinfo = (UserInfo)msg.obj;
                    mTv91Account.setText(userinfo.getUserName());
                    mTv91Pwd.setText(userinfo.getUserPass());

                    NdLoginComFun.ShowToast(mCtx, R.string.bind_fail2);

                    break;
            }
        }
    };

    @Override
    protected boolean _onCreate(Bundle savedInstanceState) {
        // When the base setup returns false, this returns true at once and skips all the setup
        // below.
        if (!super._onCreate(savedInstanceState)) {
            return true;
        }
        setContentView(R.layout.activity_bind91account);
        mCtx = this;
        mLogin91Assitant = NdLogin91Assistant.getInstance(this);
        // Runs doInit off the UI thread; a commit made before this finishes is covered by the
        // re-init check in progressBind.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mLogin91Assitant.doInit();
            }
        }).start();
        initComponent();
        initEvent();
        Intent intent = getIntent();
        mIsFromSetting = intent.getBooleanExtra(IS_FROM_SETTING,false);
        setActivityTitle(getString(R.string.bind91account2));
        TextView tvTitleTip = (TextView)findViewById(R.id.tvTitleTip);
        tvTitleTip.setText(getResources().getString(R.string.bind_91account_tip,XYExtentConfig.MAIN_APP_NAME));
        if (mIsFromSetting) {
            leftBtn.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.GONE);
        } else {
            leftBtn.setVisibility(View.GONE);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(getString(R.string.jump_bind_91account));
            rightBtn.setBackgroundResource(R.drawable.bt_header_right_bg_normal_blue);
        }

        String account = intent.getStringExtra(ACCOUNT);
        TextView tvAccount = (TextView)findViewById(R.id.tvWorkerAccount);
        tvAccount.setText(account);

        // These views are looked up before the listeners below are registered, because those
        // callbacks dereference them.
        mTvJobNumberPwd = (EditText)findViewById(R.id.tvOldPwd);
        mTv91Account = (EditText)findViewById(R.id.tvNewPwd);
        mTv91Pwd = (EditText)findViewById(R.id.tvNewRepeatPwd);

        mLlCheckcodeFor91 = (LinearLayout)findViewById(R.id.llCheckcodeFor91);
        mLlCheckcodeFor91.setVisibility(View.GONE);
        mEtCheckcodeFor91 = (EditText)findViewById(R.id.etCheckcodeFor91);
        mIvCheckcodeFor91 = (ImageView)findViewById(R.id.imgCheckcodeFor91);

        findViewById(R.id.ivChangeCheckcode).setOnClickListener(this);
        findViewById(R.id.tvRegist).setOnClickListener(this);
        findViewById(R.id.btnCommit).setOnClickListener(this);

        // Registered on NdMiscCallbackListener so that the login and register screens opened from
        // here report back to this activity.
        NdMiscCallbackListener.setOnGetCheckcodeListener(getCheckcodeListener);
        //register login process listener
        NdMiscCallbackListener.setProcessListener(myprocesslistener);
        //register login process listener
        NdMiscCallbackListener.setLoginProcessListener(myloginprocesslistener);
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tvRegist:
                //91注册
                NdRegist.setHandler(handler);
                NdLogin.setHandler(handler);
                NdRegistMobile.setHandler(handler);

                // Storing the work-ID password here switches on the bind logic in both login
                // listeners. A registration or login finished on those screens then binds in
                // onLoginProcess, not in progressBind.
                GlobalVariable.getInstance().bind91CurrUserPwd = mTvJobNumberPwd.getText().toString();
                Intent intentToRegist = new Intent(this, NdCommonRegist.class);
                Bundle mPostedData = new Bundle();
                mPostedData.putInt("LOGIN_TYPE", 1);
                mPostedData.putSerializable("USER", ApplicationVariable.INSTANCE.getCurrentUserInfo());
                intentToRegist.putExtras(mPostedData);
                startActivity(intentToRegist);
                break;
            case R.id.ivChangeCheckcode://点击重新获取验证码
                ProgressGetCheckcode mProgressGetCheckcode = new ProgressGetCheckcode(this, com.nd.schoollife.R.string.nd_resending);
                mProgressGetCheckcode.execute();
                break;
            case R.id.btnCommit://点击绑定
                // A zero result means every field passed; any other value is a string resource id,
                // shown directly as a toast.
                int result = checkInput();
                if (result == 0) {
                    progressBind mprogressBind = new progressBind(mCtx,R.string.bind_verifying);
                    mprogressBind.execute();
                } else {
                    ToastUtils.display(mCtx, result);
                }
                break;

        }
    }

    @Override
    protected void rightBtnHandle() {
        lunchMainActivity();
    }

    /**
     * 检测用户的输入
     * @return ErrorMsgId
     */
    @SuppressWarnings("deprecation")
    private int checkInput() {
        // Checks in order: work-ID password, 91 account, 91 password, then the captcha only while
        // its row is visible. It returns the first failing message id. For example, all three
        // fields filled with the captcha row hidden gives 0, even if the captcha box is empty.
        int ret=0;
        if(TextUtils.isEmpty(mTvJobNumberPwd.getText().toString())) {
            ret=R.string.nd_empty_account_bymobile;
        } else if (TextUtils.isEmpty(mTv91Account.getText().toString())) {
            ret=R.string.login_91_account_hint;
        } else if (TextUtils.isEmpty(mTv91Pwd.getText().toString())) {
            ret=R.string.nd_empty_account_bymobile;
        } else {
            if (mLlCheckcodeFor91.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mEtCheckcodeFor91.getText().toString())) {
                ret=R.string.sorry_enter_code;
            }
        }
        return ret;
    }

    /**
     * 绑定进度条
     */
    private class progressBind extends ProgressTask
    {
        public progressBind(Context context, int resourceId)
        {
            super(context, resourceId);
        }

        /**
         * Uses 0 for success at every step. Init, login and bind each run only if the previous
         * step left 0, and the first non-zero code is returned.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            int state=0;
            if (!mLogin91Assitant.isInitSuccessful())
                state = mLogin91Assitant.doInit();

            if (state==0) {
                //帐号绑定,先登录成功后再进行绑定
                String _91Account=mTv91Account.getText().toString();
                // The password is sent as the lowercase MD5 of its GB2312 encoding, together with
                // whatever is in the captcha field.
                state=mLogin91Assitant.doLogin(_91Account,
                        EncryptTool.getMD5str(mTv91Pwd.getText().toString(), "GB2312").toLowerCase(),mEtCheckcodeFor91.getText().toString());
                if (state == 20054) {
                    return state;
                }
                if (state==0) {
                    // The cookie comes from the assistant's own login, not from NdLogin91Platform
                    // as in onLoginProcess.
                    String logincookie = mLogin91Assitant.getCookie();
                    WorkIdLoginCom ic =  WorkIdLoginCom.getInstance();
                    // mErrorMsg receives the server's message, which doFail shows for binding
                    // errors. A 200 is mapped to 0, the value this method returns on success.
                    state = ic.doAccountBind(_91Account, logincookie, mTvJobNumberPwd.getText().toString(), mErrorMsg);
                    if (state==200) state=0;
                }
            }
            return state;
        }

        @Override
        protected void doSuccess() {
            showToast(mCtx, R.string.bind_sina_weibo_success);

            // Leaves through the same path as the header's right button.
            rightBtnHandle();
        }

        @Override
        protected void doFail(int result) {
            // Codes above 1000, and a -1 the assistant explains (it could not be reached), are
            // login errors and use the assistant's message; lower ones come from binding and use
            // mErrorMsg.
            if (result > 1000 || result == -1 && !TextUtils.isEmpty(mLogin91Assitant.getErrmsg())) {
                String errmsg = mLogin91Assitant.getErrmsg();
                if (TextUtils.isEmpty(errmsg))
                    NdLoginComFun.ShowToast(mCtx, result);
                else
                    NdLoginComFun.ShowToast(mCtx, errmsg);
            } else {
                String msg = mErrorMsg.toString();
                if (TextUtils.isEmpty(msg))
                    showToast(mCtx, result);
                else
                    showToast(mCtx, msg);
            }
        }


    }

    /**
     * 获取验证码进度条
     */
    private class ProgressGetCheckcode extends ProgressTask {
        public ProgressGetCheckcode(Context context, int resourceId) {
            super(context, resourceId);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Tries to fetch the captcha first. If the assistant then reports it needs init, it
            // runs doInit and retries the fetch once; a failing init code is returned instead.
            int state = mLogin91Assitant.doGetCheckcode();

            if (mLogin91Assitant.isNeedInit()) {
                state = mLogin91Assitant.doInit();
                if (state != 0) return state;
                else return mLogin91Assitant.doGetCheckcode();
            } else return state;
        }

        @Override
        protected void doSuccess() {
            // Only swaps the image. It neither reveals the captcha row nor clears its text, unlike
            // getCheckcodeListener.
            mIvCheckcodeFor91.setBackgroundDrawable(mLogin91Assitant.getDrawable());
        }

        @Override
        protected void doFail(int result) {
            // Always shows the assistant's message, whatever the result code is.
            String errmsg = mLogin91Assitant.getErrmsg();

            NdLoginComFun.ShowToast(Bind91Account.this, errmsg);
        }
    }
    
    protected void lunchMainActivity()
    {
        // The steps run in order: clear the reconnect block flag, save the login type, log in to
        // IM, open the main screen, then finish this one.
        GlobalVariable.getInstance().setBlockNetAvailreconnetFlag(false);
        LoginFlag.saveLOGINEnumType();
    	ChatEntry.INSTANCE.loginIMS();
        Utils.lunchMainLifeActivity(this);
        finish();
    }
}
