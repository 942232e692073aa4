/*
 * Builds intents that open a user's profile, a tweet's comment list or the image viewer, and
 * starts them. Profile intents carry the uid under "uid" and choose the activity class by product
 * configuration and by whether the uid belongs to the signed-in user. Tweets are turned into a
 * JSON string by TopicInfoParser before they go into the intent.
 */
package com.android.u.weibo.weibo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.WbImage;
import com.android.u.weibo.weibo.business.parser.TopicInfoParser;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.ui.activity.CommentListActivity;
import com.android.u.weibo.weibo.ui.activity.TweetProfileActivity;
import com.android.u.weibo.weibo.ui.activity4xiaoyou.XYTweetProfileMyActivity;
import com.android.u.weibo.weibo.ui.activity4xiaoyou.XYTweetProfileOtherActivity;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 微博各界面之间的跳转
 */
public class WeiboActivityUtils {

    /**
     * 跳转到用户主页; 91XY 产品打开校友主页 (自己的或别人的), 其它产品打开微博主页
     */
    public static void toTweetProfileActivity(Context context, long uid) {
        Intent intent = getTweetProfileIntent(context, uid);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转到用户主页, 并等待结果 (requestCode 为 -1 时不等待)
     */
    public static void toTweetProfileActivity(Activity activity, long uid, int requestCode) {
        activity.startActivityForResult(getTweetProfileIntent(activity, uid), requestCode);
    }

    private static Intent getTweetProfileIntent(Context context, long uid) {
        Intent intent = new Intent();
        if (ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT) {
            // The uid is compared with GlobalSetting.getUid(): the signed-in user's own id opens
            // XYTweetProfileMyActivity, and any other id opens XYTweetProfileOtherActivity.
            intent.setClass(context, uid == GlobalSetting.getUid() ? XYTweetProfileMyActivity.class
                    : XYTweetProfileOtherActivity.class);
        } else {
            intent.setClass(context, TweetProfileActivity.class);
        }
        intent.putExtra("uid", uid);
        return intent;
    }

    /**
     * 跳转到微博详情 (评论列表)
     */
    public static void toCommentListActivity(Activity activity, TopicInfo topic) {
        // Passes a fresh Intent, so the comment list receives only the "tweet" extra.
        toCommentListActivity(activity, new Intent(), topic);
    }

    /**
     * 跳转到微博详情 (评论列表), intent 中可带其它参数; 微博以 JSON 放在 "tweet" 中
     */
    public static void toCommentListActivity(Activity activity, Intent intent, TopicInfo topic) {
        // If serialization fails, the stack trace is printed and no activity is started.
        try {
            intent.putExtra("tweet", new TopicInfoParser().toJSONObject(topic).toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        intent.setClass(activity, CommentListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 以全景图浏览微博图片; 图片列表放在 "albumlist" 中, 当前位置由调用者放在 "image_position" 中
     */
    public static void toPanonamaGL(Activity activity, Intent intent, List<WbImage> images, int requestCode) {
        // Copied into an ArrayList because the List parameter itself is not Serializable. The copy
        // goes in through the putExtra(String, Serializable) overload before WeiboCallOtherModel
        // starts the viewer.
        intent.putExtra("albumlist", new ArrayList<WbImage>(images));
        WeiboCallOtherModel.toPanonamaGL(activity, intent, requestCode);
    }
}
