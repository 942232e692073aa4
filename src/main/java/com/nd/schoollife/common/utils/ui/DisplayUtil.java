/*
 * Reads display metrics from the context's resources; dip2px rounds to the nearest pixel by adding
 * 0.5 before truncating, e.g. 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.nd.schoollife.common.utils.ui;

import android.content.Context;

/**
 * Screen size and dip conversion.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(Context ctx, float dip) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
