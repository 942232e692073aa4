/*
 * Alumni version of the tweet list that keeps the base layouts and adds a visible test button
 * which also opens the compose screen.
 */
package com.android.u.weibo.weibo.ui.activity4xiaoyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.ui.activity.TweetComposeActivity;
import com.android.u.weibo.weibo.ui.activity.TweetListBaseActivity;

/**
 * 校友版的微博列表: 列表页之外另有一个发微博的测试按钮
 */
public class XYTweetListActivity extends TweetListBaseActivity {

    protected Button mTestBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById only works after super.onCreate has set the content view, and the
        // weibo_list layout must contain test_btn.
        mTestBtn = (Button) findViewById(R.id.test_btn);
        mTestBtn.setVisibility(View.VISIBLE);
        mTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(XYTweetListActivity.this, TweetComposeActivity.class));
            }
        });
    }
}
