/*
 * Keeps the activity itself as a Context in mCtx, set during onCreate, for subclasses to use
 * afterwards.
 */
package com.nd.schoollife.ui.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class BaseActivity extends Activity {

    protected Context                mCtx       = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = this;
    }
}
