/*
 * Holds one GIF frame: its bitmap, delay, byte size and optional disk path. getBitmap returns the
 * live bitmap or, once recycled, decodes it again from path, returning null without one.
 */
package com.common.android.ui.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class GifFrame {
    public Bitmap image;
    public int delay;
    public long size = 0;
    public String path;

    public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;
        if (im != null) {
            size = im.getRowBytes() * im.getHeight();
        }

    }

    public Bitmap getBitmap() {
        if (image != null && !image.isRecycled()) {
            return image;
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            image = BitmapFactory.decodeFile(path);
            return image;
        }
    }
}
