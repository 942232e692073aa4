/*
 * Shows the inherited tweet list screen, but after the parent's onCreate it hides the test button
 * and removes its click listener.
 */
package com.nd.android.u.weibo.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.android.u.weibo.weibo.ui.activity4xiaoyou.XYTweetListActivity;

public class JMTweetListActivity extends XYTweetListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTestBtn.setVisibility(View.GONE);
        mTestBtn.setOnClickListener(null);
    }
}
