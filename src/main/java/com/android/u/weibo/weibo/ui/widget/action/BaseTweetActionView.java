/*
 * Wires the transmit, comment and like buttons of a post's bottom bar to a
 * TweetActionClickListener. Subclasses inflate their own bar layout into a ViewStub and then call
 * super.initComponent. That call looks the buttons up in the activity and registers this object as
 * their click handler. onClick routes each click by view id to the listener and does nothing while
 * no listener is set.
 */
package com.android.u.weibo.weibo.ui.widget.action;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.u.weibo.R;

public abstract class BaseTweetActionView implements View.OnClickListener {
    protected Activity activity;
    protected TextView tvLike;

    private TweetActionClickListener tweetActionClickListener;

    BaseTweetActionView(Activity activity) {
        this.activity = activity;
    }

    /**
     * The stub id is not used here. tvLike stays null until this runs, so setLikeButtonBackground
     * must be called after it.
     */
    public void initComponent(int viewStubResId) {
        tvLike = (TextView) activity.findViewById(R.id.tvLike);
        initEvent();
    }

    private void initEvent() {
        activity.findViewById(R.id.tvTransmit).setOnClickListener(this);
        activity.findViewById(R.id.tvComment).setOnClickListener(this);
        activity.findViewById(R.id.tvLike).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvTransmit) {
            if (tweetActionClickListener != null) {
                tweetActionClickListener.handleTransmitClickEvent();
            }
        } else if (id == R.id.tvComment) {
            if (tweetActionClickListener != null) {
                tweetActionClickListener.handleCommentClickEvent();
            }
        } else if (id == R.id.tvLike) {
            if (tweetActionClickListener != null) {
                tweetActionClickListener.handleLikeClickEvent();
            }
        }
    }

    public void setTweetActionListener(TweetActionClickListener tweetActionListener) {
        this.tweetActionClickListener = tweetActionListener;
    }

    public abstract void setLikeButtonBackground(boolean isLike);

    public interface TweetActionClickListener {
        void handleCommentClickEvent();

        void handleTransmitClickEvent();

        void handleLikeClickEvent();
    }
}
