/*
 * Stateless static helpers for the square screens: screen and status-bar sizes, an API-level
 * check, text shortening, and publishing the unread count on the default event bus.
 */
package com.nd.schoollife.ui.square.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;

import de.greenrobot.event.EventBus;

/**
 * Helpers of the square screens.
 */
public final class SquareUtils {

    /**
     * Private so the class only serves its static methods.
     */
    private SquareUtils() {
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the status bar above the activity's window content.
     */
    public static int getStateBarHeight(Activity activity) {
        Rect frame = new Rect();
        // The visible display frame starts below the status bar, so its top equals the bar's
        // height.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * Whether the device runs at least the given API level.
     */
    public static boolean apiLevelIsMore(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    /**
     * The text cut to size characters, "..." marking a cut; null gives "".
     */
    public static String cutStringBySize(String text, int size) {
        if (text == null) {
            return "";
        }
        if (text.length() <= size) {
            return text;
        }
        // The result is size plus three characters long: cutting "abcdef" to 4 gives "abcd...".
        return text.substring(0, size) + "...";
    }

    /**
     * Posts the square's unread message count on the event bus for other screens.
     */
    public static void postMsgNum(long msgNum) {
        // The count is boxed as a Long, so it reaches event-bus subscribers that take a Long
        // event.
        EventBus.getDefault().post(Long.valueOf(msgNum));
    }
}
