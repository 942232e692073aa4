// Replaces the image loader jar's DisplayImageOptions: its options plus the app's own per-options disc cache and thumbnail switch, read by the ImageLoader beside it.
package com.nostra13.universalimageloader.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public final class DisplayImageOptions {

    private final int imageResOnLoading;
    private final int imageResForEmptyUri;
    private final int imageResOnFail;
    private final boolean resetViewBeforeLoading;
    private final boolean cacheInMemory;
    private final boolean cacheOnDisc;
    private final DiscCacheAware discCache;
    private final boolean showThumbImage;
    private final ImageScaleType imageScaleType;
    private final Bitmap.Config bitmapConfig;
    private final BitmapProcessor postProcessor;
    private final BitmapDisplayer displayer;

    private DisplayImageOptions(Builder builder) {
        imageResOnLoading = builder.imageResOnLoading;
        imageResForEmptyUri = builder.imageResForEmptyUri;
        imageResOnFail = builder.imageResOnFail;
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisc = builder.cacheOnDisc;
        discCache = builder.discCache;
        showThumbImage = builder.showThumbImage;
        imageScaleType = builder.imageScaleType;
        bitmapConfig = builder.bitmapConfig;
        postProcessor = builder.postProcessor;
        displayer = builder.displayer;
    }

    /** Options with nothing set: no stub images, no caching. */
    public static DisplayImageOptions createSimple() {
        return new Builder().build();
    }

    Drawable getImageOnLoading(Resources res) {
        return imageResOnLoading != 0 ? res.getDrawable(imageResOnLoading) : null;
    }

    Drawable getImageForEmptyUri(Resources res) {
        return imageResForEmptyUri != 0 ? res.getDrawable(imageResForEmptyUri) : null;
    }

    Drawable getImageOnFail(Resources res) {
        return imageResOnFail != 0 ? res.getDrawable(imageResOnFail) : null;
    }

    boolean isResetViewBeforeLoading() {
        return resetViewBeforeLoading;
    }

    boolean isCacheInMemory() {
        return cacheInMemory;
    }

    boolean isCacheOnDisc() {
        return cacheOnDisc;
    }

    /** The disc cache these options name, or null for the configuration's one. */
    DiscCacheAware getDiscCache() {
        return discCache;
    }

    boolean isShowThumbImage() {
        return showThumbImage;
    }

    ImageScaleType getImageScaleType() {
        return imageScaleType;
    }

    Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    BitmapProcessor getPostProcessor() {
        return postProcessor;
    }

    public BitmapDisplayer getDisplayer() {
        return displayer;
    }

    public static class Builder {
        private int imageResOnLoading;
        private int imageResForEmptyUri;
        private int imageResOnFail;
        private boolean resetViewBeforeLoading;
        private boolean cacheInMemory;
        private boolean cacheOnDisc;
        private DiscCacheAware discCache;
        private boolean showThumbImage;
        private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private BitmapProcessor postProcessor;
        private BitmapDisplayer displayer = new SimpleBitmapDisplayer();

        public Builder showStubImage(int imageRes) {
            imageResOnLoading = imageRes;
            return this;
        }

        public Builder showImageOnLoading(int imageRes) {
            imageResOnLoading = imageRes;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageResForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageResOnFail = imageRes;
            return this;
        }

        public Builder resetViewBeforeLoading() {
            resetViewBeforeLoading = true;
            return this;
        }

        public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
            this.resetViewBeforeLoading = resetViewBeforeLoading;
            return this;
        }

        public Builder cacheInMemory() {
            cacheInMemory = true;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisc() {
            cacheOnDisc = true;
            return this;
        }

        public Builder cacheOnDisc(boolean cacheOnDisc) {
            this.cacheOnDisc = cacheOnDisc;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            cacheOnDisc = cacheOnDisk;
            return this;
        }

        /** Images loaded with these options are cached in this disc cache, not the configuration's. */
        public Builder discCache(DiscCacheAware discCache) {
            this.discCache = discCache;
            return this;
        }

        /** Whether a thumbnail given to displayImage shows while the full image loads. */
        public Builder showThumbImage(boolean showThumbImage) {
            this.showThumbImage = showThumbImage;
            return this;
        }

        public Builder imageScaleType(ImageScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder postProcessor(BitmapProcessor postProcessor) {
            this.postProcessor = postProcessor;
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
