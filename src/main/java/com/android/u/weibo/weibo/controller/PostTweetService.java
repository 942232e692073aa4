/*
 * Takes posting work off the UI as an IntentService: each intent names one of four actions, and
 * the service passes the content and target ids to the shared Manager, together with a listener
 * built for that action. The inner listeners turn Manager's results into status-bar notifications
 * and broadcasts. These are in-app local broadcasts ("refresh-local-tweet",
 * "refresh-local-comment", "refresh-forward-tweet") or WeiboUtil refresh broadcasts. Intents are
 * handled one at a time on the IntentService worker thread. The only state the actions share is
 * the manager field, and each listener keeps its own copy of the flags it needs.
 */
package com.android.u.weibo.weibo.controller;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.u.weibo.R;
import com.android.u.weibo.sina.business.comm.WeiboAPI;
import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.parser.ReplyInfoParser;
import com.android.u.weibo.weibo.business.parser.TopicInfoParser;
import com.android.u.weibo.weibo.utils.WeiboUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PostTweetService extends IntentService {
    private static final String TAG = "PostTweetService";

    /**
     * One Manager per service instance, with the service as its context; all four actions go
     * through it.
     */
    private Manager manager = Manager.getInstance(this);

    public PostTweetService() {
        super("PostTweetService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            int actionType = intent.getIntExtra("weiboActionType", 0);
            // The tweet to repost, comment on or reply under; 0 when the extra is absent.
            long tweetId = intent.getLongExtra("retweet_id", 0);


            String content = intent.getStringExtra("content");
            ArrayList img_paths = intent.getStringArrayListExtra("img_paths");
            boolean isOnlySina = intent.getBooleanExtra("is_only_sina", false);
            boolean composeMore = intent.getBooleanExtra("compose_more", false);

            // Marks a locally shown placeholder so receivers can swap it for the server result;
            // sendMessage broadcasts nothing when this is 0.
            long localCreateAt = intent.getLongExtra("localCreateAt", 0);
            boolean mIsFromOutside = intent.getBooleanExtra("isFromOutside", false);

            // Taken before the Manager call and handed to each listener.
            long startTime = System.currentTimeMillis();
            if (actionType == WeiboActionType.POST) {
                String category = intent.getStringExtra("category");
                boolean is360Pic = intent.getBooleanExtra("is_360_pic", false);
                // Only POST reads "category" and "is_360_pic"; the two nulls fill positional
                // arguments of postTweet.
                manager.postTweet(category, content, img_paths,
                        null, null, isOnlySina, localCreateAt, is360Pic, new NdPostListener(startTime));
            }else if(actionType == WeiboActionType.REPOST){
                // The repost shows a progress notification first; NdRepostListener later replaces
                // it with a success or failure notice.
                NotificationMng.showNotifyOnBar(this, getResources()
                        .getString(R.string.transpond_weibo), null);
                // composeMore chooses COMMENTS_TYPE.BOTH, otherwise NONE.
                WeiboAPI.COMMENTS_TYPE commentsType = (composeMore)?
                        WeiboAPI.COMMENTS_TYPE.BOTH:WeiboAPI.COMMENTS_TYPE.NONE;
                manager.repostTweet(tweetId, content, isOnlySina,
                        commentsType, new NdRepostListener(startTime,tweetId,composeMore));
            }else if(actionType == WeiboActionType.POST_COMMENT){
                // For comments the same composeMore flag is passed as the int 1 or 0 instead of an
                // enum.
                manager.postComment(content, tweetId, isOnlySina, (composeMore)?1:0, localCreateAt, new NdCommentListener(startTime,mIsFromOutside,composeMore));
            }else if(actionType == WeiboActionType.REPLY_COMMENT){
                // A reply also needs the comment id from "rid", and the tweet id is still sent
                // with it.
                long cid = intent.getLongExtra("rid",0);
                manager.replyComment(cid,tweetId, isOnlySina, content, (composeMore)?1:0, localCreateAt, new NdCommentListener(startTime,mIsFromOutside,composeMore));
            }
        }
    }

    /**
     * Values expected in the "weiboActionType" extra; anything that starts this service must use
     * these codes.
     */
    public class WeiboActionType {
        public static final int POST = 0;
        public static final int REPOST = 1;
        public static final int POST_COMMENT = 2;
        public static final int REPLY_COMMENT = 3;
    }

    /**
     * Elapsed whole seconds, truncated: a start 2500 ms ago gives 2.
     */
    private int countTime(long startTime){
        return (int)((System.currentTimeMillis() - startTime) / 1000);
    }

    /**
     * The broadcast always carries localCreateAt; a null reply sends createAt = -1 to signal
     * failure, otherwise the reply's JSON is sent as "comment", or an empty string if
     * serialization throws.
     */
    private void sendCommentBroadcast(long localCreateAt,com.android.u.weibo.weibo.business.bean.ReplyInfo reply){
        Intent intent = new Intent("refresh-local-comment");
        intent.putExtra("localCreateAt",localCreateAt);

        if (reply == null){
            intent.putExtra("createAt",-1);
        }else {
            String comment = "";
            try {
                JSONObject json = new ReplyInfoParser().toJSONObject(reply);
                comment = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("comment", comment);
        }

        // LocalBroadcastManager reaches only receivers registered inside this app process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendMessage(Object Content, String message, long localCreateAt) {
        NotificationMng.showNotifyOnBar(this, message, null);
        NotificationMng.clearNotify(this);
        Intent intent = new Intent("refresh-local-tweet");
        // Only TopicInfo content is serialized; for null or any other type the intent carries no
        // "topicinfo".
        if (Content != null && Content instanceof com.android.u.weibo.weibo.business.bean.TopicInfo) {
            String retweet = "";
            try {
                JSONObject json = new TopicInfoParser()
                        .toJSONObject((TopicInfo) Content);
                retweet = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("topicinfo", retweet);
        }

        // With no local placeholder (0) nothing is broadcast, but the notification is still shown.
        if(localCreateAt != 0){
            intent.putExtra("localCreateAt",localCreateAt);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Reports the result of POST; on error it passes null content, so the broadcast has no tweet
     * JSON.
     */
    private class NdPostListener extends NdPostOrReTweetListener {

        private long startTime = 0;

        public NdPostListener(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void onError(int BusinessID, NdWeiboException exception,
                            long localCreateAt) {

            sendMessage(null,
                    getString(R.string.send_weibo_fail), localCreateAt);
        }

        @Override
        public void onComplete(int BusinessID, Object Content, String message, long localCreateAt) {
            // The server's message wins; a null or empty message falls back to the generic success
            // text.
            if (!TextUtils.isEmpty(message))
                sendMessage(Content, message, localCreateAt);
            else
                sendMessage(Content,
                        getString(R.string.send_weibo_success), localCreateAt);
        }

    }

    /**
     * Serves both POST_COMMENT and REPLY_COMMENT; mIsFromOutside picks between a WeiboUtil refresh
     * broadcast and the local comment broadcast.
     */
    private class NdCommentListener extends NdPostOrReTweetListener {

        private long startTime = 0;
        private boolean mIsFromOutside;
        private boolean mComposeMore;

        public NdCommentListener(long startTime,boolean isFromOutSide,boolean composeMore) {
            this.startTime = startTime;
            this.mIsFromOutside = isFromOutSide;
            this.mComposeMore = composeMore;
        }

        @Override
        public void onError(int BusinessID, NdWeiboException exception, long localCreateAt) {
            // A null exception or message is replaced so Log.e always gets non-null text; the
            // substitute uses the repost-failure string.
            exception = (null != exception && null != exception.getMessage()) ? exception
                    : new NdWeiboException(getResources().getString(
                    R.string.transpond_weibo_fail));
            Log.e(TAG, exception.getMessage());

            // From outside, a refresh broadcast with error text is sent; otherwise
            // sendCommentBroadcast(…, null) tells the local list the placeholder failed (createAt
            // -1).
            if(mIsFromOutside){
                WeiboUtil.sendRefreshDataBroadCast(PostTweetService.this,0l, -2, -2, -2, -2,false,
                        getResources().getString(R.string.post_comment_err));
            }else{
                sendCommentBroadcast(localCreateAt,null);
            }
        }

        @Override
        public void onComplete(int BusinessID, Object Content, String message, long localCreateAt) {
            // Content that is not a ReplyInfo is ignored, so nothing is broadcast on that path.
            if(Content instanceof ReplyInfo){
                if(!mIsFromOutside){
                    sendCommentBroadcast(localCreateAt,(ReplyInfo)Content);
                }
                // Content:to_tid,comments,reposts count变化   mComposeMore:source weibo
                WeiboUtil.sendRefreshDataBroadCast(PostTweetService.this, ((ReplyInfo) Content).to_tid, (mComposeMore?-1:-2), -1, -2, -2,false,null);
            }
        }

    }

    /**
     * Keeps the original tweet's id because the refresh broadcast targets the tweet that was
     * reposted, not the new one.
     */
    private class NdRepostListener extends NdPostOrReTweetListener {

        private long startTime = 0;
        private long retweetId;
        private boolean mComposeMore;

        public NdRepostListener(long startTime,long retweetId,boolean composeMore) {
            this.startTime = startTime;
            this.retweetId = retweetId;
            this.mComposeMore = composeMore;
        }

        @Override
        public void onError(int BusinessID, NdWeiboException exception,
                            long localCreateAt) {
            // Same substitution as in NdCommentListener so that the log line is never null.
            exception = (null != exception && null != exception.getMessage()) ? exception
                    : new NdWeiboException(getResources().getString(
                    R.string.transpond_weibo_fail));
            Log.e(TAG, exception.getMessage());
            NotificationMng.showNotifyOnBar(PostTweetService.this,
                    getResources().getString(R.string.transpond_weibo_fail), null);
            // The failure stays in the bar, as nothing else tells of it; a tap clears it.
        }

        @Override
        public void onComplete(int BusinessID, Object Content, String message, long localCreateAt) {
            // Success is reported only for TopicInfo content; any other result leaves the progress
            // notification from onHandleIntent in place.
            if(Content instanceof TopicInfo){
                NotificationMng.showNotifyOnBar(PostTweetService.this,
                        getResources().getString(R.string.transpond_weibo_success), null);

                NotificationMng.clearNotify(PostTweetService.this);

                // Carries the new repost's JSON under "retweet"; an empty string if serialization
                // throws.
                Intent intent = new Intent("refresh-forward-tweet");
                String retweet = "";
                try {
                    JSONObject json = new TopicInfoParser()
                            .toJSONObject((TopicInfo) Content);
                    retweet = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("retweet", retweet);
                LocalBroadcastManager.getInstance(PostTweetService.this).sendBroadcast(intent);

                // The third count argument is -1 when composeMore is set and -2 otherwise, while
                // NdCommentListener varies the second one instead.
                WeiboUtil.sendRefreshDataBroadCast(PostTweetService.this, retweetId, -1, (mComposeMore?-1:-2), -2, -2,false,null);
            }
        }

    }
}
