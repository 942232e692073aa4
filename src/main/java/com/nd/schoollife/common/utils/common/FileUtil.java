/*
 * Turns a stream into a bitmap, in a helper class that cannot be instantiated.
 */
package com.nd.schoollife.common.utils.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * File helpers of the school-life module.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Decodes a stream into a bitmap; null when it is no image.
     */
    public static Bitmap decodeInputStreamAsBitmap(InputStream is) {
        // A null stream returns null without calling the decoder.
        if (is == null) {
            return null;
        }
        // BitmapFactory also returns null for data it cannot decode. The stream is left open, and
        // closing it is up to the caller.
        return BitmapFactory.decodeStream(is);
    }
}
