/*
 * Loads an image from a URL into an ImageView through the shared ImageLoader, caching it in memory
 * and on disk. Each call also passes an extra parameter map that holds the configured cloud id.
 */
package com.nd.android.backpacksystem.helper;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.config.Configuration;

import java.util.HashMap;

/**
 * 显示图片类
 */
public final class DisplayUtil {
    private static final String CLOUDID = "CLOUDID";

    private static HashMap<String, String> mParams = null;

    private static final DisplayImageOptions IMG_CACHE_OPTIONS = new DisplayImageOptions.Builder().cacheInMemory()
        .cacheOnDisc().build();

    private DisplayUtil() {

    }

    /**
     * 显示图片
     *
     * @param url
     * @param iv
     */
    public static void displayImage(String url, ImageView iv) {
        // The map is built on the first call and reused by every later call.
        if (mParams == null) {
            mParams = new HashMap<String, String>();
            mParams.put(CLOUDID, Configuration.CLOUNDID);
        }
        ImageLoader.getInstance().displayImage(url, iv, IMG_CACHE_OPTIONS, null, mParams);
    }
}
