/*
 * Lets the user write a comment on a tweet, with at-name insertion from a contact list, a smiley
 * panel that alternates with the soft keyboard, and a live remaining-length counter. The send
 * button runs SendTask, which rejects empty text or text over 140 counted units, expands at-names
 * and rejects results over 255. On success the content goes back to the calling activity together
 * with the network state, the retweet checkbox and the rid. When the screen was launched from
 * outside the app, the content is instead handed straight to PostTweetService as a comment on the
 * given tweet id.
 */
package com.android.u.weibo.weibo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.controller.PostTweetService;
import com.android.u.weibo.weibo.utils.WeiboUtil;
import com.common.android.ui.widget.SpenEditText;
import com.common.android.utils.InputMethodUtils;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.smiley.SmileyView;
import com.common.android.utils.smiley.Smileyhelper;
import com.common.android.utils.task.progressTask.ProgressTask;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.utils.ContentUtils;
import com.product.android.utils.wbAtUtils.WbAtView;

/**
 * comment tweet activity
 * 
 */
public class TweetCommentActivity extends TweetHeadBaseActivity {
    
    /**
     * at friend in edit text
     */
    private static final int AT_FRIEND_WITH_NAME = 103;

    /**
     * bind weibo
     */
    private static final int BIND_WEIBO = 104;

    /**
     * max size of the commet content
     */
    private static final int MAX_SIZE_OF_TWEET = 140;

    /**
     * max post size of the commet content
     */
    private static final int MAX_POST_SIZE_OF_TWEET = 255;

    /**
     * The tweet being commented on; it is -1 when the extra is absent, and doSuccess starts the
     * service only when it is at least 1.
     */
    private long mTweetId;

    /**
     * content edit text
     */
    private SpenEditText mEdtContent;

    /**
     * The counter view, updated by WeiboUtil.judgeLengthIsOutOfRang against the 140 limit in black
     * or red.
     */
    private TextView mWords;

    /**
     * comment and retweet,when post a new comment,is it check?
     */
    private CheckBox composeMore;

    /**
     * only send sina weibo,not 91
     */
    private boolean isOnlySina = false;

    private WbAtView mWbAtView;

    /**
     * Initial text from the "comment" extra; onRestoreInstanceState also reuses it as scratch.
     */
    private String mContent;

    /**
     * is from outside app
     */
    private boolean isFromOutside = false;

    private SmileyView mSmileyView;

    /**
     * Passed back unchanged to the caller in the result intent; it is -1 when the extra is absent.
     */
    private long mRid;

    /**
     * Kept so that tapping send while a task is running does not start another one.
     */
    private SendTask sendTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tweet_compose);
        mContent = getIntent().getStringExtra("comment");
        initHeadComponent(R.id.stub_tweet_header);
        // The 91XY product uses an image for the send button, and the others use a text label.
        if (ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT) {
            setRightButtonBackground(R.drawable.xy_btn_ensure_bg);
        } else {
            setRightButtonText(R.string.send);
        }
        setHeadTitle(R.string.post_new_comment);
        setRightButtonVisibility(View.VISIBLE);
        mEdtContent = (SpenEditText)findViewById(R.id.content);
        mEdtContent.addTextChangedListener(new TextLengthWatcher());
        mEdtContent.setOnClickListener(this);
        mWords = (TextView)findViewById(R.id.word_length);
        findViewById(R.id.at).setOnClickListener(this);
        findViewById(R.id.smiley).setOnClickListener(this);
        findViewById(R.id.sync_sina).setVisibility(View.GONE);
        findViewById(R.id.photo).setVisibility(View.GONE);
        composeMore = (CheckBox)findViewById(R.id.composeMore);
        composeMore.setText(R.string.compose_more_retweet);
        mSmileyView = (SmileyView)findViewById(R.id.commentSmileyView);
        // view to edittext
        mSmileyView.setParam(mEdtContent, 1);
        // Only category 1 stays available and selected; categories 0, 3 and 4 are always hidden,
        // and category 2 only for the 91UND product.
        mSmileyView.hideCatagory(4);
        mSmileyView.hideCatagory(0);
        if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91UND) {
            mSmileyView.hideCatagory(2);
        }
        mSmileyView.hideCatagory(3);
        mSmileyView.setShow(false);
        mSmileyView.showSelection(1);
        findViewById(R.id.scroll_view).setOnTouchListener(
            new WeiboUtil.ShowInputTouchListener(TweetCommentActivity.this, mEdtContent, mSmileyView));

        // init the at view, cannot be null.
        mWbAtView = new WbAtView(this, mEdtContent);

        mEdtContent.requestFocus();
        // With no initial text the counter shows the full 140. Otherwise the text gets at-name
        // spans, the cursor moves to its end and the counter is computed from it.
        if (TextUtils.isEmpty(mContent)) {
            mEdtContent.setHint(getResources().getString(R.string.input_comment_content));
            mWords.setText(String.valueOf(MAX_SIZE_OF_TWEET));
        } else {
            mEdtContent.setText(mContent);
            WbAtView.setSpanAtName(this, mEdtContent.getEditableText(), (int)mEdtContent.getTextSize());
            mEdtContent.setSelection(mContent.length());
            WeiboUtil.judgeLengthIsOutOfRang(this, mContent, MAX_SIZE_OF_TWEET, Color.BLACK, Color.RED,
                R.string.words_limit, mWords);
        }

        // These extras are read after the view setup but are only used when sending.
        isFromOutside = getIntent().getBooleanExtra("isFromOutside", false);
        mTweetId = getIntent().getLongExtra("tweet_id", -1);
        isOnlySina = getIntent().getBooleanExtra("is_only_sina", false);
        mRid = getIntent().getLongExtra("rid", -1);

        // This is only a warning: composing is still allowed offline, and the network is checked
        // again when the task succeeds.
        if(!NetWorkUtils.JudgeNetWorkStatus(TweetCommentActivity.this)) {
            Toast.makeText(TweetCommentActivity.this, R.string.net_warn_no_network, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is shown on resume unless the smiley panel is showing, matching the toggle
        // in onClick.
        if (mSmileyView == null || !mSmileyView.isShowing()) {
            InputMethodUtils.showSoftInputMethod(this, mEdtContent);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Text restored by the framework is rebuilt: smiley codes are resolved again at size 32
        // and at-name spans are re-applied.
        mContent = mEdtContent.getText().toString();
        mEdtContent.setText(WeiboUtil.resolveSmiley(this, mContent, 32));

        WbAtView.setSpanAtName(this, mEdtContent.getEditableText(), (int)mEdtContent.getTextSize());
        mEdtContent.requestFocus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.at) {
            atFriend();
        } else if (id == R.id.content) {
            mSmileyView.setVisibility(View.GONE);
        } else if (id == R.id.smiley) {
            // The smiley button toggles: opening the panel collapses the keyboard, and closing it
            // brings the keyboard back.
            if (mSmileyView.getVisibility() == View.GONE) {
                mSmileyView.setVisibility(View.VISIBLE);
                InputMethodUtils.collapseSoftInputMethod(this, mEdtContent
                    .getWindowToken());
            } else {
                mSmileyView.setVisibility(View.GONE);
                InputMethodUtils.showSoftInputMethod(this, mEdtContent);
            }
        }
    }

    /**
     * handle back button click
     */
    @Override
    protected void handleBackButtonClick() {
        InputMethodUtils.hideSoftInput(this, mEdtContent);
        finish();
    }

    @Override
    protected void handleRightButtonClick() {
        InputMethodUtils.hideSoftInput(this, mEdtContent);
        // A new task is created only if none exists or the last one is no longer running, so
        // repeated taps during a send are ignored.
        if (sendTask == null || sendTask.getStatus() != AsyncTask.Status.RUNNING) {
            sendTask = new SendTask(this, R.string.wait);
            sendTask.execute();
        }
    }

    private void atFriend() {
        Intent intent = new Intent(this, ContactListActivity.class);
        startActivityForResult(intent, AT_FRIEND_WITH_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("cq", "onActivityResult");
        // Canceled results are ignored for every request code, including an at-friend pick with no
        // choice made.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
        case AT_FRIEND_WITH_NAME:
            if (data != null) {
                String atName = data.getStringExtra("name");
                if (!TextUtils.isEmpty(atName)) {
                    // A non-empty "name" returned by ContactListActivity is inserted into the
                    // editor as an at-name.
                    WbAtView.insertAtName(this, atName, mEdtContent);
                }
            }
            break;
        case BIND_WEIBO:
            ((ImageButton)findViewById(R.id.sync_sina)).setImageResource(R.drawable.btn_sync_sina_selected);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the at view created in onCreate before the activity is torn down.
        mWbAtView.onDestroy();
        super.onDestroy();
    }

    public void showSimplyPopWindow() {
        if (mSmileyView.getVisibility() == View.GONE) {
            mSmileyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the panel on pause lets onResume bring the keyboard back.
        if (mSmileyView != null && mSmileyView.isShowing()) {
            mSmileyView.setVisibility(View.GONE);
        }
    }

    private class TextLengthWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputes the counter on every edit; the limit itself is enforced only at send time
            // by SendTask.
            WeiboUtil.judgeLengthIsOutOfRang(TweetCommentActivity.this, s.toString(), MAX_SIZE_OF_TWEET, Color.BLACK,
                Color.RED, R.string.words_limit, mWords);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private class SendTask extends ProgressTask {
        private String content;

        public SendTask(Context context, int resStrId) {
            super(context, resStrId);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Result codes are 0 accepted, 1 empty or whitespace only, 2 over 140 units, and 3
            // over 255 units after at-names are expanded; doFail switches on the same codes.
            Integer result = 0;

            content = mEdtContent.getEditableText().toString();
            // Emoji are converted to their sending form before counting, so the count reflects the
            // text that is posted.
            content = Smileyhelper.getInstance().getWeiboEmojiToSend(content);
            float[] strLength = WeiboUtil.getWordCount(content.toString(), false);
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                result = 1;
            } else {
                if (strLength[0] > MAX_SIZE_OF_TWEET) {
                    result = 2;
                } else {
                    // Only text within 140 units reaches this step. The at-names are expanded and
                    // the longer result is checked against 255, and it stays in the content field
                    // for doSuccess or doFail.
                    content = ContentUtils.replaceAllInputAt(content);
                    strLength = WeiboUtil.getWordCount(content.toString(), false);
                    if (strLength[0] > MAX_POST_SIZE_OF_TWEET) {
                        result = 3;
                    }
                }
            }
            return result;
        }

        @Override
        protected void doSuccess() {
            // Inside the app the caller does the posting, so only the content, the network state,
            // the checkbox and the rid are returned.
            if (!isFromOutside) {
                Intent intent = new Intent();
                intent.putExtra("content", content);
                intent.putExtra("can_send", NetWorkUtils.JudgeNetWorkStatus(TweetCommentActivity.this));
                intent.putExtra("compose_more", composeMore.isChecked());
                intent.putExtra("rid", mRid);
                setResult(RESULT_OK, intent);
            } else {
                // When offline or without a valid tweet id, the method returns before finish(), so
                // the screen stays open with the text.
                if (!NetWorkUtils.JudgeNetWorkStatus(TweetCommentActivity.this)) {
                    Toast.makeText(TweetCommentActivity.this, R.string.net_warn_no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mTweetId < 1) {
                    return;
                }

                Intent intent = new Intent(TweetCommentActivity.this, PostTweetService.class);
                intent.putExtra("retweet_id", mTweetId);
                intent.putExtra("compose_more", composeMore.isChecked());
                intent.putExtra("content", content);
                intent.putExtra("is_only_sina", isOnlySina);

                // Tells the service the request came from outside the app and is a comment.
                intent.putExtra("isFromOutside", true);
                intent.putExtra("weiboActionType", PostTweetService.WeiboActionType.POST_COMMENT);
                startService(intent);
            }
            finish();
        }

        @Override
        protected void doFail(int result) {
            switch (result) {
            case 1:
                Toast.makeText(TweetCommentActivity.this, R.string.weibo_comment_content_not_null, Toast.LENGTH_LONG)
                    .show();
                break;
            case 2:
                Toast.makeText(
                    TweetCommentActivity.this,
                    String.format(getResources().getString(R.string.weibo_content_max),
                        MAX_SIZE_OF_TWEET), Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(
                    TweetCommentActivity.this,
                    String.format(getResources().getString(R.string.weibo_content_max),
                        MAX_SIZE_OF_TWEET), Toast.LENGTH_LONG).show();
                // Case 3 shows the same 140 message as case 2, then writes the expanded text back
                // into the editor and re-applies the at-name spans, replacing what the user typed.
                mEdtContent.setText(content);
                WbAtView.setSpanAtName(TweetCommentActivity.this, mEdtContent.getEditableText(),
                    (int)mEdtContent.getTextSize());
                break;
            default:
                break;
            }
        }

    }
}
