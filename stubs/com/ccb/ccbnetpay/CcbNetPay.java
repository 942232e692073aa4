// Stand-in for the CCB (China Construction Bank) net pay SDK (a billing service, not available here): neither the bank's app nor its page can be opened, so it takes no payment and answers that the payment was cancelled.
package com.ccb.ccbnetpay;

import android.app.Activity;
import android.content.Intent;

import com.ccb.ccbnetpay.dialog.CCBProgressDialog;

public class CcbNetPay {
    private final Activity mActivity;
    private final CCBProgressDialog mDialog;

    public CcbNetPay(Activity activity, CCBProgressDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    /**
     * params is never read; unlike CCB's SDK, nothing opens and only the cancel broadcast is sent.
     */
    public void doStartAppOrH5(final String params) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Intent intent = new Intent("sdk_cancel_finish_action");
                intent.setPackage(mActivity.getPackageName());
                intent.putExtra("sdkremind", "取消支付");
                mActivity.sendBroadcast(intent);
            }
        });
    }
}
