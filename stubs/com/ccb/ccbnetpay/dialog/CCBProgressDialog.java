// Stand-in for the CCB (China Construction Bank) net pay SDK (a billing service, not available here): the waiting dialog shown while the bank's app or page opens.
package com.ccb.ccbnetpay.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class CCBProgressDialog extends ProgressDialog {

    public CCBProgressDialog(Context context) {
        super(context);
    }

    public void showDialog() {
        show();
    }
}
