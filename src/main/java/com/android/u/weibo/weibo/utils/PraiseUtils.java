/*
 * Maps a praise count to one of three tiers (silver from 20, golden from 50, diamond from 90).
 * These tiers are used to style a tweet's icon views and to show a toast when a praise raises the
 * count into a higher tier. setTwBgAndIconByPraiseCount shows or hides the background and icon.
 * showToastAfterPraise detects a tier crossing before asking getPraiseToastByPraiseCount for a
 * randomly chosen message.
 */
package com.android.u.weibo.weibo.utils;

import android.content.Context;
import android.view.View;

import com.android.u.weibo.R;
import com.common.android.utils.ToastUtils;
import com.product.android.business.ApplicationVariable;

import java.util.Random;

public class PraiseUtils {
    private static final int PRAISE_SILVER_COUNT = 20;
    private static final int PRAISE_GOLDEN_COUNT = 50;
    private static final int PRAISE_DIAMOND_COUNT = 90;

    /**
     * Example: praiseCnt 55 falls in [50, 90) and selects the golden icon; counts below 20,
     * including negatives, hide both views.
     */
    public static void setTwBgAndIconByPraiseCount(int praiseCnt, View iconLayoutBg, View iconView) {
        int newiconresid = 0;
        boolean needPrBg = false;
        if (praiseCnt >= PRAISE_SILVER_COUNT && praiseCnt < PRAISE_GOLDEN_COUNT) {
            newiconresid = R.drawable.xiaoyou_icon_silver;
            needPrBg = true;
        }
        else if (praiseCnt >= PRAISE_GOLDEN_COUNT && praiseCnt < PRAISE_DIAMOND_COUNT) {
            newiconresid = R.drawable.xiaoyou_icon_golden;
            needPrBg = true;
        }
        else if (praiseCnt >= PRAISE_DIAMOND_COUNT) {
            newiconresid = R.drawable.xiaoyou_icon_diamond;
            needPrBg = true;
        }


        if (needPrBg) {
            iconLayoutBg.setVisibility(View.VISIBLE);
        }
        else {
            iconLayoutBg.setVisibility(View.GONE);
        }

        int oldiconresid = 0;
        // The icon's tag caches the last drawable id set on it, so a recycled view keeps its
        // background when the tier is unchanged; any other tag type would fail the Integer cast.
        Object tagValue = iconView.getTag();
        if (tagValue != null) {
            oldiconresid = (Integer) tagValue;
        }

        if (newiconresid == 0) {
            iconView.setVisibility(View.GONE);
        }
        else {
            if (oldiconresid != newiconresid) {
                iconView.setBackgroundResource(newiconresid);
            }
            iconView.setVisibility(View.VISIBLE);
            iconView.setTag(newiconresid);
        }
    }


    private static String getPraiseToastByPraiseCount(int praiseCnt) {
        String msg = "";
        Context activity = ApplicationVariable.INSTANCE.applicationContext;

        // A time-seeded coin flip picks between the tier's fixed standings string and the generic
        // rise string formatted with the tier name.
        Random random = new Random(System.currentTimeMillis());
        boolean showrand = random.nextBoolean();
        if (praiseCnt >= PRAISE_SILVER_COUNT && praiseCnt < PRAISE_GOLDEN_COUNT) {
            if (showrand) {
                msg = activity.getString(R.string.xiaoyou_silver_standings);
            }
            else {
                msg = String.format(activity.getString(R.string.xiaoyou_rise_standings), activity.getString(R.string.xiaoyou_silver));
            }

        }
        else if (praiseCnt >= PRAISE_GOLDEN_COUNT && praiseCnt < PRAISE_DIAMOND_COUNT) {
            if (showrand) {
                msg = activity.getString(R.string.xiaoyou_golden_standings);
            }
            else {
                msg = String.format(activity.getString(R.string.xiaoyou_rise_standings), activity.getString(R.string.xiaoyou_golden));
            }
        }
        else if (praiseCnt >= PRAISE_DIAMOND_COUNT) {
            if (showrand) {
                msg = activity.getString(R.string.xiaoyou_diamond_standings);
            }
            else {
                msg = String.format(activity.getString(R.string.xiaoyou_rise_standings), activity.getString(R.string.xiaoyou_diamond));
            }
        }

        // Counts below 20 return an empty string.
        return msg;
    }


    public static void showToastAfterPraise(Context context, int oldPraiseCount, int newPraiseCount) {
        if (newPraiseCount > oldPraiseCount) {
            boolean shouldShowToast = false;

            // The do-while(false) runs once; only the branch for the tier the old count is in gets
            // checked, so crossing any higher threshold from there counts.
            do {
                if (oldPraiseCount < PRAISE_SILVER_COUNT) {
                    if (newPraiseCount >= PRAISE_SILVER_COUNT) {
                        shouldShowToast = true;
                        break;
                    }
                }
                else if (oldPraiseCount < PRAISE_GOLDEN_COUNT) {
                    if (newPraiseCount >= PRAISE_GOLDEN_COUNT) {
                        shouldShowToast = true;
                        break;
                    }
                }
                else if (oldPraiseCount < PRAISE_DIAMOND_COUNT) {
                    if (newPraiseCount >= PRAISE_DIAMOND_COUNT) {
                        shouldShowToast = true;
                        break;
                    }
                }
            } while(false);

            if (shouldShowToast) {
                // Example: old 18 and new 60 cross the silver threshold, so a toast appears, and
                // its text is for the golden tier of 60. Old counts of 90 or more never toast.
                ToastUtils.display(context, getPraiseToastByPraiseCount(newPraiseCount));
            }
        }
    }

}
