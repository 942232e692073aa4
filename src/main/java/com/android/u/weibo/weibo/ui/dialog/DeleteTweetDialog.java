/*
 * Confirmation dialog for deleting a tweet. The positive button runs DeleteTask, which calls
 * Manager.delTweet in doInBackground and turns the listener's status into a boolean. On failure
 * onPostExecute shows a toast; on success it sends the delete broadcasts described in the class
 * comment and finishes the context if it is an Activity.
 */
package com.android.u.weibo.weibo.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.controller.IntentExtraKeyConst;
import com.android.u.weibo.weibo.controller.Manager;
import com.android.u.weibo.weibo.controller.NdWeiboException;
import com.android.u.weibo.weibo.controller.NdWeiboListener;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;

/**
 * 删除微博的确认对话框. 删除成功后广播 "like-event" (afterDelete2Refresh, deleteTweetId) 让各列表移除该微博,
 * 从赞消息列表进入时再本地广播 "wb_wsg_delete_tweet", 然后关闭微博详情.
 */
public class DeleteTweetDialog extends AlertDialog {
    private final Context mContext;
    /**
     * mTid is the id sent in the broadcasts; mWeiboTid and mIsOnlySina are only passed on to
     * delTweet.
     */
    private final long mTid;
    private final long mWeiboTid;
    private final boolean mIsOnlySina;
    private final boolean mFromNotify;

    public DeleteTweetDialog(Context context, long tid, long weiboTid, boolean isOnlySina, boolean fromNotify) {
        super(context);
        mContext = context;
        mTid = tid;
        mWeiboTid = weiboTid;
        mIsOnlySina = isOnlySina;
        mFromNotify = fromNotify;
        setTitle(R.string.delete);
        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DeleteTask().execute();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }

    private class DeleteTask extends NdTinyHttpAsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // A one-element array lets the anonymous listener write the result. The method returns
            // whatever onComplete stored by the time delTweet returns; it stays false if onError
            // runs or onComplete has not run.
            final boolean[] deleted = new boolean[1];
            try {
                Manager.getInstance(mContext).delTweet(mTid, mWeiboTid, mIsOnlySina, new NdWeiboListener() {
                    @Override
                    public void onComplete(int businessType, Object status, String source) {
                        // A null status or Boolean.FALSE counts as failure; any other status
                        // counts as success.
                        deleted[0] = status != null && !Boolean.FALSE.equals(status);
                    }

                    @Override
                    public void onError(int businessType, NdWeiboException e) {
                    }
                });
            } catch (WeiBoException e) {
                // A WeiBoException leaves the result false, so the failure toast follows.
                e.printStackTrace();
            }
            return deleted[0];
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                ToastUtils.display(mContext, R.string.delete_fail);
                return;
            }
            // Sent globally on like-event, the action TweetListBaseActivity's mMessageReceiver is
            // registered for, so shown lists drop the tweet.
            Intent intent = new Intent("like-event");
            intent.putExtra(IntentExtraKeyConst.AFTER_DELETE_2_REFRESH, true);
            intent.putExtra(IntentExtraKeyConst.DELETE_TWEET_ID, mTid);
            mContext.sendBroadcast(intent);
            if (mFromNotify) {
                Intent local = new Intent("wb_wsg_delete_tweet");
                local.putExtra(IntentExtraKeyConst.DELETE_TWEET_ID, mTid);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(local);
            }
            // Example: opened from a tweet detail Activity, that screen closes after a successful
            // delete; any other context is left open.
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }
}
