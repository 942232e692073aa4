/*
 * Runs the identity check screen, where the user enters a name and an ID number and the server is
 * asked whether they match an account. On creation the content slides up and a stamp scales down
 * onto it, then the keyboard opens. The verify click sends the two trimmed fields through
 * CheckTask, and the server's JSON code picks the next step: account setting, a manual-review
 * dialog, or a bound-account dialog that leads to login or appeal. The same two EditText values
 * are saved across recreation and passed as extras to each next screen. Whether
 * JobNumberLoginManager already holds a login callback decides between starting login and just
 * finishing.
 */
package com.nd.android.u.cloud.activity.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.cloud.view.widge.RotationTextView;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.jobnumber.JobNumberLoginManager;
import com.nd.rj.common.login.jobnumber.LoginResultProcess;
import com.nd.rj.common.login.jobnumber.ReqVerification;
import com.nd.rj.common.serverinterfaces.OriginalHttpResponse;
import com.nd.rj.common.serverinterfaces.ServerInterface;
import com.product.android.business.login.IGetUserInfo;
import com.product.android.ui.activity.HeaderActivity;

import ims.utils.CommUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationActivity extends HeaderActivity implements View.OnTouchListener {
    /**
     * In milliseconds: the content slide lasts OFFSET (2000), and the stamp starts after OFFSET
     * and scales for OFFSET / 2 (1000), so the full sequence ends near 3000 ms.
     */
    private final int OFFSET = 2000; //*动画执行间隔

    /**
     * Keys used only for the saved-instance Bundle, not for the Intent extras in goTo and
     * goToForResult.
     */
    private final String NAME = "name";
    private final String ID = "id";
    /**
     * Request code for AccountSettingActivity; onActivityResult reacts only to this code.
     */
    private final int REG_REQUEST_CODE = 300; //注册账号

    /**
     * These three values are compared with the "code" field of the JSON body, not with the HTTP
     * status, which is checked separately against 200.
     */
    private final int SUCCESS_CODE = 200; //找到账号
    private final int MISMATCH_CODE = 417; //更改身份
    private final int BOUND_CODE = 418; //*已经绑定

    private LinearLayout mLayoutStamp;  //印章框
    private RotationTextView mTvStamp;  //印章字
    private EditText mEtName;
    private EditText mEtId;
    private LinearLayout mLlContent;    //中间内容区
    private ScrollView mScrollView;

    private InputMethodManager mImm;

    /**
     * Created on the main thread with the activity, so its delayed runnables run on the UI thread
     * and may touch views.
     */
    private Handler mHandler = new Handler();

    private final int SCALE_SIZE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initComponent();
        initEvent();

        // Runs after initComponent because mEtId and mEtName are null until findViewById has run;
        // the restored text is already trimmed by onSaveInstanceState.
        if(savedInstanceState!=null){
            mEtId.setText(savedInstanceState.getString(ID));
            mEtName.setText(savedInstanceState.getString(NAME));
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void initComponent() {
        super.initComponent();

        TextView tvExist = (TextView) findViewById(R.id.tv_verification_exist);
        mLayoutStamp = (LinearLayout) findViewById(R.id.llLoginIcon);
        mTvStamp = (RotationTextView) findViewById(R.id.tvIcon);

        mEtName = (EditText) findViewById(R.id.et_verification_name);
        mEtId = (EditText) findViewById(R.id.et_verification_id);

        mScrollView = (ScrollView) findViewById(R.id.sv_verification);
        mLlContent = (LinearLayout) findViewById(R.id.ll_verification_content);

        CharSequence strExist = tvExist.getText();
        SpannableString spannableString = new SpannableString(strExist);
        // Underlines the whole existing label, from 0 to its length, so the "already have an
        // account" text looks like a link.
        spannableString.setSpan(new UnderlineSpan(), 0, strExist.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvExist.setText(spannableString);

        mTvStamp.setText(XYExtentConfig.MAIN_APP_NAME); //设置达人定制名称
        initTitleBar();
    }
    private void initTitleBar(){
        View view = findViewById(com.nd.android.u.tasklib.R.id.title_bar);

        TextView text_center_title = (TextView) view.findViewById(com.nd.rj.common.R.id.header_text_title);
        text_center_title.setText(getResources().getString(R.string.identitycheck_check_sure));

        // The back button is looked up from the activity root rather than inside the title bar
        // view; clicking it just closes this screen.
        View view_left= findViewById(com.nd.rj.common.R.id.header_btn_left);

        view_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    } 
    @Override
    protected void initEvent() {
        mEtName.setOnTouchListener(this);
        mEtId.setOnTouchListener(this);
        mScrollView.setOnTouchListener(this);

        // X stays put; Y starts one full parent height below and ends at the laid-out position, so
        // the content rises from off screen over 2000 ms.
        TranslateAnimation translateAni = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        translateAni.setDuration(OFFSET); //*设置内容移动动画间隔2s

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAni);
        // Without fillAfter the content would snap back after the slide; the stamp only becomes
        // visible once this slide ends.
        set.setFillAfter(true); //*保持动画执行完后的状态

        //设置内容移动完毕的动画监听事件，此时显示印章布局
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutStamp.setVisibility(View.VISIBLE);
            }
        });
        mLlContent.startAnimation(set);

        //历时1s，将印章从放大到原尺寸
        ScaleAnimation alphaAni = new ScaleAnimation(
                2.0f,1.0f, 2.0f,1.0f,
                Animation.RELATIVE_TO_SELF,2.0f,Animation.RELATIVE_TO_SELF,2.0f);
        alphaAni.setDuration(OFFSET / 2);
        AccelerateInterpolator interpolator = new AccelerateInterpolator(2.0f);
        alphaAni.setInterpolator(interpolator);
        alphaAni.setFillAfter(true);
        // The stamp starts right when the content slide ends, at 2000 ms, matching the moment
        // onAnimationEnd above makes mLayoutStamp visible.
        alphaAni.setStartOffset(OFFSET); //启动印章动画的时间，当内容移动到其所在位置时
        //印章动画执行结束后，开启键盘并显示
        alphaAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mImm.showSoftInput(mEtName, 0);
                // The 400 ms delay leaves the keyboard time to open before scrolling, so the
                // fields end up above it; ScrollView clamps the target if getBottom() exceeds the
                // scroll range.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mScrollView.smoothScrollTo(0, mScrollView.getBottom());
                    }
                }, 400L);
            }
        });
        mLayoutStamp.startAnimation(alphaAni);
    }

    /**
     * Handles clicks for the verify button and the existing-account link, chosen by view id.
     */
    public void dealOnClickVerification(View v) {
        switch (v.getId()) {

            case R.id.tv_verification_verify:
                // 验证
                String strName = mEtName.getText().toString().trim();
                // Name is checked before ID; either failure only shows a toast and breaks out,
                // leaving the keyboard open.
                if (TextUtils.isEmpty(strName)) {
                    NdLoginComFun.ShowToast(this, R.string.please_input_name);
                    break;
                }
                String strId = mEtId.getText().toString().trim();
                if (TextUtils.isEmpty(strId)) {
                    NdLoginComFun.ShowToast(this, R.string.identitycheck_id_hint_please);
                    break;
                }
                // With no network no task is started, but the keyboard is still hidden below in
                // both branches.
                if(CommUtil.JudgeNetWorkStatus(this)){
                    ReqVerification.VerificationRequestParams reqPara = new ReqVerification.VerificationRequestParams();
                    reqPara.mIdcardno = strId;
                    reqPara.mUsername = strName;
                    new CheckTask().execute(reqPara);
                }else{//没网隐藏键盘并弹出提示信息
                    NdLoginComFun.ShowToast(this, R.string.login_offline_tip);
                }
                // 隐藏键盘
                if (mImm.isActive()) {
                    mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
            case R.id.tv_verification_exist:
                // 已有账号，登录创建
                if(JobNumberLoginManager.INSTANCE.getLoginResultCallback() == null){
                    lunchLoginActivity();
                }else{//已经登录
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {

            case R.id.et_verification_name:
            case R.id.et_verification_id:
                // Tapping either field schedules the same scroll-to-bottom as after the stamp
                // animation, so the field stays visible above the keyboard.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mScrollView.smoothScrollTo(0, mScrollView.getBottom());
                    }
                }, 400L);
                break;

            case R.id.sv_verification:
                // A touch on the scroll area, outside the fields, closes the keyboard.
                if (mImm.isActive()) {
                    mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so focus, typing and scrolling still work
        // normally.
        return false;
    }

    /**
     * Shows a progress dialog before the request, makes the network call off the UI thread, then
     * routes on the main thread by the response code.
     */
    private class CheckTask extends AsyncTask<ReqVerification.VerificationRequestParams, Void, OriginalHttpResponse> {

        private ProgressDialog mPD;

        @Override
        protected void onPreExecute() {
            mPD = ProgressDialog.show(VerificationActivity.this, null, getString(R.string.nd_check_logining));
        }

        @Override
        protected OriginalHttpResponse doInBackground(ReqVerification.VerificationRequestParams... paramss) {

            ServerInterface request = new ReqVerification();
            // Only the first params object is used; execute is always called with exactly one.
            OriginalHttpResponse response = request.communicate(VerificationActivity.this, null, paramss[0]);
            return response;
        }

        @Override
        protected void onPostExecute(OriginalHttpResponse response) {

            // If the activity is closing, the response is ignored and no dialog, screen or toast
            // is shown.
            if (isFinishing()) // 当Activity被强制关闭
                return;

            mPD.cancel();
            // Stays true for a null response, a non-200 status, a JSON error or any unlisted code,
            // which all lead to the same toast. A 418 with an empty uap_account clears it yet
            // shows nothing.
            boolean unknown = true;
            // 请求到服务器成功响应
            if (response != null && response.getStatusCode() == 200) {
                try {
                    JSONObject jobj = new JSONObject(response.getResponseContent());
                    int code = jobj.optInt("code");
                    if (code == SUCCESS_CODE) { //账号已存在，返回code 200
                        unknown = false;
                        // Started for result so that a RESULT_OK from account setting can close
                        // this screen too, through onActivityResult.
                        goToForResult(AccountSettingActivity.class, REG_REQUEST_CODE);

                    } else if (code == MISMATCH_CODE) { //身份信息不匹配,返回code 417
                        unknown = false;
                        final DlgCheckInfo dlgCI = new DlgCheckInfo(VerificationActivity.this);
                        dlgCI.setOnAfterDismissListener(new DlgCheckInfo.OnDlgBtnListener() {
                            @Override
                            public void onOK() {
                                // 跳转人工审核页面
                                goTo(ManualReviewActivity.class);
                            }
                            @Override
                            public void onCancel() {
                            }
                        });
                        dlgCI.show();

                    } else if (code == BOUND_CODE) { //教师号已被绑定,返回code 418
                        unknown = false;
                        //返回已绑定的账号
                        final String uap_account = jobj.optString("uap_account");
                        if(!TextUtils.isEmpty(uap_account)){
                            final DlgHaveBind dlgHB = new DlgHaveBind(VerificationActivity.this,uap_account);
                            dlgHB.setOnAfterDismissListener(new DlgHaveBind.OnDlgBtnListener() {
                                @Override
                                public void onOK() {
                                    // OK logs in with the returned account; cancel opens the
                                    // appeal screen with the typed name and ID.
                                    goToLogin(uap_account);
                                }
                                @Override
                                public void onCancel() {
                                    goTo(AppealIDActivity.class);
                                }
                            });
                            dlgHB.show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (unknown) {
                NdLoginComFun.ShowToast(VerificationActivity.this, R.string.nd_check_unknow_error);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(NAME, mEtName.getText().toString().trim());
        outState.putString(ID, mEtId.getText().toString().trim());
    }

    /**
     * 调用登录方法，登录成功后进入主界面或引导页，或重新进入验证页面
     */
    private void lunchLoginActivity(){
        // Keeps a reference to this screen because inside the anonymous callback "this" means the
        // callback, while the login screen arrives separately as the activity parameter.
        final Activity verificationActivity = this;
        JobNumberLoginManager.INSTANCE.callLoginActivity(this, null, new LoginResultProcess() {

            @Override
            public void loginSuccessCalledInMainThread(Activity activity, IGetUserInfo loginSuccessUser) {
                super.loginSuccessCalledInMainThread(activity, loginSuccessUser);

                // A user with a unit goes to the main screen if hasGuide() is true, or else to the
                // welcome screen. A user without a unit gets a fresh VerificationActivity, and in
                // every case both the login screen and this one are finished.
                if(Utils.hasUnit(activity,loginSuccessUser,true)){
                    if(hasGuide()){
                        Utils.lunchMainLifeActivity(verificationActivity);
                    }else{
                        lunchWelcomeActivity(verificationActivity);
                    }
                }else{
                    Intent intent = new Intent(verificationActivity,VerificationActivity.class);
                    startActivity(intent);
                }
                activity.finish();
                verificationActivity.finish();
            }
        });
    }

    /**
     * 带信息跳转到Activity
     *
     */
    @Override
    protected void goTo(Class<?> clazz) {
        Intent intent = new Intent(VerificationActivity.this, clazz);
        intent.putExtra("account", mEtName.getText().toString().trim()); //账号
        intent.putExtra("id", mEtId.getText().toString().trim()); //身份证号
        startActivity(intent);
    }

    private void goToForResult(Class<?> clazz,int startNumber){
        Intent intent = new Intent(VerificationActivity.this, clazz);
        intent.putExtra("account", mEtName.getText().toString().trim()); //账号
        intent.putExtra("id", mEtId.getText().toString().trim()); //身份证号
        // The result comes back to onActivityResult with startNumber as its request code.
        startActivityForResult(intent,startNumber);
    }

    /**
     * 带有账号，跳转到登录页面
     */
    private void goToLogin(final String  uap_account){

        // Same check as the existing-account link: with no waiting login flow, login is launched
        // with the bound account filled in. Otherwise the account goes back to the caller as
        // "account_name" with RESULT_OK.
        if(JobNumberLoginManager.INSTANCE.getLoginResultCallback() == null){
            Bundle bundle = new Bundle();
            bundle.putString("init_uap_account", uap_account);
            JobNumberLoginManager.INSTANCE.callLoginActivity(
                    VerificationActivity.this, bundle,
                    new LoginResultProcess() {
                        @Override
                        public void loginSuccessCalledInMainThread(
                                Activity activity, IGetUserInfo loginSuccessUser) {
                            super.loginSuccessCalledInMainThread(activity, loginSuccessUser);
                            // Unlike lunchLoginActivity, there is no unit check here; a successful
                            // login goes straight to the main or welcome screen.
                            if(hasGuide()){
                                Utils.lunchMainLifeActivity(VerificationActivity.this);
                            }else{
                                lunchWelcomeActivity(VerificationActivity.this);
                            }
                            activity.finish();
                            VerificationActivity.this.finish();
                        }
                    });
        }else{
            Intent data=new Intent();
            data.putExtra("account_name", uap_account);
            setResult(RESULT_OK, data);
            finish();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from account setting passes "is_need_finish" = true up to this screen's
        // caller and closes it; any other result leaves the form open.
        if(requestCode == REG_REQUEST_CODE){

            if(resultCode == RESULT_OK){
                Intent intent = new Intent();
                intent.putExtra("is_need_finish",true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }
}
