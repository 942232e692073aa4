/*
 * Drives the welcome screen. onCreate greets the bound user by name and starts three background
 * jobs: a student-info update, the default avatar download and a check of whether the user has a
 * bound phone. The start button opens WelcomeHeadSetActivity for a result. When that returns
 * RESULT_OK, the phone flag that GetSecPhoneTask stored in the WelcomeInfo singleton decides
 * between the main screen and the phone-binding screen, and then this activity finishes.
 */
package com.nd.android.u.cloud.activity.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.android.utils.SdCardUtils;
import com.common.android.utils.download.progress_updownload.IProgressListener;
import com.common.android.utils.download.progress_updownload.ProgressDownload;
import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.cloud.activity.guide.BindPhoneActivity;
import com.nd.android.u.cloud.activity.welcome.com.GetFriendDefaultPic;
import com.nd.android.u.cloud.activity.welcome.com.GetOrUpdateStudentInfo;
import com.nd.android.u.cloud.activity.welcome.com.GetSecPhone;
import com.nd.android.u.cloud.activity.welcome.com.UpdateStudentInfo;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.interfaces.VerifyObject;
import com.nd.rj.common.serverinterfaces.ResolvedBusinessResponse;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;
import com.product.android.ui.activity.HeaderActivity;

import java.io.File;
import java.util.Locale;

/** 欢迎界面 */
public class WelcomeActivity extends HeaderActivity implements View.OnClickListener {

    /** 头像设置界面请求码 */
    private static final int WELCOME_HEAD_SET_REQUEST_CODE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // The name falls back to an empty string when there is no bound user or its name is empty,
        // so the format below never receives null.
        String userName = null;
        BindUser userInfo = ApplicationVariable.INSTANCE.getIUser().getBindUser();
        if (userInfo != null) {
            userName = userInfo.getUsername();
        }
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        }

        TextView tvTitle = (TextView) findViewById(com.nd.album.R.id.title);
        // The format string takes the user name and then the app name, formatted in the default
        // locale.
        tvTitle.setText(String.format(Locale.getDefault(), getString(R.string.guide_welcome_one_line), userName, XYExtentConfig.MAIN_APP_NAME));

        findViewById(R.id.ibtn_welcome_start).setOnClickListener(this);

        // None of the three tasks started below is kept or cancelled, because onCreate only starts
        // them.
        GetOrUpdateStudentInfo update = new GetOrUpdateStudentInfo(this, false);
        UpdateStudentInfo.UpdateStudentInfoReqParams params = new UpdateStudentInfo.UpdateStudentInfoReqParams();
        update.execute(params);

        GetDefaultPic getPic = new GetDefaultPic(getApplicationContext());
        getPic.execute();

        GetSecPhoneTask getPhone = new GetSecPhoneTask();
        getPhone.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ibtn_welcome_start:
            Intent intent = new Intent(WelcomeActivity.this, WelcomeHeadSetActivity.class);
            startActivityForResult(intent, WELCOME_HEAD_SET_REQUEST_CODE);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the head-set screen goes on, and any other result leaves this
        // screen open. The routing reads the flag written in GetSecPhoneTask.onPostExecute, so if
        // that task has not finished, the flag holds whatever WelcomeInfo had before.
        if ((requestCode == WELCOME_HEAD_SET_REQUEST_CODE) && (resultCode == RESULT_OK)) {
            // 进行lunch ui的跳转
            //获取当前用户的绑定手机情况
            if (WelcomeInfo.INSTANCE.getIsBindPhone()) {    //已经绑定手机则直接进入主界面
                lunchMainActivity();
            } else if (ApplicationVariable.INSTANCE.getUapUid() == 0) {
                // A getUapUid value of 0 also goes straight to the main screen. With bound false
                // and uid 0 the user goes to main, and with bound false and uid 42 to
                // BindPhoneActivity.
                lunchMainActivity();
            } else {
                lunchBindPhoneActivity();
            }
            // Finishing after either launch keeps this screen off the back stack, so Back from the
            // next screen does not return here.
            finish();
        }
    }

    /**
     * 跳转到绑定手机界面
     */
    private void lunchBindPhoneActivity() {
        Intent intent = new Intent(WelcomeActivity.this, BindPhoneActivity.class);
        startActivity(intent);
    }

    /** 进入主界面 */
    private void lunchMainActivity() {
        Utils.lunchMainLifeActivity(WelcomeActivity.this);
    }

    /**
     * GetSecPhoneTask<br>
     * 查询当前用户是否已绑定手机
     */
    private class GetSecPhoneTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            GetSecPhone get = new GetSecPhone();
            GetSecPhone.GetSecPhoneReqParams urlParams = new GetSecPhone.GetSecPhoneReqParams();
            urlParams.mUid = ApplicationVariable.INSTANCE.getUapUid();

            ResolvedBusinessResponse response = get.resolveResponse(get.communicate(WelcomeActivity.this,
                    urlParams, null));

            // Only a resolved S_BUSINESS_SUCCESS counts as bound, and every other resolved result
            // yields false.
            return response.getResolvedResult() == ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The result is stored twice: persistently through Utils, keyed by getOapUid rather
            // than the getUapUid sent in the request, and in WelcomeInfo, where onActivityResult
            // reads it.
            Utils.setBindPhoneFlag(ApplicationVariable.INSTANCE.applicationContext, result,
                    ApplicationVariable.INSTANCE.getOapUid());
            WelcomeInfo.INSTANCE.setIsBindPhone(result);
        }
    }

    /**
     * GetDefaultPic<br>
     * 获取默认头像
     */
    static class GetDefaultPic extends AsyncTask<String, Integer, ResolvedBusinessResponse> {

        /**
         * This holds the application context from onCreate. As a static nested class, the task has
         * no reference to the activity.
         */
        private Context mContext;

        /**
         * Only the outcome is recorded, as WelcomeInfo's download-complete flag, and start and
         * progress callbacks do nothing.
         */
        private IProgressListener mListener = new IProgressListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String filePath) {
                WelcomeInfo.INSTANCE.setIsDownloadPicComplete(true);
            }

            @Override
            public void onProgress(long cur, long total) {

            }

            @Override
            public void onFail(String error) {
                WelcomeInfo.INSTANCE.setIsDownloadPicComplete(false);
            }
        };

        public GetDefaultPic(Context ctx) {
            mContext = ctx;
        }

        @Override
        protected ResolvedBusinessResponse doInBackground(String... params) {

            GetFriendDefaultPic get = new GetFriendDefaultPic();
            GetFriendDefaultPic.GetFriendPicRequestParams requestParams = new GetFriendDefaultPic.GetFriendPicRequestParams();
            requestParams.mType = "Android_large";
            requestParams.mUnitId = String.valueOf(Configuration.DEFAULTUNITID);

            return get.resolveResponse(get.communicate(mContext, null, requestParams));
        }

        @Override
        protected void onPostExecute(ResolvedBusinessResponse result) {
            ResolvedBusinessResponse.ResponseResolvedResult response = result.getResolvedResult();
            // Nothing is downloaded unless the business result is success and the response object
            // is a GetFriendPicSuccessResponse.
            if (response == ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS) {
                VerifyObject object = result.getBusinessResponseObj();
                if (object instanceof GetFriendDefaultPic.GetFriendPicSuccessResponse) {

                    GetFriendDefaultPic.GetFriendPicSuccessResponse success = (GetFriendDefaultPic.GetFriendPicSuccessResponse) object;

                    // The target path is the cache directory, then a slash if missing, then
                    // Android_large.jpg, so a/cache becomes a/cache/Android_large.jpg. An empty
                    // directory skips both the path and the download.
                    String filePath = SdCardUtils.getSDCardCacheDir(mContext);
                    if (!TextUtils.isEmpty(filePath)) {
                        if (!filePath.endsWith("/")) {
                            filePath += "/";
                        }
                        filePath += "Android_large.jpg";
                        // The path is recorded before the download starts, so WelcomeInfo holds it
                        // even if the download later fails, and mListener then sets the completion
                        // flag.
                        WelcomeInfo.INSTANCE.setDefaultPicPath(filePath);
                        new ProgressDownload(mListener).startDownload(
                                success.mPicUrl, new File(filePath));
                    }
                }
            }
        }
    }
}
