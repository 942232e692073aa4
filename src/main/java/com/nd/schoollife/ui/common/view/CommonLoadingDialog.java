/*
 * An AlertDialog whose whole content is the common_dialog_loading layout, set when the dialog is
 * first created.
 */
package com.nd.schoollife.ui.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.nd.schoollife.R;

/**
 * The module's loading dialog (common_dialog_loading).
 */
public class CommonLoadingDialog extends AlertDialog {

    public CommonLoadingDialog(Context context) {
        super(context);
    }

    public CommonLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so this layout replaces the content AlertDialog installs
        // there.
        setContentView(R.layout.common_dialog_loading);
    }
}
