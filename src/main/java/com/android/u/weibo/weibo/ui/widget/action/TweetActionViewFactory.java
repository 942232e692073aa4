/*
 * Chooses the bottom bar variant: XYTweetActionView when Configuration.PRODUCT is PRODUCT_91XY,
 * otherwise NDTweetActionView. The caller still has to call initComponent on the result.
 */
package com.android.u.weibo.weibo.ui.widget.action;

import android.app.Activity;

import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

public class TweetActionViewFactory {
    public static BaseTweetActionView getTweetActionView(Activity activity) {
        BaseTweetActionView tweetActionView;
        if (ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT) {
            tweetActionView = new XYTweetActionView(activity);
        } else {
            tweetActionView = new NDTweetActionView(activity);
        }
        return tweetActionView;
    }
}
