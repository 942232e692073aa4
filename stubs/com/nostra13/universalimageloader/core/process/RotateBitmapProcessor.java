// Stand-in for a processor the image loader releases lack: turns a local photo upright by the rotation its EXIF data names.
package com.nostra13.universalimageloader.core.process;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateBitmapProcessor implements BitmapProcessor {

    /** With no rotation known the bitmap is kept as it is. */
    public Bitmap process(Bitmap bitmap) {
        return process(bitmap, 0);
    }

    /** The ImageLoader calls this with the rotation read from the source file. */
    public Bitmap process(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
