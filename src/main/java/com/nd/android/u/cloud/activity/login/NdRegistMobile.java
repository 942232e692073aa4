/*
 * Runs a two-step phone registration screen. The first panel (rLayout1) takes a phone number and
 * requests a verification code; a successful send switches to the second panel (rLayout2), where
 * the code, password and nickname are entered and submitted. Clicks go through onClick to
 * doGetCode, ProgressSendCode or ProgressRegist, which call LoginPro inside ProgressTask dialogs.
 * After a code is sent, a background thread counts down and posts ticks to mHanlder, which updates
 * the resend label. A successful registration either logs in through NdLogin91Platform or sends
 * the user to the static handler, which setHandler must supply beforehand.
 */
package com.nd.android.u.cloud.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.utils.task.progressTask.ProgressTask;
import com.nd.android.u.cloud.data.GlobalVariable;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.view.NdOpenUrl;
import com.nd.rj.common.util.ComfunHelp;
import com.nd.schoollife.R;
import com.product.android.business.bean.UserInfo;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NdRegistMobile extends Activity implements View.OnClickListener {
    /**
     * Despite its name, this field holds the verification code; checkUserName reads it into
     * mVerifycode.
     */
    private EditText etAccount;
    private EditText etPassword;
    private EditText etNickname;
    
    private Button getCode;
    private CheckBox cbShowPassword;
    /**
     * mPassword, mNickName and mVerifycode are filled by checkInput on the UI thread before
     * ProgressRegist reads them in the background.
     */
    private String mPassword; 
    private String mNickName;
    private String mVerifycode;
    /**
     * Extras of the launching intent; they are extended and forwarded to NdLogin when
     * ProgressSendCode.doFail gets result 206.
     */
    private Bundle mPostedData;
    
    private RelativeLayout rLayout1;
    private RelativeLayout rLayout2;
    private EditText etMobile;
    
    private TextView tv91Clause; //手机注册 91 协议
    private TextView resend;
    private CheckBox agreeAndRead;
    
    private static final int MESSAGE_TIMER = 110; // 重发计时器
    private static final int RESEND_TIME = 60; // 重发计时器秒数
    
    private Button registFinish;
    /**
     * Chooses what a successful code send does: false switches panels and starts the countdown,
     * true only restarts the countdown. The resend click sets it and recoverUI clears it.
     */
    public boolean isResendCode = false;
    
    /**
     * Compiled once in iniView; checkPassword builds a new matcher from it on every call.
     */
    private Pattern ptnPassword; 
    private Matcher matcher;

    public void setIsResendCode(boolean isResendCode) {
        this.isResendCode = isResendCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nd_regist_mobile);
        iniView();
    }
    
    /**
     * 初始化控件
     */
    private void iniView() {
        tv91Clause = (TextView) findViewById(R.id.tv91Clause);
        tv91Clause.setTextColor(Color.BLUE);//设置字体颜色
        
        rLayout1 = (RelativeLayout)findViewById(R.id.rLayout1);
        rLayout1.setVisibility(View.VISIBLE);
        rLayout2 = (RelativeLayout)findViewById(R.id.rLayout2);
        rLayout2.setVisibility(View.GONE);
        
        registFinish = (Button) findViewById(R.id.registFinish);
        registFinish.setOnClickListener(this);//提交注册
        
        getCode = (Button)findViewById(R.id.getCode);
        getCode.setOnClickListener(this); //点击获取验证码
        
        resend = (TextView)findViewById(R.id.resend);
        resend.setOnClickListener(this);
        //再次发送默认60秒文字
        resend.setText(String.format(getString(R.string.nd_send_repeat), RESEND_TIME));//重发验证码
        
        cbShowPassword = (CheckBox) findViewById(R.id.cbShowPassword);
        agreeAndRead = (CheckBox) findViewById(R.id.agree);
        agreeAndRead.setChecked(true);    //设置单选是否被选中
        
        cbShowPassword.setOnClickListener(this);
        agreeAndRead.setOnClickListener(this);//设置选择同意
        tv91Clause.setOnClickListener(this);//点击91 协议
        
        etAccount = (EditText) findViewById(R.id.etAccount);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etNickname = (EditText) findViewById(R.id.etNickname);
        etMobile   = (EditText)findViewById(R.id.etMobile);//输入手机号并获取验证码
        
        
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
            }  
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
            }  
            @Override
            public void afterTextChanged(Editable arg0) {
                // Only the final character is examined, so a space typed at the end is removed at
                // once: typing "abc " leaves "abc" and shows a toast.
                if (arg0.length() > 0 && arg0.charAt(arg0.length() - 1) == ' ')//charAt 表示Returns the char value in范围内位置。
                                                                               //本例中 表示输入时 判断在添加一个字符的情况下是否为 ' '
                {  
                    arg0.delete(arg0.length() - 1, arg0.length());
                    NdLoginComFun.ShowToast(NdRegistMobile.this, R.string.nd_no_blank_error);
                }
            }  
          }); 
        
        // Used with matches(), so the whole string must be 7 to 12 ASCII letters or digits:
        // "abc1234" passes, while "abc123" (too short) and "abc_1234" (underscore) fail.
        ptnPassword = Pattern.compile("[A-Za-z0-9]{7,12}");
       
        
        // Applies the checkbox's initial state, so the password is masked unless the checkbox
        // starts checked.
        changeShowPasswordState();
        mPostedData = getIntent().getExtras();
        
        if (!isResendCode) {
            rLayout1.setVisibility(View.VISIBLE);
            rLayout2.setVisibility(View.GONE);
        }
        
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        
        if (id == R.id.cbShowPassword) {
            changeShowPasswordState();
        }
        else if (id == R.id.tv91Clause) {//单击跳出 91 协议
            Intent intentToOpenUrl = new Intent(NdRegistMobile.this, NdOpenUrl.class);
            
            Bundle extra = new Bundle();
            extra.putString("WEB", "https://reg.example/WebStaticPage/xieyi.html");
            extra.putString("TITLE", getString(com.nd.rj.common.R.string.nd_91_clause));
            intentToOpenUrl.putExtras(extra);
            startActivity(intentToOpenUrl);
                    
        }
        else if (id == R.id.registFinish) {
            // checkInput returns 0 or a string resource id; a nonzero value is passed straight to
            // the toast as its message.
            int ireturn = checkInput();
            if (ireturn != 0) {//输入账号 昵称，密码格式错误，显示
                NdLoginComFun.ShowToast(this, ireturn);
            } else {
                new ProgressRegist(NdRegistMobile.this, R.string.nd_regist_registing).execute();
            }
        }else if (id == R.id.resend) {
            // The flag is set before the task starts so that its doSuccess takes the
            // countdown-only path and leaves the panels as they are.
            setIsResendCode(true);
            new ProgressSendCode(NdRegistMobile.this, R.string.nd_send_code_registing).execute();
        }else if (id == R.id.getCode) {
            doGetCode();
        }
    }

    /**
     * 获取验证码
     */
    private void doGetCode() {
        // The agreement checkbox gates code requests; it starts checked, and unchecking it blocks
        // this path with a toast.
        if (agreeAndRead.isChecked())
        {
            String phoneNum = etMobile.getText().toString().trim();
            if ("".equals(phoneNum)) {
                NdLoginComFun.ShowToast(this, R.string.nd_no_phoneNum_error);
            }
            else if (!NdLoginComFun.isMobileNO(phoneNum)) {//手机号不有效，显示
                NdLoginComFun.ShowToast(this, R.string.nd_no_phoneNum_error2);
            }else {
                // Connectivity is checked here only; the resend click starts ProgressSendCode
                // directly.
                if (ComfunHelp.isNetworkAvailable(this)) {
                    new ProgressSendCode(NdRegistMobile.this, R.string.nd_send_code_registing).execute();
                } else {
                    Toast.makeText(this, "请连接网络后再尝试！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            NdLoginComFun.ShowToast(this, R.string.nd_91_clause_error);
        }
    }
    
    /**
     * Checks run in the order code, password, nickname and stop at the first failure, so only one
     * error shows. Each check also stores its trimmed value in a field that ProgressRegist later
     * reads.
     */
    private int checkInput() {
        int ireturn=checkUserName();
        if (ireturn == 0)
        {
            ireturn = checkPassword();
            if(ireturn == 0)
            {
                ireturn = checkNickName();
                if(ireturn == 0)
                {
                    ireturn = 0;
                }
            }
        }
        return ireturn;
    }

    private int checkUserName(){   //校验验证码
        mVerifycode = etAccount.getText().toString().trim();
        return (TextUtils.isEmpty(mVerifycode)) 
               ? R.string.nd_ui_illegal_verifycode // 验证码错误
                : 0;
    }

    private int checkPassword() {
        // Trimmed before matching, so leading or trailing spaces do not count toward the 7 to 12
        // length.
        mPassword = etPassword.getText().toString().trim();        
        matcher=ptnPassword.matcher(mPassword);  //匹配  return 不匹配           
        return !matcher.matches()
                ? R.string.nd_ui_illegal_password // 密码错误7-12位
                : 0;
    }
    
    private int checkNickName() {
        mNickName = etNickname.getText().toString().trim();
        return (TextUtils.isEmpty(mNickName)) 
               ? R.string.nd_ui_illegal_nickname // 昵称错误
                : 0;
    }
    
    private void changeShowPasswordState() {
        if (cbShowPassword.isChecked()) {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
    
    private void sendHandlerMsg() {
        // Resend clicks are disabled for the countdown; the thread restores the listener after its
        // last tick.
        resend.setOnClickListener(null);
        new Thread() {
            int count = RESEND_TIME;
            @Override
            public void run() {
                // Counts 60 down to 0, sleeping one second before each message, so 61 ticks take
                // about 61 seconds. If the sleep is interrupted, the decrement is skipped and the
                // same count is retried.
                while (count > -1) {
                    try {
                        Thread.sleep(1000);
                        Message message = mHanlder.obtainMessage(MESSAGE_TIMER, "" + count);
                        message.sendToTarget();
                        count--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                resend.setOnClickListener(NdRegistMobile.this);
            }
        }.start();
    }
    
    /**
     * Created with the no-argument constructor during construction, so it is bound to the
     * activity's main looper and its label updates run on the UI thread.
     */
    private Handler mHanlder = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_TIMER:
                    resend.setTextColor(Color.GRAY);
                    // The count arrives as a string and is formatted into nd_send_repeat. At "0",
                    // the handler waits one second and then switches to nd_send_repeat2 in blue.
                    String n = (String) msg.obj;
                    resend.setText(String.format(getString(R.string.nd_send_repeat), n));
                    
                    if (Integer.valueOf(n)==0) {
                        try {
                            Thread.sleep(1000);
                            resend.setTextColor(Color.BLUE);
                            resend.setText(String.format(getString(R.string.nd_send_repeat2), n));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };
    
    private class ProgressSendCode extends ProgressTask {//显示等待框
        /**
         * Captured when the task object is constructed, so the request uses the number that was in
         * the field at click time, even if it is edited while the dialog shows.
         */
        String phoneNum = etMobile.getText().toString().trim();//获取手机号
    
        public ProgressSendCode(Context context, int nId) {
            super(context, nId);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return LoginPro.getInstance(NdRegistMobile.this).sendCode(phoneNum, "4", mErrorMsg);//发送手机验证码，由服务器发送信息
        }
        
        @Override
        protected void doSuccess() {//验证码发送成功改 隐藏 rLayout1状态
            // 验证码发送成功
            if (isResendCode) {
                sendHandlerMsg();
            } else {
                // Puts the captured number back into the field, because ProgressRegist reads the
                // user name from etMobile rather than from phoneNum.
                etMobile.setText(phoneNum);//设置文本号码
                rLayout1.setVisibility(View.GONE);
                rLayout2.setVisibility(View.VISIBLE);
                // 验证码发送成功短信已发送至： 显示
                sendHandlerMsg();
            }
        }

        @Override
        protected void doFail(int result) {
            // For result 206, the task flags REGIST_MOBILE with 101, passes the phone number as
            // the USER name to NdLogin and closes this screen; super.doFail still runs afterwards
            // for every result.
            if(result == 206) {//你已注册过需要去登陆 即 :手机已存在
                mPostedData.putInt("REGIST_MOBILE", 101);
                UserInfo user = new UserInfo();
                user.setUserName(phoneNum);
                mPostedData.putSerializable("USER", user);//传递用户名

                Intent intent = new Intent(NdRegistMobile.this, NdLogin.class);
                intent.putExtras(mPostedData);
                startActivity(intent);
                NdRegistMobile.this.finish();
            }
            super.doFail(result);
        }
    }
    
    private class ProgressRegist extends ProgressTask {
        private UserInfo user;
        
        public ProgressRegist(Context context, int nId) {
            super(context, nId);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Built from the phone field plus the values checkInput validated; each attempt gets a
            // fresh random UUID string as its blowfish value.
            user = new UserInfo();//创建对象，根据填写信息 赋值
            user.setUserName(etMobile.getText().toString().trim());
            user.setUserPass(mPassword);
            user.setUserNickName(mNickName);
            String blowfish = UUID.randomUUID().toString();
            user.setBlowfish(blowfish);
            
            int type = 0;
            int ireturn = LoginPro.getInstance(NdRegistMobile.this)
                           .regPhone(type, user, mVerifycode, mErrorMsg);//手机注册
            return ireturn;
        }

        @Override
        protected void doSuccess() {//显示注册成功信息
            NdLoginComFun.ShowToast(NdRegistMobile.this, R.string.nd_regist_success);
            
            // If GlobalVariable holds a nonempty bind91CurrUserPwd, the task logs in through
            // NdLogin91Platform and reports to the static handler. Otherwise it posts message
            // 989802 carrying the user, with the password set, to that handler one second later
            // and closes the screen.
            if (!TextUtils.isEmpty(GlobalVariable.getInstance().bind91CurrUserPwd)) {//已绑定91用户密码
                
                NdLogin91Platform.getInstance(NdRegistMobile.this).setHandler(NdRegistMobile.handler);//91登陆
                
                NdLogin91Platform.getInstance(NdRegistMobile.this).doLogin(
                        NdRegistMobile.this,
                        user, 
                        mPassword,
                        null,
                        true);
            } else {
                Message msg = new Message();//封装成功消息
                msg.what = 989802;
                user.setUserPass(mPassword);
                msg.obj = user;
                NdRegistMobile.handler.sendMessageDelayed(msg, 1000);
                NdRegistMobile.this.finish();
            }
        }

        @Override
        protected void doFail(int result) {
            super.doFail(result); // 失败显示
        }
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//按键事件
        // Back closes the screen through finish so that the soft keyboard is hidden first; other
        // keys get the default handling.
        boolean ibol = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            ibol = super.onKeyDown(keyCode, event);
        }
        return ibol;
    }
    
    @Override
    public void finish() {
        // Runs before super.finish, while the focused view still has a window token.
        hindSoftInput();//隐藏虚拟键盘输入
        super.finish();
    }
    protected void hindSoftInput() {
        // The empty catch also covers getCurrentFocus returning null when no view has focus.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }
    
    /**
     * Static, so it is shared by every instance and outlives a single screen; it receives
     * registration results and must be set through setHandler before a registration succeeds.
     */
    private static Handler handler;
    
    public static void setHandler(Handler h) {
        handler = h;
    }
    
    /**
     * Returns to the phone-entry panel and clears the phone and code fields; the password and
     * nickname keep their text. Clearing isResendCode makes the next successful send switch panels
     * again.
     */
    public void recoverUI() {
        setIsResendCode(false);
        etMobile.setText("");
        etAccount.setText("");
        rLayout1.setVisibility(View.VISIBLE);
        rLayout2.setVisibility(View.GONE);
    }
    
}
