/*
 * Static helpers for a microblog client. Text span resolution, long-tweet trimming and word
 * counting go to ContentUtils with the 140 limit. The rest formats relative timestamps, view
 * counts and gender labels, shows a two-button dialog, and builds the service intent that posts or
 * reposts. sendRefreshDataBroadCast and recvRefreshDataBroadCast share the "refresh_data" action
 * and its extra keys, so any rename must touch both. The class has no mutable static state;
 * per-gesture state lives only inside each ShowInputTouchListener instance.
 */
package com.android.u.weibo.weibo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.controller.PostTweetService;
import com.android.u.weibo.weibo.ui.adapter.TweetListAdapterBase;
import com.common.android.utils.InputMethodUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.UrlUtils;
import com.common.android.utils.smiley.Smileyhelper;
import com.product.android.utils.ContentUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;

public class WeiboUtil {

    public final static int TYPE_ND_TWEET = 0;
    public final static int TYPE_SINA_TWEET = 1;
    public final static int TYPE_UNKNOWN_TWEET = -1;
    /**
     * Limit passed to ContentUtils by processLongTweet and getWordCount; judgeLengthIsOutOfRang
     * takes its own limit as a parameter instead.
     */
    public final static int MAX_SIZE_OF_TWEET = 140;

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private WeiboUtil() {}

    public static SpannableString resolveAll(Context context, String value) {
        return ContentUtils.resolveAll(context, value);
    }

    /**
     * The context argument is ignored; only the value and density reach the shared Smileyhelper
     * instance.
     */
    public static SpannableString resolveSmiley(Context context, String value, int density) {
        return Smileyhelper.getInstance().getSmileySpannableString(value, 1, density);
    }

    public static SpannableString resolveAt(String value) {
        return ContentUtils.resolveAt(value);
    }

    public static ContentUtils.UrlImageSpan setUrlImageSpan(TextView edit, ContentUtils.UrlImageSpan spans,
            Spannable spannableString, boolean drawable, String url) {
        return ContentUtils.setUrlImageSpan(edit, spans, spannableString, drawable, url);
    }

    /**
     * Expects time in seconds and converts it to milliseconds. A future timestamp gives a delta
     * clamped to zero, so it shows as "1" plus the minutes-before string rather than a date.
     */
    public static String format2HumanTime(Context ctx, long time) {
        time = time * 1000;
        long delta = System.currentTimeMillis() - time;
        delta = delta > 0 ? delta : 0;

        if (delta < DateUtils.HOUR_IN_MILLIS) {
            delta = delta / (1000 * 60);
            // Rounds sub-minute ages up so the text never reads zero; for example 30 s gives 0
            // after division and becomes 1, and 150 s gives 2.
            delta = delta == 0 ? 1 : delta;
            return delta + ctx.getResources().getString(R.string.minutes_before);
        } else {
            StringBuilder formateDate = new StringBuilder();
            String pattern = null;
            Calendar cal = Calendar.getInstance();
            Calendar calDest = Calendar.getInstance();
            calDest.setTimeInMillis(time);

            // Compares calendar years, not elapsed time, so a post from late on 31 December seen
            // shortly after midnight gets the full year pattern.
            int yearOffset = cal.get(Calendar.YEAR) - calDest.get(Calendar.YEAR);

            if (yearOffset > 0) {
                pattern = "yyyy-MM-dd HH:mm";
            } else {
                // Within the same year, compares day-of-year numbers. Offset 0 means the same
                // calendar day, even though at least an hour has passed, and 1 means the previous
                // day. The today and yesterday patterns come from string resources, so their
                // wording is localized.
                int dateOffset = cal.get(Calendar.DAY_OF_YEAR) - calDest.get(Calendar.DAY_OF_YEAR);

                if (dateOffset == 0) {
                    pattern = ctx.getResources().getString(R.string.today_hm);
                } else if (dateOffset == 1) {
                    pattern = ctx.getResources().getString(R.string.yesterday_hm);
                } else {
                    pattern = "MM-dd HH:mm";
                }
            }
            // Null time zone and locale make FastDateFormat use the JVM defaults, and the long
            // overload formats the millisecond value directly.
            formateDate.append(FastDateFormat.getInstance(pattern, null, null).format(time));

            return formateDate.toString();
        }
    }

    public static String processLongTweet(String content) {
        return ContentUtils.processLongTweet(content, MAX_SIZE_OF_TWEET);
    }

    private static String getNotUrlString(String content) {
        StringBuilder notUrl = new StringBuilder();
        Matcher matcher = UrlUtils.WEB_URL.matcher(content);
        int s = 0;
        int e = 0;
        if (matcher.find()) {
            s = matcher.start();
            e = matcher.end();
            if (s > 0)
                notUrl.append(content.substring(0, s));
        }
        // Each find() resumes after the previous match. Text between consecutive URLs is kept, and
        // adjacent matches (e == s) add nothing.
        while (matcher.find()) {
            s = matcher.start();
            if (e < s)
                notUrl.append(content.substring(e, s));

            e = matcher.end();
        }

        if (e < content.length()) {
            notUrl.append(content.substring(e));
        }
        return notUrl.toString();
    }

    public static float[] getWordCount(String content, boolean isCountUrlLength/* 是否计算 URL长度 */) {
        return ContentUtils.getWordCount(content, isCountUrlLength, MAX_SIZE_OF_TWEET);
    }

    // 字数统计
    public static int getMsgContentCount(String msgContent) {
        // Counts code points 0 to 255 as one unit and anything else as two, so "ab中" gives 4. It
        // steps by char index, so a surrogate pair is visited twice and an emoji adds 4.
        int status = 0;
        for (int i = 0; i < msgContent.length(); i++) {
            int unicode = Character.codePointAt(msgContent, i);
            if (unicode >= 0 && unicode <= 255) {
                status += 1;
            } else {
                status += 2;
            }
        }

        return status;
    }

    public static void showAlertDialog(Context context, String title, String message,
            ImageUtil.DoDialogListener listener) {
        showAlertDialog(context, title, message, context.getResources().getString(R.string.ok), listener);
    }

    public static void showAlertDialog(Context context, String title, String message, String positiveButton,
            ImageUtil.DoDialogListener listener) {
        // The builder's positive slot carries the cancel label and calls onNegativeClick, while
        // the caller's label sits in the negative slot and calls onPositiveClick. Keep each label
        // with its callback when moving them. A null listener makes either button simply dismiss.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        dialog.setTitle(title);
        dialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegativeClick(dialog, which);
                }
            }
        });
        dialog.setNegativeButton(positiveButton, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPositiveClick(dialog, which);
                }
            }
        });
        dialog.show();

    }

    public static void setMarqueeText(Context context, String name, TextView nameText) {
        // Nothing changes for names at or under the resource limit, so a recycled TextView keeps
        // any marquee settings from an earlier long name.
        int maxLenth = context.getResources().getInteger(R.integer.max_name_length);
        if (name.length() > maxLenth) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            display.getMetrics(metrics);
            // Width is set to half the screen's pixel width on the existing layout params, so the
            // view must already have layout params or this throws.
            nameText.getLayoutParams().width = metrics.widthPixels >> 1;
            nameText.setSingleLine(true);
            nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            nameText.setHorizontallyScrolling(true);

        }

    }

    /**
     * Uses three bands, each with a DecimalFormat pattern from resources. Values of 10000 and
     * above are shown in units of ten thousand using integer division, so 15000 formats 1 and
     * 20000 formats 2.
     */
    public static void setGlanceView(Context context, TextView tv, int glanceNum) {
        DecimalFormat df = new DecimalFormat();
        if (glanceNum < 1000) {
            df.applyPattern(context.getResources().getString(R.string.glances_num_less_thousand));
            tv.setText(df.format(glanceNum));

        } else if (glanceNum >= 1000 && glanceNum < 10000) {
            df.applyPattern(context.getResources().getString(R.string.glances_num_thousand));
            tv.setText(df.format(glanceNum));
        } else {
            // Exact multiples of ten thousand get a separate pattern from values with a dropped
            // remainder: 20000 takes the _2 pattern, 25000 the _1 pattern.
            if (glanceNum % 10000 == 0) {
                df.applyPattern(context.getResources().getString(R.string.glances_num_more_ten_thousand_2));
            } else {
                df.applyPattern(context.getResources().getString(R.string.glances_num_more_ten_thousand_1));
            }
            tv.setText(df.format(glanceNum / 10000));
        }

    }

    public static void sendRefreshDataBroadCast(Context context, long id, int repostCount, int reviewCount,
            int praiseCount, int glanceNum, boolean isChangePraised, String errMsg) {
        // A null context returns silently, so callers running after their screen is gone do not
        // crash.
        if (context == null) {
            return;
        }
        Intent broadMessage = new Intent("refresh_data");
        broadMessage.putExtra("id", id);
        broadMessage.putExtra("forwards", repostCount);
        broadMessage.putExtra("replys", reviewCount);
        broadMessage.putExtra("praises", praiseCount);
        broadMessage.putExtra("glances", glanceNum);
        broadMessage.putExtra("isChangePraised", isChangePraised);
        broadMessage.putExtra("errMsg", errMsg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadMessage);
    }

    public static void recvRefreshDataBroadCast(Intent data, TweetListAdapterBase adapter) {
        // An id of 0, whether sent or missing, marks an error-only broadcast. Only the message is
        // shown, and the adapter is not touched.
        long id = data.getLongExtra("id", 0);

        if (id == 0) {
            String errMsg = data.getStringExtra("errMsg");
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.display(errMsg);
            }
        } else {
            // Counts that are missing from the intent reach the adapter as -2.
            int repostCount = data.getIntExtra("forwards", -2);
            int reviewCount = data.getIntExtra("replys", -2);
            int praiseCount = data.getIntExtra("praises", -2);
            int glanceNum = data.getIntExtra("glances", -2);
            boolean isChangePraised = data.getBooleanExtra("isChangePraised", false);

            adapter.setReplyOrRetweet(id, repostCount, reviewCount, praiseCount, glanceNum, isChangePraised);
        }
    }

    /**
     * A topic counts as long only when it is non-null and its article text is non-empty.
     */
    public static boolean isLongWeibo(TopicInfo topic) {
        if (topic != null && !TextUtils.isEmpty(topic.article)) {
            return true;
        }
        return false;
    }

    public static void startPostTweetService(Context context,
            TopicInfo realShow,
            boolean isOnlySina,
            boolean isComposeMore,
            ArrayList<String> imageUrls) {

        // realShow must be non-null. The flag sent to the service comes from realShow.isOnlySina,
        // not from the isOnlySina parameter.
        Intent intent = new Intent(context, PostTweetService.class);

        int weiboActionType = PostTweetService.WeiboActionType.POST;

        // A positive tid switches the action from POST to REPOST and adds the id as retweet_id;
        // zero or negative ids stay a plain post.
        if (realShow.tid > 0) {
            intent.putExtra("retweet_id", realShow.tid);
            weiboActionType = PostTweetService.WeiboActionType.REPOST;
        }

        intent.putExtra("weiboActionType", weiboActionType);
        intent.putExtra("is_only_sina", realShow.isOnlySina);
        intent.putExtra("content", realShow.article);
        intent.putExtra("img_paths", imageUrls);
        intent.putExtra("category", "text");
        intent.putExtra("compose_more", isComposeMore);
        intent.putExtra("localCreateAt", realShow.localCreateAt);
        intent.putExtra("is_360_pic", realShow.isSend360Pic);

        context.startService(intent);
    }

    /**
     * A non-Sina tweet returns its own tid. A Sina-only tweet returns the tid of the nearest
     * non-Sina item, scanning backward from the second-to-last entry, so the final entry is
     * skipped. For [A(nd, 5), B(sina), C(sina)] the scan checks B, then A, and returns 5. No
     * match, or a null argument, gives 0.
     */
    public static long getLastNdTweetId(TopicInfoList adapterData, TopicInfo tweet) {
        long lastTid = 0;
        if (tweet != null && adapterData != null) {
            if (tweet.isOnlySina) {
                for (int i = adapterData.size() - 2; i >= 0; i--) {
                    TopicInfo each = adapterData.get(i);
                    if (!each.isOnlySina) {
                        lastTid = each.tid;
                        break;
                    }
                }
            } else {
                lastTid = tweet.tid;
            }
        }
        return lastTid;
    }

    public static boolean isLocalTopic(TopicInfo data) {
        // A null topic or one without a positive tid is treated as local.
        if (data == null || data.tid <= 0) {
            return true;
        }
        return false;
    }

    public static void judgeLengthIsOutOfRang(Context context, String content, int MAX_LENGTH,
            int normalTxtColor, int outRangColor, int rStrId, TextView tvWordCount) {

        // URL length is excluded from the count; ret[0] holds the weighted length used below.
        float[] ret = getWordCount(content, false);

        float left = MAX_LENGTH - ret[0];
        // Within the limit, the remaining count uses the rounded length: limit 140 and length
        // 139.5 shows 140 - 140 = 0. Over the limit, the excess is rounded up: length 141.5 gives
        // left -1.5, floor -2, and the resource string gets 2.
        if (left >= 0) {
            tvWordCount.setTextColor(normalTxtColor);
            tvWordCount.setText(String.valueOf(MAX_LENGTH - Math.round(ret[0])));// 剩余可输入的字数
        } else {
            tvWordCount.setTextColor(outRangColor);
            tvWordCount.setText(String.format(
                    context.getResources().getString(rStrId),
                    -(int) Math.floor(left)));
        }
    }

    public static String getGenderByInt(int gender, Context context) {
        String gender_str = null;
        // 0 and any value outside 0 to 2 both map to the secret label.
        switch (gender) {
            case 0:
                gender_str = context.getResources().getString(R.string.secret);
                break;
            case 1:
                gender_str = context.getResources().getString(R.string.male);
                break;
            case 2:
                gender_str = context.getResources().getString(R.string.female);
                break;
            default:
                gender_str = context.getResources().getString(R.string.secret);
                break;

        }
        return gender_str;

    }

    /**
     * Brings up the soft keyboard for editText on a tap and hides the smiley panel if it is
     * visible. A drag that moves at least LIMIT pixels on both axes is ignored.
     */
    public static class ShowInputTouchListener implements View.OnTouchListener {

        private EditText editText;
        private LinearLayout mSmileyLayout;
        private Context context;
        private final static int LIMIT = 20;
        private float down_x = 0.0f;
        private float down_y = 0.0f;
        private float up_x = 0.0f;
        private float up_y = 0.0f;

        public ShowInputTouchListener(Context ctx, EditText edit, LinearLayout smileyLayout) {
            this.editText = edit;
            this.context = ctx;
            mSmileyLayout = smileyLayout;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    down_x = event.getX();
                    down_y = event.getY();
                    // Resets the farthest point to the down point so a previous gesture's movement
                    // does not leak into this one.
                    up_x = down_x;
                    up_y = down_y;
                    break;

                case MotionEvent.ACTION_MOVE:
                    float move_x = event.getX();
                    // Keeps the point farthest from the down position on each axis, so moving away
                    // and then back still counts as a drag.
                    if (Math.abs(move_x - down_x) > Math.abs(up_x - down_x)) {
                        up_x = move_x;
                    }
                    float move_y = event.getY();
                    if (Math.abs(move_y - down_y) > Math.abs(up_y - down_y)) {
                        up_y = move_y;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // Uses OR, so moving less than 20 px on just one axis is enough to count as a
                    // tap; a mostly horizontal swipe still opens the keyboard.
                    if (Math.abs(up_x - down_x) < LIMIT
                            || Math.abs(up_y - down_y) < LIMIT) {
                        InputMethodUtils.showSoftInputMethod(context, editText);
                        if (mSmileyLayout != null && mSmileyLayout.isShown()) {
                            mSmileyLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returns false so the view and any other handlers still receive the event, letting
            // the EditText place its cursor and take focus.
            return false;
        }

    }
}
