/*
 * Thin wrappers over Toast.makeText: the String and resource-id overloads pick short or long
 * duration, one variant recentres the toast, and one shows only in debuggable builds; each call
 * builds and shows a new Toast on the given context.
 */
package com.nd.schoollife.common.utils.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts of the school-life screens.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showShortToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * resId is a string resource id that Toast.makeText resolves to text, not a number to display.
     */
    public static void showShortToast(Context ctx, int resId) {
        Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context ctx, int resId) {
        Toast.makeText(ctx, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Short toast in the middle of the screen.
     */
    public static void showShortCustomToast(Context ctx, String msg) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero x and y offsets puts the toast at the exact middle instead of
        // the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shown only when the app is a debuggable build.
     */
    public static void showLongToast4Debug(Context ctx, String msg) {
        // Tests the FLAG_DEBUGGABLE bit of the application's flags; when it is clear the call does
        // nothing.
        if ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            showLongToast(ctx, msg);
        }
    }
}
