/*
 * Maps a Date to a localized star-sign name taken from the app's string resources, using the month
 * to choose a pair of signs and the day of the month to choose between them. A null date yields an
 * empty string, and the context comes from the application-wide variable holder.
 */
package com.android.u.weibo.contact.utils;

import android.content.Context;

import com.android.u.weibo.R;
import com.product.android.business.ApplicationVariable;

import java.util.Date;

public class ContactConstellation {

    /**
     * Day-of-month cut-off shared by every month: days 1 to 20 take the first sign of the month's
     * pair, days 21 and later take the second.
     */
    private final static int DAY = 21;

    /**
     * 根据日期获取星座
     * 
     * @param date
     * @return
     */
    public static String getConstellation(Date date) {
        // Callers get an empty string rather than an exception for a missing date.
        if (date == null) {
            return "";
        }
        // Requires the application context to be set before the first call, because every branch
        // reads strings through it.
        Context ctx = ApplicationVariable.INSTANCE.applicationContext;
        // Date.getMonth is zero-based, so case 0 is January and case 11 is December; getDate gives
        // the day of the month starting at 1.
        int month = date.getMonth();
        int day = date.getDate();
        String constellation = "";
        // Example: month 0 with day 15 gives xz_mj because 15 < 21, while day 25 gives xz_sp; case
        // 11 wraps back to xz_mj for days 21 to 31.
        switch (month) {
        case 0:
            constellation = day < DAY ? ctx.getResources().getString(R.string.xz_mj)
                    : ctx.getResources().getString(R.string.xz_sp);
            break;
        case 1:
            constellation = day < DAY ? ctx.getResources().getString(R.string.xz_sp)
                    : ctx.getResources().getString(R.string.xz_sy);
            break;
        case 2:
            constellation = day < DAY ? ctx.getResources().getString(R.string.xz_sy)
                    : ctx.getResources().getString(R.string.xz_by);
            break;
        case 3:
            constellation = day < DAY ? ctx.getResources().getString(R.string.xz_by)
                    : ctx.getResources().getString(R.string.xz_jn);
            break;
        case 4:
            constellation = day < DAY ? ctx.getResources().getString(R.string.xz_jn)
                    : ctx.getResources().getString(R.string.xz_sz);
            break;
        case 5:
            constellation = day < DAY ? ctx.getResources().getString(R.string.xz_sz)
                    : ctx.getResources().getString(R.string.xz_jx);
            break;
        case 6:
            constellation = day < DAY ? ctx.getResources().getString(R.string.xz_jx)
                    : ctx.getResources().getString(R.string.xz_szh);
            break;
        case 7:
            constellation = day < DAY ? ctx.getResources().getString(R.string.xz_szh)
                    : ctx.getResources().getString(R.string.xz_cn);
            break;
        case 8:
            constellation = day < DAY ? ctx.getResources().getString(R.string.xz_cn)
                    : ctx.getResources().getString(R.string.xz_tc);
            break;
        case 9:
            constellation = day < DAY ? ctx.getResources().getString(R.string.xz_tc)
                    : ctx.getResources().getString(R.string.xz_tx);
            break;
        case 10:
            constellation = day < DAY ? ctx.getResources().getString(R.string.xz_tx)
                    : ctx.getResources().getString(R.string.xz_ss);
            break;
        case 11:
            constellation = day < DAY ? ctx.getResources().getString(R.string.xz_ss)
                    : ctx.getResources().getString(R.string.xz_mj);
            break;
        // Not reached for a real Date, since getMonth only returns 0 to 11; the empty initial
        // value would be returned.
        default:
            break;
        }
        return constellation;
    }

}
